/*
 * Runs Tesseract OCR on the image file at Utils.DATA_PATH plus "crop.png", then lets the user
 * edit, speak, copy, share or save the text. onCreate sets that path and starts recognition on a
 * worker thread behind a non-cancelable progress dialog. It also builds a TextToSpeech engine for
 * the read and stop buttons. The worker posts its result to the UI thread, which appends it to the
 * text field. The static textKept flag records whether the text was copied, shared or saved, and
 * onBackPressed checks it before returning to MainActivity.
 */
package com.fenvalio.office.picture.to.word;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.googlecode.tesseract.android.TessBaseAPI;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.Locale;

public class AndroidOCRActivity extends Activity
{

	private static final String TAG = "SimpleAndroidOCR.java";
	public static final String PACKAGE_NAME = "";


	private ProgressDialog mProgDialog;

	// Shows the recognized text
	protected EditText _field;
	/**
	 * Static. onCreate overwrites it from Utils.strLang and passes it to Tesseract as the
	 * language; only "English" output is trimmed.
	 */
	public static String lang = "English";
	String fileName;


	// The buttons
	protected Button _button,copy,share,_gallery;

	/**
	 * Set true only once a result reaches the UI thread. Saved in the bundle so that a restore can
	 * skip running OCR again.
	 */
	protected boolean _taken;
	/**
	 * Static, so it outlives a single instance. Both exit paths in onBackPressed reset it to
	 * false.
	 */
	public static boolean textKept=false;

	// Store recognized text.
	String recognizedText;
	protected static final String PHOTO_TAKEN = "photo_taken";
	TextToSpeech tts;

	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		// Cleared again in onStop and onDestroy.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		
		ActionBar actionBar = getActionBar();
		actionBar.setTitle("  Edit Files");
		actionBar.setBackgroundDrawable( new ColorDrawable(Color.parseColor("#3F51B5")));
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            actionBar.setHomeAsUpIndicator(R.drawable.back);
        }
		
		
	    lang=Utils.strLang;

		_field = findViewById(R.id.field);
		// Must be set before onPhotoTaken, whose worker decodes this file.
		Utils._path = Utils.DATA_PATH +"crop.png";
		// Runs only on a fresh start. After re-creation, onRestoreInstanceState decides from the
		// saved flag, so OCR does not start twice.
		if (savedInstanceState == null) onPhotoTaken();
		
		// onInit reads the tts field, which is assigned once this constructor returns. Locale.US
		// is set for any status other than ERROR.
		tts = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
			
			@Override
			public void onInit(int status) {
				if(status != TextToSpeech.ERROR) {
					tts.setLanguage(Locale.US);
				}				
			}
		});
		final ImageButton btnread = findViewById(R.id.btnread);
		final ImageButton btnstop = findViewById(R.id.btnstop);
		btnstop.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Exceptions from stop, and from speak below, are swallowed, so a failed engine
				// leaves the buttons doing nothing.
				try {
					tts.stop();
				} catch (Exception e) {
				}
			}
		});
		btnread.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				String toSpeak = _field.getText().toString();
				try {
					// QUEUE_FLUSH drops any speech in progress and starts over with the field's
					// current text.
					tts.speak(toSpeak, TextToSpeech.QUEUE_FLUSH, null);
				} catch (Exception e) {
				}
			}
		});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean(PHOTO_TAKEN, _taken);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		Log.i(TAG, "onRestoreInstanceState()");
		// For example, re-creation while the progress dialog was still up saves photo_taken as
		// false, so recognition starts again here.
		if (!savedInstanceState.getBoolean(PHOTO_TAKEN)) {
			onPhotoTaken();
		}
	}

	protected void onPhotoTaken() {
		mProgDialog = new ProgressDialog(this);
		mProgDialog.setMessage("please wait....");
		mProgDialog.setIndeterminate(true);
		// Not cancelable, so only the UI runnable below dismisses the dialog.
		mProgDialog.setCancelable(false);
		mProgDialog.show();

		// Runs the OCR off the UI thread
		myThread = new Thread(new Runnable() {
			@Override
			public void run() {
				// myThread already refers to this thread, because the field is assigned before
				// start is called.
				myThread.setPriority(Thread.MIN_PRIORITY);

				Bitmap bitmap = BitmapFactory.decodeFile(Utils._path);

				TessBaseAPI baseApi = new TessBaseAPI();
				baseApi.setDebug(true);
				// Tesseract loads its language data for lang from DATA_PATH; end releases the
				// engine once the text has been read.
				baseApi.init(Utils.DATA_PATH, lang);
				baseApi.setImage(bitmap);
				recognizedText = baseApi.getUTF8Text();
				baseApi.end();


				// Only English output is trimmed; other languages keep leading and trailing
				// whitespace.
				if (lang.equalsIgnoreCase("English")) {
					recognizedText = recognizedText.trim();
				}

				// Update UI to reflect text
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						_taken = true;
						if (mProgDialog != null && mProgDialog.isShowing()) {
							mProgDialog.dismiss();
						}

						// Display the data to the UI
						if (recognizedText.length() != 0) {
							_field.setText(_field.getText()
									.toString().length() == 0 ? recognizedText
											: _field.getText() + " "+ recognizedText);
							_field.setSelection(_field.getText()
									.toString().length());
						} else {
							Toast.makeText(AndroidOCRActivity.this, "Error in Reading...", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		});
		myThread.start();
	}
	/**
	 * Assigned in onPhotoTaken and read by the thread's own run method.
	 */
	private Thread myThread;
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every menu branch stops speech first. The value returned comes from the home check at
		// the end.
		boolean result = true;
		int id = item.getItemId();
		if(id==R.id.action_Copy){
			tts.stop();
			ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData clip = ClipData.newPlainText("Copied Text",_field.getText().toString());
			clipboard.setPrimaryClip(clip);
			// Marks the text as kept, so back goes straight to MainActivity without the warning.
			textKept=true;
			Toast.makeText(getApplicationContext(), "Copied to Clipboard!", Toast.LENGTH_SHORT).show();
		}
		if(id==R.id.action_Share){
			tts.stop();
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.putExtra(Intent.EXTRA_TEXT, _field.getText().toString());
			shareIntent.setType("text/plain");
			textKept=true;
			startActivity(Intent.createChooser(shareIntent, "Share..."));
			
		}
		if(id==R.id.action_save){
			tts.stop();
			AlertDialog.Builder alert = new AlertDialog.Builder(AndroidOCRActivity.this);
			final EditText input = new EditText(AndroidOCRActivity.this);
			input.setHeight(200);
			input.setWidth(340);
			alert.setView(input);
			alert.setCancelable(false);
			alert.setPositiveButton("Save", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// A blank name shows a toast and clears textKept, so back will still warn.
					if (input.getText().toString().equalsIgnoreCase("")) {
						Toast.makeText(getBaseContext(),"Please enter file name...",Toast.LENGTH_SHORT).show();
						textKept = false;
					} else {
						// The trimmed name becomes part of the file name that getOutputPath
						// builds.
						fileName = input.getText().toString().trim();
						String path = getOutputPath();
						try {
							File saveFile = new File(path);
							saveFile.createNewFile();
							// try-with-resources closes the writer, then the stream, even when
							// append fails. Any exception's message is shown in a toast.
							try (FileOutputStream fOut = new FileOutputStream(saveFile);
									OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut)) {
								myOutWriter.append(_field.getText());
							}
							Toast.makeText(getBaseContext(),"Saved Sucessfully",Toast.LENGTH_SHORT).show();
							textKept = true;						
						} catch (Exception e) {
							Toast.makeText(getBaseContext(), e.getMessage(),Toast.LENGTH_SHORT).show();
						}
					}
				}
			});
			alert.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.cancel();
				}
			});
			alert.show();
		}
		// Any id other than home, including the three handled above, still goes to super, whose
		// return value becomes the result.
		if (id == android.R.id.home) {
            onBackPressed();
        } else {
        	result = super.onOptionsItemSelected(item);
        }
		return result;
	}
	
	/**
	 * A fresh millisecond timestamp keeps names from colliding. For example, name "notes" at 1234
	 * ms gives DATA_PATH + "notes_1234.txt".
	 */
	public String getOutputPath() {
    	return Utils.DATA_PATH+fileName+"_"+System.currentTimeMillis()+".txt";
    }
	
	@Override
    public void onBackPressed() {
		// Text that was never kept gets a confirmation dialog first; otherwise the else branch
		// leaves at once.
		if(textKept==false){
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle("Warning...");
			alert.setMessage("Are you sure? You want to exit, all your editing will be lost.");
			alert.setCancelable(false);
			alert.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					Intent i = new Intent(AndroidOCRActivity.this,MainActivity.class);
					// CLEAR_TOP returns to an existing MainActivity by clearing the activities
					// above it.
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
					tts.stop();
					textKept=false;
					finish();
					startActivity(i);
				}
			}).setNegativeButton("No", new DialogInterface.OnClickListener() {
				// "No" only closes the dialog and leaves the activity open.
				public void onClick(DialogInterface dialog, int which) {
					
				}
			}).show();
		}
		else{	
				Intent i = new Intent(AndroidOCRActivity.this,MainActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
				tts.stop();
				textKept=false;
				finish();
				startActivity(i);
		}
    }
	@Override
    protected void onStop() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onStop();
        // Speech stops whenever the activity leaves the screen.
        tts.stop();
    }
	@Override
    protected void onDestroy() {
        System.gc();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
        // Stopping and then shutting down releases the engine; tts must not be used after this.
        tts.stop();
        tts.shutdown();
    }
}
