package com.duowan.universal.login;

/**
 * A request failed validation; the message is the description of the error code.
 */
public class ValidationException extends OAuthException {

	private static final long serialVersionUID = 4383101623488224567L;

	public ValidationException(int errorCode) {
		super(errorCode, Errors.getErrorDescription(errorCode));
	}
}
