/*
 * Orders Audio entries newest first by the modification time of the file at each entry's path,
 * read from disk on every comparison. A missing file reports 0, so it sorts last.
 */
package com.cylalix.eschoolbag.mobclass.fileselector.utils;

import com.cylalix.eschoolbag.mobclass.fileselector.entity.Audio;

import java.io.File;
import java.util.Comparator;

/**
 * 根据时间对音频文件进行排序
 */
public class TimeAudioComparator implements Comparator<Audio> {
    @Override
    public int compare(Audio lhs, Audio rhs) {
        return sortByTimeDown(lhs, rhs);
    }

    /**
    * 按文件修改时间倒序排序（最新的在前）
    */
    private int sortByTimeDown(Audio lhs, Audio rhs) {
        File file1 = new File(lhs.getPath());
        File file2 = new File(rhs.getPath());
        // Equal times return 0, so a stable sort keeps those entries in their input order.
        if (file1.lastModified() > file2.lastModified())
            return -1;
        else if (file1.lastModified() < file2.lastModified())
            return 1;
        else
            return 0;
    }
}
