/*
 * Handles a tap on a device search result: the tapped position picks an AddDeviceItem from the
 * parent activity's searchResults, and MainActivity.cameraList is scanned for a camera whose UID
 * matches it ignoring case. On a match an "already added" alert is shown and the input is left
 * alone; otherwise the UID is copied into uidInput.
 */
package com.talraren.elvox.wifi_cam;

import android.view.View;
import android.widget.AdapterView;

import java.util.Iterator;

class CameraListItemClickListener
	implements android.widget.AdapterView.OnItemClickListener
{

	CameraListItemClickListener(SearchClickListener parent)
	{
		this.parent = parent;
	}

	public void onItemClick(AdapterView adapterView, View view, int position, long id)
	{
		// Position indexes searchResults directly, so the list's rows must be in the same order as
		// that list.
		AddDeviceItem item = parent.activity.searchResults.get(position);
		Iterator iterator = MainActivity.cameraList.iterator();
		// Only take the UID if no existing camera already uses it
		do
		{
			if (!iterator.hasNext())
			{
				parent.activity.uidInput.setText(item.uid);
				break;
			}
			if (!((MyCamera)iterator.next()).getUID().equalsIgnoreCase(item.uid))
				continue;
			MainActivity.showAlert(parent.activity, parent.activity.getText(R.string.alert_title_error), parent.activity.getText(R.string.uid_already_added), parent.activity.getText(R.string.ok));
			break;
		} while (true);
		// The search dialog closes in both outcomes, after the alert or after the UID is filled
		// in.
		parent.dialog.dismiss();
	}

	final SearchClickListener parent;
}
