package com.cylalix.eschoolbag.mobclass.ui.vote.utils;

import com.cylalix.eschoolbag.mobclass.ui.honor.fragment.HonorStudentFragment;

import java.nio.charset.Charset;

/**
 * First letter of a Chinese character by its GB2312 position, for grouping names under the index
 * letters (the honor board's HonorStudentFragment.getFirstLetter).
 */
public class StringSort {

    /**
     * Lower-case first letter of a GBK character, '#' when it is outside the first-level
     * characters, and null for a one-byte (ASCII) character or when it cannot be encoded.
     */
    public static Character getFirstLetter(char ch) {
        if (String.valueOf(ch).getBytes(Charset.forName("GBK")).length < 2) return null;
        return HonorStudentFragment.getFirstLetter(ch);
    }
}
