/*
 * Holds the token, verifier and token secret of an OAuth access-token request, on top of the
 * OAuthRequest base. The signing key is the percent-encoded client secret and token secret joined
 * by '&'. Validation requires both the verifier and the token.
 */
package com.duowan.universal.login;

/**
 * An encapsulation of the Access Token Request in OAuth standard.
 * 
 */
public class AccessTokenRequest extends OAuthRequest {
	private String token;
	/**
	 * Marked transient, so Java serialization skips it and a deserialized copy has a null token
	 * secret.
	 */
	private transient String tokenSecret;
	private String verifier;

	/**
	 * @return the tokenSecret
	 */
	public String getTokenSecret() {
		return tokenSecret;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setVerifier(String verifier) {
		this.verifier = verifier;
	}

	@Override
	public void setClientSecret(String clientSecret) {
		this.clientSecret = clientSecret;
	}

	public void setTokenSecret(String tokenSecret) {
		this.tokenSecret = tokenSecret;
	}

	/** {@inheritDoc} */
	@Override
	protected String getSignatureKey() {
		StringBuilder key = new StringBuilder();
		key.append(PercentEncoder.encode(clientSecret));
		key.append('&');
		key.append(PercentEncoder.encode(tokenSecret));
		return key.toString();
	}

	public String getVerifier() {
		return verifier;
	}

	public String getToken() {
		return token;
	}

	@Override
	protected void doValidate() throws ValidationException {
		// The verifier is checked first, so when both values are missing the error is
		// MISSING_VERIFIER.
		if (verifier == null) {
			throw new ValidationException(Errors.MISSING_VERIFIER);
		}
		if (token == null) {
			throw new ValidationException(Errors.MISSING_ACCESS_TOKEN);
		}
	}
}
