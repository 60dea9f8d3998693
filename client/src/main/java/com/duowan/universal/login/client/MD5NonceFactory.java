/*
 * Builds nonces by feeding the current millisecond time followed by a random long, as UTF-8 text,
 * through MD5. The digest is then rendered as a string by HexUtil. Both checked exceptions are
 * rethrown wrapped in the unchecked OAuthClientException.
 */
package com.duowan.universal.login.client;

import com.duowan.udb.util.string.HexUtil;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public class MD5NonceFactory implements NonceFactory {

    private static final SecureRandom RANDOM = new SecureRandom();

    public String createUniqueNonce() {

        MessageDigest md = null;

        // The random part keeps nonces distinct when two calls fall in the same millisecond; a
        // negative long keeps its minus sign in the text.
        String random = String.valueOf(RANDOM.nextLong());
        try {
            md = MessageDigest.getInstance("MD5");
            md.update(new StringBuilder(String.valueOf(System.currentTimeMillis())).append(random).toString().getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            throw new OAuthClientException(e); //never happened
        } catch (UnsupportedEncodingException e) {
            throw new OAuthClientException(e);
        }
        return HexUtil.toLiteral(md.digest());
    }
}
