/*
 * Creates random 2048-bit RSA key pairs and rebuilds RSA keys from hex text, encoded bytes, or
 * decimal modulus and exponent strings. It also encrypts and decrypts short strings. Public keys
 * use X.509 encoding and private keys PKCS#8, so the hex getters of RSAKeyPair feed straight back
 * into the hex parsers. Each encrypt or decrypt call parses its hex key anew, runs one doFinal,
 * and converts between text and hex through ByteUtil. decryptByPrivateKey reads the output of
 * encryptByPublicKey, and decryptByPublicKey reads that of encryptByPrivateKey.
 */
package com.duowan.udb.util.codec;

import com.duowan.udb.util.string.ByteUtil;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Tool class that help to get a RSA key pair
 * 
 */
public class RSAHelper {
	/**
	 * Modulus length in bits; each ciphertext block is therefore 256 bytes before hex encoding.
	 */
	protected static final int KEY_SIZE = 2048;
	private static final String ALGORITHM_TYPE = "RSA";

	/**
	 * Each call draws a fresh random pair; the casts hold because an "RSA" generator returns
	 * RSAPublicKey and RSAPrivateKey objects.
	 */
	public static RSAKeyPair randmonRSAKeyPair() throws NoSuchAlgorithmException{
        KeyPairGenerator keyPairGen = KeyPairGenerator.getInstance(ALGORITHM_TYPE);  
        
        keyPairGen.initialize(KEY_SIZE);
        
        KeyPair keyPair = keyPairGen.generateKeyPair();

        RSAPublicKey pubKey = (RSAPublicKey) keyPair.getPublic(); 
        RSAPrivateKey privKey = (RSAPrivateKey) keyPair.getPrivate();
        
        RSAKeyPair result = new RSAKeyPair(pubKey, privKey);
        return result;
	}
	
	/**
	 * This class represent a RSA key pair<br>
	 *
	 */
	public static class RSAKeyPair{
		/**
		 * Either key can be null after the no-arg constructor or a null setter call; the encoded
		 * getters return null in that case.
		 */
		private RSAPublicKey pubKey;
		private RSAPrivateKey privKey;

		public RSAKeyPair(){}
		public RSAKeyPair(RSAPublicKey pubKey, RSAPrivateKey privKey){
			this.pubKey = pubKey;
			this.privKey = privKey;
		}
		
		/**
		 * @return the public key
		 */
		public RSAPublicKey getPubKey() {
			return pubKey;
		}
		/**
		 * @param pubKey the public key to set
		 */
		public void setPubKey(RSAPublicKey pubKey) {
			this.pubKey = pubKey;
		}
		/**
		 * @return the private key
		 */
		public RSAPrivateKey getPrivKey() {
			return privKey;
		}
		/**
		 * @param privKey the private key to set
		 */
		public void setPrivKey(RSAPrivateKey privKey) {
			this.privKey = privKey;
		}
		
		/**
		 * @return public key encoded bytes array
		 */
		public byte[] getPubKeyEncoded(){
			return pubKey == null ? null : pubKey.getEncoded();
			
		}
		/**
		 * @return private key encoded bytes array
		 */
		public byte[] getPrivKeyEncoded(){
			return privKey == null ? null : privKey.getEncoded();
		}

		/**
		 * @return public key encoded hex string
		 */
		public String getPubKeyEncodedByHex(){
			// Hex of the X.509 encoding, the input of generateRSAPublicKey(String).
			return pubKey == null ? null : ByteUtil.byte2hex(pubKey.getEncoded());
		}
		/**
		 * @return private key encoded hex string
		 */
		public String getPrivKeyEncodedByHex(){
			// Hex of the PKCS#8 encoding, the input of generateRSAPrivateKey(String).
			return privKey == null ? null : ByteUtil.byte2hex(privKey.getEncoded());
		}
	}
	
	/**
	 * get public key from X.509-encoded hex string.
	 * @param fromRSAPubkeyEncodedByHex
	 * @return RSAPublicKey
	 * @throws NoSuchAlgorithmException
	 * @throws InvalidKeySpecException
	 */
	public static RSAPublicKey generateRSAPublicKey(String fromRSAPubkeyEncodedByHex) throws NoSuchAlgorithmException, InvalidKeySpecException{
		// Null or empty text yields null; other text is hex-decoded and handed to the byte
		// overload.
		if(fromRSAPubkeyEncodedByHex == null || fromRSAPubkeyEncodedByHex.length() == 0)
			return null;
		return generateRSAPublicKey(ByteUtil.hex2byte(fromRSAPubkeyEncodedByHex));
		
	}

	/**
	 * get public key from X.509-encoded format bytes
	 * @param fromRSAPubkeyEncoded
	 * @return RSAPublicKey
	 * @throws NoSuchAlgorithmException
	 * @throws InvalidKeySpecException
	 */
	public static RSAPublicKey generateRSAPublicKey(byte[] fromRSAPubkeyEncoded) throws NoSuchAlgorithmException, InvalidKeySpecException{
		if(fromRSAPubkeyEncoded == null)
			return null;
		KeyFactory keyfactory = KeyFactory.getInstance(ALGORITHM_TYPE);
		X509EncodedKeySpec x509eks = new X509EncodedKeySpec(fromRSAPubkeyEncoded);
		// Bytes that are not an X.509 RSA public key make generatePublic throw
		// InvalidKeySpecException.
		RSAPublicKey publicKey = (RSAPublicKey)keyfactory.generatePublic(x509eks);
		return publicKey;
	}

	/**
	 * get private key from PKCS#8-encoded hex string.
	 * @param fromRSAPrivkeyEncodedByHex
	 * @return RSAPrivateKey
	 * @throws NoSuchAlgorithmException
	 * @throws InvalidKeySpecException
	 */
	public static RSAPrivateKey generateRSAPrivateKey(String fromRSAPrivkeyEncodedByHex) throws NoSuchAlgorithmException, InvalidKeySpecException{
		if(fromRSAPrivkeyEncodedByHex == null || fromRSAPrivkeyEncodedByHex.length() == 0)
			return null;
		return generateRSAPrivateKey(ByteUtil.hex2byte(fromRSAPrivkeyEncodedByHex));
		
	}

	/**
	 * get private key from PKCS#8-encoded format bytes
	 * @param fromRSAPrivkeyEncoded
	 * @return RSAPrivateKey
	 * @throws NoSuchAlgorithmException
	 * @throws InvalidKeySpecException
	 */
	public static RSAPrivateKey generateRSAPrivateKey(byte[] fromRSAPrivkeyEncoded) throws NoSuchAlgorithmException, InvalidKeySpecException{
		// No null check here, unlike the public-key byte overload. Data that is not a PKCS#8 RSA
		// key makes generatePrivate throw InvalidKeySpecException.
		KeyFactory keyfactory = KeyFactory.getInstance(ALGORITHM_TYPE);
		PKCS8EncodedKeySpec pkcs8eks = new PKCS8EncodedKeySpec(fromRSAPrivkeyEncoded);
		RSAPrivateKey privateKey = (RSAPrivateKey)keyfactory.generatePrivate(pkcs8eks);
		return privateKey;
	}
	
	/**
	 * Only generates one pair and drops it; nothing is printed or stored.
	 */
	public static void main(String[] args) throws NoSuchAlgorithmException{
        randmonRSAKeyPair();
	}
	
	public static String encryptByPublicKey(String content, String fromRSAPubkeyEncodedByHex) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidKeySpecException, IllegalBlockSizeException, BadPaddingException{
        // "RSA" alone takes the provider's default mode and padding. The decrypting side must get
        // the same defaults, or doFinal fails its padding check.
        Cipher cipher = Cipher.getInstance(ALGORITHM_TYPE);  
        // The hex key is parsed on every call; null or empty key text gives init a null key.
        cipher.init(Cipher.ENCRYPT_MODE, generateRSAPublicKey(fromRSAPubkeyEncodedByHex));
        // One doFinal handles one RSA block, so content.getBytes() in the platform default charset
        // must fit in the modulus minus padding. With 2048 bits and PKCS#1 v1.5 padding that is
        // 245 bytes; longer input throws IllegalBlockSizeException.
        byte[] cipherData = cipher.doFinal(content.getBytes());
        return ByteUtil.byte2hex(cipherData);
	}

	public static String decryptByPrivateKey(String content, String fromRSAPrivkeyEncodedByHex) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidKeySpecException, IllegalBlockSizeException, BadPaddingException{
        Cipher cipher = Cipher.getInstance(ALGORITHM_TYPE);  
        cipher.init(Cipher.DECRYPT_MODE, generateRSAPrivateKey(fromRSAPrivkeyEncodedByHex));
        // content must be the hex of one whole 256-byte block, as encryptByPublicKey returns. A
        // mismatched key or altered data fails in doFinal, typically with BadPaddingException.
        byte[] cipherData = cipher.doFinal(ByteUtil.hex2byte(content));
        // Bytes become text with the platform default charset; this matches getBytes() on the
        // encrypting side only when both run with the same default.
        return new String(cipherData);
	}

	public static String encryptByPrivateKey(String content, String fromRSAPrivkeyEncodedByHex) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidKeySpecException, IllegalBlockSizeException, BadPaddingException{
        Cipher cipher = Cipher.getInstance(ALGORITHM_TYPE);  
        // The block made with the private key is read back with the matching public key through
        // decryptByPublicKey; the same one-block size limit applies.
        cipher.init(Cipher.ENCRYPT_MODE, generateRSAPrivateKey(fromRSAPrivkeyEncodedByHex));
        byte[] cipherData = cipher.doFinal(content.getBytes());
        return ByteUtil.byte2hex(cipherData);
	}

	public static String decryptByPublicKey(String content, String fromRSAPubkeyEncodedByHex) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidKeySpecException, IllegalBlockSizeException, BadPaddingException{
        Cipher cipher = Cipher.getInstance(ALGORITHM_TYPE);  
        // Reverses encryptByPrivateKey: content is the hex of one block, and a public key from
        // another pair fails in doFinal.
        cipher.init(Cipher.DECRYPT_MODE, generateRSAPublicKey(fromRSAPubkeyEncodedByHex));
        byte[] cipherData = cipher.doFinal(ByteUtil.hex2byte(content));
        return new String(cipherData);
	}
	
	   /** 
     * 得到公钥 
     * @param modulus 模数（十进制字符串） 
     * @param exponent 公钥指数（十进制字符串） 
     */ 
   public static RSAPublicKey getPublicKey(String modulus,String exponent) { 
	   try { 
		   // Both strings are read as base-10 integers; for example, modulus "3233" with exponent
		   // "17" gives a key with n = 3233 and e = 17.
		   BigInteger b1 =new BigInteger(modulus);
		   BigInteger b2 =new BigInteger(exponent);
		   	KeyFactory keyFactory  = KeyFactory.getInstance("RSA");
		   	RSAPublicKeySpec keySpec = new RSAPublicKeySpec(b1, b2);  
	       return (RSAPublicKey) keyFactory.generatePublic(keySpec); 
	   }catch (Exception e) { 
		   e.printStackTrace();
		} 
        return null; 
    } 
    
    /** 
     * 得到私钥 
     * @param modulus 模数（十进制字符串） 
     * @param exponent 私钥指数（十进制字符串） 
     */ 
   public static RSAPrivateKey getPrivateKey(String modulus,String exponent) { 
	   try { 
		   BigInteger b1 =new BigInteger(modulus);
		   // The exponent here is the private exponent d; the spec holds only the modulus and d,
		   // so the key carries no CRT factors.
		   BigInteger b2 =new BigInteger(exponent);
    	   
    	   KeyFactory keyFactory  = KeyFactory.getInstance("RSA");
    	   RSAPrivateKeySpec keySpec = new RSAPrivateKeySpec(b1, b2);
    	   return (RSAPrivateKey) keyFactory.generatePrivate(keySpec); 
		} catch (Exception e) { 
		     e.printStackTrace();
		} 
        return null; 
    } 
}
