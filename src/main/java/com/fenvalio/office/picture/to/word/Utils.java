/*
 * Static state shared between the screens: the OCR language and data folder, the picked gallery
 * Uri, and file helpers for the camera photo and the cropped picture.
 */
package com.fenvalio.office.picture.to.word;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Utils {
	// OCR language: the name of tessdata/<strLang>.traineddata under DATA_PATH
	public static String strLang = "English";
	/**
	 * Built once when the class loads, ending in a slash so file names can be appended directly.
	 */
	public static final String DATA_PATH = Environment.getExternalStorageDirectory()
			+ "/PictureToWord/";
	public static String _path;
	public static Uri selectedImageUri;

	// The camera's photo, for the crop screen: under DATA_PATH while external storage is mounted
	static File photoFile(Context context) {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				? new File(DATA_PATH, "photo.jpg") : new File(context.getFilesDir(), "photo.jpg");
	}

	public static void saveBitmapImage(Bitmap bitmap) {
		new File(DATA_PATH).mkdirs();
		// Each call overwrites crop.png; a write error is only printed.
		try (FileOutputStream out = new FileOutputStream(DATA_PATH + "crop.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
