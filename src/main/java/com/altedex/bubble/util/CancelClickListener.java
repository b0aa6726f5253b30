/*
 * Dialog button handler that cancels the dialog, which also fires any cancel listener set on that
 * dialog.
 */
package com.altedex.bubble.util;

import android.content.DialogInterface;

// Cancel button of the notice dialog: closes it.
public class CancelClickListener implements DialogInterface.OnClickListener {

	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
