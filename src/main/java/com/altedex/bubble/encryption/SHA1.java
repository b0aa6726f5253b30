package com.altedex.bubble.encryption;

public class SHA1 {

	/**
	 * @return the SHA-1 of the UTF-8 bytes as lowercase hex
	 */
	public static String SHA(String origin) {
		return MD5.digestHex("SHA-1", origin);
	}
}
