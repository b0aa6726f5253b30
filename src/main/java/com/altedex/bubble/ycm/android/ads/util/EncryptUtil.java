/*
 * Chooses a cipher through DEFAULT_ENCRYPT_TYPE. Only AES does work, through AESUtil's
 * default-seed overloads.
 */
package com.altedex.bubble.ycm.android.ads.util;

public class EncryptUtil {

	public enum EncryptType {
		AZIP, AES;
	}

	private static EncryptType DEFAULT_ENCRYPT_TYPE = EncryptType.AES;

	public static byte[] decrypt(byte[] pdata) {
		byte[] result = null;
		
		switch (DEFAULT_ENCRYPT_TYPE) {
		case AZIP:
			// The AZIP branch leaves the result null.
			break;
		case AES:
			result = AESUtil.decrypt(pdata);
			break;
		}

		return result;
	}

	public static byte[] encrypt(byte[] content) {
		byte[] result = null;

		switch (DEFAULT_ENCRYPT_TYPE) {
		case AZIP:
			break;
		case AES:
			result = AESUtil.encrypt(content);
			break;
		}

		return result;
	}
}
