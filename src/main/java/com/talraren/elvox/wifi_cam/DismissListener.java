/*
 * Dialog button handler that only closes the dialog it was pressed in.
 */
package com.talraren.elvox.wifi_cam;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener {
	
	
	DismissListener(){
		
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		
	}

}
