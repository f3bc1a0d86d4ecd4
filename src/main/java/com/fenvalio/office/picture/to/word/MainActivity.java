/*
 * On create it copies the OCR language file out of the app's assets once, then wires the gallery
 * and camera buttons to pickers started for a result. onActivityResult stores the pick in Utils:
 * either the gallery Uri, or the camera thumbnail written as a JPEG to Utils.photoFile. Only then
 * does it open the crop screen, with isFromMain set.
 */
package com.fenvalio.office.picture.to.word;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

// Start screen: a picture from the gallery or the camera goes on to the crop screen.
public class MainActivity extends Activity {
	static final int PICK_GALLERY = 1, TAKE_PHOTO = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start);
		installLanguageData();
		findViewById(R.id.gallery).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_GALLERY);
			}
		});
		findViewById(R.id.camera).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE_PHOTO);
			}
		});
	}

	// Puts the shipped tessdata/<strLang>.traineddata into DATA_PATH for the OCR screen.
	private void installLanguageData() {
		String name = "tessdata/" + Utils.strLang + ".traineddata";
		File file = new File(Utils.DATA_PATH, name);
		// An existing file is kept, so the copy runs only on a first start or after the file was
		// removed.
		if (file.exists()) {
			return;
		}
		file.getParentFile().mkdirs();
		try (InputStream in = getAssets().open(name); OutputStream out = new FileOutputStream(file)) {
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0; ) {
				out.write(buffer, 0, n);
			}
		} catch (IOException e) {
			e.printStackTrace();
			// A partly written file is deleted, so the exists check does not skip the copy next
			// time.
			file.delete();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker, or one that returns no Intent, ends here and stays on this screen.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		if (requestCode == PICK_GALLERY) {
			Utils.selectedImageUri = data.getData();
		} else {
			Utils.selectedImageUri = null;
			// ACTION_IMAGE_CAPTURE without an output Uri returns only a small thumbnail in the
			// data extra.
			Bitmap photo = (Bitmap) data.getExtras().get("data");
			try (OutputStream out = new FileOutputStream(Utils.photoFile(this))) {
				photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
			} catch (IOException e) {
				e.printStackTrace();
				// If the photo cannot be written, the crop screen is not opened.
				return;
			}
		}
		startActivity(new Intent(this, CropImageActivity.class).putExtra("isFromMain", true));
	}
}
