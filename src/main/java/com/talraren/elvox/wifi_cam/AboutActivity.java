/*
 * Shows an about screen with the app version and the IOTC and AV library versions, and routes taps
 * on its rows and buttons to other screens, a web page or dialogs. onCreate inflates the layout,
 * then bindViews fills the view fields and registers this activity as the click listener, and
 * showVersionInfo writes the version strings into those fields. Each library version arrives as
 * one packed int and is printed as four dotted numbers. Every tap goes through onClick, which
 * dispatches on the view id.
 */
package com.talraren.elvox.wifi_cam;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tutk.IOTC.AVAPIs;
import com.tutk.IOTC.IOTCAPIs;
import com.talraren.elvox.wifi_cam.util.GetAppInfo;
import com.talraren.elvox.wifi_cam.util.LogUtil;

@SuppressWarnings("unused")
public class AboutActivity extends Activity implements View.OnClickListener
{
	TextView versionInfoText;
	private Button websiteButton;

	private TextView appVersionText;
	private TextView avVersionText;
	private TextView iotcVersionText;
	private LinearLayout productLayout;
	private LinearLayout supportLayout;
	private ImageButton backButton;
	
	// Dialog
	/**
	 * @param message
	 * @return Dialog
	 */
	private AlertDialog showDialog(String message,
			String cancel, String sure
			) {

		TextView title = null;
		if (title == null) {
			title = new TextView(AboutActivity.this);
		}
		title.setGravity(Gravity.CENTER_HORIZONTAL);
		title.setText(message);
		title.setTextColor(Color.rgb(0x2D, 0xA5, 0xFC));

		title.setTextSize(20);
		title.setPadding(0, 40, 0, 40);

		// The light device theme dialog uses the styled TextView as its title. The negative button
		// has no listener, so it only dismisses; the positive button hands the click to
		// AboutCallClickListener.
		AlertDialog dialog = new AlertDialog.Builder(AboutActivity.this,
				AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
		.setCustomTitle(title)
		.setNegativeButton(cancel, null)
		.setPositiveButton(sure, new AboutCallClickListener(this))
		.create();
		dialog.show();
		return dialog;
	}
	// Dialog

	// Binding Views
	private void bindViews()
	{
		appVersionText = (TextView) findViewById(R.id.version); 
		iotcVersionText = (TextView) findViewById(R.id.iotcversion);
		avVersionText = (TextView) findViewById(R.id.avversion);
		productLayout = (LinearLayout) findViewById(R.id.productIntroduction);
		supportLayout = (LinearLayout) findViewById(R.id.SupportForm);
		versionInfoText = (TextView) findViewById(R.id.versionInfo);
		websiteButton = (Button) findViewById(R.id.website);
		backButton = (ImageButton) findViewById(R.id.btnBack);


		// The back button is not wired here; onCreate sets its listener after this method returns.
		productLayout.setOnClickListener(this);
		supportLayout.setOnClickListener(this);
		versionInfoText.setOnClickListener(this);
		websiteButton.setOnClickListener(this);
	}

	private void initData()
	{
	}

	// Data Showing
	private void showVersionInfo()
	{
		appVersionText.setText( (new GetAppInfo(AboutActivity.this)).getVersionName() );
		// IOTC API version
		iotcVersionText.setText(this.getIotcVersion());
		// AV API version
		avVersionText.setText(this.getAvVersion());
	}

	/**
	 * close the activity the function can finish the activity 
	 */
	private void closeActivity(){
		finish();
	}

	private String getIotcVersion(){
	    final byte aa[] = new byte[4];
		final int ver[] = new int[1];
		
		// The IOTC call fills the one-element array instead of returning the version.
		IOTCAPIs.IOTC_Get_Version(ver);
		aa[3] = (byte)ver[0];
		aa[2] = (byte)(ver[0] >>> 8);
		aa[1] = (byte)(ver[0] >>> 16);
		aa[0] = (byte)(ver[0] >>> 24);
		
		final StringBuffer sbVersion = new StringBuffer();
		
		// Masking with 255 turns each signed byte back into 0 to 255, so the byte 0xC8 prints as
		// 200 rather than -56.
		return sbVersion .append(aa[0] & 255) .append('.').
				  append(aa[1] & 255) .append('.').
				  append(aa[2] & 255) .append('.').
				  append(aa[3] & 255) .toString();		
	}

	private String getAvVersion(){
		
		final byte aa[] = new byte[4];
		// Uses the same byte order and formatting as getIotcVersion, but the AV library returns
		// the version directly.
		final int ver = AVAPIs.avGetAVApiVer();
		
		aa[3] = (byte)ver;
		aa[2] = (byte)(ver >>> 8);
		aa[1] = (byte)(ver >>> 16);
		aa[0] = (byte)(ver >>> 24);
		
		final StringBuffer sbVersion = new StringBuffer();
		
		return sbVersion .append(aa[0] & 255) .append('.').
				  append(aa[1] & 255) .append('.').
				  append(aa[2] & 255) .append('.').
				  append(aa[3] & 255) .toString();
	}

	@Override
	public void onClick(View v) {

		// Each branch returns after its action, so a click runs at most one of them, and ids with
		// no branch do nothing.
		if( v.getId() == R.id.btnBack )
		{
			closeActivity(); 
			return;
		}

		if( v.getId() == R.id.productIntroduction )
		{
			Intent intent = new Intent();
			intent.setClass( this, Product_Introduction.class );
			startActivity(intent);
			return;
		}

		if( v.getId() == R.id.website )
		{
			Uri uri = Uri.parse("http://www.camera-vendor.example");
			Intent intent  =   new  Intent(Intent.ACTION_VIEW,uri);
			startActivity(intent);
			return;
		}
		
		if( v.getId() == R.id.SupportForm )
		{
			new VersionInfoDialog(this, getString(R.string.about_support),
					DeviceInfo.getUdid(this)).show();
			return;
		}

		if( v.getId() == R.id.versionInfo )
		{
			// The dialog title is the versionInfo view's own text, with localized cancel and ok
			// labels; the returned dialog is not kept.
			showDialog(versionInfoText.getText().toString(),
					getResources().getString(R.string.cancel),
					getResources().getString(R.string.ok));
			return;
		}
		
	}
	
	// life cycle
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate(savedInstanceState);
		// The orientation and the no-title feature are requested before setContentView, because
		// Android rejects requestWindowFeature once content has been added.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);		
		setContentView(R.layout.later_releaseinfo);

		// bindViews must run before showVersionInfo and the back-button line below, since both use
		// the fields it assigns.
		bindViews();
		initData();
		showVersionInfo();

		backButton.setOnClickListener(this);
		LogUtil.logForClassSimpleName(this);
	}
}
