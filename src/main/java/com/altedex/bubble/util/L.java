/*
 * Thin static wrappers around android.util.Log; every method passes String.valueOf(msg), so a null
 * message is logged as the text null instead of being handed to Log as null.
 */
package com.altedex.bubble.util;

import android.util.Log;

/**
 * The library's logger: forwards to android.util.Log.
 */
public class L {

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg, Throwable t) {
		Log.e(tag, String.valueOf(msg), t);
	}

	public static void w(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}

	public static void v(String tag, String msg) {
		Log.v(tag, String.valueOf(msg));
	}

	// Lines meant for the integrator of the library; always on.
	public static void d_developer(String tag, String msg) {
		// d_developer logs at info level rather than debug, so its lines pass the same log filters
		// as i().
		Log.i(tag, String.valueOf(msg));
	}
}
