/*
 * Constants for information-flow ad type codes, SDK identifiers and two format templates with nine
 * %s slots each, plus a helper that turns a string into its lowercase hex MD5 digest. Null or
 * empty input gives an empty string, and so does a missing MD5 algorithm.
 */
package com.altedex.bubble.informationflow.util;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class BubbleInformationFlowUtil {

	public static final int MOGO_INFORMATIONFLOW_IMAGE = 1;
	public static final int MOGO_INFORMATIONFLOW_IMAGE_TEXT = 2;
	public static final int MOGO_INFORMATIONFLOW_HTML = 6;
	public static final int MOGO_INFORMATIONFLOW_CUSTOM = 9;
	public static final int MOGO_INFORMATIONFLOW_GIF = 7;
	public static final int InformationFlow_AD = 13;
	public static final String ADMOGO = "AdsMOGO SDK";
	public static final String VER = "1.4.1";
	public static final int VERSION = 315;
	public static final String urlexmet_adsmogo = "http://imp.adsmogo.com/exmet.ashx?appid=%s&nid=%s&appver=%s&country=%s&type=%s&adtype=%s&download=%s&favorite=%s&uuid=%s";
	public static final String urlexmet_himogo = "http://imp.himogo.com/exmet.ashx?appid=%s&nid=%s&appver=%s&country=%s&type=%s&adtype=%s&download=%s&favorite=%s&uuid=%s";

	public static String convertToHex(String input) {
		try {
			if (TextUtils.isEmpty(input))
				return "";
			// An input of exactly fifteen zeros is not hashed; it comes back with its first two
			// characters appended, 17 characters in all.
			if (input.equals("000000000000000"))
				return (input + input.substring(0, 2));
			// getBytes() uses the platform default charset, so non-ASCII input can hash
			// differently across devices.
			byte[] digest = MessageDigest.getInstance("MD5").digest(input.getBytes());
			StringBuffer hex = new StringBuffer();
			int index = 0, length = digest.length;
			while (index < length) {
				// Java bytes are signed, so adding 256 maps them to 0..255; for example -1 becomes
				// 255, giving "ff", and 10 gets a leading zero to become "0a", so 16 digest bytes
				// always give 32 hex characters.
				int value = digest[index];
				if (value < 0)
					value += 256;
				if (value < 16)
					hex.append("0");
				hex.append(Integer.toHexString(value));
				index++;
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e1) {
			e1.printStackTrace();
		}
		return "";
	}
}
