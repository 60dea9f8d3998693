/*
 * Offers two hand-run routines. One generates a fresh RSA key pair through RSAFactory and prints
 * both hex keys. The other times repeated AES decryption of a fixed hex ciphertext under a fixed
 * key. main runs only the timing routine.
 */
package com.duowan.udb.util.codec.rsa;

import com.duowan.udb.util.codec.AESHelper;

/**
 * 提供操作RSA类的对外入口
 */
public class Main {
	
	public static void main(String[] args) {
		Main oMain = new Main();
		oMain.rsa_code();
		
	}
	
	private void rsa() {
		try {
			RSAKey oRSAKey = RSAFactory.generateRSAKey();
			System.out.println(oRSAKey.getPrivateKey());
			System.out.println(oRSAKey.getPublicKey());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// 循环解密，输出总耗时（毫秒）
	private void rsa_code() {
		try {
			long nTime = System.currentTimeMillis();
			for (int i = 0; i < 10000; i++) {
				String sKey = "dw_sampleuser:5060";
				String sEncode = "3922F4CE5FFFC2C3CD1B9113CD8B5251B23997A6EC658ACA7FA4586D361D09D7D48E43811F70F4FF447B8C097FCD2ACD";
				AESHelper.decrypt(sEncode, sKey);
			}
			// This is the wall-clock time for all 10000 decryptions together, not the time per
			// call.
			System.out.println(System.currentTimeMillis() - nTime);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
