/*
 * Base of FsDialog and ItstDialog. The constructor builds the window: the web view is centred at
 * the given pixel size with the close button over it. It then makes the window fill the screen and
 * starts loading the material; subclasses afterwards wire the close button and their own
 * listeners. The web-view listener setters pass straight through, while the others only store
 * values in package-visible fields. The static addCloseButton is reused by VideoDialog so all
 * three ad windows share one button.
 */
package com.altedex.bubble.ycm.android.ads.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.altedex.bubble.ycm.android.ads.base.AdEntity;
import com.altedex.bubble.ycm.android.ads.base.AdMaterial;
import com.altedex.bubble.ycm.android.ads.conListener.AdOnTouchListener;
import com.altedex.bubble.ycm.android.ads.conListener.AdWebViewLoadedListener;
import com.altedex.bubble.ycm.android.ads.listener.AdWebOldSdkListener;
import com.altedex.bubble.ycm.android.ads.listener.OnActionListener;
import com.altedex.bubble.ycm.android.ads.listener.OnLandingPageListener;

/** The full screen and the interstitial dialog: an AdWebView with the material and a close button at the top right. */
abstract class AdDialog extends Dialog {

	final AdWebView webView;
	final TextView closeButton;
	String downloadTrack;
	AdEntity data;
	OnLandingPageListener landingPageListener;
	int requestOrientation, requestWidth, requestHeight;

	/**
	 * width and height are pixels or LayoutParams constants. FsDialog passes MATCH_PARENT for
	 * both, and ItstDialog passes the material's dp size times the density.
	 */
	AdDialog(Context context, int theme, AdMaterial material, int width, int height) {
		super(context, theme);
		// Must come before setContentView, because Android rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		FrameLayout root = new FrameLayout(context);
		webView = new AdWebView(context);
		root.addView(webView, new FrameLayout.LayoutParams(width, height, Gravity.CENTER));
		// Added after the web view, so the FrameLayout draws the button on top of the page.
		closeButton = addCloseButton(root);
		setContentView(root);
		// Makes the window fill the screen whatever size the theme gives it, so a smaller web
		// view, as in ItstDialog, sits centred in it.
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Loading starts last, once the views exist. Listeners set after the constructor only hear
		// the load events that come after their setter runs.
		webView.loadMaterial(material);
	}

	/** The "X" button at the top right of root. */
	static TextView addCloseButton(FrameLayout root) {
		TextView button = new TextView(root.getContext());
		button.setTextColor(Color.WHITE);
		button.setBackgroundColor(0x99000000);
		// Padding is in raw pixels, not dp, so the button is relatively smaller on denser screens.
		button.setPadding(20, 10, 20, 10);
		button.setText("X");
		// TOP | RIGHT pins the button to the top-right corner whatever the web view's size.
		root.addView(button, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
		return button;
	}

	public void setAdWebViewLoadedListener(AdWebViewLoadedListener listener) {
		webView.setAdWebViewLoadedListener(listener);
	}

	public void setAdOnTouchListener(AdOnTouchListener listener) {
		webView.setAdOnTouchListener(listener);
	}

	public void setOnActionListener(OnActionListener listener) {
		webView.setOnActionListener(listener);
	}

	public void setAdWebOldSdkListener(AdWebOldSdkListener listener) {
		webView.setAdWebOldSdkListener(listener);
	}

	public void setAdDownloadTrack(String track) {
		downloadTrack = track;
	}

	/**
	 * Only stores the three values in package-visible fields; nothing in this class changes the
	 * orientation or size from them.
	 */
	public void setRequestOrientation(int orientation, int width, int height) {
		requestOrientation = orientation;
		requestWidth = width;
		requestHeight = height;
	}

	public void setBrowserShareListener(OnLandingPageListener listener) {
		landingPageListener = listener;
	}

	public void setMdata(AdEntity data) {
		this.data = data;
	}
}
