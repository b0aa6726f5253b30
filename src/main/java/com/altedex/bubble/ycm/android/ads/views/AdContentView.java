/*
 * Hosts one AdWebView in a FrameLayout for the banner. loadMaterial sizes the web view, loads the
 * page and may fade it in. Each listener setter either hands its listener to the web view (load,
 * touch, action and older-script click) or keeps it in a package-visible field (track, launch and
 * landing page). The web view reports events only to listeners set before those events arrive.
 */
package com.altedex.bubble.ycm.android.ads.views;

import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;

import com.altedex.bubble.ycm.android.ads.base.AdMaterial;
import com.altedex.bubble.ycm.android.ads.common.AdManager;
import com.altedex.bubble.ycm.android.ads.conListener.AdBannerLaunchListener;
import com.altedex.bubble.ycm.android.ads.conListener.AdBannerTrackListener;
import com.altedex.bubble.ycm.android.ads.conListener.AdOnTouchListener;
import com.altedex.bubble.ycm.android.ads.conListener.AdWebViewLoadedListener;
import com.altedex.bubble.ycm.android.ads.listener.AdWebOldSdkListener;
import com.altedex.bubble.ycm.android.ads.listener.OnActionListener;
import com.altedex.bubble.ycm.android.ads.listener.OnLandingPageListener;

/**
 * The banner's content: an AdWebView showing the material at its dp size (or the banner's full
 * width with AdManager.setRelateScreenRotate). A finished page is "loaded", an error "failed", a
 * touch or a followed link is a click.
 */
public class AdContentView extends FrameLayout {

	final AdWebView webView;
	AdBannerTrackListener trackListener;
	AdBannerLaunchListener launchListener;
	OnLandingPageListener landingPageListener;

	public AdContentView(Context context) {
		super(context);
		webView = new AdWebView(context);
		addView(webView);
	}

	public void loadMaterial(AdMaterial material) {
		// Material sizes are in dp and are turned into pixels here. For example, a 320x50 material
		// at density 2.0 gives 640x100 px, and the cast drops any fraction, so 321 dp at density
		// 1.5 gives 481 px.
		float density = getResources().getDisplayMetrics().density;
		// With screen rotation relating turned on, the stored material size is ignored: the page
		// takes the parent's width and its own content height.
		int width = AdManager.isRelateScreenRotate() ? LayoutParams.MATCH_PARENT : (int) (material.getWidth() * density);
		int height = AdManager.isRelateScreenRotate() ? LayoutParams.WRAP_CONTENT : (int) (material.getHeight() * density);
		webView.setLayoutParams(new LayoutParams(width, height));
		webView.loadMaterial(material);
		// The fade runs on the whole content view over 500 ms, only when AdManager.isAnimation()
		// is true. It starts with the load, not when the page finishes.
		if (AdManager.isAnimation()) {
			AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
			fadeIn.setDuration(500);
			startAnimation(fadeIn);
		}
	}

	public void setAdTrackListener(AdBannerTrackListener listener) {
		trackListener = listener;
	}

	/**
	 * These setters go straight to the web view, so the latest call wins, and passing null stops
	 * those calls because AdWebView checks for null before each one.
	 */
	public void setAdWebViewLoadedListener(AdWebViewLoadedListener listener) {
		webView.setAdWebViewLoadedListener(listener);
	}

	public void setAdOnTouchListener(AdOnTouchListener listener) {
		webView.setAdOnTouchListener(listener);
	}

	public void setOnActionListener(OnActionListener listener) {
		webView.setOnActionListener(listener);
	}

	public void setAdLaunchListener(AdBannerLaunchListener listener) {
		launchListener = listener;
	}

	public void setAdWebOldSdkListener(AdWebOldSdkListener listener) {
		webView.setAdWebOldSdkListener(listener);
	}

	public void setBrowserShareListener(OnLandingPageListener listener) {
		landingPageListener = listener;
	}

	/** Ends the shown page. */
	public void endblow() {
		// Only stops a load in progress; the web view stays attached and keeps its listeners.
		webView.stopLoading();
	}
}
