/*
 * Starts MainActivity and finishes the splash activity so Back cannot return to it. The fade
 * animations are set after both calls, because they apply to the transition those calls just
 * started.
 */
package com.talraren.elvox.wifi_cam;

import android.content.Intent;

//进入主界面
class LaunchMainRunnable implements Runnable{

	LaunchMainRunnable(SplashScreenActivity activity) {
		this.activity=activity;
	}
	
	final SplashScreenActivity activity;
	@Override
	public void run() {
		final Intent mainIntent = new Intent( activity, MainActivity.class);
		 activity.startActivity(mainIntent);
		 activity.finish();
		//渐变展示启动屏
		 activity.overridePendingTransition(R.anim.mainfadein,R.anim.splashfadeout);
	}

}
