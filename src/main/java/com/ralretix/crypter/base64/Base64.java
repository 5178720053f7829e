package com.ralretix.crypter.base64;

/**
 * Base64 text for SecurityManager's string cipher; the work is done by java.util.Base64.
 */
public final class Base64 {

	private Base64() {
	}

	public static String encodeBase64String(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data);
	}

	public static byte[] decodeBase64(byte[] data) {
		return java.util.Base64.getDecoder().decode(data);
	}
}
