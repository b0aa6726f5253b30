/*
 * Computes the hex SHA-1 of a string. Each byte is masked to 0-255 and printed with %02x, e.g.
 * 0x0a as "0a", so the 20-byte digest always gives 40 characters.
 */
package com.altedex.bubble.encryption;

import java.security.MessageDigest;

public class SHA1 {

	/**
	 * @return the SHA-1 of the UTF-8 bytes as lowercase hex
	 */
	public static String SHA(String origin) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-1").digest(origin.getBytes("UTF-8"));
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
