/*
 * Calls finish on the TowDimenstionActivity it was built with, whatever view it is attached to.
 */
package com.talraren.elvox.wifi_cam;

import android.view.View;

//关闭当前Activity的按钮点击监听
class CloseActivityClickListener implements View.OnClickListener{
	CloseActivityClickListener(TowDimenstionActivity activity) {
	this.activity=activity;
		
	}
	final TowDimenstionActivity activity;
	@Override
	public void onClick(View view) {
		activity.finish();
	}
	
}
