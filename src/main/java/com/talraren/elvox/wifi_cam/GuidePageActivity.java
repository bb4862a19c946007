package com.talraren.elvox.wifi_cam;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * The page the list's add row opens: a line of text and a button into the add-device screen,
 * whose result it hands on to the device list.
 */
public class GuidePageActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_page);
		findViewById(R.id.guide_add_device).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		startActivityForResult(new Intent(this, AddDeviceActivity.class), 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The add screen's result code and data go on unchanged, a cancel included, so the list
		// sees the same result as from a direct add.
		setResult(resultCode, data);
		finish();
	}
}
