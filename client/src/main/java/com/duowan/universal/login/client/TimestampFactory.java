/*
 * Contract for supplying a long timestamp on each call.
 */
package com.duowan.universal.login.client;

/**
 * 生成时间戳
 */
public interface TimestampFactory {

    long getTimestamp();

}
