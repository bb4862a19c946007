/*
 * Maps a tap on row which to its DialogItem and passes that item's id to the dialog's listener, if
 * one is set.
 */
package com.talraren.elvox.wifi_cam;

import android.content.DialogInterface;

class ItemClickListener implements DialogInterface.OnClickListener {
	final ItemPickerDialog host;
	
	ItemClickListener(ItemPickerDialog host)
	{
		this.host = host;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		DialogItem item = (DialogItem) host.adapter.getItem(which);
		if(host.listener != null)
		host.listener.onItemSelected(item.id);
	}
}
