package com.ralretix.crypter.base64;

/**
 * Thrown by SecurityManager when a file or byte array cannot be encrypted or decrypted.
 */
public class CryptoException extends Exception {

	public CryptoException(String message, Throwable cause) {
		super(message, cause);
	}
}
