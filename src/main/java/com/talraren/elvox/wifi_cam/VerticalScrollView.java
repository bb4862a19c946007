/*
 * A ScrollView that leaves horizontal drags to its children. It adds up the absolute x and y
 * movement since the finger went down, and stops intercepting once the horizontal total is larger.
 * Example: moves of (5,2) and then (4,3) give 9 against 5, so the move is not intercepted.
 */
package com.talraren.elvox.wifi_cam;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class VerticalScrollView extends ScrollView {
	 private float x, y;

	 private float totalY = 0;

	 private float totalX = 0;

	 public VerticalScrollView(Context context, AttributeSet attrs) {
		  super(context, attrs);
	 }

	 @Override
	 public boolean onInterceptTouchEvent(MotionEvent ev) {
		  super.onInterceptTouchEvent(ev);

		  switch (ev.getAction()) {
		  case MotionEvent.ACTION_DOWN:
			   totalY = 0;
			   totalX = 0;
			   y = ev.getY();
			   x = ev.getX();
			   break;
		  case MotionEvent.ACTION_MOVE:
			   float curX = ev.getX();
			   float curY = ev.getY();
			   totalX += Math.abs(curX - x);
			   totalY += Math.abs(curY - y);
			   x = curX;
			   y = curY;
			   if (totalX > totalY) {
			    return false;
			   }
			   break;
		  }

		  return super.onInterceptTouchEvent(ev);
	 }
	
}
