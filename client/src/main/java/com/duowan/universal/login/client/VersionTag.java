/*
 * Reports this client's version and consumer key to the login server, at most once per class
 * loader, then once a day. report skips the lock once the volatile flag is set, and reportWithLock
 * checks the flag again under the class lock, so only one timer is created.
 */
package com.duowan.universal.login.client;

import com.duowan.udb.util.http.HttpUtils;

import java.util.Timer;
import java.util.TimerTask;

public class VersionTag {

    public static final String version = "1.8.7-20160420";

    private volatile static boolean isReported = false;

    private static final boolean debug = false;

    public static void report(String appid) {
        if (VersionTag.isReported) {
            return;
        }
        reportWithLock(appid);
    }

    public synchronized static void reportWithLock(final String appid) {
        if (VersionTag.isReported) {
            return;
        }

        VersionTag.isReported = true;
        // A daemon timer, so it does not keep the application running; the first run is immediate.
        Timer timer = new Timer(true);
        // 24 * 60 * 60 * 1000 = 86,400,000 ms. The first run is immediate, then one run a day on a
        // daemon timer thread, which does not keep the application running.
        int period = 24 * 60 * 60 * 1000;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                doReport(appid);
            }
        }, 0, period);
    }

    /**
     * Sends the report with 3000 ms for both timeouts and ignores every failure, so reporting can
     * never fail a login call.
     */
    protected static void doReport(final String appid) {
        int timeout = 3000;
        try {
            String url = String.format("http://lgn.site-a.example/message/rptver.do?appid=%s&type=%s&version=%s&lang=java",
                    appid, "ca-client", version);
            HttpUtils.doGet(url, timeout, timeout);
        } catch (Exception e) {
        }
    }

    /**
     * Sends one report by hand and prints whether the reply, trimmed, equals "true" in any case.
     */
    public static void main(String[] args) {
        int timeout = 3000;
        String url = String.format("http://lgn.site-a.example/message/rptver.do?appid=%s&type=%s&version=%s&lang=java", 11,
                "ca-client", version);
        String rsp = HttpUtils.doGet(url, timeout, timeout);
        System.out.println(String.valueOf(true).equalsIgnoreCase(rsp.trim()));
    }
}
