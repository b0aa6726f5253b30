/*
 * A short-named entry point for the MD5 helper in BubbleUtilTool, which builds the hex string.
 */
package com.altedex.bubble.encryption;

import com.altedex.bubble.util.BubbleUtilTool;

public class MD5 {

	/**
	 * @return the MD5 of the UTF-8 bytes as 32 lowercase hex characters
	 */
	public static String MD5Encode(String origin) {
		return BubbleUtilTool.getMd5(origin);
	}
}
