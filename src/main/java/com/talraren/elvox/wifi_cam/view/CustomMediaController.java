package com.talraren.elvox.wifi_cam.view;

import android.content.Context;
import android.widget.MediaController;

/**
 * The play/pause and seek bar of VideoPlayBackActivity; the platform controller as it is.
 */
public class CustomMediaController extends MediaController {

	/**
	 * Only the one-argument constructor exists, so this view is built in code and cannot be
	 * inflated from layout XML.
	 */
	public CustomMediaController(Context context) {
		super(context);
	}
}
