/*
 * Answers whether an integer command code is in a fixed table of accepted codes, using a linear
 * search.
 */
package com.cylalix.eschoolbag.teachercontroller.service;

public class Comparison {
    /**
     * The entries are ascending for reading only; the search scans linearly and does not rely on
     * order.
     */
    private static int authorizedcommands[] = new int[]{
            1, 2, 3, 4, 5, 6, 7, 8,
            10, 11, 12, 13, 14, 15, 16,
            20, 21, 22, 23, 24, 25,
            30, 31, 32,
            40, 41, 42,
            50,
            60, 61, 62, 63, 64, 65,
            70, 71,
            80, 81,
            90, 91, 92,
            100, 101,
            110, 111, 112, 113,
            120, 121,
            130, 131,
            140, 141,
            150, 151, 152, 153,
            553,
            570, 571, 572
    };

    /**
     * Stops at the first match; for an absent code such as 9 or 400 it scans every entry and
     * returns false.
     */
    public static boolean isInclude(int cmd) {
        boolean isFind = false;

        for (int i = 0; i < authorizedcommands.length; i++) {
            if (authorizedcommands[i] == cmd) {
                isFind = true;
                break;
            }
        }
        return isFind;
    }
}
