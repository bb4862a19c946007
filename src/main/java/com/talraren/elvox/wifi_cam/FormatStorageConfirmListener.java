/*
 * On OK, sends IO control 896 with an SMsgAVIoctrlFormatExtStorageReq payload built from 0,
 * through the camera of the activity behind the parent click listener; that camera must be
 * non-null when OK is pressed.
 */
package com.talraren.elvox.wifi_cam;

import android.content.DialogInterface;

import com.tutk.IOTC.AVIOCTRLDEFs;

class FormatStorageConfirmListener implements DialogInterface.OnClickListener {
	/**
	 * Parent click listener
	 */
	final FormatStorageClickListener clickListener;
	
	/**
	 * Constructor
	 */
	FormatStorageConfirmListener(FormatStorageClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		clickListener.activity.camera.sendIOCtrl(0,
				896,
				AVIOCTRLDEFs.SMsgAVIoctrlFormatExtStorageReq
				.parseContent(0));
	}
}
