package com.duowan.universal.login;

import com.duowan.udb.util.string.Base64;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public abstract class BasicSignature implements Signaturer {
	private final static String BASE64_ENCODING = "ISO-8859-1";
	private static final Base64 BASE64 = new Base64();

	@Override
	public Map<String, String> parameterized() {
		HashMap<String, String> params = new HashMap<String, String>();
		SignatureMethod m = getMethod();
		String paraName = null;
		switch (m) {
			case HMAC_SHA1 :
				paraName = "HMAC-SHA1";
				break;
			case RSA_SHA1 :
				paraName = "RSA-SHA1";
				break;
			case PLAINTEXT:
				paraName ="PLAINTEXT";
				break;
			default:
				break;
		}
		params.put("oauth_signature_method", paraName);
		return params;
	}

	/**
	 * Constant time equals method to avoid attacks on the signature.
	 */
	public static boolean equals(byte[] a, byte[] b) {
		if (a == null) { // Note: b[] could be null!
			return // true: if b = null, false: if b!=null
					b == null;
		} else if (b == null) { // a not null
			return false;
		}
		if (b.length <= 0) { // compare with [] possibly
			return a.length <= 0;
		}

		byte diff = (byte) ((a.length == b.length) ? 0 : 1);
		for (int i = 0, j = 0; i < a.length; i++) {
			diff |= a[i] ^ b[j]; // OR every diff bit !!
			j = (j + 1) % b.length; // avoid that loops within b[]
		}
		return diff == 0;
	}

	public static byte[] decodeBase64(String s) {
		byte[] b;
		try {
			b = s.getBytes(BASE64_ENCODING);
		} catch (UnsupportedEncodingException e) {
			System.err.println(e);
			b = s.getBytes();
		}
		return BASE64.decode(b);
	}

	public static String base64Encode(byte[] b) {
		byte[] b2 = BASE64.encode(b);
		try {
			return new String(b2, BASE64_ENCODING);
		} catch (UnsupportedEncodingException e) {
			System.err.println(e);
			return new String(b2);
		}
	}

}
