/*
 * Shows a QR code of the device uid with its nickname above it, and the back button closes the
 * screen through CloseActivityClickListener. The code is drawn once in onCreate, sized from the
 * screen.
 */
package com.talraren.elvox.wifi_cam;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.talraren.elvox.wifi_cam.util.TowDimenstionCodeUtil;

public class TowDimenstionActivity extends Activity {

	private ImageView qrImageView;
	private ImageButton backButton;
	private TextView nicknameTextView;
	
	private Bitmap qrBitmap;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.two_dimenstion_code);
		Bundle bundle = getIntent().getExtras();
		String uuid = bundle.getString("dev_uuid");
		String uid = bundle.getString("dev_uid");
		String nickname = bundle.getString("dev_nickname");
		
		nicknameTextView = (TextView) findViewById(R.id.text_device_name);
		nicknameTextView.setText(nickname);
		
		backButton = (ImageButton) findViewById(R.id.btn_back);

		backButton.setOnClickListener(new CloseActivityClickListener(this));
		
		
		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		int px = dm.widthPixels;
		int py = dm.heightPixels;
		// The bitmap is square and 90% of the shorter screen side, so it fits either orientation.
		// Example: 1080 × 1920 gives 1080 - 108 = 972 pixels per side.
		if (py < px) {
			qrBitmap = TowDimenstionCodeUtil.createQRImage(uid, py - py / 10 , py - py / 10);
		}
		else {
			qrBitmap = TowDimenstionCodeUtil.createQRImage(uid, px - px / 10 , px - px / 10);
		}
		
		
		qrImageView = (ImageView) findViewById(R.id.image_qr);
		qrImageView.setImageBitmap(qrBitmap);
	}
}
