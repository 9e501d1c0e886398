package com.cylalix.eschoolbag.mobclass.ui.vote.utils;

import java.util.Locale;

/**
 * Formats an elapsed time for the answer and vote clocks.
 */
public class TimeFromat {

    /**
     * Seconds as "mm:ss", or "hh:mm:ss" from one hour on; e.g. 75 gives "01:15". Negative values
     * count as 0.
     */
    public static String sec2Time(int seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        int hour = seconds / 3600;
        int minute = seconds % 3600 / 60;
        int second = seconds % 60;
        if (hour > 0) {
            return String.format(Locale.CHINA, "%02d:%02d:%02d", hour, minute, second);
        }
        return String.format(Locale.CHINA, "%02d:%02d", minute, second);
    }
}
