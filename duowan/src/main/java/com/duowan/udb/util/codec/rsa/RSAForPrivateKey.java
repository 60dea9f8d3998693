/*
 * Loads a private key from hex text. The hex becomes bytes, the bytes are parsed as a PKCS#8
 * structure, and the resulting key is stored in the inherited m_oKey, which the base class then
 * encrypts and decrypts with.
 */
package com.duowan.udb.util.codec.rsa;

import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * RSA私钥加密、解密实现类
 */
public class RSAForPrivateKey extends RSAAbstract {
	
	/**
	 * 对外接口，组件内部操作<br/>
	 * 设置私钥
	 * @param sKey 采用Hex类型
	 */
	@Override
	public void setKey(String sKey) throws RSAException {
		try {
			byte[] aKey = RSAUtil.decrypt(sKey);

			KeyFactory oKeyFactory = KeyFactory.getInstance("RSA");//KeyFactory类相当于密钥的生成工厂
			PKCS8EncodedKeySpec oPKCS8EncodedKeySpec = new PKCS8EncodedKeySpec(aKey);
			m_oKey = oKeyFactory.generatePrivate(oPKCS8EncodedKeySpec);

		} catch (Exception e) {
			throw new RSAException(e);
		}
	}

}
