/*
 * Nine anchor points of a three-by-three grid, named horizontal part first, then vertical.
 */
package com.altedex.bubble.util;

// Where a BubbleLayout sits on the screen.
public enum BubbleLayoutPosition {
	LEFT_TOP, CENTER_TOP, RIGHT_TOP, LEFT_MIDDLE, CENTER_MIDDLE, RIGHT_MIDDLE, LEFT_BOTTOM, CENTER_BOTTOM, RIGHT_BOTTOM
}
