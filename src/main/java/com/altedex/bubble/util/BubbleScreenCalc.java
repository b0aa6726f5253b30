/*
 * Static reads of the display metrics and configuration of the given context's resources; nothing
 * is cached, so each call reflects the current rotation.
 */
package com.altedex.bubble.util;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

/**
 * Screen density, size and orientation.
 */
public class BubbleScreenCalc {

	public static double getDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

	public static int convertToScreenPixels(int dp, double density) {
		// Adding 0.5 before truncating rounds to the nearest pixel; for example, 33 dp at density
		// 1.5 gives 49.5 + 0.5, which is 50.
		return (int) (dp * density + 0.5);
	}

	// [0] width, [1] height, in pixels
	public static int[] getWidthAndHeight(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return new int[] { metrics.widthPixels, metrics.heightPixels };
	}

	public static boolean getScreenIsHorizontal(Context context) {
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}
}
