package com.duowan.udb.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.duowan.udb.helper.sig.SigAuthenticator;
import com.duowan.udb.util.codec.AESHelper;
import com.duowan.udb.util.codec.ECHelper;
import com.duowan.udb.util.codec.RSAHelper;
import com.duowan.udb.util.codec.rsa.RSAFactory;
import com.duowan.udb.util.codec.rsa.RSAKey;
import com.duowan.udb.util.exception.ExceptionHelper;
import com.duowan.udb.util.string.HexUtil;

import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;
import org.junit.Test;

public class UtilTest {

	private static String hmac(String key, String text) throws Exception {
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
		return Base64.encodeBase64String(mac.doFinal(text.getBytes("UTF-8")));
	}

	@Test(timeout = 60000)
	public void makeSigJoinsKeysAndContents() throws Exception {
		assertEquals(hmac("x&y", "a&b&c"), SigAuthenticator.makeSig("x", "y", "a", "b", "c"));
		assertEquals(hmac("x", "a&b"), SigAuthenticator.makeSig("x", "", "a", "b"));

		// Request threads share the signer cache; more keys than it holds, so entries are evicted too.
		final String[] expected = new String[80];
		for (int k = 0; k < expected.length; k++) {
			expected[k] = hmac("key" + k, "a&b");
		}
		final List<Throwable> failures = Collections.synchronizedList(new ArrayList<Throwable>());
		Thread[] threads = new Thread[8];
		for (int t = 0; t < threads.length; t++) {
			final int offset = t;
			threads[t] = new Thread() {
				public void run() {
					try {
						for (int i = 0; i < 20000; i++) {
							int k = (i / 3 + offset) % expected.length;
							assertEquals(expected[k], SigAuthenticator.makeSig("key" + k, null, "a", "b"));
						}
					} catch (Throwable e) {
						failures.add(e);
					}
				}
			};
			threads[t].start();
		}
		for (Thread thread : threads) {
			thread.join();
		}
		assertTrue(failures.toString(), failures.isEmpty());
	}

	@Test
	public void rsaHelperBothDirectionsAndKeyFromModulus() throws Exception {
		RSAHelper.RSAKeyPair pair = RSAHelper.randmonRSAKeyPair();
		String pub = pair.getPubKeyEncodedByHex();
		String priv = pair.getPrivKeyEncodedByHex();
		assertEquals(pub.toUpperCase(), pub);
		assertEquals("hello", RSAHelper.decryptByPrivateKey(RSAHelper.encryptByPublicKey("hello", pub), priv));
		assertEquals("hello", RSAHelper.decryptByPublicKey(RSAHelper.encryptByPrivateKey("hello", priv), pub.toLowerCase()));
		assertEquals(pair.getPubKey(), RSAHelper.getPublicKey(pair.getPubKey().getModulus().toString(),
				pair.getPubKey().getPublicExponent().toString()));
	}

	@Test
	public void rsaFactoryChunksLongTextBothKeyDirections() throws Exception {
		RSAKey key = RSAFactory.generateRSAKey();
		char[] chars = new char[150];
		Arrays.fill(chars, '\u6d4b');
		String text = new String(chars);
		String byPublic = RSAFactory.getRSAForPublicKey(key.getPublicKey()).encode(text);
		assertEquals(2 * 512, byPublic.length());
		assertEquals(text, RSAFactory.getRSAForPrivateKey(key.getPrivateKey()).decode(byPublic));
		String byPrivate = RSAFactory.getRSAForPrivateKey(key.getPrivateKey()).encode(text);
		assertEquals(text, RSAFactory.getRSAForPublicKey(key.getPublicKey()).decode(byPrivate));
	}

	@Test
	public void ecHelperRoundTrip() throws Exception {
		ECHelper.ECKeyPair pair = ECHelper.randmonECKeyPair();
		String pub = pair.getPubKeyEncodedByHex();
		String priv = pair.getgetPrivKeyEncodedByHex();
		assertEquals(pair.getPubKey(), ECHelper.generateECPublicKey(pub));
		assertEquals(pair.getPrivKey(), ECHelper.generateECPrivateKey(priv));
		assertEquals("ec text", ECHelper.decryptByPrivateKey(ECHelper.encryptByPublicKey("ec text", pub), priv));
		assertEquals("ec text", ECHelper.decryptByPublicKey(ECHelper.encryptByPrivateKey("ec text", priv), pub));
	}

	@Test
	public void aesDecryptsMainSampleAndRejectsWrongKey() throws Exception {
		String sample = "3922F4CE5FFFC2C3CD1B9113CD8B5251B23997A6EC658ACA7FA4586D361D09D7D48E43811F70F4FF447B8C097FCD2ACD";
		assertEquals("username=dw_sampleuser&port=5060&lang=java", AESHelper.decrypt(sample, "dw_sampleuser:5060"));
		assertEquals("username=dw_sampleuser&port=5060&lang=java", AESHelper.decrypt(sample.toLowerCase(), "dw_sampleuser:5060"));
		try {
			AESHelper.decrypt(sample, "dw_sampleuser:5061");
			fail("decrypted under a wrong key");
		} catch (GeneralSecurityException expected) {
		}
	}

	@Test
	public void hexUtilConvertsAndHashesUnsigned() throws Exception {
		byte[] bytes = { (byte) 0x80, 0x01, 0x02, (byte) 0xFF };
		assertEquals("800102ff", HexUtil.toLiteral(bytes));
		assertArrayEquals(bytes, HexUtil.toHexBytes("800102FF"));
		assertEquals(0x03020180, HexUtil.hashToInt(new byte[] { (byte) 0x80, 0x01, 0x02, 0x03 }));
		assertEquals(0xFF0102FE, HexUtil.hashToInt(new byte[] { (byte) 0xFE, 0x02, 0x01, (byte) 0xFF }));
	}

	@Test
	public void backServLogMessageIsCutAt400() {
		String shortLog = ExceptionHelper.getMessage4BackServLog(new IllegalStateException("boom"));
		assertTrue(shortLog, shortLog.startsWith("boom" + UtilTest.class.getName() + ":mehtod backServLogMessageIsCutAt400:line "));
		assertEquals(5, shortLog.split(";").length);
		char[] chars = new char[390];
		Arrays.fill(chars, 'm');
		String longLog = ExceptionHelper.getMessage4BackServLog(new IllegalStateException(new String(chars)));
		assertEquals(400, longLog.length());
		assertEquals(new String(chars) + "com.duowan", longLog);
		assertTrue(ExceptionHelper.getMessage4BackServLog(new RuntimeException()).startsWith(UtilTest.class.getName() + ":"));
	}
}
