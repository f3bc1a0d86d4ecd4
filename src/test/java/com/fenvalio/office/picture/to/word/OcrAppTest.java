/*
 * Walks the OCR app as a user would under Robolectric: start screen, a picker result, crop screen,
 * Done, then the OCR screen. The tests then copy, share, save and speak its text, and check the
 * warning on back. Picker results are fed back through the activity shadow, and dialog buttons are
 * pressed directly. The main looper is polled while the latest dialog shows. Expected OCR text is
 * compared exactly.
 */
package com.fenvalio.office.picture.to.word;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

// The OCR app as a user goes through it: start screen, crop screen, OCR screen
@RunWith(RobolectricTestRunner.class)
public class OcrAppTest {

	@Before
	public void setUp() {
		// textKept is static and outlives each activity, so it is reset before every test.
		AndroidOCRActivity.textKept = false;
	}

	// A picture of text, stored turned a quarter to the left with an EXIF tag saying so
	private static Uri sidewaysPicture(String text) throws Exception {
		// Worked example: the text is drawn on a 1600×400 white canvas, turned -90° into a
		// 400×1600 JPEG, and tagged ORIENTATION_ROTATE_90. Only honouring that tag brings it back
		// to 1600 wide by 400 high.
		Bitmap bitmap = Bitmap.createBitmap(1600, 400, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		Paint paint = new Paint();
		paint.setTextSize(90);
		canvas.drawText(text, 250, 240, paint);
		Matrix left = new Matrix();
		left.postRotate(-90);
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, 1600, 400, left, true);
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picture.jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		}
		ExifInterface exif = new ExifInterface(file.getPath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, "" + ExifInterface.ORIENTATION_ROTATE_90);
		exif.saveAttributes();
		return Uri.fromFile(file);
	}

	private static CropImageActivity cropScreen(int button, String action, Intent result) {
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(button).performClick();
		// The picker never really starts: its request is taken from the shadow, and its result is
		// fed back with receiveResult.
		Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(action, request.getAction());
		shadowOf(main).receiveResult(request, Activity.RESULT_OK, result);
		Intent toCrop = shadowOf(main).getNextStartedActivity();
		assertTrue(toCrop.getBooleanExtra("isFromMain", false));
		CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, toCrop).setup().get();
		// idleFor moves the paused looper's clock on by a second, so work the crop screen posts
		// with a delay also runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return crop;
	}

	// Picks the picture from the gallery, crops it with Done and waits for the OCR to end
	private static ActivityController<AndroidOCRActivity> ocrScreen(String text) throws Exception {
		CropImageActivity crop = cropScreen(R.id.gallery, Intent.ACTION_PICK,
				new Intent().setData(sidewaysPicture(text)));
		// A width under 1600 shows the picture was sampled down, and a width above the height
		// shows the EXIF turn was applied.
		assertTrue(crop.bmp.getWidth() < 1600 && crop.bmp.getWidth() > crop.bmp.getHeight());
		assertTrue(shadowOf(crop).clickMenuItem(R.id.action_done));
		Intent toOcr = shadowOf(crop).getNextStartedActivity();
		return waitForOcr(Robolectric.buildActivity(AndroidOCRActivity.class, toOcr).setup());
	}

	private static <T> T waitForOcr(T screen) throws Exception {
		// Polls up to 600 × 50 ms = 30 s while the latest dialog still shows, then returns the
		// screen without asserting; a slow OCR shows up as a wrong text instead.
		for (int i = 0; i < 600 && ShadowDialog.getLatestDialog().isShowing(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return screen;
	}

	private static AndroidOCRActivity ocrScreenWith(String text) throws Exception {
		// The blank picture gives an empty field, which is then filled with a known text so these
		// tests need no OCR result.
		AndroidOCRActivity ocr = ocrScreen("").get();
		ocr._field.setText(text);
		return ocr;
	}

	private static void click(int button) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void assertBackAtStart(Activity activity) {
		// Leaving means starting MainActivity and finishing this screen.
		assertTrue(activity.isFinishing());
		assertEquals(MainActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void galleryPictureIsCroppedUprightAndRead() throws Exception {
		ActivityController<AndroidOCRActivity> controller = ocrScreen("HELLO WORLD 2026");
		AndroidOCRActivity ocr = controller.get();
		assertEquals("HELLO WORLD 2026", ocr._field.getText().toString());
		// a turned screen keeps the edited text, reads no second time and shuts speech down
		ocr._field.setText("Edited");
		// recreate destroys the activity and rebuilds it from its saved state; waitForOcr covers
		// any dialog the new instance shows.
		assertEquals("Edited", waitForOcr(controller.recreate().get())._field.getText().toString());
		assertTrue(shadowOf(ocr.tts).isShutdown());
	}

	@Test
	public void blankPictureShowsError() throws Exception {
		assertEquals("", ocrScreen("").get()._field.getText().toString());
		// A blank picture reads as empty text, and the screen reports it with a toast.
		assertEquals("Error in Reading...", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cameraPhotoReachesCropScreenAndBackReturnsToStart() {
		Bitmap photo = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
		CropImageActivity crop = cropScreen(R.id.camera, MediaStore.ACTION_IMAGE_CAPTURE,
				new Intent().putExtra("data", photo));
		// The 200×150 thumbnail goes through photoFile as a JPEG and comes back neither scaled nor
		// turned.
		assertEquals(200, crop.bmp.getWidth());
		assertEquals(150, crop.bmp.getHeight());
		crop.onBackPressed();
		assertBackAtStart(crop);
	}

	@Test
	public void readAloudAndStop() throws Exception {
		AndroidOCRActivity ocr = ocrScreenWith("Read me");
		ocr.findViewById(R.id.btnread).performClick();
		// ShadowTextToSpeech records what was spoken instead of making sound.
		assertEquals("Read me", shadowOf(ocr.tts).getLastSpokenText());
		ocr.findViewById(R.id.btnstop).performClick();
		assertTrue(shadowOf(ocr.tts).isStopped());
	}

	@Test
	public void copyPutsTextOnClipboard() throws Exception {
		AndroidOCRActivity ocr = ocrScreenWith("Copy me");
		shadowOf(ocr).clickMenuItem(R.id.action_Copy);
		ClipboardManager clipboard = ocr.getSystemService(ClipboardManager.class);
		assertEquals("Copy me", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void shareSendsPlainText() throws Exception {
		AndroidOCRActivity ocr = ocrScreenWith("Share me");
		shadowOf(ocr).clickMenuItem(R.id.action_Share);
		Intent chooser = shadowOf(ocr).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the actual send intent in EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals("Share me", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	private static void save(AndroidOCRActivity ocr, String name) {
		shadowOf(ocr).clickMenuItem(R.id.action_save);
		((EditText) shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getView()).setText(name);
		click(AlertDialog.BUTTON_POSITIVE);
	}

	@Test
	public void saveWritesNamedTextFile() throws Exception {
		AndroidOCRActivity ocr = ocrScreenWith("Save me");
		save(ocr, "");
		// An empty name is refused with a toast.
		assertEquals("Please enter file name...", ShadowToast.getTextOfLatestToast());
		save(ocr, "notes");
		// The saved name gets an underscore and digits before .txt, so the file is found by
		// pattern.
		File[] saved = new File(Utils.DATA_PATH).listFiles((dir, name) -> name.matches("notes_\\d+\\.txt"));
		assertEquals(1, saved.length);
		assertEquals("Save me", new String(Files.readAllBytes(saved[0].toPath())));
	}

	@Test
	public void backWarnsUntilTextIsKept() throws Exception {
		AndroidOCRActivity ocr = ocrScreenWith("Unsaved");
		ocr.onBackPressed();
		// The negative button keeps the screen open, and the positive one below leaves it.
		click(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(ocr.isFinishing());
		ocr.onBackPressed();
		click(AlertDialog.BUTTON_POSITIVE);
		assertBackAtStart(ocr);

		AndroidOCRActivity copied = ocrScreenWith("Copied");
		shadowOf(copied).clickMenuItem(R.id.action_Copy);
		// After Copy, back leaves at once, with no warning dialog.
		copied.onBackPressed();
		assertBackAtStart(copied);
	}
}
