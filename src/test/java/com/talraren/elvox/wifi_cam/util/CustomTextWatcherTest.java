/*
 * Checks that CustomTextUtil.setTextWatcher cuts an EditText to 18 bytes, keeping whole characters
 * and showing a dialog that says how many characters are kept.
 */
package com.talraren.elvox.wifi_cam.util;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CustomTextWatcherTest {

	/**
	 * Reads the message text of the latest dialog.
	 */
	private static String prompt() {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
	}

	@Test
	public void nameIsCutToItsByteLimitWithoutSplittingACharacter() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		EditText name = new EditText(activity);
		CustomTextUtil.setTextWatcher(activity, name, 18);

		// 2 one-byte and 6 three-byte characters: 20 bytes, so the sixth wide character goes.
		name.setText("ab\u6444\u50cf\u673a\u6444\u50cf\u673a");
		// Five wide characters bring the total to 17 bytes; the sixth would make 20, over 18, so 7
		// characters stay.
		assertEquals("ab\u6444\u50cf\u673a\u6444\u50cf", name.getText().toString());
		assertEquals("Too long: the first 7 characters are kept", prompt());

		name.setText("0123456789abcdefghij");
		// Twenty one-byte characters are cut to 18.
		assertEquals("0123456789abcdefgh", name.getText().toString());
		assertEquals("Too long: the first 18 characters are kept", prompt());
	}
}
