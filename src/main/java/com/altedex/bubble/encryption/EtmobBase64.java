/*
 * Base64 encoding that turns a null array into an empty string instead of passing it to the
 * platform.
 */
package com.altedex.bubble.encryption;

import android.util.Base64;

public class EtmobBase64 {

	// android.util.Base64 with its flags; a missing image (null) gives "".
	public static String encodeToString(byte[] data, int flags) {
		return data == null ? "" : Base64.encodeToString(data, flags);
	}
}
