/*
 * Supplies timestamps from the local clock, in milliseconds since the epoch.
 */
package com.duowan.universal.login.client;

public class LocalClockTimestampFactory implements TimestampFactory {

    public long getTimestamp() {
        return System.currentTimeMillis();
    }

}
