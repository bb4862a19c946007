/*
 * Replacement for the camera SDK's video view (com.tutk.IOTC): a SurfaceView that draws the last
 * frame of the attached camera channel in onDraw, scaled to fit, and reports taps.
 */
package com.tutk.IOTC;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;

public class Monitor extends SurfaceView implements IMonitor {

	public boolean mEnableDither;
	private Camera camera;
	private int avChannel;
	Bitmap frame;
	private int backgroundColor = Color.BLACK;
	private MonitorClickListener clickListener;
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

	public Monitor(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	@Override
	public void attachCamera(Camera camera, int avChannel) {
		deattachCamera();
		this.camera = camera;
		this.avChannel = avChannel;
		camera.attachMonitor(this);
	}

	@Override
	public void deattachCamera() {
		if (camera != null) {
			camera.detachMonitor(this);
			camera = null;
		}
	}

	/** A new frame of the attached camera's channel avChannel, on the main thread. */
	void showFrame(int channel, Bitmap bitmap) {
		if (channel == avChannel) {
			frame = bitmap;
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(backgroundColor);
		Bitmap shown = frame;
		if (shown != null) {
			float scale = Math.min(getWidth() / (float) shown.getWidth(), getHeight() / (float) shown.getHeight());
			int w = (int) (shown.getWidth() * scale);
			int h = (int) (shown.getHeight() * scale);
			int left = (getWidth() - w) / 2;
			int top = (getHeight() - h) / 2;
			paint.setDither(mEnableDither);
			canvas.drawBitmap(shown, null, new Rect(left, top, left + w, top + h), paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = super.onTouchEvent(event);
		if (clickListener != null) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				clickListener.OnClick();
			}
			return true;
		}
		return handled;
	}

	/** The replacement shows whole frames and does not zoom. */
	@Override
	public void setMaxZoom(float maxZoom) {
	}

	@Override
	public void enableDither(boolean dither) {
		mEnableDither = dither;
	}

	@Override
	public void SetOnMonitorClickListener(MonitorClickListener listener) {
		clickListener = listener;
	}

	@Override
	public void setMonitorBackgroundColor(int color) {
		backgroundColor = color;
		invalidate();
	}

	@Override
	public void cleanFrameQueue() {
		frame = null;
		invalidate();
	}

	@Override
	public void setMediaCodecListener(MediaCodecListener listener) {
	}

	@Override
	public boolean HorizontalScrollTouch(View view, MotionEvent event) {
		return false;
	}

	public void setPTZ(boolean ptz) {
	}

	public void setFixXY(boolean fixXY) {
	}
}
