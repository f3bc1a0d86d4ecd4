/*
 * Lets the user crop a photo before OCR. onCreate loads a bitmap into a CropImageView from one of
 * two sources. If Utils.selectedImageUri is set, the image comes from that URI; otherwise it comes
 * from the file returned by Utils.photoFile, scaled to the screen and with its orientation
 * corrected. The done action saves the cropped bitmap with Utils.saveBitmapImage. When the
 * activity was started with isFromMain, it then replaces itself with AndroidOCRActivity. Back
 * returns to MainActivity when isFromMain is set and otherwise just finishes.
 */
package com.fenvalio.office.picture.to.word;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.Button;

import com.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.IOException;

public class CropImageActivity extends Activity

{
    CropImageView cropImageView;
    Button btnDone;
    Bitmap bmp;
    Uri selectedImageUri;
    ProgressDialog progress;
    /**
     * Filled from display metrics in onCreate, used as decode bounds, and read by the delayed
     * aspect-ratio runnable.
     */
    int screenHeight,screenWidth;
    /**
     * Read from the launching intent and defaults to false. It decides both where back goes and
     * what done does next.
     */
    Boolean isFromMain = false;

    private File mFileTemp;
    
    @SuppressLint("NewApi")
	@Override
    protected void onCreate(Bundle savedInstanceState)

    {
        // The layout must be inflated before findById looks up the crop view.
        super.setContentView(R.layout.lay_crop_image);
        
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        ActionBar actionBar = getActionBar();
		actionBar.setTitle("  Crop");
		actionBar.setBackgroundDrawable( new ColorDrawable(Color.parseColor("#3F51B5")));
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            actionBar.setHomeAsUpIndicator(R.drawable.back);
        }
		
		
        findById();

        DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;


        isFromMain = getIntent().getBooleanExtra("isFromMain", false);

        // A URI left in Utils takes priority over the camera file.
        if(Utils.selectedImageUri!=null)
        {
            selectedImageUri = Utils.selectedImageUri;

            try {
                // screenHeight is passed to bound the decoded image size.
                bmp = BitmapCompression.getCorrectlyOrientedImage(
                		getApplicationContext(), selectedImageUri,screenHeight);

                // Copies into a mutable ARGB_8888 bitmap; the other branch does the same.
                bmp = bmp.copy(Bitmap.Config.ARGB_8888, true);

            } catch (IOException e) {
                e.printStackTrace();
                // A read failure ends the activity.
                finish();
            }
        }
        else
        {
            mFileTemp = Utils.photoFile(this);

            // Decoded within the screen's height and width, then rotated to match the file's
            // orientation data.
            bmp = BitmapCompression.decodeFile(mFileTemp,screenHeight,screenWidth);

            bmp = BitmapCompression.adjustImageOrientation(mFileTemp, bmp);

            bmp = bmp.copy(Bitmap.Config.ARGB_8888, true);

        }


        cropImageView.setImageBitmap(bmp);

        super.onCreate(savedInstanceState);
    }
    @Override
    public void onBackPressed() {
        if(isFromMain)
        {
            // finish comes before startActivity. With CLEAR_TOP, this returns to an existing
            // MainActivity instead of stacking a new one.
            finish();

            Intent newIntent = new Intent(CropImageActivity.this, MainActivity.class);
            newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(newIntent);
        }
        else
            finish();
    }
    void findById()
    {
        cropImageView = findViewById(R.id.cropImageView);

        // Starts with a free crop box; the runnable below sets the ratio to the screen size, for
        // example 1080 by 1920.
        cropImageView.setFixedAspectRatio(false);
        Handler handler = new Handler();
        // Runs 500 ms after onCreate on the main thread's Handler, well after the view exists.
        handler.postDelayed(new Runnable() {
            public void run() {

                cropImageView.setAspectRatio(screenWidth, screenHeight);
            }
        }, 500);
    }
    
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.crop, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		int id = item.getItemId();

		if(id == R.id.action_done){
			
			// The crop is saved whether or not isFromMain is set.
			Bitmap finalBitmap = cropImageView.getCroppedImage();

            Utils.saveBitmapImage(finalBitmap);

            // Only when isFromMain is set does done open the OCR screen and return early.
            // Otherwise it falls through, and since the id is not home, super's result is
            // returned.
            if(isFromMain)
            {
                Intent newIntent = new Intent(CropImageActivity.this, AndroidOCRActivity.class);
                newIntent.putExtra("isFromMain", true);

                // This activity is finished before the OCR screen starts, so back from OCR does
                // not return to the crop screen.
                CropImageActivity.this.finish();

                startActivity(newIntent);
                return result;
            }
			
		}
		
        // The up button behaves exactly like the system back button.
        if (id == android.R.id.home) {
            onBackPressed();
        } else {
        	result = super.onOptionsItemSelected(item);
        }
        
        return result;
	}
	@Override
    protected void onStop() {
        // Cleared here and again in onDestroy; only onCreate sets it.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onStop();
    }
    @Override
    protected void onDestroy() {
        System.gc();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
    }
}
