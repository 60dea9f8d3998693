package com.duowan.universal.login;

import java.util.Map;

/**
 * A signer of signature base strings.
 */
public interface Signaturer {

	SignatureMethod getMethod();

	String getSignature(String signatureBaseString);

	boolean verify(String signature, String signatureBaseString);

	Map<String, String> parameterized();
}
