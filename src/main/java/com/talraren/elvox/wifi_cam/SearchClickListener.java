/*
 * Opens the LAN search dialog for AddDeviceActivity. The dialog, its list and its button are built
 * on the first click and reused afterwards. Every click while the dialog is hidden refills
 * activity.searchResults from a fresh Camera.SearchLAN, binds a new AddDeviceAdapter and click
 * listeners, then shows the dialog. A click while it is showing does nothing.
 */
package com.talraren.elvox.wifi_cam;

import android.app.AlertDialog;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.tutk.IOTC.Camera;
import com.tutk.IOTC.st_LanSearchInfo;
import com.talraren.elvox.wifi_cam.util.LogUtil;

class SearchClickListener implements View.OnClickListener {
	AlertDialog dialog;
	ListView listView;
	Button button;
	
	final AddDeviceActivity activity;
	
	SearchClickListener(AddDeviceActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		if (dialog == null) {
			AlertDialog.Builder adb = new AlertDialog.Builder(
					new ContextThemeWrapper(activity, R.style.Theme_1));
			dialog = adb.create();
			LayoutInflater li = dialog.getLayoutInflater();
			View dialogView = li.inflate(
					R.layout.activity_search_dlg, null);

			dialog.setView(dialogView);
			listView = (ListView) dialogView
					.findViewById(R.id.listView1);
			button = (Button) dialogView
					.findViewById(R.id.button1);
		}

		if (!dialog.isShowing()) {
			LogUtil.logv(activity, "dlg.isShowing() = "
					+ dialog.isShowing());
			dialog.setTitle(activity.getText(R.string.search_dev_title));
			dialog.setIcon(android.R.drawable.ic_menu_more);

			// Old results are cleared first, so a search that finds nothing leaves the list empty.
			activity.searchResults.clear();
			st_LanSearchInfo infos[] = Camera.SearchLAN();

			if (infos != null && infos.length > 0) {
				for (st_LanSearchInfo info : infos) {
					// trim drops leading and trailing characters at or below U+0020, NUL included,
					// from the byte-array UID and IP.
					activity.searchResults.add(new AddDeviceItem(activity,
							new String(info.UID).trim(), new String(
									info.IP).trim(), info.port));
				}
			}

			AddDeviceAdapter mAdapter = new AddDeviceAdapter(activity,
					dialog.getLayoutInflater());

			listView.setAdapter(mAdapter);
			listView.setOnItemClickListener(new CameraListItemClickListener(this));
			button.setOnClickListener(new SearchLanClickListener(this, mAdapter));

			dialog.show();
		}
	}

}
