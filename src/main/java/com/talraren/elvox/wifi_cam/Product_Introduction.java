package com.talraren.elvox.wifi_cam;

import android.app.Activity;
import android.os.Bundle;

/**
 * The product introduction the about screen opens: what the app does, one page of text.
 */
public class Product_Introduction extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A static page: nothing to set up beyond its layout.
		setContentView(R.layout.product_introduction);
	}
}
