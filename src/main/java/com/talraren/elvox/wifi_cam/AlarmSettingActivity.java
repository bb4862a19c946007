/*
 * Android screen that shows and edits a camera's alarm settings. onCreate sets up the screen in a
 * fixed order: it builds the window and buttons, finds the camera and stored device record that
 * match the intent's uuid and uid, binds views and hides rows the device model lacks, fills the
 * spinners, and sends a batch of IOCtrl requests. Device replies come in through receiveIOCtrlData
 * and are passed as Messages to ioctrlHandler. Many values are static fields, so they are shared
 * by every instance and outlive a single screen. Closing through closeAndSaveSettings unregisters
 * the camera listener and may store the temperature spinner positions.
 */
package com.talraren.elvox.wifi_cam;

import android.app.ActionBar;
import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.talraren.elvox.wifi_cam.util.AdapterUtil;
import com.talraren.elvox.wifi_cam.util.ArithmeticUtil;
import com.talraren.elvox.wifi_cam.util.CommUtil;
import com.talraren.elvox.wifi_cam.util.DevModelIdentifyUtil;
import com.talraren.elvox.wifi_cam.util.LogUtil;
import com.talraren.elvox.wifi_cam.view.ClickControlledSpinner;

import java.io.UnsupportedEncodingException;

public class AlarmSettingActivity extends Activity implements CompoundButton.OnCheckedChangeListener, IRegisterIOTCListener {
	Switch notificationSwitch;
	private Button okButton = null;
	private Button cancelButton = null;

	Switch swArmed;
	Switch tempAlarmSwitch;
	Switch humAlarmSwitch;

	Switch swAlarmOne;
	private Switch swAlarmTwo;
	EditText trigFrom;
	EditText trigTo;
	EditText trigMore;
	private ImageView ioctrlNotifyImage = null;

	Spinner maxHumiditySpinner;
	Spinner minHumiditySpinner;

	private AdapterUtil.AlarmTemperatureAdapter maxTempAdapter;
	private AdapterUtil.AlarmTemperatureAdapter minTempAdapter;
	private AdapterUtil.AlarmHumidityAdapter maxHumidityAdapter;
	private AdapterUtil.AlarmHumidityAdapter minHumidityAdapter;
	private AdapterUtil.CurrentHumidityAdapter currentHumidityAdapter;
	private LinearLayout temHumLayout = null;
	Spinner alarmHumidityHazardSpinner;
	Spinner alarmMotionMoidSpinner;
	Spinner alarmMotionSensorSpinner;
	Spinner currentHumidityLevelSpinner;
	ClickControlledSpinner currentTempSpinner;
	private Spinner currentHumiditySpinner;

	int currentHumidity = -1;
	int selectedItem = 0;

	/**
	 * Drops the last three characters, as parseCelsiusText does, applies F = C * 1.8 + 32, and
	 * passes the result to ArithmeticUtil.cutPlanes; for example "20.0 °C" gives 68 before
	 * cutPlanes.
	 */
	private static float convertCelsiusTextToFahrenheit(final String text) {
		return ArithmeticUtil.cutPlanes(parseCelsiusText(text) * 1.8 + 32);
	}

	/**
	 * Reads a little-endian float from four bytes.
	 */
	public static float readFloatLE(byte[] bytes, int offset){
		// Byte offset is the lowest byte and offset+3 the highest, and each byte is masked with
		// 0xff so sign extension does not set high bits; for example bytes 00 00 80 3F give bits
		// 0x3F800000, which is 1.0f. Throws ArrayIndexOutOfBoundsException unless offset+3 is
		// inside the array.
		return Float.intBitsToFloat((int) (bytes[offset]& 0xff
				|((long)bytes[offset+1] & 0xff)<<8
				|((long)bytes[offset+2] & 0xff)<<16
				|((long)bytes[offset+3] & 0xff)<<24));
	}

	/**
	 * Stores the value in the static currentTemperature, rebuilds both unit strings, then notifies
	 * tempUnitAdapter, which wraps tempDisplayTexts, so currentTempSpinner redraws.
	 * tempUnitAdapter exists only after initSpinnerAdapters ran for a model with temperature and
	 * humidity sensors.
	 */
	void setCurrentTemperature(final float temperature) {
		currentTemperature = temperature;
		updateTemperatureTexts();
		tempUnitAdapter.notifyDataSetChanged();
	}

	void closeAndSaveSettings(final boolean save) {

		// The temperature request goes out before the listener is removed, so any reply after
		// unregistering is no longer forwarded to this activity's handler.
		if (camera != null) {

			camera.sendIOCtrl(0, 1100, //get the temperatrue
					AVIOCTRLDEFs.SMsgAVIoctrlCurrTemperatureReq
					.parseContent(0, 0));

		}

		if (camera != null)
			camera.unregisterIOTCListener(AlarmSettingActivity.this);

		// Only the cancel path writes here: it stores the static maxTempPosition and
		// minTempPosition under the keys that initTemperatureSpinnersFromPrefs and
		// initDefaultTemperatureSpinners read back. commit writes synchronously before finish.
		if (!save) {
			getSharedPreferences("maxTemPreferences", MODE_PRIVATE).edit()
					.putInt("maxTResultPosition",
							maxTempPosition).commit();
			getSharedPreferences("minTResultPreferences", MODE_PRIVATE).edit()
					.putInt("minTResultPosition",
							minTempPosition).commit();
		}

		finish();
	}

	/**
	 * Strips the three-character suffix " °C" or " °F", so "25.0 °C" becomes "25.0" and then
	 * 25.0f. A shorter string throws StringIndexOutOfBoundsException, and a non-numeric rest
	 * throws NumberFormatException.
	 */
	static float parseCelsiusText(final String text) {
		return Float.valueOf(text.substring(0, text.length() - 3));
	}

	/**
	 * UTF-8 is a charset every Java platform must support, so the catch branch and its
	 * empty-string result are not expected in practice.
	 */
	static String decodeUtf8(final byte[] bytes) {
		String displayName = "";
		try {
			displayName = new String(bytes, 0, bytes.length, "utf-8");
		} catch (final UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return displayName;
	}

	/**
	 * Strips the four-character "% RH" suffix used by the humidity strings, so "45% RH" gives 45.
	 */
	final int parseHumidityText(final String text) {
		return Integer.valueOf(text.substring(0, text.length() - 4));
	}

	
	/**
	 * Expects the extras dev_uuid, dev_uid and dev_model; a missing bundle, uuid or uid throws
	 * NullPointerException. Both lookups compare uuid and uid case-insensitively and keep the
	 * first match. If no camera matches, camera stays null, no listener is registered and
	 * requestDeviceStatus sends nothing.
	 */
	private void readIntentExtras() {
		final Bundle bundle = getIntent().getExtras();

		final String devUUID = bundle.getString("dev_uuid");
		final String devUID = bundle.getString("dev_uid");
		deviceModel = bundle.getString("dev_model");

		// take out the camera
		for (final MyCamera cam : MainActivity.cameraList) {
			if ((devUUID.equalsIgnoreCase(cam.getUUID())) && (devUID.equalsIgnoreCase(cam.getUID()))) {
				camera = cam;
				// From here on the camera forwards replies to receiveIOCtrlData;
				// closeAndSaveSettings undoes this registration.
				camera.registerIOTCListener(AlarmSettingActivity.this);
				break;
			}
		}

		// find the device settings in phone
		for (final DeviceInfo2 dev : MainActivity.deviceList) {

			if ((devUUID.equalsIgnoreCase(dev.uuid)) && (devUID.equalsIgnoreCase(dev.uid))) {

				deviceRecord = dev;

				break;
			}
		}
	}

	
	/**
	 * Must run before bindViews, because findViewById only finds the layout views after
	 * setContentView has inflated layout_alarm_settings. FLAG_KEEP_SCREEN_ON stops the screen from
	 * sleeping while this window is shown.
	 */
	private void initActionBarAndButtons() {
		final ActionBar actionBar = getActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.actionbar_title);

		final TextView label = (TextView) findViewById(R.id.titlebar_label);
		label.setText(getText(R.string.alarm_setting));

		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, 
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 
		setContentView(R.layout.layout_alarm_settings);

		okButton = (Button) findViewById(R.id.alarm_modify_confirm_bth);
		cancelButton = (Button) findViewById(R.id.alarm_modify_cancel_button);

		okButton.setOnClickListener(saveClickListener);
		cancelButton.setOnClickListener(cancelClickListener);
	}

	/**
	 * Needs deviceModel from readIntentExtras, because the model checks below decide which rows
	 * stay visible.
	 */
	private void bindViews() {
		
		temHumLayout = (LinearLayout) findViewById(R.id.tem_hum_layout);

		swArmed = (Switch) findViewById(R.id.tb_siren_sw);

		alarmHumidityHazardSpinner = (Spinner) findViewById(R.id.alarm_humidity_hazard_spinner);//the humidity sensor setting
		alarmMotionMoidSpinner = (Spinner) findViewById(R.id.alarm_motion_mode_spinner);
		alarmMotionSensorSpinner = (Spinner) findViewById(R.id.alarm_motion_sensor_spinner);	
		currentHumidityLevelSpinner = (Spinner) findViewById(R.id.current_humidity_level_spinner);
		// The spinner fields follow the ids passed here, not the id names: currentTempSpinner uses
		// max_tem_spinner, maxTempSpinner uses min_tem_spinner, minTempSpinner uses
		// tem_alarm_range_spinner and currentHumiditySpinner uses hum_alarm_range_spinner.
		currentTempSpinner = (ClickControlledSpinner) findViewById(R.id.max_tem_spinner);
		maxTempSpinner = (Spinner) findViewById(R.id.min_tem_spinner);
		minTempSpinner = (Spinner) findViewById(R.id.tem_alarm_range_spinner);
		currentHumiditySpinner = (Spinner) findViewById(R.id.hum_alarm_range_spinner);
		maxHumiditySpinner = (Spinner) findViewById(R.id.max_hum_spinner);
		minHumiditySpinner = (Spinner) findViewById(R.id.min_hum_spinner);
		swAlarmOne = (Switch) findViewById(R.id.sw_vox_sw);
		swAlarmTwo = (Switch) findViewById(R.id.sw_door_sw);
		tempAlarmSwitch = (Switch) findViewById(R.id.tem_alarm_switch);
		humAlarmSwitch = (Switch) findViewById(R.id.hum_alarm_switch);

		tempAlarmSwitch.setOnCheckedChangeListener(this);
		humAlarmSwitch.setOnCheckedChangeListener(this);


		trigFrom = (EditText) findViewById(R.id.sfrom);
		trigTo = (EditText) findViewById(R.id.sto);
		trigMore = (EditText) findViewById(R.id.smore);

		maxTempLabel = (TextView) findViewById(R.id.max_tem_label);
		minTempLabel = (TextView) findViewById(R.id.tem_alarm_range_label);
		maxHumLabel = (TextView) findViewById(R.id.max_hum_label);
		minHumLabel = (TextView) findViewById(R.id.min_hum_label);
		motionHintText = (TextView) findViewById(R.id.md_line2);//the pir hint text
		mAlarmEventLayout = (LinearLayout) findViewById(R.id.record_vox_layout);
		
		
		ioctrlLayout = (LinearLayout) findViewById(R.id.record_ioctl_layout);	
		ptzLayout = (LinearLayout) findViewById(R.id.record_ptz_layout);	
		ioctrlNotifyImage = (ImageView) findViewById(R.id.iv_alarm_ioctrl_notify);	
		// All three rows share one click listener, which receives this activity.
		mAlarmEventLayout.setOnClickListener(spinnerClickListener);
		ioctrlLayout.setOnClickListener(spinnerClickListener);
		ptzLayout.setOnClickListener(spinnerClickListener);
		motionSwitch = (Switch) findViewById(R.id.alarm_trigger_switch);
		notificationSwitch = (Switch) findViewById(R.id.alarm_push_switch);

		// The loading dialog is shown before onCreate sends the device requests; it can be
		// cancelled, and DialogCancelListener handles the cancel.
		waitDialog = LoadingDialog.show(AlarmSettingActivity.this, null,
				getString(R.string.wait_process), false, true);
		waitDialog.setOnCancelListener(new DialogCancelListener(AlarmSettingActivity.this));

		// hide the options the device model does not support
		if (!DevModelIdentifyUtil.isHasTemAndHum(AlarmSettingActivity.this, deviceModel)) { //has not tempareture or humidity sensor
			temHumLayout.setVisibility(View.GONE);
		}
		
		if(DevModelIdentifyUtil.isHasPIR(AlarmSettingActivity.this, deviceModel)){
			motionHintText.setText(getString(R.string.pirtrigstr));
		}
		hideVoiceControlsIfUnsupported();
		hidePtzIfUnsupported();

	}

	private void hidePtzIfUnsupported() {
		if (DevModelIdentifyUtil.isNotPTZDevice(AlarmSettingActivity.this, deviceModel)) {
			ptzLayout.setVisibility(View.GONE);
		}

	}

	private void hideVoiceControlsIfUnsupported() {
		if (DevModelIdentifyUtil.isNotTwo_WayVoiceAndOutIO(AlarmSettingActivity.this, deviceModel)) {
			mAlarmEventLayout.setVisibility(View.GONE);
			ioctrlLayout.setVisibility(View.GONE);
			ioctrlNotifyImage.setVisibility(View.GONE);
		}


	}

	/**
	 * Builds the Celsius string, converts that same string to Fahrenheit and builds the second
	 * entry; for example currentTemperature 25.0 gives "25.0 °C" and 77 before cutPlanes. It also
	 * reloads the static tempValues array that readSpinnerSelections and
	 * initTemperatureSpinnersFromPrefs index by spinner position.
	 */
	private void updateTemperatureTexts() {
		tempDisplayTexts[0] = currentTemperature + " °C";
		final float fahrenheitTem = convertCelsiusTextToFahrenheit(tempDisplayTexts[0]);
		tempValues = getResources().getStringArray(R.array.select_tempature_cFf);
		tempDisplayTexts[1] = fahrenheitTem + " °F";
	}

	private void initSpinnerAdapters() {
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(AlarmSettingActivity.this, R.array.select_humid, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		alarmHumidityHazardSpinner.setAdapter(adapter);
		alarmHumidityHazardSpinner.setSelection(0);

		//根据不同的设备显示相应的信息
		if (DevModelIdentifyUtil.isHasTemAndHum(AlarmSettingActivity.this, deviceModel)) {//has temperature and humidiy sensor
			// tempUnitAdapter wraps the static tempDisplayTexts array itself, so later writes to
			// it show up after notifyDataSetChanged.
			tempUnitAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, tempDisplayTexts);
			tempUnitAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);		//初始化温度spinner										
			currentTempSpinner.setAdapter(tempUnitAdapter);

			SharedPreferences spf1 = this.getSharedPreferences("COFSwitch",MODE_PRIVATE);  //得到上次保存的温度单位
			// The contains check leaves the default selection when no unit choice was ever saved
			// by saveCurrentSpinnerPosition.
			if (spf1.contains("position")) {
				int lastsecpos = spf1.getInt("position", 0);
				currentTempSpinner.setSelection(lastsecpos);
			}

			currentTempSpinner	.setOnItemSelectedListener(new CurrentTempSpinnerListener(	this));
			currentTempSpinner.setOnClickMyListener(new SpinnerClickMessageListener(this));

			humidityDisplayTexts[0] = "0% RH";
			minTempSpinner.setOnItemSelectedListener(new MinTempSpinnerListener(AlarmSettingActivity.this));
			maxTempSpinner.setOnItemSelectedListener(new MaxTempSpinnerListener(AlarmSettingActivity.this));
			// The three temperature spinners stay disabled until the temperature switch is
			// checked, which enables them in onCheckedChanged.
			maxTempSpinner.setEnabled(false);//默认状态下是不可点击的
			minTempSpinner.setEnabled(false);
			currentTempSpinner.setEnabled(false);

			// currentHumidityAdapter shares the one-entry humidityDisplayTexts array, which
			// updateCurrentHumidityDisplay rewrites.
			currentHumidityAdapter = new AdapterUtil.CurrentHumidityAdapter(humidityDisplayTexts, AlarmSettingActivity.this);//初始化湿度  当前湿度
			currentHumiditySpinner.setAdapter(currentHumidityAdapter);	//初始化	当前的spinner
			currentHumiditySpinner.setEnabled(false);
			final String[] humidityStrings = getResources().getStringArray(R.array.select_alarm_hum);
			maxHumidityAdapter = new AdapterUtil.AlarmHumidityAdapter(humidityStrings, AlarmSettingActivity.this); //max 值初始化
			minHumidityAdapter = new AdapterUtil.AlarmHumidityAdapter(humidityStrings, AlarmSettingActivity.this); //min 初始化
			maxHumiditySpinner.setAdapter(maxHumidityAdapter);
			minHumiditySpinner.setAdapter(minHumidityAdapter);
			maxHumiditySpinner.setSelection(100);
			minHumiditySpinner.setOnItemSelectedListener(new UpperBoundSpinnerListener(AlarmSettingActivity.this));
			maxHumiditySpinner.setOnItemSelectedListener(new LowerBoundSpinnerListener(AlarmSettingActivity.this));
			// Puts the humidity controls in the off state that matches humAlarmEnabled being
			// false; it needs both humidity adapters created just above.
			dimDisabledLabels();
		}

		// The spinner named alarmMotionMoidSpinner gets the select_motion_sensor array and
		// alarmMotionSensorSpinner gets select_motion_mode; applyDeviceAlarmState sets their
		// positions later.
		adapter = ArrayAdapter.createFromResource(AlarmSettingActivity.this, R.array.select_motion_sensor, android.R.layout.simple_spinner_item);

		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);	//first Spinner Mode
		alarmMotionMoidSpinner.setAdapter(adapter);
		alarmMotionMoidSpinner.setSelection(0);

		adapter = ArrayAdapter.createFromResource(AlarmSettingActivity.this, R.array.select_motion_mode, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		alarmMotionSensorSpinner.setAdapter(adapter);//second Spiner Sensor
		alarmMotionSensorSpinner.setSelection(0);

	}

	
	// asks the device for the guard state, the five sensor types and, if present, temperature and humidity
	private void requestDeviceStatus() {

		if (camera != null) {


			// Every request uses channel 0. Requests go out one after another without waiting, so
			// replies can arrive in any order through receiveIOCtrlData. The five sensor requests
			// differ only in their second argument, 0 through 4.
			camera.sendIOCtrl(0, 1056,
					AVIOCTRLDEFs.SMsgAVIoctrlGetGuardReq.parseContent( 0));	

			camera.sendIOCtrl(0, 1064,
					AVIOCTRLDEFs.SMsgAVIoctrlGetSensorDevReq.parseContent(0, 0));

			camera.sendIOCtrl(0, 1064,
					AVIOCTRLDEFs.SMsgAVIoctrlGetSensorDevReq.parseContent(0, 1));

			camera.sendIOCtrl(0, 1064,
					AVIOCTRLDEFs.SMsgAVIoctrlGetSensorDevReq.parseContent(0, 2));

			camera.sendIOCtrl(0, 1064,
					AVIOCTRLDEFs.SMsgAVIoctrlGetSensorDevReq.parseContent(0, 3));

			camera.sendIOCtrl(0, 1064,
					AVIOCTRLDEFs.SMsgAVIoctrlGetSensorDevReq.parseContent(0, 4));

			// These two requests are only sent for models whose temperature and humidity row is
			// visible.
			if (DevModelIdentifyUtil.isHasTemAndHum(AlarmSettingActivity.this, deviceModel)) {
				camera.sendIOCtrl(0, 948,
						AVIOCTRLDEFs.SMsgAVIoctrlGetSoundDetectReq.parseContent(0));
				camera.sendIOCtrl(0, 1145,//请求设备的当前温度和湿度
						AVIOCTRLDEFs.SMsgAVIoctrlGetTemperatureHumidityReq.parseContent(0));
			}
		}
	}

	/**
	 * Writes the static selectedPosition under "COFSwitch"/"position", which initSpinnerAdapters
	 * reads the next time the screen opens.
	 */
	final void saveCurrentSpinnerPosition() {   // remember the selected temperature unit
		getSharedPreferences("COFSwitch", MODE_PRIVATE).edit().putInt("position", selectedPosition).commit();
	}

	/**
	 * Builds both temperature adapters from tempValues, so updateTemperatureTexts must have filled
	 * it first. The local maxTempPosition and minTempPosition hide the static fields, so reading
	 * the preferences never changes the statics, and a missing key selects position 0.
	 */
	final void initTemperatureSpinnersFromPrefs() {
		maxTempAdapter = new AdapterUtil.AlarmTemperatureAdapter(tempValues, AlarmSettingActivity.this);
		maxTempSpinner.setAdapter(maxTempAdapter);
		maxTempSpinner.setOnItemSelectedListener(new MaxTempSpinnerListener(AlarmSettingActivity.this));

		minTempAdapter = new AdapterUtil.AlarmTemperatureAdapter(tempValues, AlarmSettingActivity.this);
		minTempSpinner.setAdapter(minTempAdapter);
		minTempSpinner.setOnItemSelectedListener(new MinTempSpinnerListener(AlarmSettingActivity.this));

		final SharedPreferences spf0 = this.getSharedPreferences(
				"COF_SWITCH_SETTING", MODE_PRIVATE);

		final SharedPreferences spfMax = this.getSharedPreferences(
				"maxTemPreferences", MODE_PRIVATE);
		final SharedPreferences spfMin = this.getSharedPreferences(
				"minTResultPreferences", MODE_PRIVATE);
		int maxTempPosition = 0;
		int minTempPosition = 0;
		if (spfMax.contains("maxTResultPosition")) {

			maxTempPosition = spfMax
					.getInt("maxTResultPosition", 0);

		}
		if (spfMin.contains("minTResultPosition")) {

			minTempPosition = spfMin
					.getInt("minTResultPosition", 0);
		}
		maxTempSpinner.setSelection(maxTempPosition);
		minTempSpinner.setSelection(minTempPosition);
	}

	/**
	 * Same as initTemperatureSpinnersFromPrefs but with the select_tempature_Cc strings. The final
	 * setSelection calls replace position 130, and a missing key selects 0, so 130 remains only
	 * until those calls run.
	 */
	final void initDefaultTemperatureSpinners() {
		final String[] tempStrings = getResources().getStringArray(R.array.select_tempature_Cc);
		maxTempAdapter = new AdapterUtil.AlarmTemperatureAdapter(tempStrings, AlarmSettingActivity.this);
		maxTempSpinner.setAdapter(maxTempAdapter);
		maxTempSpinner.setOnItemSelectedListener(new MaxTempSpinnerListener(AlarmSettingActivity.this));
		maxTempSpinner.setSelection(130);

		minTempAdapter = new AdapterUtil.AlarmTemperatureAdapter(tempStrings, AlarmSettingActivity.this);
		minTempSpinner.setAdapter(minTempAdapter);
		minTempSpinner.setOnItemSelectedListener(new MinTempSpinnerListener(AlarmSettingActivity.this));

		final SharedPreferences spfMax = this.getSharedPreferences("maxTemPreferences", MODE_PRIVATE);
		final SharedPreferences spfMin = this.getSharedPreferences("minTResultPreferences", MODE_PRIVATE);

		int maxTempPosition = 0;
		int minTempPosition = 0;
		if (spfMax.contains("maxTResultPosition")) {
			maxTempPosition = spfMax.getInt("maxTResultPosition", 0);
		}
		if (spfMin.contains("minTResultPosition")) {
			minTempPosition = spfMin.getInt("minTResultPosition", 0);
		}
		maxTempSpinner.setSelection(maxTempPosition);
		minTempSpinner.setSelection(minTempPosition);
	}

	/**
	 * Spinner position is the temperature plus 30, with the fraction cut off by the int cast; for
	 * example maxTemp 35.7 selects 65 and minTemp -10 selects 20.
	 */
	final void applyTemperatureSelections() {
		maxTempSpinner.setSelection(((int) maxTemp) + 30);
		minTempSpinner.setSelection(((int) minTemp) + 30);
	}

	/**
	 * Does nothing until alarmConfig is set. It enables the controls and copies the config and the
	 * last parsed switch states into them.
	 */
	final void applyAlarmConfigToViews() {
		//根据读取到的设备信息显示设备信息
		if (alarmConfig != null) {

			swArmed.setEnabled(true);
			alarmHumidityHazardSpinner.setEnabled(true);
			swAlarmOne.setEnabled(true);
			swAlarmTwo.setEnabled(true);
			trigFrom.setEnabled(true);
			trigTo.setEnabled(true);
			trigMore.setEnabled(true);
			motionSwitch.setEnabled(true);
			notificationSwitch.setEnabled(true);

			if (this.alarmConfig.alarmEnabled) {
				swArmed.setChecked(true);

			} else {
				swArmed.setChecked(false);

			}
			
			// The switches reflect the last temperature/humidity reply (1152) that was parsed.
			final boolean tOn = tempAlarmOn == 1;
			// tempAlarmOn and humAlarmOn start at -1, so each switch stays off until a reply
			// stores 1 in its field.
			tempAlarmSwitch.setChecked(tOn);  //温度报警是否有效
			
			final boolean hOn = humAlarmOn == 1;
			humAlarmSwitch.setChecked(hOn);

			// Buckets the value into four hazard levels: 75 and up gives 3, 50 to 74 gives 2, 25
			// to 49 gives 1, and anything lower gives 0. For example 60 selects 2.
			if (this.alarmConfig.firstAlarmSetting >= 75) { //湿度告警等级设置
				alarmHumidityHazardSpinner.setSelection(3);
			} else if (this.alarmConfig.firstAlarmSetting >= 50) {
				alarmHumidityHazardSpinner.setSelection(2);
			} else if (this.alarmConfig.firstAlarmSetting >= 25) {
				alarmHumidityHazardSpinner.setSelection(1);
			} else {
				alarmHumidityHazardSpinner.setSelection(0);
			}
			updateCurrentHumiditySpinner();

			if (this.alarmConfig.sensorFlag1) {
				swAlarmOne.setChecked(true);
			} else {
				swAlarmOne.setChecked(false);
			}
			if (this.alarmConfig.sensorFlag2) {
				swAlarmTwo.setChecked(true);
			} else {
				swAlarmTwo.setChecked(false);
			}
			// Each name is converted with toString and trimmed, so a null name throws
			// NullPointerException.
			trigFrom.setText((this.alarmConfig.sensorName1.toString()).trim());
			trigTo.setText((this.alarmConfig.sensorName2.toString()).trim());
			trigMore.setText((this.alarmConfig.sensorName3.toString()).trim());
			if (this.alarmConfig.sensorFlag3) {
				motionSwitch.setChecked(true);
			} else {
				motionSwitch.setChecked(false);
			}

		}

	}

	/**
	 * Uses the same four buckets as the hazard spinner; the starting value -1 selects 0.
	 */
	final void updateCurrentHumiditySpinner() {
		if (currentHumidity >= 75) {
			currentHumidityLevelSpinner.setSelection(3);
		} else if (currentHumidity >= 50) {
			currentHumidityLevelSpinner.setSelection(2);
		} else if (currentHumidity >= 25) {
			currentHumidityLevelSpinner.setSelection(1);
		} else {
			currentHumidityLevelSpinner.setSelection(0);
		}
	}

	final void applyDeviceAlarmState() {
		if (alarmConfig != null) {
			// Reads camera.sNeoAlarmSystemData, so camera must be non-null here. The first SOS
			// flag selects mode 1 or 0, and the SOS preset number is used directly as a spinner
			// position.
			if (camera.sNeoAlarmSystemData.bSOSEnable[0]) {
				alarmMotionMoidSpinner.setSelection(1);
			} else {
				alarmMotionMoidSpinner.setSelection(0);
			}		

			alarmMotionSensorSpinner.setSelection(camera.sNeoAlarmSystemData.sSOSInfo[0].nCamPreset);			

			// the loops below only read the sensor names
			if (camera.sNeoAlarmSystemData.nSmokeAlarm > 0) {
				for(int i=0;i<4;i++) {
					if (i==0) {
						camera.sNeoAlarmSystemData.sSmokeInfo[i].detail.name.length();
					}
					if (i==1) {
						camera.sNeoAlarmSystemData.sSmokeInfo[i].detail.name.length();
					}
					if (i==2) {
						camera.sNeoAlarmSystemData.sSmokeInfo[i].detail.name.length();
					}
					if (i==3) {
						camera.sNeoAlarmSystemData.sSmokeInfo[i].detail.name.length();	
					}
				}
			}
			if (camera.sNeoAlarmSystemData.nDoorAlarm > 0) {
				for(int j=0;j<4;j++) {
					if (j==0) {
						camera.sNeoAlarmSystemData.sDoorInfo[j].detail.name.length();
					}
					if (j==1) {
						camera.sNeoAlarmSystemData.sDoorInfo[j].detail.name.length();
					}
					if (j==2) {
						camera.sNeoAlarmSystemData.sDoorInfo[j].detail.name.length();
					}
					if (j==3) {
						camera.sNeoAlarmSystemData.sDoorInfo[j].detail.name.length();
					}
				}
			}
			
			if (camera.sNeoAlarmSystemData.nPIRAlarm > 0) {
				for(int l=0;l<4;l++) {
					if (l==0) {
						camera.sNeoAlarmSystemData.sPIRInfo[l].detail.name.length();

					}
					if (l==1) {
						camera.sNeoAlarmSystemData.sPIRInfo[l].detail.name.length();

					}
					if (l==2) {
						camera.sNeoAlarmSystemData.sPIRInfo[l].detail.name.length();

					}
				}
			}
			
		}
		// This block runs even when alarmConfig is null. Limits of 0 leave the current spinner
		// selection unchanged; a limit's position is the temperature plus 30, as in
		// applyTemperatureSelections.
		if(camera.sNeoAlarmSystemData.nTemperatureAlarm > 0 ){
			minTempSpinner.setEnabled(true);
			if (camera.sNeoAlarmSystemData.sTemperatureInfo[0].detail.secondValue != 0) {
				minTempSpinner.setSelection(camera.sNeoAlarmSystemData.sTemperatureInfo[0].detail.secondValue + 30);
						
			}
			
			maxTempSpinner.setEnabled(true);
			if (camera.sNeoAlarmSystemData.sTemperatureInfo[0].detail.thirdValue != 0) {
				maxTempSpinner.setSelection(camera.sNeoAlarmSystemData.sTemperatureInfo[0].detail.thirdValue + 30);
			}
			
			final boolean isActive = camera.sNeoAlarmSystemData.bTemperatureEnable[0];
			
			tempAlarmSwitch.setChecked(isActive);

			// The fourth value is divided by ten before it is shown, and setCurrentTemperature
			// updates both unit strings and the spinner.
			setCurrentTemperature((camera.sNeoAlarmSystemData.sTemperatureInfo[0].detail.fourthValue / 10));	//set the current temperature display
		}
		Log.i("", "" + camera.sNeoAlarmSystemData.sSOSInfo[0].nCamPreset);

	}

	/**
	 * Temperature strings are looked up in tempValues by the spinner positions, so that array must
	 * be at least as long as the adapters' data; the parsed float is truncated to int. Humidity
	 * strings are read from the spinners' own items. The results go into the static fields.
	 */
	protected void readSpinnerSelections() {
		final String minTempString = tempValues[minTempSpinner.	getSelectedItemPosition()];
		final String maxTempString = tempValues[maxTempSpinner.getSelectedItemPosition()];
		minTempValue = (int) parseCelsiusText(minTempString);		//get the min , max temperatuer
		maxTempValue = (int) parseCelsiusText(maxTempString);

		final String minHumidityString = minHumiditySpinner
				.getItemAtPosition(minHumiditySpinner
						.getSelectedItemPosition()).toString();
		final String maxHumidityString = maxHumiditySpinner
				.getItemAtPosition(maxHumiditySpinner
						.getSelectedItemPosition()).toString();
		minHumidityValue = parseHumidityText(minHumidityString);  //get the min , max humidity
		maxHumidityValue = parseHumidityText(maxHumidityString);

	}

	/**
	 * Only 1 means on; any other value, including the starting -1, unchecks the switch. setChecked
	 * fires onCheckedChanged when the state changes, which enables or disables the matching
	 * spinners.
	 */
	protected void setAlarmSwitches(final int tOn, final int hOn) {
		final boolean tEnb = tOn == 1;
		final boolean hEnb = hOn == 1;
		tempAlarmSwitch.setChecked(tEnb);
		humAlarmSwitch.setChecked(hEnb);
	}

	/**
	 * Rewrites the one entry that currentHumidityAdapter shows, then selects the max and min
	 * positions in the select_alarm_hum lists.
	 */
	protected void updateCurrentHumidityDisplay(final int humidity, final int minHumPosition, final int maxHumPosition) {  //this function updates the display text
		humidityDisplayTexts[0] = humidity + "% RH";
		currentHumidityAdapter.notifyDataSetChanged();
		maxHumiditySpinner.setSelection(maxHumPosition);
		minHumiditySpinner.setSelection(minHumPosition);
	}

	@Override
	public void onCheckedChanged(final CompoundButton buttonView,
			final boolean isChecked) {
		// Each branch copies the new state into the public static flags, then darkens or greys the
		// labels and enables or disables the spinners. The temperature branch needs maxTempAdapter
		// and minTempAdapter to be set by one of the init...TemperatureSpinners methods.
		switch (buttonView.getId()) {
		// temperature alarm
		case R.id.tem_alarm_switch:
			tempAlarmEnabled = isChecked;
			final Resources res = getResources();
			if (isChecked) {
				maxTempLabel.setTextColor(res.getColor(android.R.color.black));
				minTempLabel.setTextColor(res.getColor(android.R.color.black));
				maxTempSpinner.setEnabled(true);
				minTempSpinner.setEnabled(true);
				currentTempSpinner.setEnabled(true);
				maxTempAdapter.notifyDataSetChanged();
				minTempAdapter.notifyDataSetChanged();
			} else {
				maxTempLabel.setTextColor(res
						.getColor(android.R.color.darker_gray));
				minTempLabel.setTextColor(res
						.getColor(android.R.color.darker_gray));
				maxTempAdapter.notifyDataSetChanged();
				minTempAdapter.notifyDataSetChanged();
				maxTempSpinner.setEnabled(false);
				minTempSpinner.setEnabled(false);
				currentTempSpinner.setEnabled(false);
			}
			break;
		// humidity alarm
		case R.id.hum_alarm_switch:
			humAlarmEnabled = isChecked;
			if (isChecked) {
				maxHumLabel.setTextColor(getResources().getColor(
						android.R.color.black));
				minHumLabel.setTextColor(getResources().getColor(
						android.R.color.black));
				maxHumiditySpinner.setEnabled(true);
				minHumiditySpinner.setEnabled(true);
				maxHumidityAdapter.notifyDataSetChanged();
				minHumidityAdapter.notifyDataSetChanged();
			} else {
				dimDisabledLabels();
			}

			break;
		default:
			break;
		}
	}
	
	/**
	 * Greys the humidity labels, refreshes both humidity adapters so their item views redraw, and
	 * disables both humidity spinners.
	 */
	private void dimDisabledLabels() {
		maxHumLabel
				.setTextColor(getResources().getColor(
						android.R.color.darker_gray));
		minHumLabel
				.setTextColor(getResources().getColor(
						android.R.color.darker_gray));
		maxHumidityAdapter.notifyDataSetChanged();
		minHumidityAdapter.notifyDataSetChanged();
		maxHumiditySpinner.setEnabled(false);
		minHumiditySpinner.setEnabled(false);
	}
	
	
	
	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		final Configuration config = getResources().getConfiguration();
		if (config.orientation != Configuration.ORIENTATION_LANDSCAPE) {
			final int cfgor = config.orientation;
		}

	}

	
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Locked to portrait, so the layout is only built for that orientation.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		LogUtil.logForClassSimpleName(this);
		// These flags are static and would otherwise keep the state from an earlier instance of
		// this screen.
		tempAlarmEnabled = false;
		humAlarmEnabled = false;

		initActionBarAndButtons();
		readIntentExtras();
		bindViews();

		// Runs before initSpinnerAdapters so tempDisplayTexts holds both strings when
		// tempUnitAdapter wraps it.
		if (DevModelIdentifyUtil.isHasTemAndHum(AlarmSettingActivity.this, deviceModel)) {
			updateTemperatureTexts();
		}
		initSpinnerAdapters();
		requestDeviceStatus();


		// deviceRecord stays null if no entry in MainActivity.deviceList matched the intent's uuid
		// and uid; the switch is then off.
		if (deviceRecord != null && CommUtil.getkg(this, deviceRecord.uid) == 1) {

			notificationSwitch.setChecked(true);
		} else {

			notificationSwitch.setChecked(false);
		}

	}

	/**
	 * Back takes the cancel path, which stores the remembered temperature positions, unregisters
	 * the listener and finishes. Every key, back included, is then passed to the default handling.
	 */
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			closeAndSaveSettings(false);
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	
	
	/**
	 * Stream and session callbacks are left empty; this screen only handles IOCtrl replies.
	 */
	@Override
	public void receiveChannelInfo(final Camera camera, final int sessionChannel,
			final int state) {
	}

	@Override
	public void receiveFrameData(final Camera camera, final int sessionChannel,
			final Bitmap bmp) {
	}

	@Override
	public void receiveFrameDataForMediaCodec(final Camera camera, final int sessionChannel,
			final byte[] buf, final int length, final int pFrmNo, final byte[] pFrmInfoBuf,
			final boolean isIFrame, final int codecId) {
	}

	@Override
	public void receiveFrameInfo(final Camera camera, final int sessionChannel,
			final long bitRate, final int frameRate, final int onlineNm,
			final int frameCount, final int incompleteFrameCount) {
	}

	@Override
	public void receiveSessionInfo(final Camera camera, final int resultCode) {
	}

	@Override
	public void receiveIOCtrlData(final Camera camera, final int sessionChannel,
			final int avIOCtrlMsgType, final byte[] data) {
		// Replies from any other camera that reaches this listener are dropped by this reference
		// comparison. The reply is posted to ioctrlHandler so it is processed on that handler's
		// looper rather than on the calling thread, with the message type in what and the channel
		// and raw bytes in the bundle.
		if (this.camera == camera) {
			//create blank message
			Bundle bundle = new Bundle();

			// push session channel data
			bundle.putInt("sessionChannel", sessionChannel);

			// push io control data
			bundle.putByteArray("data", data);

			// push everything
			Message msg = new Message();
			msg.what = avIOCtrlMsgType;
			msg.setData(bundle);

			// send message
			ioctrlHandler.sendMessage(msg);
		}
	}

	/**
	 * These values are static, so other classes in the package can read the last parsed limits
	 * without an instance, and they keep their values across instances of this screen.
	 */
	static int minTempValue;

	static int maxTempValue;

	static int minHumidityValue;

	static int maxHumidityValue;

	/**
	 * Index 0 holds the Celsius text and index 1 the Fahrenheit text, in the order
	 * currentTempSpinner shows them.
	 */
	private static String[] tempDisplayTexts = new String[2];

	static int selectedPosition = 0;

	static int reservedPosition;

	private static float currentTemperature = 0;

	private static String[] humidityDisplayTexts = new String[1];

	/**
	 * Starts at 130, the same position initDefaultTemperatureSpinners selects first, and is saved
	 * to preferences on cancel.
	 */
	static int maxTempPosition = 130;

	static int minTempPosition;

	static int maxHumPosition;

	private TextView maxTempLabel, minTempLabel, maxHumLabel, minHumLabel;

	private TextView motionHintText;

	Switch motionSwitch;
	Spinner maxTempSpinner;
	Spinner minTempSpinner;
	private ArrayAdapter<String> tempUnitAdapter;
	private LinearLayout mAlarmEventLayout;
	private LinearLayout ioctrlLayout;
	private LinearLayout ptzLayout;
	MyCamera camera;
	DeviceInfo2 deviceRecord;
	/**
	 * Public static copies of the two switch states, set in onCheckedChanged and reset to false in
	 * onCreate.
	 */
	public static boolean tempAlarmEnabled;
	public static boolean humAlarmEnabled;
	LoadingDialog waitDialog = null;
	float minTemp;
	float maxTemp;
	private static String[] tempValues;

	/**
	 * Created when the instance is constructed, before onCreate, and given this activity;
	 * initActionBarAndButtons attaches them to the buttons.
	 */
	private View.OnClickListener saveClickListener = new AlarmSettingSaveClickListener(AlarmSettingActivity.this);

	private View.OnClickListener cancelClickListener = new AlarmSettingCancelClickListener(AlarmSettingActivity.this);

	String deviceModel;

	/**
	 * Stays null until it is assigned outside this class; both apply methods check for null before
	 * using it.
	 */
	public AlarmConfig alarmConfig = null;

	int tempAlarmOn = -1;

	int humAlarmOn = -1;

	int pendingState;

	PopupMenu moreMenu = null;
	Handler updateHandler = new TempUnitMenuHandler(AlarmSettingActivity.this);

	/**
	 * Receives the Messages built in receiveIOCtrlData, with what set to the IOCtrl message type.
	 */
	private Handler ioctrlHandler = new AlarmSettingHandler(AlarmSettingActivity.this);

	private View.OnClickListener spinnerClickListener = new ToggleBackgroundClickListener(AlarmSettingActivity.this);

}
