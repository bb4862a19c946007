package com.talraren.elvox.wifi_cam;

import android.content.DialogInterface;

class DismissDialogListener2 implements DialogInterface.OnClickListener{
	DismissDialogListener2(VideoPlayBackActivity activity) {
		this.activity=activity;
	}
	
	final VideoPlayBackActivity activity;
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
