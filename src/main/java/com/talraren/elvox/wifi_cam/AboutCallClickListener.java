/*
 * Places a phone call from a dialog button: pressing any button dials the text currently shown in
 * the parent activity's versionInfoText view, passed as a tel: URI with ACTION_CALL.
 */
package com.talraren.elvox.wifi_cam;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class AboutCallClickListener implements DialogInterface.OnClickListener {

    /**
     * Parent
     */
    final AboutActivity activity;

    /**
     * Constructor
     */
    AboutCallClickListener(AboutActivity activity) {
        this.activity = activity;
    }

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(Intent.ACTION_CALL, 
				Uri.parse("tel:" + activity.versionInfoText.getText().toString()));
		activity.startActivity(intent);
	}
	
}
