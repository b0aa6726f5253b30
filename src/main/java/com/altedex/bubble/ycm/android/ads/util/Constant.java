/*
 * Holds shared string keys, mutable static token and sharing state visible to the whole process,
 * and a helper for the current Unix time in seconds.
 */
package com.altedex.bubble.ycm.android.ads.util;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class Constant {
	public static final String SP_NAME_ACCESSTOKEN = "spnameaccesstoken";
	public static final String SP_SHARE_ITEM = "spshareitem";
	/**
	 * This holds the same value as SP_NAME_ACCESSTOKEN, so both names refer to one key.
	 */
	public static final String SP_ACCESSTOKEN = "spnameaccesstoken";
	public static final String SP_TRACK_LEFT = "sptrackleft";
	
	public static String ACCESS_TOKEN = "";

	public static List snsMap = null;
	
	public static HashMap snsCustomContent = null;
	
	public static HashMap snsContent = null;

	public static long GetUnixTime() {
		// Dividing the milliseconds by 1000 truncates, so 1700000000999 ms gives 1700000000.
		return new Date().getTime() / 1000L;
	}

}
