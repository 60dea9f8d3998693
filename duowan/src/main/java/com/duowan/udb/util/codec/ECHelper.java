/*
 * Creates random 256-bit EC key pairs and turns EC keys to and from their encodings: public keys
 * as X.509 bytes, private keys as PKCS#8 bytes, each also as hex text. The hex parsers decode
 * through ByteUtil.hex2byte and delegate to the byte parsers. The four content methods call those
 * parsers for their key on every call, then pass the content through a Cipher. ECKeyPair hands
 * back the same encodings the parsers read, and no state is kept between calls.
 */
package com.duowan.udb.util.codec;

import com.duowan.udb.util.string.ByteUtil;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECPrivateKeySpec;
import java.security.spec.ECPublicKeySpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.NullCipher;

/**
 * Tool class that help to get an EC key pair
 * 
 */
public class ECHelper {
	/**
	 * Key size in bits given to KeyPairGenerator.initialize; for "EC" the provider picks a curve
	 * of this size.
	 */
	protected static final int KEY_SIZE = 256;
	private static final String ALGORITHM_TYPE = "EC";

	/**
	 * Each call draws a fresh random pair; the casts hold because an "EC" generator returns
	 * ECPublicKey and ECPrivateKey objects.
	 */
	public static ECKeyPair randmonECKeyPair() throws NoSuchAlgorithmException{
        KeyPairGenerator keyPairGen = KeyPairGenerator.getInstance(ALGORITHM_TYPE);  
        
        keyPairGen.initialize(KEY_SIZE);
        
        KeyPair keyPair = keyPairGen.generateKeyPair();

        ECPublicKey pubKey = (ECPublicKey) keyPair.getPublic(); 
        ECPrivateKey privKey = (ECPrivateKey) keyPair.getPrivate();
        
        ECKeyPair result = new ECKeyPair(pubKey, privKey);
        return result;
	}
	
	/**
	 * This class represent an EC key pair<br>
	 *
	 */
	public static class ECKeyPair{
		/**
		 * Either key can be null after the no-arg constructor or a null setter call; the encoded
		 * getters below test for that and return null instead of throwing.
		 */
		private ECPublicKey pubKey;
		private ECPrivateKey privKey;

		public ECKeyPair(){}
		public ECKeyPair(ECPublicKey pubKey, ECPrivateKey privKey){
			this.pubKey = pubKey;
			this.privKey = privKey;
		}
		
		/**
		 * @return the public key
		 */
		public ECPublicKey getPubKey() {
			return pubKey;
		}
		/**
		 * @param pubKey the public key to set
		 */
		public void setPubKey(ECPublicKey pubKey) {
			this.pubKey = pubKey;
		}
		/**
		 * @return the private key
		 */
		public ECPrivateKey getPrivKey() {
			return privKey;
		}
		/**
		 * @param privKey the private key to set
		 */
		public void setPrivKey(ECPrivateKey privKey) {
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
			// Hex of the X.509 encoding, the input format of generateECPublicKey(String).
			return pubKey == null ? null : ByteUtil.byte2hex(pubKey.getEncoded());
		}
		/**
		 * @return private key encoded hex string
		 */
		public String getgetPrivKeyEncodedByHex(){
			// Hex of the PKCS#8 encoding, the input format of generateECPrivateKey(String).
			return privKey == null ? null : ByteUtil.byte2hex(privKey.getEncoded());
		}
	}
	
	/**
	 * get public key from X.509-encoded hex string.
	 * @param fromECPubkeyEncodedByHex
	 * @return ECPublicKey
	 * @throws NoSuchAlgorithmException
	 * @throws InvalidKeySpecException
	 */
	public static ECPublicKey generateECPublicKey(String fromECPubkeyEncodedByHex) throws NoSuchAlgorithmException, InvalidKeySpecException{
		// Null or empty text yields null rather than an exception; other text is hex-decoded and
		// handed to the byte overload, which also returns null for null bytes.
		if(fromECPubkeyEncodedByHex == null || fromECPubkeyEncodedByHex.length() == 0)
			return null;
		return generateECPublicKey(ByteUtil.hex2byte(fromECPubkeyEncodedByHex));
		
	}

	/**
	 * get public key from X.509-encoded format bytes
	 * @param fromECPubkeyEncoded
	 * @return ECPublicKey
	 * @throws NoSuchAlgorithmException
	 * @throws InvalidKeySpecException
	 */
	public static ECPublicKey generateECPublicKey(byte[] fromECPubkeyEncoded) throws NoSuchAlgorithmException, InvalidKeySpecException{
		if(fromECPubkeyEncoded == null)
			return null;
		// A new KeyFactory per call; bytes that are not an X.509 EC public key make generatePublic
		// throw InvalidKeySpecException.
		KeyFactory keyfactory = KeyFactory.getInstance(ALGORITHM_TYPE);
		X509EncodedKeySpec x509eks = new X509EncodedKeySpec(fromECPubkeyEncoded);
		ECPublicKey publicKey = (ECPublicKey)keyfactory.generatePublic(x509eks);
		return publicKey;
	}

	/**
	 * get private key from PKCS#8-encoded hex string.
	 * @param fromECPrivkeyEncodedByHex
	 * @return ECPrivateKey
	 * @throws NoSuchAlgorithmException
	 * @throws InvalidKeySpecException
	 */
	public static ECPrivateKey generateECPrivateKey(String fromECPrivkeyEncodedByHex) throws NoSuchAlgorithmException, InvalidKeySpecException{
		if(fromECPrivkeyEncodedByHex == null || fromECPrivkeyEncodedByHex.length() == 0)
			return null;
		return generateECPrivateKey(ByteUtil.hex2byte(fromECPrivkeyEncodedByHex));
		
	}

	/**
	 * get private key from PKCS#8-encoded format bytes
	 * @param fromECPrivkeyEncoded
	 * @return ECPrivateKey
	 * @throws NoSuchAlgorithmException
	 * @throws InvalidKeySpecException
	 */
	public static ECPrivateKey generateECPrivateKey(byte[] fromECPrivkeyEncoded) throws NoSuchAlgorithmException, InvalidKeySpecException{
		// No null check here, unlike the public-key byte overload, so callers must pass real
		// bytes. Data that is not a PKCS#8 EC key makes generatePrivate throw
		// InvalidKeySpecException.
		KeyFactory keyfactory = KeyFactory.getInstance(ALGORITHM_TYPE);
		PKCS8EncodedKeySpec pkcs8eks = new PKCS8EncodedKeySpec(fromECPrivkeyEncoded);
		ECPrivateKey privateKey = (ECPrivateKey)keyfactory.generatePrivate(pkcs8eks);
		return privateKey;
	}
	
	/**
	 * Only generates one pair and drops it; nothing is printed or stored.
	 */
	public static void main(String[] args) throws Exception{
        randmonECKeyPair();
	}
	
	public static String encryptByPublicKey(String content, String fromECPubkeyEncodedByHex) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidKeySpecException, IllegalBlockSizeException, BadPaddingException, InvalidAlgorithmParameterException{
        // The key text must be non-empty hex of an X.509 key. For null or empty input
        // generateECPublicKey returns null, and getW() below then throws NullPointerException.
        ECPublicKey pubKey = generateECPublicKey(fromECPubkeyEncodedByHex);
        // The spec serves only to pass the key's curve parameters to cipher.init.
        ECPublicKeySpec pubKeySpec = new ECPublicKeySpec(pubKey.getW(), pubKey.getParams());
        
        Cipher cipher = new NullCipher();
        cipher.init(Cipher.ENCRYPT_MODE, pubKey, pubKeySpec.getParams());
        
        // getBytes() uses the platform default charset, and the decrypt methods rebuild text with
        // new String(bytes) under the same default. Both ends therefore need the same default
        // charset.
        byte[] cipherData = cipher.doFinal(content.getBytes());
        return ByteUtil.byte2hex(cipherData);
	}

	public static String decryptByPrivateKey(String content, String fromECPrivkeyEncodedByHex) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidKeySpecException, IllegalBlockSizeException, BadPaddingException, InvalidAlgorithmParameterException{
        // The key text must be non-empty hex of a PKCS#8 key; for null or empty input
        // generateECPrivateKey returns null and getS() throws NullPointerException.
        ECPrivateKey privKey = generateECPrivateKey(fromECPrivkeyEncodedByHex);
        ECPrivateKeySpec privKeySpec = new ECPrivateKeySpec(privKey.getS(), privKey.getParams());
        
        Cipher cipher = new NullCipher();
        cipher.init(Cipher.DECRYPT_MODE, privKey, privKeySpec.getParams());
        
        // content is expected as hex text, the form the encrypt methods return; hex2byte turns it
        // back into bytes before doFinal.
        byte[] cipherData = cipher.doFinal(ByteUtil.hex2byte(content));
        return new String(cipherData);
	}

	public static String encryptByPrivateKey(String content, String fromECPrivkeyEncodedByHex) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidKeySpecException, IllegalBlockSizeException, BadPaddingException, InvalidAlgorithmParameterException{
        // Same key rule as decryptByPrivateKey: a null key from empty text fails at getS().
        ECPrivateKey privKey = generateECPrivateKey(fromECPrivkeyEncodedByHex);
        ECPrivateKeySpec privKeySpec = new ECPrivateKeySpec(privKey.getS(), privKey.getParams());
        
        Cipher cipher = new NullCipher();
        cipher.init(Cipher.ENCRYPT_MODE, privKey, privKeySpec.getParams());
        
        byte[] cipherData = cipher.doFinal(content.getBytes());
        return ByteUtil.byte2hex(cipherData);
	}

	public static String decryptByPublicKey(String content, String fromECPubkeyEncodedByHex) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidKeySpecException, IllegalBlockSizeException, BadPaddingException, InvalidAlgorithmParameterException{
        // Same key rule as encryptByPublicKey: a null key from empty text fails at getW().
        ECPublicKey pubKey = generateECPublicKey(fromECPubkeyEncodedByHex);
        ECPublicKeySpec pubKeySpec = new ECPublicKeySpec(pubKey.getW(), pubKey.getParams());
        
        Cipher cipher = new NullCipher();
        cipher.init(Cipher.DECRYPT_MODE, pubKey, pubKeySpec.getParams());
        
        // Reads hex content like decryptByPrivateKey and rebuilds the string with the platform
        // default charset.
        byte[] cipherData = cipher.doFinal(ByteUtil.hex2byte(content));
        return new String(cipherData);
	}
}
