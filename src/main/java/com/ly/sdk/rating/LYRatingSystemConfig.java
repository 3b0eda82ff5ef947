/*
 * The rating system's time-limit handling: the server's durations go to the listener that the
 * game registered.
 */
package com.ly.sdk.rating;

public class LYRatingSystemConfig {

    public interface TimeLimitListener {
        void onTimeLimit(long curDayDuration, long totalDuration, long currentTime);
    }

    private static TimeLimitListener timeLimitListener;

    public static void setTimeLimitListener(TimeLimitListener listener) {
        timeLimitListener = listener;
    }

    public static void handleTimeLimmitEevent(long curDayDuration, long totalDuration, long currentTime) {
        if (timeLimitListener != null) {
            timeLimitListener.onTimeLimit(curDayDuration, totalDuration, currentTime);
        }
    }
}
