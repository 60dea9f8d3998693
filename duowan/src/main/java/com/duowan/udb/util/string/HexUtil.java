/*
 * Converts between hex text and bytes using Apache Commons Codec, and packs the first four bytes
 * of a hash into an int.
 */
package com.duowan.udb.util.string;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;

/**
 * 基于16进制的工具类
 */
public class HexUtil {

	/**
	 * Throws DecoderException if the text has odd length or contains non-hex characters.
	 */
	public static byte[] toHexBytes(String hexText) throws DecoderException {
		return Hex.decodeHex(hexText.toCharArray());
	}

	/**
	 * 将byte[]格式的16进制的值，转换为string格式的16进制的值
	 * 
	 * @param hex
	 *            byte[]格式的16进制的值
	 * @return 返回string格式的16进制的值
	 */
	public static String toLiteral(byte[] hex) {
		// The true argument makes the output use lowercase digits.
		return new String(Hex.encodeHex(hex, true));
	}

	/**
	 * 将HASH值转换为int类型<br />
	 * 低4个字节按无符号拼接（hash[0]为最低位），hash[3]最高位为1时结果为负值。<br />
	 * {@link java.util.HashMap}会重写HASH函数。
	 * 
	 * @param hash
	 * @return
	 */
	public static int hashToInt(byte[] hash) {
		// For example, bytes 01 02 03 04 give 0x04030201.
		return ((hash[3] & 0xFF) << 24) | ((hash[2] & 0xFF) << 16) | ((hash[1] & 0xFF) << 8) | (hash[0] & 0xFF);
	}

}
