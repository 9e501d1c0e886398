package com.cylalix.eschoolbag.mobclass.ui.vote.utils;

/**
 * First letter of a Chinese character by its GB2312 position, for grouping names under the index
 * letters.
 */
public class StringSort {

    /**
     * Subtracted from each GB2312 byte to get its zone and position numbers.
     */
    final static int GB_SP_DIFF = 160;
    // 存放国标一级汉字不同读音的起始区位码
    final static int[] secPosValueList = {1601, 1637, 1833, 2078, 2274,
            2302, 2433, 2594, 2787, 3106, 3212, 3472, 3635, 3722, 3730, 3858,
            4027, 4086, 4390, 4558, 4684, 4925, 5249, 5600};
    // 存放国标一级汉字不同读音的起始区位码对应读音
    final static char[] firstLetter = {'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h',
            'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'w', 'x',
            'y', 'z'};

    /**
     * Lower-case first letter of a GBK character, '#' when it is outside the first-level
     * characters, and null for a one-byte (ASCII) character or when it cannot be encoded.
     */
    public static Character getFirstLetter(char ch) {
        byte[] uniCode;
        try {
            uniCode = String.valueOf(ch).getBytes("GBK");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        if (uniCode.length < 2) return null;
        return convert(uniCode);
    }

    private static char convert(byte[] bytes) {
        char result = '#';
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] -= GB_SP_DIFF;
        }
        int secPosValue = bytes[0] * 100 + bytes[1];
        for (int i = 0; i < 23; i++) {
            if (secPosValue >= secPosValueList[i] && secPosValue < secPosValueList[i + 1]) {
                result = firstLetter[i];
                break;
            }
        }
        return result;
    }
}
