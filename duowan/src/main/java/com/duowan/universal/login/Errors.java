/*
 * Maps the numeric OAuth error codes 60001 to 60022 to fixed English descriptions. The static
 * block fills the map once, when the class is loaded. After that the map is only read, through
 * getErrorDescription. The private constructor keeps the class from being instantiated.
 */
package com.duowan.universal.login;

import java.util.HashMap;
import java.util.Map;

/**
 * An errors holder for universal login (OAuth).
 * 
 * 
 */
public class Errors {

	/**
	 * Keyed by the int constants below. Each of the 22 constants has exactly one entry, so looking
	 * up any of them returns its text.
	 */
	private static Map<Integer, String> errorCodeToDes = new HashMap<Integer, String>();

	/**
	 * The codes run in sequence from 60001. A new code also needs an entry in the static block, or
	 * getErrorDescription returns null for it.
	 */
	public static final int MISSING_AUTHORIZATION = 60001;

	public static final int NOT_HAVE_SUFFICIENT_RIGHTS = 60002;

	public static final int APPLICATION_IS_DISABLED = 60003;

	public static final int CLIENT_CREDENTIAL_EXPIRED = 60004;

	/**
	 * MISSING_TOKEN is about the oauth_token parameter itself. MISSING_ACCESS_TOKEN, raised by
	 * AccessTokenRequest.doValidate when no token is set, is about the access token that parameter
	 * names.
	 */
	public static final int MISSING_TOKEN = 60005;

	public static final int INVALID_TOKEN = 60006;

	public static final int MISSING_CLIENT_IDENTIFIER = 60007;

	public static final int MISSING_TIMESTAMP = 60008;

	public static final int MISSING_SIGNATURE_METHOD = 60009;

	public static final int MISSING_SIGNATURE = 60010;

	public static final int MISMATCH_SIGNATURE = 60011;

	public static final int INVALID_CLIENT_IDENTIFIER = 60012;

	public static final int MISSING_NONCE = 60013;

	/**
	 * AccessTokenRequest.doValidate raises this when no verifier is set, and checks it before the
	 * token.
	 */
	public static final int MISSING_VERIFIER = 60014;

	public static final int INVALID_TIMESTAMP = 60015;

	public static final int INVALID_SIGNATURE_METHOD = 60016;

	public static final int INVALID_VERSION = 60017;

	public static final int INVALID_URL_SYNTAX = 60018;

	public static final int MISSING_ACCESS_TOKEN = 60019;

	public static final int MISSING_TOKEN_SECRET = 60020;

	public static final int INVALID_TIMESTAMP_NONCE = 60021;

	public static final int INVALID_VERIFIER = 60022;

	static {
		// Each int key is autoboxed to an Integer. HashMap matches keys by value, so the boxed
		// argument in getErrorDescription finds the same entry.
		errorCodeToDes.put(MISSING_AUTHORIZATION, "Authorization Header is mandatory");
		errorCodeToDes.put(NOT_HAVE_SUFFICIENT_RIGHTS,
				"application is unable to perform operation due to insufficient rights");
		errorCodeToDes.put(APPLICATION_IS_DISABLED, "application is disabled");
		errorCodeToDes.put(CLIENT_CREDENTIAL_EXPIRED, "oauth_consumer_key is expired");
		errorCodeToDes.put(MISSING_TOKEN, "oauth_token parameter is mandatory");
		errorCodeToDes.put(INVALID_TOKEN, "oauth_token parameter is invalid");
		errorCodeToDes.put(MISSING_CLIENT_IDENTIFIER, "oauth_consumer_key parameter is mandatory");
		errorCodeToDes.put(MISSING_TIMESTAMP, "oauth_timestamp parameter is mandatory");
		errorCodeToDes.put(MISSING_SIGNATURE_METHOD, "oauth_signature_method parameter is mandatory");
		errorCodeToDes.put(MISSING_SIGNATURE, "oauth_signature parameter is mandatory");
		errorCodeToDes.put(MISMATCH_SIGNATURE, "oauth_signature doesn't match");
		errorCodeToDes.put(INVALID_CLIENT_IDENTIFIER, "oauth_consumer_key is invalid");
		errorCodeToDes.put(MISSING_NONCE, "oauth_nonce parameter is mandatory");
		errorCodeToDes.put(MISSING_VERIFIER, "oauth_verifier parameter is mandatory");
		errorCodeToDes.put(INVALID_TIMESTAMP, "oauth_timestamp parameter SHOULD be an integer");
		// The message names HMAC-SHA1 as the only accepted signature method.
		errorCodeToDes.put(INVALID_SIGNATURE_METHOD, "oauth_signature_method MUST be HMAC-SHA1");
		errorCodeToDes.put(INVALID_VERSION, "oauth_version parameter SHOULD be 1.0");
		errorCodeToDes.put(INVALID_URL_SYNTAX, "URL Syntax is wrong");
		errorCodeToDes.put(MISSING_ACCESS_TOKEN, "Access Token specified by oauth_token is missing");
		errorCodeToDes.put(MISSING_TOKEN_SECRET, "Token Secret is mandatory");
		errorCodeToDes.put(INVALID_TIMESTAMP_NONCE, "Combination of Timestamp and Nonce is duplicated or too old");
		errorCodeToDes.put(INVALID_VERIFIER, "oauth_verifier parameter is invalid");

	}

	/**
	 * Private because only the static members are meant to be used.
	 */
	private Errors() {

	}

	/**
	 * 
	 * Get the error message.
	 * 
	 * @param errorCode
	 * @return
	 */
	public static String getErrorDescription(final int errorCode) {
		// Returns null for a code with no entry, such as 0 or 60023.
		return errorCodeToDes.get(errorCode);
	}
}
