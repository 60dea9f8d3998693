package com.duowan.universal.login;

/**
 * 
 * <pre>
 * This interface represents credentials.
 * </pre>
 * 
 */
public interface Credentials {
	
	/**
	 * Get identifiers.
	 * @return identifiers.
	 */
	String getIdentifier();
	
	/**
	 * Get secrets.
	 * @return secrets.
	 */
	String getSecret();
}
