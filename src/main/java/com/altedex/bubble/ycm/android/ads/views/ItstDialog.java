/*
 * Shows the material at its own dp size, centred over the app on a translucent window. Closing
 * goes through dismiss, and one dismiss listener reports onItstClose for every way the dialog is
 * dismissed.
 */
package com.altedex.bubble.ycm.android.ads.views;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.altedex.bubble.ycm.android.ads.base.AdMaterial;
import com.altedex.bubble.ycm.android.ads.conListener.AdItstLaunchListener;
import com.altedex.bubble.ycm.android.ads.conListener.AdItstTrackListener;

/** The interstitial: the material at its dp size over the app; the close button or the back key closes it. */
public class ItstDialog extends AdDialog {

	private AdItstTrackListener trackListener;
	AdItstLaunchListener launchListener;

	public ItstDialog(Context context, AdMaterial material) {
		// The material's dp size times the screen density, with the cast dropping any fraction;
		// e.g. 300x250 dp at density 2.0 is 600x500 px.
		super(context, android.R.style.Theme_Translucent_NoTitleBar, material,
				(int) (material.getWidth() * context.getResources().getDisplayMetrics().density),
				(int) (material.getHeight() * context.getResources().getDisplayMetrics().density));
		closeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Only dismisses; the close is reported by the dismiss listener below.
				dismiss();
			}
		});
		// Dialog dismisses on the back key by default, so the button, the back key and any other
		// dismiss all report one close.
		setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				if (trackListener != null) {
					trackListener.onItstClose();
				}
			}
		});
	}

	public void setAdTrackListener(AdItstTrackListener listener) {
		trackListener = listener;
	}

	public void setAdItstLaunchListener(AdItstLaunchListener listener) {
		launchListener = listener;
	}
}
