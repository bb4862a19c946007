package com.talraren.elvox.wifi_cam;

/**
 * The camera's guard settings as reply 1057 reports them (AlarmSettingHandler fills it, the alarm
 * settings screen shows it, and the save listener sends the two sensor records back in 1058).
 */
class AlarmConfig {
	/** Guard on (int@4). */
	boolean alarmEnabled;
	/** Guard level 0/25/50/75 (int@8). */
	int firstAlarmSetting;
	/** The guard sensor record (@12). */
	SoundInfo firstSoundInfo;
	/** Sound level (int@72). */
	int secondAlarmSetting;
	/** The sound sensor record (@76). */
	SoundInfo secondSoundInfo;
	/** Alarm output one (@136), alarm output two (@140), motion alarm (@416), flag (@420). */
	boolean sensorFlag1, sensorFlag2, sensorFlag3, sensorFlag4;
	/** The four alarm addresses (@144, 212, 280, 348). */
	String sensorName1, sensorName2, sensorName3, sensorName4;
}
