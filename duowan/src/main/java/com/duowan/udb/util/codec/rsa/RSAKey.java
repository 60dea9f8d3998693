package com.duowan.udb.util.codec.rsa;

/**
 * 定义RSA密钥基本单元<br/>
 * 该类中提供RSA密钥为属性存放，密钥内容采用Hex类型
 */
public class RSAKey {

	private String m_sPrivateKey;
	private String m_sPublicKey;
	
	/**
	 * 构造函数，设置RSA密钥内容<br/>
	 * RSA内容采用Hex类型定义
	 * @param sPrivateKey
	 * @param sPublicKey
	 */
	public RSAKey(String sPrivateKey, String sPublicKey) {
		setPrivateKey(sPrivateKey);
		setPublicKey(sPublicKey);
	}
	
	/**
	 * 设置私钥<br/>
	 * RSA内容采用Hex类型定义
	 * @param sPrivateKey
	 */
	public void setPrivateKey(String sPrivateKey) {
		m_sPrivateKey = sPrivateKey;
	}
	
	/**
	 * 获取私钥<br/>
	 * RSA内容采用Hex类型定义
	 * @return
	 */
	public String getPrivateKey() {
		return m_sPrivateKey;
	}
	
	/**
	 * 设置公钥<br/>
	 * RSA内容采用Hex类型定义
	 * @param sPublicKey
	 */
	public void setPublicKey(String sPublicKey) {
		m_sPublicKey = sPublicKey;
	}
	
	/**
	 * 获取公钥<br/>
	 * RSA内容采用Hex类型定义
	 * @return
	 */
	public String getPublicKey() {
		return m_sPublicKey;
	}
	

}
