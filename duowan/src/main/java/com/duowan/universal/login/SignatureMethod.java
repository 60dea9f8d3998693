package com.duowan.universal.login;

/**
 * Signature methods of OAuth.
 */
public enum SignatureMethod {
	HMAC_SHA1, RSA_SHA1, PLAINTEXT;
}
