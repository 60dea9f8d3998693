/*
 * Builds ready-to-use RSA objects from hex key strings and generates new key pairs. Each getter
 * creates the matching subclass and calls setKey at once, so a bad key string fails here with
 * RSAException rather than on first use. generateRSAKey makes a key pair of
 * RSAUtil.getKeyBitsLen() bits. It hex-encodes the private key's PKCS#8 encoding and the public
 * key's X.509 encoding, the two formats the setKey methods parse back.
 */
package com.duowan.udb.util.codec.rsa;

import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;

/**
 * 提供获取RSA对象类，如果根据公钥创建、私钥创建
 */
public class RSAFactory {

	/**
	 * 根据字符串公钥创建公钥对象<br/>
	 * RSA公钥采用Hex类型定义
	 * 
	 * @param sPublicKey
	 * @return
	 * @throws RSAException
	 */
	public static RSA getRSAForPublicKey(String sPublicKey) throws RSAException {
		RSA oRSAForPublicKey = new RSAForPublicKey();
		oRSAForPublicKey.setKey(sPublicKey);
		return oRSAForPublicKey;
	}

	/**
	 * 根据字符串私钥创建私钥对象<br/>
	 * RSA私钥采用Hex类型定义
	 * 
	 * @param sPrivateKey
	 * @return
	 * @throws RSAException
	 */
	public static RSA getRSAForPrivateKey(String sPrivateKey) throws RSAException {
		RSA oRSAForPrivateKey = new RSAForPrivateKey();
		oRSAForPrivateKey.setKey(sPrivateKey);
		return oRSAForPrivateKey;
	}

	/**
	 * 随机生成RSA密钥<br/>
	 * RSA密钥采用Hex类型定义
	 * 
	 * @return
	 * @throws RSAException
	 */
	public static RSAKey generateRSAKey() throws RSAException {
		try {
			KeyPairGenerator oKeyPairGenerator = KeyPairGenerator.getInstance("RSA");
			oKeyPairGenerator.initialize(RSAUtil.getKeyBitsLen(), new SecureRandom());
			KeyPair oKeyPair = oKeyPairGenerator.generateKeyPair();

			Key oPrivateKey = oKeyPair.getPrivate();
			Key oPublicKey = oKeyPair.getPublic();

			String sPrivateKey = RSAUtil.encrypt(oPrivateKey.getEncoded());
			String sPublicKey = RSAUtil.encrypt(oPublicKey.getEncoded());
			return new RSAKey(sPrivateKey, sPublicKey);
		} catch (Exception e) {
			// Any failure, such as an unavailable algorithm, comes back wrapped in RSAException.
			throw new RSAException(e);
		}
	}

}
