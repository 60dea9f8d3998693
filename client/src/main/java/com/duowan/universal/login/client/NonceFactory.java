/*
 * Contract for producing one nonce string per call.
 */
package com.duowan.universal.login.client;

/**
 * 生成noce param
 */
public interface NonceFactory {

    String createUniqueNonce();
}
