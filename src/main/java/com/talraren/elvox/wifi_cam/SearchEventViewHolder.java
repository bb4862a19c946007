/*
 * Caches one event row's channel title, start and end text views; SearchEventAdapter fills them
 * once per inflated row.
 */
package com.talraren.elvox.wifi_cam;

import android.widget.TextView;

final class SearchEventViewHolder {

	SearchEventViewHolder(SearchEventAdapter adapter) {
		this.adapter=adapter;
	}
	final SearchEventAdapter adapter;
	
	public TextView title;
	 public TextView startText;
	 public TextView endText;
	
	
}
