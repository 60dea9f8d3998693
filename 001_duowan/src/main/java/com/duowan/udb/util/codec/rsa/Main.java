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
				String sEncode = "89B60E87C21D6DA00D74C3C2DAA42EF9A54A337FC6F4EB0B956FBFCC1694F594BB2320D6A7C0ADC5A515A027109F27A5B1CDE03E1453F0BCBE60159B7625BDAB6B6B0BF898112AB0097B94E60662EAAFFEE5CA4E6B1E1FDE048CD6289AF3CD769DBFECA40504200090873B7DFDD5EB1C8C251C65F4FDE91B9AD663C4171C5A9B2AB1225E32B2C9CD5909C9FA93A4C53575BFEF500523B0815F634D3A71A6D303C3D52AD7E35D1AB5A9E914386CF217BB49BDF913ADC68E415D0981B788F5927D20EF6BA64C8CEFC1FAB9E43DE7AE134BF2C0557E037E21493917F88A549E014F";
				AESHelper.decrypt(sEncode, sKey);
			}
			System.out.println(System.currentTimeMillis() - nTime);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
