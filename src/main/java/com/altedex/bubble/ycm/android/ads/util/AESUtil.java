/*
 * Encrypts and decrypts bytes with AES in ECB mode with PKCS7 padding, and converts between bytes
 * and uppercase hex text. The seed's bytes are the AES key itself, because getRawKey returns them
 * unchanged. The single-argument byte overloads use DEFAULTSEED_STRING as that seed.
 * encrypt(String,String) returns hex ciphertext, and decrypt(String,String) parses that hex back
 * before decoding the plaintext with the platform charset. Every failure is printed and returned
 * as null.
 */
package com.altedex.bubble.ycm.android.ads.util;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class AESUtil {

	/**
	 * Its bytes become the key for the one-argument encrypt and decrypt overloads.
	 */
	private static final String DEFAULTSEED_STRING = "REPLACE_WITH_32_CHAR_AES_KEY_XXX";

	public static final String TAG = "AESUtils";

	/**
	 * Converts a byte to hex digit and writes to the supplied buffer
	 */
	private static void appendHex(StringBuffer buf, byte b) {
		// The high nibble is masked after the sign-extending shift. For example, (byte)0xA7 is
		// -89, and -89 >> 4 is -6; -6 & 0x0f gives 10, which appends 'A', and the low nibble 7
		// appends '7'.
		buf.append("0123456789ABCDEF".charAt((b >> 4) & 0x0f)).append(
				"0123456789ABCDEF".charAt(b & 0x0f));
	}

	/**
	 * If decryption fails, the byte overload returns null, so new String throws here and this
	 * catch returns null as well.
	 */
	public static String decrypt(String content, String seed) {
		try {
			byte[] keyb = seed.getBytes();

			byte[] pdata = toByte(content);

			byte[] decryptedByte = decrypt(keyb, pdata);

			return new String(decryptedByte);

		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	public static byte[] decrypt(byte[] pdata) {
		return decrypt(DEFAULTSEED_STRING.getBytes(), pdata);
	}

	/**
	 * The seed length must be a valid AES key length (16, 24 or 32 bytes), or cipher init throws
	 * and null is returned.
	 */
	public static byte[] decrypt(byte[] seed, byte[] pdata) {

		try {
			byte[] rawKey = getRawKey(seed);
			byte[] decryptedByte = doDecrypt(rawKey, pdata);
			return decryptedByte;
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}

	}

	private static byte[] doDecrypt(byte[] keyByte, byte[] data)
			throws InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		SecretKeySpec key = new SecretKeySpec(keyByte, "AES");
		// ECB takes no IV, so the key alone must match between doEncrypt and doDecrypt.
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS7Padding");
		cipher.init(Cipher.DECRYPT_MODE, key);
		byte[] decryptedByte = cipher.doFinal(data); // 解密
		return decryptedByte;
	}

	private static byte[] doEncrypt(byte[] keyByte, byte[] data)
			throws InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		SecretKeySpec key = new SecretKeySpec(keyByte, "AES");
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS7Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key);
		byte[] encryptedByte = cipher.doFinal(data);
		return encryptedByte;
	}

	public static String encrypt(String content, String seed) {
		byte[] encrypted = encrypt(seed.getBytes(), content.getBytes());
		// A null ciphertext stays null here rather than becoming the empty string that toHex(null)
		// returns.
		return encrypted == null ? null : toHex(encrypted);
	}

	public static byte[] encrypt(byte[] content) {
		return encrypt(DEFAULTSEED_STRING.getBytes(), content);
	}

	public static byte[] encrypt(byte[] seed, byte[] content) {
		try {
			byte[] rawKey = getRawKey(seed);

			byte[] result = doEncrypt(rawKey, content);
			return result;
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}

	}

	/**
	 * This is the inverse of toHex(String) when the same charset is used both ways.
	 */
	public static String fromHex(String hex) {
		return new String(toByte(hex));
	}

	// The seed bytes are used directly as the key.
	private static byte[] getRawKey(byte[] seed) {
		return seed;
	}

	/**
	 * With an odd length the last character is dropped. For example, "0aFf" gives {10, -1},
	 * because "Ff" parses to 255 and byteValue wraps it to -1. A non-hex pair throws
	 * NumberFormatException.
	 */
	public static byte[] toByte(String hexString) {
		byte[] bytes = new byte[hexString.length() / 2];

		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = Integer.valueOf(hexString.substring(2 * i, 2 * i + 2), 16).byteValue();
		}

		return bytes;
	}

	public static String toHex(String txt) {
		return toHex(txt.getBytes());
	}

	public static String toHex(byte[] buf) {
		if (buf == null)
			return "";
		StringBuffer result = new StringBuffer(2 * buf.length);
		for (int i = 0; i < buf.length; i++) {
			appendHex(result, buf[i]);
		}
		
		return result.toString();
	}


}
