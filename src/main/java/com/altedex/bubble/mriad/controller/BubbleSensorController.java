/*
 * Relays accelerometer-based heading, shake and tilt data to the ad web page. Page script starts
 * and stops each kind of tracking through the annotated bridge methods. AccelListener calls back
 * onHeadingChange, onShake and onTilt, and each one pushes an event into the page through
 * injectJavaScript. The last tilt reading is kept in three fields so getTilt can answer a poll
 * between callbacks.
 */
package com.altedex.bubble.mriad.controller;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.altedex.bubble.mriad.listeners.AccelListener;
import com.altedex.bubble.mriad.view.BubbleRMWebView;
import com.altedex.bubble.util.L;

public class BubbleSensorController extends BubbleController {

	private AccelListener accelListener;

	/**
	 * These stay zero until the first onTilt callback, so a poll before any tilt arrives reports
	 * x, y and z as 0.0.
	 */
	private float tiltX = 0, tiltY = 0, tiltZ = 0;

	public BubbleSensorController(BubbleRMWebView parentView, Context context) {
		super(parentView, context);

		accelListener = new AccelListener(context, this);
	}

	@JavascriptInterface
	public float getHeading() {
		L.d("AdsMOGO SDK", "BubbleSensorController getHeading: " + accelListener.getHeading());
		return accelListener.getHeading();
	}

	@JavascriptInterface
	public String getTilt() {
		// Each value is quoted as a string inside a JavaScript object literal, so x=0.5, y=-1.0,
		// z=9.8 gives { x : "0.5", y : "-1.0", z : "9.8"}.
		String tilt = "{ x : \"" + tiltX + "\", y : \"" + tiltY + "\", z : \"" + tiltZ + "\"}";
		L.d("AdsMOGO SDK", "BubbleSensorController getTilt: " + tilt);
		return tilt;
	}

	public void onHeadingChange(float heading) {
		// radians to whole degrees
		int headingInt = (int) (heading * (180 / Math.PI));
		// The int cast truncates toward zero: 1.0 radian is about 57.3 degrees and is sent as
		// heading: 57.
		String injection = "window.mogoview.fireChangeEvent(" + "{ heading: " + headingInt + "});";
		L.d("AdsMOGO SDK", "BubbleSensorController onHeadingChange:" + injection);
		webView.injectJavaScript(injection);
	}

	public void onShake() {
		webView.injectJavaScript("window.mogoview.fireShakeEvent();");
	}

	public void onTilt(float x, float y, float z) {
		// The fields are set before getTilt runs below, so the injected event carries this reading
		// rather than the previous one.
		tiltX = x;
		tiltY = y;
		tiltZ = z;

		String injection = "window.mogoview.fireChangeEvent(" + "{ tilt: " + getTilt() + "})";
		L.d("AdsMOGO SDK", "BubbleSensorController onTilt:" + injection);
		webView.injectJavaScript(injection);
	}

	@JavascriptInterface
	public void startHeadingListener() {
		accelListener.startTrackingHeading();
	}

	@JavascriptInterface
	public void startShakeListener() {
		accelListener.startTrackingShake();
	}

	@JavascriptInterface
	public void startTiltListener() {
		accelListener.startTrackingTilt();
	}

	@Override
	public void stopAllListeners() {
		accelListener.stopAllListeners();
	}

	@JavascriptInterface
	public void stopHeadingListener() {
		accelListener.stopTrackingHeading();
	}

	@JavascriptInterface
	public void stopShakeListener() {
		accelListener.stopTrackingShake();
	}

	@JavascriptInterface
	public void stopTiltListener() {
		accelListener.stopTrackingTilt();
	}
}
