package com.talraren.elvox.wifi_cam;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The security screen of one camera (extras dev_uuid, dev_uid), opened from the camera's edit
 * screen with request code 0. It lists the security devices added to that camera, opens one for
 * editing on a tap, and leads to adding another (request code 0 here).
 */
public class MainActivitySecurity extends Activity {
	String devUuid;
	String devUid;
	MyCamera camera;
	ArrayAdapter<String> nodeAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getText(R.string.security_main_title));
		setContentView(R.layout.main_activity_security);

		Bundle bundle = getIntent().getExtras();
		devUuid = bundle.getString("dev_uuid");
		devUid = bundle.getString("dev_uid");
		for (MyCamera myCamera : MainActivity.cameraList) {
			// Both UUID and UID must match; camera stays null if none does, and the node list
			// below needs it.
			if (devUuid.equalsIgnoreCase(myCamera.getUUID()) && devUid.equalsIgnoreCase(myCamera.getUID())) {
				camera = myCamera;
				break;
			}
		}

		// The edit screen reads the Intent of a request-code-0 result without a null check.
		setResult(RESULT_CANCELED, new Intent());

		nodeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		for (Bundle node : camera.securityNodes) {
			nodeAdapter.add(label(node));
		}
		ListView nodeList = (ListView) findViewById(R.id.list_security);
		nodeList.setAdapter(nodeAdapter);
		nodeList.setOnItemClickListener(new OpenSecurityNodeListener(this));

		findViewById(R.id.button_add_security).setOnClickListener(new OpenAddSecurityListener(this));
	}

	/** The add screen's result: the node it sent to the camera (NeoDevNodeInfo_* extras). */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request 0 with RESULT_OK carries a node; its extras are kept as they came.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			// Kept on the camera in MainActivity.cameraList, so the nodes show again when this
			// screen reopens.
			camera.securityNodes.add(data.getExtras());
			nodeAdapter.add(label(data.getExtras()));
		}
	}

	/**
	 * A missing extra shows as "null" in the label.
	 */
	private static String label(Bundle node) {
		return node.getString("NeoDevNodeInfo_szDevName") + " (" + node.getString("NeoDevNodeInfo_szDevID") + ")";
	}
}
