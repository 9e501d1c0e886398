/*
 * Comparator that orders HonorBean items by the pinyin spelling of their formatted names,
 * ascending.
 */
package com.cylalix.eschoolbag.mobclass.ui.honor.utils;

import com.github.promeg.pinyinhelper.Pinyin;
import com.cylalix.eschoolbag.mobclass.ui.honor.bean.HonorBean;

import java.util.Comparator;

public class SortName implements Comparator<HonorBean> {

    @Override
    public int compare(HonorBean lhs, HonorBean rhs) {
        return sortByNameUp(lhs, rhs);
    }

    /**
     * 按姓名升序排列
     */
    private int sortByNameUp(HonorBean lhs, HonorBean rhs) {
       // Trimmed, lowercased, converted to pinyin with no separator and lowercased again; a null
       // formatted name throws here.
       String lhsPinyin = Pinyin.toPinyin(lhs.getFormatName().trim().toLowerCase(), "").toLowerCase();
       String rhsPinyin = Pinyin.toPinyin(rhs.getFormatName().trim().toLowerCase(), "").toLowerCase();
        return lhsPinyin.compareTo(rhsPinyin);
    }

}
