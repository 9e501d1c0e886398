/*
 * Orders document paths first by the numeric value of DocUtils.getDocType, smallest first, and
 * within one type by modification time, newest first. For example, two same-type paths with times
 * 2000 and 1000 give -1, so the 2000 file comes first.
 */
package com.cylalix.eschoolbag.mobclass.fileselector.utils;

import java.io.File;
import java.util.Comparator;

/**
 * 按文档类型和时间排序
 */
public class TimeFileComparator implements Comparator<String> {
    @Override
    public int compare(String lhs, String rhs) {
        return sortByTypeThenTime(lhs, rhs);
    }

    /**
     * 先按文档类型排序，类型相同时按文件修改时间倒序排序（最新的在前）
     */
    private int sortByTypeThenTime(String lhs, String rhs) {
        File file1 = new File(lhs);
        File file2 = new File(rhs);

        DocUtils.DocType type1 = DocUtils.getDocType(lhs);
        DocUtils.DocType type2 = DocUtils.getDocType(rhs);

        if(type1.getValue() < type2.getValue()){
            return -1;
        }
        else if(type1.getValue() > type2.getValue()){
            return 1;
        }
        else{
            // Times are read from disk on each call, and a missing file reports 0, so it sorts
            // last within its type.
            if (file1.lastModified() > file2.lastModified())
                return -1;
            else if (file1.lastModified() < file2.lastModified())
                return 1;
            else
                return 0;
        }
    }
}
