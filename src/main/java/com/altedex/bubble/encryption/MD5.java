package com.altedex.bubble.encryption;

import java.security.MessageDigest;

public class MD5 {

	/**
	 * @return the MD5 of the UTF-8 bytes as 32 lowercase hex characters
	 */
	public static String MD5Encode(String origin) {
		return digestHex("MD5", origin);
	}

	static String digestHex(String algorithm, String origin) {
		try {
			byte[] digest = MessageDigest.getInstance(algorithm).digest(origin.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
