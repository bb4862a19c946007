/*
 * Closes the device list on a rightward swipe over its scroll view. On that view a press records
 * the touch point, and each move stores the horizontal and vertical change since the last point
 * before saving the new point. Release or cancel then checks the last horizontal change. Every
 * touch is reported as consumed, whichever view it comes from.
 */
package com.talraren.elvox.wifi_cam.multiview;

import android.view.MotionEvent;
import android.view.View;

import com.talraren.elvox.wifi_cam.R;
import com.talraren.elvox.wifi_cam.util.LogUtil;

class SwipeTouchListener implements View.OnTouchListener {
	final DeviceListFragment host;
	/**
	 * Last touch point seen, in view pixels, updated on press and on each move.
	 */
	private int mPosX;
	private int mPosY;
	/**
	 * Change from the previous point at the latest move, not the distance since the press.
	 */
	private int mCurrentPosX;
	private int mCurrentPosY;

	SwipeTouchListener(DeviceListFragment fragment) {
		host = fragment;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (view.getId()) {
		case R.id.device_list_scroll:
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				this.mPosX = (int)event.getX();
				this.mPosY = (int)event.getY();
				LogUtil.logv(host.getActivity(), "mPosX = " + this.mPosX);
				break;
			case MotionEvent.ACTION_MOVE:
				this.mCurrentPosX = (int)event.getX() - this.mPosX;
				this.mCurrentPosY = (int)event.getY() - this.mPosY;
				this.mPosX = (int)event.getX();
				this.mPosY = (int)event.getY();
				LogUtil.logv(host.getActivity(), "mPosX = " + this.mPosX + "; mCurrentPosX = "
						+ this.mCurrentPosX + "; mCurrentPosX - mPosX = "
						+ (this.mCurrentPosX - this.mPosX));
				LogUtil.logv(host.getActivity(), "Math.abs(mCurrentPosY - mPosY) = "
						+ Math.abs(this.mCurrentPosY - this.mPosY));
				LogUtil.logv(host.getActivity(), "=====================================================================");

				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				LogUtil.logv(host.getActivity(), "mPosX = " + this.mPosX + "; mCurrentPosX = "
						+ this.mCurrentPosX + "; mCurrentPosX - mPosX = "
						+ (this.mCurrentPosX - this.mPosX));
				LogUtil.logv(host.getActivity(), "Math.abs(mCurrentPosY - mPosY) = "
						+ Math.abs(this.mCurrentPosY - this.mPosY));

				// a last move to the right by more than one pixel closes the list
				if (this.mCurrentPosX > 1) {
					LogUtil.logv(host.getActivity(), "向右滑动了");
					host.hideFragment();
				} else {
					LogUtil.logv(host.getActivity(), "向其他方向滑动了");
				}
				break;
			}
		}
		return true;
	}
}
