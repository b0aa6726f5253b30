/*
 * Gives the ad page the device's last known position through a JavaScript bridge method, built on
 * the controller base that holds the web view and the context. getLocation asks each enabled
 * provider in turn and returns a small object literal as a string. No listeners are registered, so
 * stopping them does nothing.
 */
package com.altedex.bubble.mriad.controller;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.webkit.JavascriptInterface;

import com.altedex.bubble.mriad.view.BubbleRMWebView;

/**
 * Location for the page, offered when the app holds a location permission.
 */
public class BubbleLocationController extends BubbleController {

	public BubbleLocationController(BubbleRMWebView parentView, Context context) {
		super(parentView, context);
	}

	public boolean allowLocationServices() {
		return true;
	}

	// last known location as { lat: .., lon: .., acc: .. }, or null
	@JavascriptInterface
	public String getLocation() {
		try {
			LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			// The first provider in LocationManager's list that holds a cached fix wins; no fresh
			// fix is requested, so the position can be old.
			for (String provider : manager.getProviders(true)) {
				Location l = manager.getLastKnownLocation(provider);
				if (l != null)
					return "{ lat: " + l.getLatitude() + ", lon: " + l.getLongitude() + ", acc: " + l.getAccuracy() + "}";
			}
		} catch (SecurityException e) {
		}
		// A missing location permission ends up here too and gives null, the same as no provider
		// having a fix.
		return null;
	}

	@Override
	public void stopAllListeners() {
	}
}
