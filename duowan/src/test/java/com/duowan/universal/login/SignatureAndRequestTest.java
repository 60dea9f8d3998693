package com.duowan.universal.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Collections;

import org.junit.Test;

public class SignatureAndRequestTest {

	@Test
	public void hmacSha1SignsAndVerifiesRfc2202Vector() {
		HMAC_SHA1Signature signer = new HMAC_SHA1Signature("Jefe");
		String signature = signer.getSignature("what do ya want for nothing?");
		// RFC 2202 test case 2: effcdf6ae5eb2fa2d27416d5f184df9c259a7c79
		assertEquals("7/zfauXrL6LSdBbV8YTfnCWafHk=", signature);
		assertTrue(signer.verify(signature, "what do ya want for nothing?"));
		assertFalse(signer.verify("7/zfauXrL6LSdBbV8YTfnCWafHg=", "what do ya want for nothing?"));
		assertFalse(signer.verify(signature, "what do ya want for nothing!"));
		assertEquals(Collections.singletonMap("oauth_signature_method", "HMAC-SHA1"), signer.parameterized());
	}

	@Test
	public void constantTimeEqualsHandlesLengthsAndNulls() {
		assertTrue(BasicSignature.equals(null, null));
		assertFalse(BasicSignature.equals(null, new byte[] { 1 }));
		assertFalse(BasicSignature.equals(new byte[] { 1 }, null));
		assertFalse(BasicSignature.equals(new byte[] { 1, 2, 1 }, new byte[] { 1, 2 }));
		assertFalse(BasicSignature.equals(new byte[] { 1 }, new byte[] { 1, 1 }));
		assertTrue(BasicSignature.equals(new byte[0], new byte[0]));
		assertTrue(BasicSignature.equals(new byte[] { 5, 6 }, new byte[] { 5, 6 }));
	}

	@Test
	public void accessTokenRequestValidatesVerifierThenTokenAndEncodesKey() {
		AccessTokenRequest request = new AccessTokenRequest();
		assertValidationFails(request, Errors.MISSING_VERIFIER, "oauth_verifier parameter is mandatory");
		request.setVerifier("v");
		assertValidationFails(request, Errors.MISSING_ACCESS_TOKEN, "Access Token specified by oauth_token is missing");
		request.setToken("t");
		request.validate();

		request.setClientSecret("a b+~*");
		assertEquals("a%20b%2B~%2A&", request.getSignatureKey());
		request.setTokenSecret("\u4e2d/=");
		assertEquals("a%20b%2B~%2A&%E4%B8%AD%2F%3D", request.getSignatureKey());
	}

	private static void assertValidationFails(AccessTokenRequest request, int errorCode, String message) {
		try {
			request.validate();
			fail("validation passed");
		} catch (ValidationException e) {
			assertEquals(errorCode, e.getErrorCode());
			assertEquals(message, e.getMessage());
		}
	}
}
