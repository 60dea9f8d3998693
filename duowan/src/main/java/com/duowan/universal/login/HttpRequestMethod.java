package com.duowan.universal.login;

/**
 * An enumration to define the common HTTP Request Method.
 * 
 */
public enum HttpRequestMethod {

	GET, POST
}
