/*
 * Checked exception thrown by the RSA classes, mostly as a wrapper around a lower-level failure.
 */
package com.duowan.udb.util.codec.rsa;

/**
 * 定义RSA操作中的异常类
 */
public class RSAException extends Exception {

	private static final long serialVersionUID = -5880250001612327539L;

	public RSAException() {
		super();
	}

	/**
	 * Copies the wrapped exception's message to the top level and keeps that exception as the
	 * cause.
	 */
	public RSAException(Exception oException) {
		super(oException.getMessage(), oException);
	}

	public RSAException(String s) {
		super(s);
	}

	public RSAException(String s, Throwable throwable) {
		super(s, throwable);
	}

	public RSAException(Throwable throwable) {
		super(throwable);
	}

}
