package com.duowan.udb.util.string;

/**
 * 标准字母表、不换行的Base64编解码，由commons-codec完成
 */
public class Base64 extends org.apache.commons.codec.binary.Base64 {
}
