package com.duowan.udb.util.string;

import org.apache.commons.codec.DecoderException;

/**
 * 字节数组与Hex字符串互转
 */
public class ByteUtil {

	/**
	 * 字节数组转为大写的Hex字符串
	 */
	public static String byte2hex(byte[] b) {
		return HexUtil.toLiteral(b).toUpperCase();
	}

	/**
	 * Hex字符串（大小写均可）转为字节数组
	 */
	public static byte[] hex2byte(String hex) {
		try {
			return HexUtil.toHexBytes(hex);
		} catch (DecoderException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
