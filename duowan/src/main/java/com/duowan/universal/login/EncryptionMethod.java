package com.duowan.universal.login;

/**
 * <pre>
 * Encryption methods supported by univerisal login.
 * </pre>
 * 
 * 
 *
 */
public enum EncryptionMethod {
	RSA, DSA, MAC;
}
