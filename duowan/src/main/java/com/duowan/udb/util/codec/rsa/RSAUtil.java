package com.duowan.udb.util.codec.rsa;

import com.duowan.udb.util.string.ByteUtil;

import java.io.ByteArrayOutputStream;

import javax.crypto.Cipher;

/**
 * 定义RSA加密、密钥生成、Hex处理等静态方法
 */
public class RSAUtil {
	
	private static int m_nKeyBitsLen = 2048;
	
	/**
	 * 字节数组转为Hex字符串
	 * @param aData
	 * @return
	 */
	public static String encrypt(byte[] aData){
		return ByteUtil.byte2hex(aData);
	}
	
	/**
	 * Hex字符串转为字节数组
	 * @param sData
	 * @return
	 */
	public static byte[] decrypt(String sData){
		return ByteUtil.hex2byte(sData);
	}
 
	/**
	 * 分块加密
	 * @param oCipher
	 * @param aData
	 * @return
	 * @throws RSAException
	 */
	public static byte[]  chunkEncryptBlock(Cipher oCipher, byte[] aData) throws RSAException{
		// 分块长度取自密码器所用密钥的模长（字节），PKCS1填充每块占11字节
		int nBlockLen = oCipher.getOutputSize(0) - 11;
		return chunkBlock(oCipher, aData, nBlockLen);
	}
	
	/**
	 * 分块解密
	 * @param oCipher
	 * @param aData
	 * @return
	 * @throws RSAException
	 */
	public static byte[] chunkDecryptBlock(Cipher oCipher, byte[] aData)  throws RSAException {
		// 每块密文长度等于密钥的模长（字节）
		int nBlockLen = oCipher.getOutputSize(0);
		return chunkBlock(oCipher, aData, nBlockLen);
	}
		
	/**
	 * 分块处理
	 * @param oCipher
	 * @param aData
	 * @param nBlockLen
	 * @return
	 * @throws RSAException
	 */
	private static byte[] chunkBlock(Cipher oCipher, byte[] aData, int nBlockLen) throws RSAException {
		try {
			int nDataLen = aData.length;
			int nOffSet = 0;
			byte[] aCache;
			int i=0;
			// 对数据分段处理
			ByteArrayOutputStream oOut = new ByteArrayOutputStream();
			while (nDataLen - nOffSet > 0) {
				if (nDataLen-nOffSet > nBlockLen) {
					aCache = oCipher.doFinal(aData, nOffSet, nBlockLen);
				} else {
					aCache = oCipher.doFinal(aData, nOffSet, nDataLen - nOffSet);
				}
				oOut.write(aCache, 0, aCache.length);
				i++;
				nOffSet = i * nBlockLen;
			}
			aData = oOut.toByteArray();
			oOut.close();
			return aData;
		} catch(Exception e) {
			throw new RSAException(e);
		}
		
	}
	
	/**
	 * 获取密钥长度
	 * @return
	 */
	public static int getKeyBitsLen() {
		return m_nKeyBitsLen;
	}
	
	

}
