package com.duowan.universal.login;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Percent-encoding of OAuth: UTF-8, only A-Z a-z 0-9 - . _ ~ kept.
 */
public class PercentEncoder {

	public static String encode(String s) {
		if (s == null) {
			return "";
		}
		try {
			return URLEncoder.encode(s, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
		} catch (UnsupportedEncodingException e) {
			throw new OAuthException(e);
		}
	}
}
