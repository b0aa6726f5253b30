package com.altedex.bubble.encryption;

import java.util.Base64;

// Standard Base64 of the request and response bodies of RenrenSuperAdapter.
public class RenrenBase64 {

	public static String encode(byte[] data) {
		return Base64.getEncoder().encodeToString(data);
	}

	public static byte[] decode(String data) {
		return Base64.getMimeDecoder().decode(data);
	}
}
