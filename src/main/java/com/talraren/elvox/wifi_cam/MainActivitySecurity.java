package com.talraren.elvox.wifi_cam;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The security screen of one camera (extras dev_uuid, dev_uid), opened from the camera's edit
 * screen with request code 0. It leads to adding a security device to that camera.
 */
public class MainActivitySecurity extends Activity {
	String devUuid;
	String devUid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getText(R.string.security_main_title));
		setContentView(R.layout.main_activity_security);

		Bundle bundle = getIntent().getExtras();
		devUuid = bundle.getString("dev_uuid");
		devUid = bundle.getString("dev_uid");

		// The edit screen reads the Intent of a request-code-0 result without a null check.
		setResult(RESULT_CANCELED, new Intent());

		findViewById(R.id.button_add_security).setOnClickListener(new OpenAddSecurityListener(this));
	}
}
