package com.duowan.udb.util.codec;

import com.duowan.udb.util.string.ByteUtil;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES解密工具类（AES/ECB/PKCS5Padding，密钥为key的UTF-8字节的MD5摘要）
 */
public class AESHelper {
	private static final Charset UTF8 = Charset.forName("UTF-8");

	/**
	 * @param hexContent Hex类型的密文
	 * @param key 密钥
	 * @return 明文（UTF-8）
	 */
	public static String decrypt(String hexContent, String key) throws GeneralSecurityException {
		byte[] aesKey = MessageDigest.getInstance("MD5").digest(key.getBytes(UTF8));
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey, "AES"));
		return new String(cipher.doFinal(ByteUtil.hex2byte(hexContent)), UTF8);
	}
}
