/*
 * Static logging wrappers: each one passes its tag, message and throwable, where given, to the
 * method of the same name on L, so the two loggers behave the same.
 */
package com.altedex.bubble.util;

/**
 * Second name of the library's logger; hands on to L.
 */
public class BubbleLog {

	public static void i(String tag, String msg) {
		L.i(tag, msg);
	}

	public static void d(String tag, String msg) {
		L.d(tag, msg);
	}

	public static void e(String tag, String msg) {
		L.e(tag, msg);
	}

	public static void e(String tag, String msg, Throwable t) {
		L.e(tag, msg, t);
	}

	public static void w(String tag, String msg) {
		L.w(tag, msg);
	}

	public static void v(String tag, String msg) {
		L.v(tag, msg);
	}
}
