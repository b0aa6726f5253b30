/*
 * Dialog listener whose constructors ignore their adapter, so banner and interstitial dialogs
 * share the same dismiss-only behaviour.
 */
package com.altedex.bubble.adp.a2;

import android.content.DialogInterface;

/** The download was refused: the dialog goes, nothing else. */
class DownloadCancelListener implements DialogInterface.OnClickListener {
	DownloadCancelListener(PublicCustomAdapter adapter) {
	}

	DownloadCancelListener(PublicCustomInterstitialAdapter adapter) {
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
