/*
 * Comparator putting the highest total score first and ordering equal totals by pinyin name,
 * ascending.
 */
package com.cylalix.eschoolbag.mobclass.ui.honor.utils;

import com.github.promeg.pinyinhelper.Pinyin;
import com.cylalix.eschoolbag.mobclass.ui.honor.bean.HonorBean;

import java.util.Comparator;

public class SortTotalScore implements Comparator<HonorBean> {

    @Override
    public int compare(HonorBean lhs, HonorBean rhs) {
        return sortByNameUp(lhs, rhs);
    }

    /**
     * 按总分降序排列，相同时按姓名升序排列
     */
    private int sortByNameUp(HonorBean lhs, HonorBean rhs) {
        // Signs are inverted for descending order: totals 90 and 80 return -1, so 90 comes first.
        if(lhs.getTotalScore()>rhs.getTotalScore()){
            return -1;
        }else if(lhs.getTotalScore()<rhs.getTotalScore()){
            return 1;
        }else {
            // Same name key as the other honor sorters; a null formatted name throws here.
            String lhsPinyin = Pinyin.toPinyin(lhs.getFormatName().trim().toLowerCase(), "").toLowerCase();
            String rhsPinyin = Pinyin.toPinyin(rhs.getFormatName().trim().toLowerCase(), "").toLowerCase();
            return lhsPinyin.compareTo(rhsPinyin);
        }
    }
}
