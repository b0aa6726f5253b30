/* Stand-in for the third-party ad SDK's error code; not the real SDK. */
package com.five.adwoad;

public class ErrorCode {
	private final int code;
	private final String message;

	ErrorCode(int code, String message) {
		this.code = code;
		this.message = message;
	}

	public String getErrorString() {
		return message;
	}

	@Override
	public String toString() {
		return "ErrorCode " + code + ": " + message;
	}
}
