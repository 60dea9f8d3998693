package com.duowan.universal.login;

/**
 * The unchecked exception of universal login (OAuth), with an optional error code from {@link Errors}.
 */
public class OAuthException extends RuntimeException {

	private static final long serialVersionUID = -2719407412283290734L;

	private int errorCode;

	public OAuthException(Throwable cause) {
		super(cause);
	}

	public OAuthException(String message) {
		super(message);
	}

	public OAuthException(String message, Throwable cause) {
		super(message, cause);
	}

	public OAuthException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
