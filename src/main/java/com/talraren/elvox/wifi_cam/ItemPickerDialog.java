/*
 * Shows a list picker. Callers fill it with addItem (clear empties it), set an OnItemPickListener,
 * then call create to get an AlertDialog showing the rows. A tap goes through ItemClickListener,
 * which reports the picked item's id. The dialog also registers this object for cancel and dismiss
 * events.
 */
package com.talraren.elvox.wifi_cam;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Build;

public class ItemPickerDialog implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener {
	
	DialogItemAdapter adapter = null;
	Activity activity = null;
	OnItemPickListener listener = null;
	
	public ItemPickerDialog(Activity activity, int theme) {
		this.activity = activity;
		
		adapter =  new DialogItemAdapter(this, this.activity);
		
		
	}
	
	public Dialog create(String title) {
		AlertDialog.Builder builder  = new AlertDialog.Builder(this.activity);

		builder.setTitle(title);
		builder.setAdapter(adapter, new ItemClickListener(this));

		builder.setInverseBackgroundForced(true);

		AlertDialog dialog = builder.create();
		
		// Theme_2 is applied to the dialog's context only on API level 14 and later.
		if(Build.VERSION.SDK_INT >= 14)
		dialog.getContext().setTheme(R.style.Theme_2);	
		
		dialog.setOnCancelListener(this);
		dialog.setOnDismissListener(this);		
		
		return dialog;
	}
	

	public void clear() {
		adapter.clear();
	}

	public void addItem(Resources resources, CharSequence title,
			int icon, int id) {
		// An icon of -1 gives a row without a drawable.
		adapter.add(new DialogItem(this, resources, title, icon, id));
	}
	
	public void setListener(OnItemPickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		onCancelled();
	}

	private void onCancelled() {
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
	}
}
