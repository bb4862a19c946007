package com.talraren.elvox.wifi_cam;

import android.view.View;

class LiveViewClickListener implements View.OnClickListener {

	final LiveViewActivity activity;

	LiveViewClickListener(LiveViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.viewSurface:
			activity.onVideoViewClicked();
			break;
		}
	}

}
