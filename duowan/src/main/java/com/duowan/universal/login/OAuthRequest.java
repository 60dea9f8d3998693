package com.duowan.universal.login;

/**
 * The base of the requests in OAuth standard.
 */
public abstract class OAuthRequest {
	protected transient String clientSecret;

	public void setClientSecret(String clientSecret) {
		this.clientSecret = clientSecret;
	}

	/**
	 * @return the key that signs this request
	 */
	protected abstract String getSignatureKey();

	protected abstract void doValidate() throws ValidationException;

	public void validate() throws ValidationException {
		doValidate();
	}
}
