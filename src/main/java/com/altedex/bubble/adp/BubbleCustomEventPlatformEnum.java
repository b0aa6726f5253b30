/*
 * Declares three constants, one for each numbered custom event platform slot.
 */
package com.altedex.bubble.adp;

public enum BubbleCustomEventPlatformEnum {
	BubbleCustomEventPlatform_1,
	BubbleCustomEventPlatform_2,
	BubbleCustomEventPlatform_3

}
