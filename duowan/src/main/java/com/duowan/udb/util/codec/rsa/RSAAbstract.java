/*
 * Base for the key-specific RSA classes. A subclass decodes a hex key string in setKey and stores
 * the result in m_oKey. encode turns UTF-8 text into hex ciphertext with PKCS#1-padded RSA applied
 * chunk by chunk through RSAUtil, and decode reverses it. setKey must succeed before either call,
 * because both use getKey().
 */
package com.duowan.udb.util.codec.rsa;

import java.security.Key;

import javax.crypto.Cipher;

/**
 * 定义RSA抽象实现类，规范密钥设置过程，统一对外编码与解码动作
 */
public abstract class RSAAbstract implements RSA, Cloneable {
	
	/**
	 * Stays null until a subclass setKey succeeds.
	 */
	protected Key m_oKey = null;
	
	@Override
	abstract public void setKey(String sEncodeKey) throws RSAException;

	@Override
	public String encode(String sData) throws RSAException {
		try {
			// A new Cipher is made on every call, so one instance shares no cipher state between
			// calls.
			Cipher oCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			oCipher.init(Cipher.ENCRYPT_MODE, getKey());
			byte[] aData = sData.getBytes("UTF-8");
			aData = RSAUtil.chunkEncryptBlock(oCipher, aData);
			return RSAUtil.encrypt(aData);
		} catch (Exception e) {
			throw new RSAException(e);
		}
	}

	@Override
	public String decode(String sData) throws RSAException {
		try {
			Cipher oCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			oCipher.init(Cipher.DECRYPT_MODE, getKey());
			byte[] aData = RSAUtil.decrypt(sData);
			aData = RSAUtil.chunkDecryptBlock(oCipher, aData);
			return new String(aData, "UTF-8");
		} catch (Exception e) {
			throw new RSAException(e);
		}
	}
	
	@Override
	public Key getKey() {
		return m_oKey;
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
	
	

}
