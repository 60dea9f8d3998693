/*
 * Signs and verifies strings with HMAC-SHA1 under a key given as UTF-8 text. The constructor
 * builds and initialises one Mac. getSignature hashes the UTF-8 bytes of the base string and
 * returns them as Base64 text. verify recomputes the hash and compares it with the decoded
 * signature using the inherited constant-time equals. All hashing goes through the synchronized
 * sign, so calls on one instance never use the Mac at the same time.
 */
package com.duowan.universal.login;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * HMAC-SHA1 signer.
 */
public class HMAC_SHA1Signature extends BasicSignature implements Signaturer {

	private static final String ENCODING = "UTF-8";

	private static final String HMAC_SHA1 = "HmacSHA1";

	/**
	 * After construction this is shared by every call on the instance and used only inside sign.
	 */
	private Mac mac = null;

	public HMAC_SHA1Signature(String key) {
		// The checked setup errors are rethrown as the unchecked OAuthException.
		try {
			// The value of the "oauth_signature_method" parameter is
			// "HMAC-SHA1"
			SecretKeySpec signKey = new SecretKeySpec(key.getBytes(ENCODING), HMAC_SHA1);

			mac = Mac.getInstance(HMAC_SHA1);
			mac.init(signKey);
		} catch (NoSuchAlgorithmException e) {
			throw new OAuthException(e);
		} catch (InvalidKeyException e) {
			throw new OAuthException(e);
		} catch (UnsupportedEncodingException e) {
			throw new OAuthException(e);
		}
	}

	@Override
	public SignatureMethod getMethod() {
		return SignatureMethod.HMAC_SHA1;
	}

	@Override
	public String getSignature(String signatureBaseString) {
		try {
			return base64Encode(computeSignature(signatureBaseString));
		} catch (UnsupportedEncodingException e) {
			throw new OAuthException(e);
		}
	}

	private byte[] computeSignature(String signatureBaseString) throws UnsupportedEncodingException {
		byte[] text = signatureBaseString.getBytes(ENCODING);
		return sign(text);
	}

	@Override
	public boolean verify(String signature, String signatureBaseString) {
		try {
			byte[] expected = computeSignature(signatureBaseString);
			byte[] actual = decodeBase64(signature);
			// The expected value is passed first. equals loops over the first array, so its
			// running time follows the 20-byte HMAC length, not the length of the supplied
			// signature.
			return equals(expected, actual);
		} catch (UnsupportedEncodingException e) {
			throw new OAuthException(e);
		}
	}

	private synchronized byte[] sign(byte[] input) {
		// Reset clears any partial input so each signature starts from the key alone.
		mac.reset();
		return mac.doFinal(input);
	}

	/**
	 * A simple verifier.
	 * 
	 * @param args
	 * @throws Exception
	 */
	public static void main(String[] args) throws Exception {
		String appkey = "yourappkey";
		String content = "sampleuser:cookie+我是示例用户~~";

		// Loops forever. Each pass signs with one instance and verifies with a second instance
		// built from the same key, showing that a signature verifies across objects. It also
		// prints the URL-encoded and decoded forms of the signature.
		while (true) {
			HMAC_SHA1Signature hmacSha1 = new HMAC_SHA1Signature(appkey);
			HMAC_SHA1Signature hmacSha2 = new HMAC_SHA1Signature(appkey);

			String signatureStr = hmacSha1.getSignature(content);
			String signatureStrEncode = URLEncoder.encode(signatureStr, "UTF-8");

			boolean verifyFlag = hmacSha2.verify(signatureStr, content);
			System.out.println(String.format("[content:%s,signature:[%s,%s,%s],verifyFlag:%s]", content, signatureStr,
					signatureStrEncode, URLDecoder.decode(signatureStrEncode, "UTF-8"), verifyFlag));
		}
	}

}
