/*
 * Dismisses whichever dialog delivered the click, for every button it is attached to.
 */
package com.talraren.elvox.wifi_cam;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener
{
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}
}
