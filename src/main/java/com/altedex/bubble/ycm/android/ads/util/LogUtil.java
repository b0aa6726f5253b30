package com.altedex.bubble.ycm.android.ads.util;

import android.util.Log;

// Log lines of the ycm sub-SDK.
public class LogUtil {

	private static final String TAG = "ycm";

	public static void addLog(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void addErrorLog(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}
}
