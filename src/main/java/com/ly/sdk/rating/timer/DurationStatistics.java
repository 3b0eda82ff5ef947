/*
 * Runs the online-time report on a background scheduler every countdown interval, handing each
 * decrypted reply to the caller's callback, until stopped. The interval is also the intervalTs
 * that every report carries.
 */
package com.ly.sdk.rating.timer;

import android.content.Context;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class DurationStatistics {

    private static final DurationStatistics instance = new DurationStatistics();

    // seconds between timed reports; five minutes until start sets another
    private long countdownTime = 300;
    private ScheduledExecutorService scheduler;

    private DurationStatistics() {
    }

    public static DurationStatistics getInstance() {
        return instance;
    }

    public long getCountdownTime() {
        return countdownTime;
    }

    public synchronized void start(Context context, long interval, LYReport.CallBack callBack) {
        stop();
        countdownTime = interval;
        scheduler = Executors.newSingleThreadScheduledExecutor();
        scheduler.scheduleAtFixedRate(new ReportRunnable(context, callBack), interval, interval, TimeUnit.SECONDS);
    }

    public synchronized void stop() {
        if (scheduler != null) {
            scheduler.shutdownNow();
            scheduler = null;
        }
    }
}
