/*
 * Ranks HonorBean entries by plus score. Ties are broken by converting each trimmed, lowercased
 * formatted name to pinyin with Pinyin.toPinyin and comparing the strings.
 */
package com.cylalix.eschoolbag.mobclass.ui.honor.utils;

import com.github.promeg.pinyinhelper.Pinyin;
import com.cylalix.eschoolbag.mobclass.ui.honor.bean.HonorBean;

import java.util.Comparator;

//按加分降序排列，加分相同时按姓名拼音排序
public class SortAddScore implements Comparator<HonorBean> {
    @Override
    public int compare(HonorBean o1, HonorBean o2) {
        return   sortByNameUp(o1,o2);
    }

    /**
     * Returning -1 when o1 scores more puts it first: scores 5 and 3 give -1, so the entry with 5
     * leads. Equal pinyin strings give 0.
     */
    private int sortByNameUp(HonorBean o1,HonorBean o2) {
        if(o1.getPlusScore() > o2.getPlusScore())
            return -1;
        else if(o1.getPlusScore() < o2.getPlusScore())
            return 1;
        else
        return Pinyin.toPinyin(o1.getFormatName().trim().toLowerCase(), "").toLowerCase().compareTo(Pinyin.toPinyin(o2.getFormatName().trim().toLowerCase(), "").toLowerCase());
    }


}
