/*
 * Holds a width and returns both sides as strings. For example, width 480 gives height 480 * 48 /
 * 320 = 72, with integer division rounding down. The adapter argument is not kept.
 */
package com.altedex.bubble.adp.a2;

/** The banner size AnMobAPIAdapter asks for: the width given, the height of a 320 x 48 banner of that width. */
class AnMobAdSize {
	private final int width;

	AnMobAdSize(AnMobAPIAdapter adapter, int width) {
		this.width = width;
	}

	String getWidth() {
		return "" + width;
	}

	String getHeight() {
		return "" + width * 48 / 320;
	}
}
