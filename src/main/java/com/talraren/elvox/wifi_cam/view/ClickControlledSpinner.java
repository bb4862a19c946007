/*
 * Lets a screen take over a spinner's tap. With a listener set, performClick calls it and returns
 * true without the base spinner's handling, so no dropdown opens.
 */
package com.talraren.elvox.wifi_cam.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

/**
 * A Spinner whose click can be handed to a listener instead of opening its dropdown.
 */
public class ClickControlledSpinner extends Spinner {

	public interface OnClickMyListener {
		void onClick();
	}

	private OnClickMyListener onClickMyListener;

	public ClickControlledSpinner(Context context) {
		super(context);
	}

	public ClickControlledSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnClickMyListener(OnClickMyListener listener) {
		onClickMyListener = listener;
	}

	@Override
	public boolean performClick() {
		// With no listener, or after setting null, the platform behaviour returns.
		if (onClickMyListener != null) {
			onClickMyListener.onClick();
			return true;
		}
		return super.performClick();
	}
}
