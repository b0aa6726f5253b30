/*
 * Static values and helpers shared across adapters. buildHandshakeJs turns its sixteen arguments
 * into a JavaScript call string that a WebView can load.
 */
package com.altedex.bubble.util;

import android.app.ActivityManager;
import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;

/**
 * State and helpers shared by the adapters: the version sent to the own servers, and the
 * handshake script that a rich-media ad page receives once its scripts are loaded.
 */
public class BubbleUtil {

	public static final String HANDSHAKE_FUNCTION = "mogoHandshake";

	// "0" when the host app declares UpdateService and CountService, else "1"
	public static String cpaServiceState = "0";

	/**
	 * getJsVersion returns this too. schKey copies it when the class is initialised, so assigning
	 * sdkVersion later does not change schKey.
	 */
	public static String sdkVersion = "1.5.4";

	// Sent in the same form field (P35) as sdkVersion.
	public static String schKey = sdkVersion;

	/**
	 * Whether the page may also use action 24 besides 25: true while the app is in the foreground.
	 */
	public static boolean isAppOnForeground(Context context) {
		try {
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
			// Only the process named after the package counts. A null process list throws inside
			// the try and gives false.
			for (ActivityManager.RunningAppProcessInfo process : processes) {
				if (process.processName.equals(context.getPackageName())
						&& process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
					return true;
			}
		} catch (Exception e) {
			L.e("AdsMOGO SDK", "isAppOnForeground", e);
		}
		return false;
	}

	/**
	 * The "nid|type" map of the ads counted so far, as the handshake's JSON object text.
	 */
	public static String mapToJson(HashMap map) {
		return new JSONObject(map).toString();
	}

	public static String getJsVersion() {
		return sdkVersion;
	}

	public static String getJsBuild() {
		return "1";
	}

	/**
	 * @return "javascript:mogoHandshake(a1, ..., a16)", the arguments after the context as JSON
	 *         values in the order given
	 */
	public static String buildHandshakeJs(Context context, String actions, int adKind, String s4, String s5,
			String s6, String clickCountUrl, String nidAndType, String rationType, String nid, String appId,
			String countryCode, JSONArray impUrls, JSONArray clkUrls, String width, String height, String linkKind) {
		JSONArray args = new JSONArray();
		// The boxed adKind stays a number in the JSON, the JSONArrays stay arrays, and strings are
		// quoted and escaped, so each argument becomes a JavaScript literal.
		Object[] values = { actions, adKind, s4, s5, s6, clickCountUrl, nidAndType, rationType, nid, appId,
				countryCode, impUrls, clkUrls, width, height, linkKind };
		for (Object value : values) {
			// Nulls become empty strings, so the call always has sixteen arguments in fixed
			// positions.
			args.put(value == null ? "" : value);
		}
		String list = args.toString();
		// Cutting off the array's outer brackets leaves a comma-separated argument list; for
		// example, ["a",2] becomes HANDSHAKE_FUNCTION("a",2).
		return "javascript:" + HANDSHAKE_FUNCTION + "(" + list.substring(1, list.length() - 1) + ")";
	}
}
