/*
 * Sends messages to the app's L logger under one fixed tag, at debug or at error level.
 */
package com.altedex.bubble.ycm.android.ads.util;

import com.altedex.bubble.util.L;

// Log lines of the ycm sub-SDK.
public class LogUtil {

	private static final String TAG = "ycm";

	public static void addLog(String msg) {
		L.d(TAG, msg);
	}

	public static void addErrorLog(String msg) {
		L.e(TAG, msg);
	}
}
