/*
 * Small helpers for the ycm package that delegate to the app's BubbleScreenCalc and GetUserInfo.
 */
package com.altedex.bubble.ycm.android.ads.util;

import android.content.Context;

import com.altedex.bubble.util.BubbleScreenCalc;
import com.altedex.bubble.util.GetUserInfo;

public class Utils {

	/**
	 * Converts dp to pixels with the context's screen density through BubbleScreenCalc; any
	 * rounding is done by that method.
	 */
	public static int dip2px(Context context, int dp) {
		return BubbleScreenCalc.convertToScreenPixels(dp, BubbleScreenCalc.getDensity(context));
	}

	// Root of external storage, "" when there is none
	public static String getSDPath() {
		return GetUserInfo.getSDcardPath();
	}
}
