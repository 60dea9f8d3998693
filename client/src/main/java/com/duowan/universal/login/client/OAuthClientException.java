/*
 * Client-side subtype of the login OAuthException that adds only constructors passing an error
 * code and message, a message, a cause, or a message with cause straight to the parent. It is
 * unchecked, since MD5NonceFactory throws it without declaring it.
 */
package com.duowan.universal.login.client;

import com.duowan.universal.login.OAuthException;

public class OAuthClientException extends OAuthException {


    private static final long serialVersionUID = 6955012021176744747L;

    public OAuthClientException(int errorCode, String message) {
        super(errorCode, message);
    }

    public OAuthClientException(String msg, Throwable cause) {
        super(msg,cause);
    }

    public OAuthClientException(String errorMsg) {
        super(errorMsg);
    }

    public OAuthClientException(Throwable cause) {
        super(cause);
    }

}
