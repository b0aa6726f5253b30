/*
 * Pins convertToHex's exact output for three inputs: an ordinary short string, a run of fifteen
 * zeros, and the empty string, which must give an empty result.
 */
package com.altedex.bubble.informationflow.util;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BubbleInformationFlowUtilTest {

	@Test
	public void convertToHex() {
		assertEquals("900150983cd24fb0d6963f7d28e17f72", BubbleInformationFlowUtil.convertToHex("abc"));
		assertEquals("00000000000000000", BubbleInformationFlowUtil.convertToHex("000000000000000"));
		assertEquals("", BubbleInformationFlowUtil.convertToHex(""));
	}
}
