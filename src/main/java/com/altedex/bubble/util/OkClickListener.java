/*
 * A dialog button handler that only dismisses the dialog it belongs to, whatever button index it
 * is given.
 */
package com.altedex.bubble.util;

import android.content.DialogInterface;

// Confirm button of the notice dialog: closes it.
public class OkClickListener implements DialogInterface.OnClickListener {

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
