/*
 * Checks that AESUtil, with a 16-character key, and EncryptUtil each give output that decrypts
 * back to the input.
 */
package com.altedex.bubble.ycm.android.ads.util;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AESUtilTest {

	@Test
	public void encryptThenDecryptGivesTheInputBack() throws Exception {
		String key = "0123456789abcdef";
		String hex = AESUtil.encrypt("download track", key);
		assertNotEquals("", hex);
		assertEquals("download track", AESUtil.decrypt(hex, key));
		byte[] data = "track".getBytes("UTF-8");
		byte[] sealed = EncryptUtil.encrypt(data);
		// ISO-8859-1 maps each byte to one char, so this looks for the plaintext bytes inside the
		// sealed bytes.
		assertFalse(new String(sealed, "ISO-8859-1").contains("track"));
		assertArrayEquals(data, EncryptUtil.decrypt(sealed));
	}
}
