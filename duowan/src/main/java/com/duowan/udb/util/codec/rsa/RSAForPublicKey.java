/*
 * Loads a public key from hex text. The hex becomes bytes, the bytes are parsed as an X.509
 * SubjectPublicKeyInfo structure, and the key is stored in the inherited m_oKey for the base
 * class's encode and decode.
 */
package com.duowan.udb.util.codec.rsa;

import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;

/**
 * RSA公钥加密、解密实现类
 */
public class RSAForPublicKey extends RSAAbstract {

	/**
	 * 对外接口，组件内部操作<br/>
	 * 设置公钥
	 * @param sKey 采用Hex类型
	 */
	@Override
	public void setKey(String sKey) throws RSAException {
		try {
			byte[] aKey = RSAUtil.decrypt(sKey);
			KeyFactory oKeyFactory = KeyFactory.getInstance("RSA");//KeyFactory类相当于密钥的生成工厂
			X509EncodedKeySpec oX509EncodedKeySpec = new X509EncodedKeySpec(aKey);
			m_oKey = oKeyFactory.generatePublic(oX509EncodedKeySpec);

		} catch (Exception e) {
			throw new RSAException(e);
		}
	}
	
}
