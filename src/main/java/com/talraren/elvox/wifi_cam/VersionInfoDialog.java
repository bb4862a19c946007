/*
 * An alert dialog that shows a caller-supplied title and text together with the IOTC and AV
 * library versions, each written as four dotted numbers. The constructor inflates and attaches the
 * layout and fills its text views right away, so the dialog holds no state beyond the context.
 */
package com.talraren.elvox.wifi_cam;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.tutk.IOTC.AVAPIs;
import com.tutk.IOTC.IOTCAPIs;

public class VersionInfoDialog extends AlertDialog
	implements android.content.DialogInterface.OnClickListener{

	Context context;
	
	
	public VersionInfoDialog(Context context, String title, String userid) {
		super(context);
		this.context = context;
		
		LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.dialog_version_info, null);
		setView(v);

		setTitle(title);
		setButton(context.getText(R.string.ok), this);
		
		TextView textAbout = (TextView)v.findViewById(R.id.text_about);
		TextView textIOTCVersion = (TextView)v.findViewById(R.id.text_iotcversion);
		TextView textAVVersion = (TextView)v.findViewById(R.id.text_avversion);
		
		textAbout.setText(userid);
		textIOTCVersion.setText(getIotcVersion());
		textAVVersion.setText(getAvVersion());
	}
	
	private String getIotcVersion() {
		byte[] tmp = new byte[4];
		int[] version = new int[1];
		// IOTC_Get_Version writes the version into the one-element array.
		IOTCAPIs.IOTC_Get_Version(version);
		
		int x = version[0];
		
		StringBuffer sb = new StringBuffer();
		// The version int is split into four bytes, most significant first, so 0x01020304 becomes
		// 1, 2, 3 and 4.
		tmp[3] = (byte) x;
        tmp[2] = (byte) (x >>> 8);
        tmp[1] = (byte) (x >>> 16);
        tmp[0] = (byte) (x >>> 24);
        // & 0xFF turns each signed byte into 0 to 255, so 0xC8 prints as 200 rather than -56.
        sb.append(tmp[0] & 0xFF)
        	.append('.')
        	.append(tmp[1] & 0xFF)
        	.append('.')
        	.append(tmp[2] & 0xFF)
        	.append('.')
        	.append(tmp[3] & 0xFF);
		
		return sb.toString();
	}
	
	private String getAvVersion() {
		byte[] tmp = new byte[4];
		// Formatted exactly like the IOTC version, from the int that avGetAVApiVer returns.
		int version = AVAPIs.avGetAVApiVer();
		StringBuffer sb = new StringBuffer();
		tmp[3] = (byte) version;
        tmp[2] = (byte) (version >>> 8);
        tmp[1] = (byte) (version >>> 16);
        tmp[0] = (byte) (version >>> 24);
        sb.append(tmp[0] & 0xFF)
        	.append('.')
        	.append(tmp[1] & 0xFF)
        	.append('.')
        	.append(tmp[2] & 0xFF)
        	.append('.')
        	.append(tmp[3] & 0xFF);
        
		return sb.toString();
	}
	
	/**
	 * Does nothing here; the AlertDialog dismisses itself after its OK button runs this.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
