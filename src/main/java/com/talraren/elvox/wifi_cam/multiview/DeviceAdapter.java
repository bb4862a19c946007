/*
 * Feeds the device picker list from MainActivity.deviceList and cameraList, which are read at the
 * same index and so must stay aligned. It also deletes a device from the snapshot files, the
 * database, the camera session and both lists. getView fills a row through its ViewHolder, shows
 * delete controls in the host's edit mode and hides cameras already placed in a slot. deleteDevice
 * is reached through DeleteClickListener and ends by posting UpdateEmptyViewTask to the host's
 * list view.
 */
package com.talraren.elvox.wifi_cam.multiview;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tutk.IOTC.IRegisterIOTCListener;
import com.talraren.elvox.wifi_cam.MainActivity;
import com.talraren.elvox.wifi_cam.MultiViewActivity;
import com.talraren.elvox.wifi_cam.MyCamera;
import com.talraren.elvox.wifi_cam.DeviceInfo;
import com.talraren.elvox.wifi_cam.DeviceInfo2;
import com.talraren.elvox.wifi_cam.R;

import java.io.File;

class DeviceAdapter extends BaseAdapter
{
	DeviceInfo2 selected;
	private LayoutInflater inflater;
	final DeviceListFragment host;
	
	public DeviceAdapter(DeviceListFragment fragment, Context context)
	{
		host = fragment;
		this.inflater = LayoutInflater.from(context);
	}
	
	/**
	 * Order matters: the uid and camera are read by position before both lists drop that position,
	 * and both lists lose the same index so later positions still pair each device with its
	 * camera.
	 */
	final void deleteDevice(int paramInt)
	{
		DeviceInfo localDeviceInfo = new DeviceInfo(host.context);
		SQLiteDatabase localSQLiteDatabase = localDeviceInfo.openDatabase();
		
		String str1 = "dev_uid = ?";
		// Up to 4 snapshot rows for this uid, lowest _id first; column 2 is file_path, and that
		// file is deleted if it still exists.
		Cursor localCursor = localSQLiteDatabase
				.query("snapshot", new String[]
				{ "_id", "dev_uid", "file_path", "time" }, str1,
						new String[] { String.valueOf(MainActivity.deviceList.get(paramInt).uid) }, null,
						null, "_id LIMIT 4");
		
		while (localCursor.moveToNext())
		{
			String str2 = localCursor.getString(2);
			File localFile = new File(str2);
			if (localFile.exists())
				localFile.delete();
		}
		localCursor.close();
		localSQLiteDatabase.close();
		// The database rows go only after the files, since the query above needs them to find the
		// paths.
		localDeviceInfo.removeSnapshotByUid(MainActivity.deviceList.get(paramInt).uid);
		localDeviceInfo.removeDeviceByUid(MainActivity.deviceList.get(paramInt).uid);
		MyCamera localMyCamera = MainActivity.cameraList.get(paramInt);
		DeviceInfo2 localDeviceInfo2 = MainActivity.deviceList.get(paramInt);
		// The session is stopped on channel 0 and disconnected before the camera leaves the list;
		// host.context must implement IRegisterIOTCListener or the cast throws.
		localMyCamera.stop(0);
		localMyCamera.disconnect();
		localMyCamera.unregisterIOTCListener((IRegisterIOTCListener) host.context);
		MainActivity.deviceList.remove(paramInt);
		MainActivity.cameraList.remove(paramInt);
		notifyDataSetChanged();
		MultiViewActivity.removeDevice(localDeviceInfo2.uid, localDeviceInfo2.uuid);
		// Posted so the empty state is checked on the list view's thread after the adapter has
		// been told of the removal.
		host.listView.post(new UpdateEmptyViewTask(this));
	}
	
	@Override
	public int getCount()
	{
		// The row count follows deviceList alone, while getView also indexes cameraList, so both
		// lists need the same size.
		return MainActivity.deviceList.size();
	}
	
	@Override
	public Object getItem(int paramInt)
	{
		return MainActivity.deviceList.get(paramInt);
	}
	
	@Override
	public long getItemId(int paramInt)
	{
		// Ids are plain positions, so they shift when a device before them is deleted.
		return paramInt;
	}
	
	@Override
	public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
	{
		DeviceInfo2 localDeviceInfo2 = MainActivity.deviceList.get(paramInt);
		MyCamera localMyCamera = MainActivity.cameraList.get(paramInt);
		ViewHolder localViewHolder;
		
		// A missing device or camera at this position gives no row view.
		if ((localDeviceInfo2 == null) || (localMyCamera == null))
		{
			return null;
		}
		
		// A new row inflates the layout once and caches its views in the tag; a reused row takes
		// them back from the tag.
		if (paramView == null)
		{
			paramView = inflater.inflate(R.layout.device_item, null);
			localViewHolder = new ViewHolder(this);
			localViewHolder.container = (RelativeLayout) paramView.findViewById(R.id.devicecell_parent);
			localViewHolder.nameText = (TextView) paramView
					.findViewById(R.id.name);
			localViewHolder.uidText = (TextView) paramView
					.findViewById(R.id.uid);
			localViewHolder.statusText = (TextView) paramView
					.findViewById(R.id.status);
			localViewHolder.overlayLayout = (FrameLayout) paramView.findViewById(R.id.delete_overlay);
			localViewHolder.countText = ((TextView) paramView
					.findViewById(R.id.count));
			localViewHolder.thumbnail = (ImageView) paramView
					.findViewById(R.id.thumbnail);
			localViewHolder.deleteButton = (ImageView) paramView
					.findViewById(R.id.delete);
			paramView.setTag(localViewHolder);
		} else
		{
			localViewHolder = (ViewHolder) paramView.getTag();
			selected = (DeviceInfo2) getItem(paramInt);
		}
		
		if (localViewHolder != null)
		{
			// Reset first, since a reused row may have shown the overlay in edit mode.
			localViewHolder.overlayLayout.setVisibility(View.GONE);
			
			if (host.editMode)
			{
				localViewHolder.overlayLayout.setVisibility(View.VISIBLE);
				localViewHolder.thumbnail.setVisibility(View.GONE);
				localViewHolder.deleteButton.setVisibility(View.VISIBLE);
				// The listener holds this position, so it is bound again on every call rather than
				// kept with the reused row.
				localViewHolder.deleteButton
						.setOnClickListener(new DeleteClickListener(this,
								paramInt));
			}
			
			// A camera already shown in a slot is shrunk to 10x10 and set invisible; the others show.
			boolean shown = MultiViewActivity.selectedUids.contains(localDeviceInfo2.uid);
			localViewHolder.container.setLayoutParams(shown ? new LinearLayout.LayoutParams(10, 10)
					: new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			localViewHolder.container.setVisibility(shown ? View.INVISIBLE : View.VISIBLE);
			localViewHolder.nameText.setText(localDeviceInfo2.nickName);
			localViewHolder.uidText.setText(localDeviceInfo2.uid);
			
			// A zero badge hides the counter; a badge of 3, for example, shows the text 3.
			if (localDeviceInfo2.badgeCount == 0)
			{
				localViewHolder.countText.setVisibility(View.GONE);
			} else
			{
				localViewHolder.countText.setVisibility(View.VISIBLE);
				localViewHolder.countText.setText(Integer
						.toString(localDeviceInfo2.badgeCount));
			}
			
			// Mode 0 shows the status alone; any other mode adds a space and the camera's monitor
			// index, so index 2 gives the status followed by " 2".
			if (DeviceListFragment.mode == 0)
			{
				localViewHolder.statusText.setText(localDeviceInfo2.connectionStatus);
			} else
			{
				localViewHolder.statusText.setText(localDeviceInfo2.connectionStatus + " "
						+ localMyCamera.getMonitorIndex());
			}
		}
		return paramView;
	}
}
