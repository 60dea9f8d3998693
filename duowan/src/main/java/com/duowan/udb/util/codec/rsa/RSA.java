package com.duowan.udb.util.codec.rsa;

import java.security.Key;

/**
 * RSA加密与解密抽象接口
 */
public interface RSA {
	
	/**
	 * 对外接口，提供加密操作<br/>
	 * 开发者无需关注该步骤,切勿使用<br/>
	 * 如果使用公钥对象，则为公钥加密<br/>
	 * 如果使用私钥对象，则为私钥加密
	 * @param sData
	 * @return
	 * @throws RSAException
	 */
	public String encode(String sData) throws RSAException;
	
	/**
	 * 对外接口，提供解密操作<br/>
	 * 开发者无需关注该步骤,切勿使用<br/>
	 * 如果使用公钥对象，则为公钥解密<br/>
	 * 如果使用私钥对象，则为私钥解密
	 * @param sData
	 * @return
	 * @throws RSAException
	 */
	public String decode(String sData) throws RSAException;
	
	
	/**
	 * 设置密钥<br/>
	 * Key采用{@link RSAKey}类中定义，请采用Hex类型，即{@link RSAUtil}中定义
	 * @param sKey
	 * @throws RSAException
	 */
	public void setKey(String sKey) throws RSAException;
	
	/**
	 * 获取密钥对象
	 * @return
	 */
	public Key getKey();

}
