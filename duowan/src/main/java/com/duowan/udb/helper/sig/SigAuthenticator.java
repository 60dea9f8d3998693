/*
 * Builds a signature for a list of values under a key. The key parts and the values are each
 * joined with "&". One signer object per distinct key is kept in a shared LRU map of at most 50
 * entries, so repeated keys reuse it.
 */
package com.duowan.udb.helper.sig;

import com.duowan.udb.util.string.StringUtil;
import com.duowan.universal.login.HMAC_SHA1Signature;
import com.duowan.universal.login.Signaturer;

import org.apache.commons.collections.map.LRUMap;

public class SigAuthenticator {
	private static final String splitChar = "&";
	private static final int maxSize = 50;
	
	public static String makeSig(String sigkey_x, String sigkey_y, String... sigContents) {
		String sigKey = sigkey_x;
		// Key "k1" with "k2" becomes "k1&k2"; a null or empty second part leaves the first part
		// alone.
		if(StringUtil.isNotEmpty(sigkey_y)){
			sigKey = new StringBuilder(String.valueOf(sigKey)).append(splitChar).append(sigkey_y).toString();
		}
		
		StringBuilder sigString = new StringBuilder();
		for(String sigContent:sigContents){
			sigString.append(sigContent).append(splitChar);
		}
		
		//get from cache
		Signaturer sigor;
		synchronized (sigComputor) {
			sigor = (Signaturer) sigComputor.get(sigKey);
			if (sigor == null) {
				sigor = new HMAC_SHA1Signature(sigKey);
				sigComputor.put(sigKey, sigor);
			}
		}
		// Dropping the last character removes the trailing "&", so contents "a","b" are signed as
		// "a&b". With no contents the builder is empty and substring(0, -1) throws.
		return sigor.getSignature(sigString.substring(0, sigString.length() - 1));
	}
	
	//use LRUMap(not thread-safe: every access holds its lock)
	private static LRUMap sigComputor = new LRUMap(maxSize);
}
