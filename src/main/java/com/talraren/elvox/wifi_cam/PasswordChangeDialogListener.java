/*
 * Opens the change-admin-password dialog when the warning prompt is confirmed. It inflates the
 * three-field form and limits every field to 15 characters. The new and confirm fields also pass
 * through the shared password character filter. Save and cancel are buttons inside the layout
 * rather than dialog buttons. So the dialog stays open after a failed check and closes only
 * through AdminPasswordSaveListener or DismissDialogClickListener.
 */
package com.talraren.elvox.wifi_cam;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.talraren.elvox.wifi_cam.util.PwdSuportCharecterFilter;

class PasswordChangeDialogListener implements DialogInterface.OnClickListener {
	private final DeviceInfo2 device;
	private final MyCamera camera;
	private final int index;
	final DeviceItemClickListener parent;
	PasswordChangeDialogListener(DeviceItemClickListener parent, DeviceInfo2 device, MyCamera camera, int position) {
		this.parent = parent;
		this.device = device;
		this.camera=camera;
		this.index=position;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
		final AlertDialog.Builder ad = new AlertDialog.Builder(
				new ContextThemeWrapper(parent.activity,R.style.myAlertDialog));
		final AlertDialog dialog;
			ad.setTitle(R.string.modify_admin_password);
			ad.setIcon(android.R.drawable.ic_menu_more);
			dialog = ad.create();
			final LayoutInflater factory = dialog.getLayoutInflater();
			final View textEntryView = factory.inflate(
					R.layout.dialog_modify_password, null);
			dialog.setView(textEntryView);
			final EditText oldPwdE = (EditText) textEntryView
					.findViewById(R.id.old_password);
			final EditText newPwdE = (EditText) textEntryView
					.findViewById(R.id.new_password);
			final EditText conNewPwdE = (EditText) textEntryView
					.findViewById(R.id.con_new_password);
			// The filter is one shared instance, so it is given this activity as its callback
			// before being attached to the fields.
			PwdSuportCharecterFilter.getPwdFilter().setAttachCallback(parent.activity);
			InputFilter[] filters = new InputFilter[] { new InputFilter.LengthFilter(
					15) };
			// The old password gets only the length limit, without the character filter.
			oldPwdE.setFilters(filters);
			newPwdE.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					15), PwdSuportCharecterFilter.getPwdFilter() });
			conNewPwdE.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					15), PwdSuportCharecterFilter.getPwdFilter() });
			final Button save = (Button) textEntryView
					.findViewById(R.id.modify_password_save);
			Button cancel = (Button) textEntryView
					.findViewById(R.id.modify_password_cancel);
			// The save handler receives the dialog so it can close it after a successful change.
			save.setOnClickListener(new AdminPasswordSaveListener(this,oldPwdE,newPwdE,conNewPwdE,device,camera,index,dialog));
			cancel.setOnClickListener(new DismissDialogClickListener(this,dialog));
			dialog.show();
}

}
