/*
 * Shows the confirm dialog for an activity, with the listener set beforehand. It checks that the
 * positive button carries the confirm label and clicks it. After the main looper runs, it expects
 * the listener to have heard show, confirm and close in that order.
 */
package com.altedex.bubble.itl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConfirmDialogHelperTest {

	@Test
	public void showsTheAdAndReportsConfirmThenClose() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final List<String> heard = new ArrayList<String>();
		ConfirmDialogHelper helper = ConfirmDialogHelper.getInstance();
		// The listener is set before showDialog because show is the first thing the test expects
		// to hear.
		helper.setListener(new ConfirmDialogHelper.ConfirmListener() {
			public void onShow() {
				heard.add("show");
			}

			public void onConfirm() {
				heard.add("confirm");
			}

			public void onClose() {
				heard.add("close");
			}
		});
		// The two nulls sit between the title and the description, and "Get it" is the positive
		// label the next lines check.
		helper.showDialog(activity, "Title", null, null, "Description", "Get it", "No");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Get it", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets the close that follows the confirm run before the list is
		// compared.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[show, confirm, close]", heard.toString());
	}
}
