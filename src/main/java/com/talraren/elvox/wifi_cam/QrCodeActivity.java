package com.talraren.elvox.wifi_cam;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import standin.PhoneCamera;

/**
 * Reads a QR code from the picture the phone's camera takes and returns its text as
 * "SCAN_RESULT"; when no code is found it says so and returns RESULT_CANCELED.
 */
public class QrCodeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The picture is taken directly in onCreate. No picture counts the same as no code found.
		Bitmap picture = PhoneCamera.takePicture();
		String text = picture == null ? null : decode(picture);
		if (text == null) {
			Toast.makeText(this, R.string.add_qr_not_found, Toast.LENGTH_SHORT).show();
			setResult(RESULT_CANCELED);
		} else {
			setResult(RESULT_OK, new Intent().putExtra("SCAN_RESULT", text));
		}
		finish();
	}

	/** The text of the QR code in the picture, or null when none can be read. */
	static String decode(Bitmap picture) {
		int width = picture.getWidth();
		int height = picture.getHeight();
		// One int per pixel: a 1000 x 800 picture needs 800,000 ints.
		int[] pixels = new int[width * height];
		picture.getPixels(pixels, 0, width, 0, 0, width, height);
		BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
		try {
			// Not-found, checksum and format failures all extend ReaderException, so each one
			// gives null.
			return new QRCodeReader().decode(bitmap).getText();
		} catch (ReaderException e) {
			return null;
		}
	}
}
