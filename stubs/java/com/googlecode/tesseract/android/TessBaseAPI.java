// Stand-in for tess-two's TessBaseAPI, whose native libraries load only on Android:
// the members the OCR screen calls, handing the work on to Tesseract through tess4j.
package com.googlecode.tesseract.android;

import android.graphics.Bitmap;

import net.sourceforge.tess4j.Tesseract;
import net.sourceforge.tess4j.TesseractException;

import java.awt.image.BufferedImage;
import java.io.File;

public class TessBaseAPI {
	private final Tesseract tesseract = new Tesseract();
	private BufferedImage image;

	// tess-two's flag only adds log lines: nothing to hand on
	public void setDebug(boolean enabled) {
	}

	// datapath holds tessdata/, which must hold <language>.traineddata
	public boolean init(String datapath, String language) {
		tesseract.setDatapath(new File(datapath, "tessdata").getPath());
		tesseract.setLanguage(language);
		// Always true here, with no file check; tess-two's init throws IllegalArgumentException
		// when tessdata or the traineddata file is missing.
		return true;
	}

	public void setImage(Bitmap bitmap) {
		int width = bitmap.getWidth(), height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		image.setRGB(0, 0, width, height, pixels, 0, width);
	}

	public String getUTF8Text() {
		try {
			return tesseract.doOCR(image);
		} catch (TesseractException e) {
			throw new IllegalStateException(e);
		}
	}

	public void end() {
		image = null;
	}
}
