/*
 * Keeps the connected teacher software's version as a four-digit integer in shared static state,
 * and answers feature gates by comparing that integer with fixed thresholds. setClass overwrites
 * the value from a class bean, and every check reads it afterwards, so a check made before the
 * first setClass sees the starting value 2330.
 */
package com.cylalix.eschoolbag.mobclass.globle;

import android.util.Log;

import com.cylalix.eschoolbag.mobclass.service.heartbeat.bean.ClassSuperBean;

public class NewVersion {

    public static int pcVersion = 2330;
    public static final int Version240 = 2400;
    public static final int Version250 = 2500;
    public static final int Version255 = 2550;
    public static final int Version260 = 2600;
    public static final int Version261 = 2610;
    public static final int Version262 = 2620;
    public static final int Version263 = 2630;
    public static final int Version270 = 2700;
    public static final int Version277 = 2770;
    public static final int Version2781 = 2781;
    public static final int Version2860 = 2860;

    /**
     * Drops the dots, pads with zeros on the right to four digits and keeps the first four:
     * "2.8.3" becomes "283", then "2830", giving 2830; "2.8.6.0.1" becomes "28601", which is cut
     * to 2860.
     */
    public static void setClass(ClassSuperBean bean) {
        try {
            String s = bean.getTeacherSoftwareVersion();
            String version = s.replace(".", "").trim();
            while (version.length() < 4) {
                version = new StringBuffer(version).append("0").toString();
            }
            String substring = version.length() > 4 ? version.substring(0, 4) : version;
            int version1 = Integer.parseInt(substring);
            Log.d("NewVersion", "getCurrClassVersion: version=" + version1);
            pcVersion = version1;

        } catch (Exception e) {
            // A null bean, a null version or non-digit characters land here and leave pcVersion
            // unchanged.
            e.printStackTrace();
        }
    }

    /**
     * Zero means no minimum and always passes; otherwise the check passes when pcVersion is at
     * least version, so 2630 passes for 2620 but 2610 does not.
     */
    public static boolean isCanUse(int version) {
        if (version == 0) {
            return true;
        }
        if (pcVersion < version) {
            return false;
        }
        return true;
    }

    public static boolean isLow240() {//<2.4.0
        return pcVersion < Version240;
    }

    public static boolean isLow250() {
        return pcVersion < Version250;
    }

    /**
     * Strictly greater: exactly 2500 returns false here and also false from isLow250.
     */
    public static boolean isHigh250() {
        return pcVersion > Version250;
    }

    public static boolean isLow255() {
        return pcVersion < Version255;
    }

    public static boolean isLow260() {
        return pcVersion < Version260;
    }

    public static boolean isLow261() {
        return pcVersion < Version261;
    }

    public static boolean isLow262() {
        return pcVersion < Version262;
    }

    public static boolean isLow263() {
        return pcVersion < Version263;
    }

    public static boolean isLow270() {
        return pcVersion < Version270;
    }

    public static boolean isLow277() {
        return pcVersion < Version277;
    }

    public static boolean isHigh2781() {
        return pcVersion > Version2781;
    }

    public static boolean isLow2860(){
        return pcVersion < Version2860;
    }

}
