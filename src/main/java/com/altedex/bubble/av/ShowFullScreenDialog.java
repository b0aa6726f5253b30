/*
 * Full-screen dialog over the host Activity that shows an interstitial's web view in a centred
 * box, with an optional close image and timed close. The close image and the back key ask the
 * adapter first. The timer, or closeDialog, dismisses the dialog and reports the close to the
 * adapter. The closed flag makes that report happen at most once. setBubbleAdapter must come
 * before any close path.
 */
package com.altedex.bubble.av;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.altedex.bubble.adp.BubbleAdapter;
import com.altedex.bubble.util.BubbleScreenCalc;
import com.altedex.bubble.util.BubbleUtilTool;

import java.io.IOException;
import java.io.InputStream;

/**
 * Full-screen, title-less dialog over the host Activity holding an interstitial's WebView, with
 * the library's close control and an optional automatic close. Each close is reported to the
 * adapter once.
 */
public class ShowFullScreenDialog extends Dialog implements View.OnClickListener, Runnable {

	private final boolean fullScreen;
	private final int autoCloseTime;
	/**
	 * Main-looper handler that runs the automatic close, which is this dialog's own run.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private BubbleAdapter adapter;
	/**
	 * Set by the first close; later closes return early.
	 */
	private boolean closed = false;

	public ShowFullScreenDialog(Activity activity) {
		// Defaults: full screen, automatic close time 0, display mode 1.
		this(activity, true, 0, 1);
	}

	/**
	 * @param fullScreen false shows the ad as a centred box over a dimmed screen
	 * @param autoCloseTime ms after startThread() until the automatic close
	 * @param ib the config's display mode
	 */
	public ShowFullScreenDialog(Activity activity, boolean fullScreen, int autoCloseTime, int ib) {
		super(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		this.fullScreen = fullScreen;
		this.autoCloseTime = autoCloseTime;
		// The dialog cannot be cancelled, so back goes through onBackPressed and the close path.
		setCancelable(false);
	}

	public void setBubbleAdapter(BubbleAdapter adapter) {
		this.adapter = adapter;
	}

	/** The ad at width x height px, centred. */
	public void showFullAdDialog(WebView webView, boolean closeButton, int width, int height) {
		showFullAdDialog(webView, closeButton, width, height, 0, 0);
	}

	/** The ad's own size in ad units: scaled by density and kept inside the screen. */
	public void showFullAdDialog(WebView webView, boolean closeButton, int width, int height, boolean adUnits) {
		// Example: a 320x480 ad with density 2 on a 720x1280 screen scales by min(2, 2.25, 2.67) =
		// 2 and becomes 640x960. With density 3, the screen limit of 2.25 wins, giving 720x1080.
		int[] screen = BubbleScreenCalc.getWidthAndHeight(getContext());
		double scale = Math.min(BubbleScreenCalc.getDensity(getContext()),
				Math.min(screen[0] / (double) width, screen[1] / (double) height));
		showFullAdDialog(webView, closeButton, (int) (width * scale), (int) (height * scale), 0, 0);
	}

	/**
	 * The ad at width x height px, centred; when it covers more than the screen, x and y are the
	 * parts cut off at the right and top, which the close control keeps clear of.
	 */
	public void showFullAdDialog(WebView webView, boolean closeButton, int width, int height, int x, int y) {
		// A view can have only one parent, so the web view is taken from any earlier container
		// first.
		if (webView.getParent() != null) {
			((ViewGroup) webView.getParent()).removeView(webView);
		}
		FrameLayout root = new FrameLayout(getContext());
		// Box mode dims the screen with translucent black; full-screen mode uses opaque black.
		root.setBackgroundColor(fullScreen ? Color.BLACK : 0x99000000);
		FrameLayout box = new FrameLayout(getContext());
		box.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		if (closeButton) {
			// The close image is 30 units scaled by screen density.
			int size = BubbleScreenCalc.convertToScreenPixels(30, BubbleScreenCalc.getDensity(getContext()));
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.RIGHT);
			// Negative cut-offs count as 0, so the control never moves outside the box.
			params.rightMargin = Math.max(x, 0);
			params.topMargin = Math.max(y, 0);
			box.addView(closeControl(), params);
		}
		// Sizes of -1 are MATCH_PARENT, so the box fills the dialog.
		root.addView(box, new FrameLayout.LayoutParams(width, height, Gravity.CENTER));
		setContentView(root);
		show();
	}

	/** The library's close control, the close image. */
	private View closeControl() {
		InputStream in = ShowFullScreenDialog.class.getResourceAsStream("/com/altedex/bubble/assets/adsmogo_fullad_close.png");
		if (in == null) {
			in = BubbleUtilTool.openAssetStream(getContext(), "adsmogo_fullad_close.png");
		}
		ImageView control = new ImageView(getContext());
		control.setImageDrawable(new BitmapDrawable(getContext().getResources(), in));
		try {
			in.close();
		} catch (IOException e) {
		}
		control.setOnClickListener(this);
		return control;
	}

	/** Starts the automatic close. */
	public void startThread() {
		// Runs close(true) after autoCloseTime ms; 0 closes on the next pass of the main loop.
		handler.postDelayed(this, autoCloseTime);
	}

	public void run() {
		close(true);
	}

	/** Close control: the host may take the close over, else the adapter closes the ad. */
	public void onClick(View view) {
		// onClickCloseButton returning true means the host handles the close itself; otherwise the
		// adapter closes the interstitial.
		if (!adapter.onClickCloseButton()) {
			adapter.closeInterstitialAD();
		}
	}

	public void onBackPressed() {
		// Back does exactly what the close image does.
		onClick(null);
	}

	public void closeDialog() {
		close(false);
	}

	private void close(boolean automatic) {
		if (closed) {
			return;
		}
		closed = true;
		// Removing the pending timer stops a manual close from being followed by an automatic one.
		handler.removeCallbacks(this);
		dismiss();
		// The adapter learns whether the timer closed the dialog (true) or the host did (false).
		adapter.sendInterstitialCloseed(automatic);
	}
}
