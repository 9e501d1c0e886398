/*
 * Comparator putting the lower subScore first and breaking ties with the same pinyin name key as
 * SortName.
 */
package com.cylalix.eschoolbag.mobclass.ui.honor.utils;

import com.github.promeg.pinyinhelper.Pinyin;
import com.cylalix.eschoolbag.mobclass.ui.honor.bean.HonorBean;

import java.util.Comparator;

public class SortSubScore implements Comparator<HonorBean> {

    @Override
    public int compare(HonorBean lhs, HonorBean rhs) {
        return sortByNameUp(lhs, rhs);
    }

    /**
     * 按subScore升序排列，相同时按姓名升序排列
     */
    private int sortByNameUp(HonorBean lhs, HonorBean rhs) {
        // With subScores 3 and 5 the left bean gets -1 and sorts first; equal scores fall through
        // to the name.
        if (lhs.getSubScore() > rhs.getSubScore()) {
            return 1;
        } else if (lhs.getSubScore() < rhs.getSubScore()) {
            return -1;
        } else {
            // Name key: trimmed, lowercased, turned into pinyin without separators, then
            // lowercased again.
            String lhsPinyin = Pinyin.toPinyin(lhs.getFormatName().trim().toLowerCase(), "").toLowerCase();
            String rhsPinyin = Pinyin.toPinyin(rhs.getFormatName().trim().toLowerCase(), "").toLowerCase();
            return lhsPinyin.compareTo(rhsPinyin);
        }
    }
}
