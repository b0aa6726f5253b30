package com.altedex.bubble.encryption;

import android.util.Base64;

// Standard Base64 of the request and response bodies of RenrenSuperAdapter, through android.util.Base64 (API 8).
public class RenrenBase64 {

	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	public static byte[] decode(String data) {
		return Base64.decode(data, Base64.DEFAULT);
	}
}
