package com.talraren.elvox.wifi_cam;

import android.view.View;
import android.widget.AdapterView;

import java.util.Iterator;

/**
 * Fills the UID field from the tapped search result unless a camera with that UID is already
 * registered.
 */
class CameraListItemClickListener
	implements android.widget.AdapterView.OnItemClickListener
{

	CameraListItemClickListener(AddDeviceDialog adddevicedialog)
	{
		parent = adddevicedialog;
	}

	public void onItemClick(AdapterView adapterview, View view, int i, long l)
	{
		// The row position indexes straight into the dialog adapter's item list.
		AddDeviceItem adddeviceitem = (AddDeviceItem)parent.context.adapter.get(i);
		Iterator iterator = MainActivity.cameraList.iterator();
		// Only take the UID if no existing camera already uses it
		do
		{
			if (!iterator.hasNext())
			{
				parent.context.uidText.setText(adddeviceitem.uid);
				break;
			}
			// UIDs compare case-insensitively, so a match that differs only in letter case still
			// counts as a duplicate.
			if (!((MyCamera)iterator.next()).getUID().equalsIgnoreCase(adddeviceitem.uid))
				continue;
			// On a duplicate the UID field is left unchanged and an alert is shown instead.
			MainActivity.showAlert(parent.context, parent.context.getText(2131427635), parent.context.getText(2131427639), parent.context.getText(2131427494));
			break;
		} while (true);
		// The dialog closes on both paths.
		parent.alertDialog.dismiss();
	}

	final AddDeviceDialog parent;
}
