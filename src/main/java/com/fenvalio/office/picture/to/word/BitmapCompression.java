/*
 * Decodes pictures with a power-of-two inSampleSize chosen from a first pass that reads only the
 * bounds, so a large image is never decoded at full size. The result is then turned upright by its
 * EXIF orientation tag. A content Uri is opened three times, for bounds, pixels and EXIF, because
 * each stream is read through only once.
 */
package com.fenvalio.office.picture.to.word;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class BitmapCompression {

	// The picture behind uri, scaled down to maxSize and turned upright; IOException if it doesn't decode.
	public static Bitmap getCorrectlyOrientedImage(Context context, Uri uri, int maxSize)
			throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		try (InputStream in = context.getContentResolver().openInputStream(uri)) {
			BitmapFactory.decodeStream(in, null, options);
		}
		options.inSampleSize = sampleSize(options, maxSize, maxSize);
		options.inJustDecodeBounds = false;
		Bitmap bitmap;
		try (InputStream in = context.getContentResolver().openInputStream(uri)) {
			bitmap = BitmapFactory.decodeStream(in, null, options);
		}
		if (bitmap == null) {
			throw new IOException("Not a picture: " + uri);
		}
		try (InputStream in = context.getContentResolver().openInputStream(uri)) {
			return rotate(bitmap, new ExifInterface(in));
		}
	}

	public static Bitmap decodeFile(File file, int maxHeight, int maxWidth) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), options);
		options.inSampleSize = sampleSize(options, maxHeight, maxWidth);
		options.inJustDecodeBounds = false;
		// decodeFile gives null for a file that does not decode, and that null is returned as is.
		return BitmapFactory.decodeFile(file.getPath(), options);
	}

	public static Bitmap adjustImageOrientation(File file, Bitmap bitmap) {
		try {
			return rotate(bitmap, new ExifInterface(file.getPath()));
		} catch (IOException e) {
			// EXIF that cannot be read leaves the bitmap as decoded instead of failing.
			return bitmap;
		}
	}

	private static int sampleSize(BitmapFactory.Options options, int maxHeight, int maxWidth) {
		int sample = 1;
		// Worked example: 4000×3000 with both maxima 1000. 4000/2 ≥ 1000 gives 2, and 4000/4 ≥
		// 1000 gives 4. Then 4000/8 and 3000/8 both fall below 1000, so sample 4 decodes at
		// 1000×750.
		while (options.outHeight / (sample * 2) >= maxHeight
				|| options.outWidth / (sample * 2) >= maxWidth) {
			sample *= 2;
		}
		return sample;
	}

	private static Bitmap rotate(Bitmap bitmap, ExifInterface exif) {
		// A missing tag reads as 0 and, like flips and any other value, gives no turn.
		int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
		int degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
				: orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
				: orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
		if (degrees == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
