/*
 * Maps the interaction numbers used during a class to display names, and to a flag for reminder
 * messages. Both methods are pure lookups over the same numbering, and names are resolved from
 * string resources through AppContext.
 */
package com.cylalix.eschoolbag.mobclass.util;

import com.cylalix.eschoolbag.mobclass.AppContext;
import com.cylalix.eschoolbag.mobclass.R;

public class MutualUtil {

    /**
     * @param activityNo 互动编号
     * @return
     */
    public static String getCommandName(int activityNo) {
        // Numbers 1 to 14 and 20 to 22 have names. Any other number, including 0, 15 to 19,
        // negatives and anything above 22, gives null, so callers must handle a missing name.
        String str;
        switch (activityNo) {
            case 1:
                str = AppContext.getString(R.string.mutual_studentwork);
                break;
            case 2:
                str = AppContext.getString(R.string.mutual_student_respond);
                break;
            case 3:
                str = AppContext.getString(R.string.mutual_studentanswer);
                break;
            case 4:
                str = AppContext.getString(R.string.mutual_classtest);
                break;
            case 5:
                str = AppContext.getString(R.string.mutual_barrage);
                break;
            case 6:
                str = AppContext.getString(R.string.mutual_screenbroadcast);
                break;
            case 7:
                str = AppContext.getString(R.string.mutual_student_monitor);
                break;
            case 8:
                str = AppContext.getString(R.string.mutual_filetransfer);
                break;
            case 9:
                str = AppContext.getString(R.string.mutual_playimage);
                break;
            case 10:
                str = AppContext.getString(R.string.mutual_playvideo);
                break;
            case 11:
                str = AppContext.getString(R.string.mutual_turnboardpage);
                break;
            case 12:
                str = AppContext.getString(R.string.mutual_sendppt);
                break;
            case 13:
                str = AppContext.getString(R.string.mutual_turnpptpage);
                break;
            case 14:
                str = AppContext.getString(R.string.mutual_sendboard);
                break;
            case 20:
                str = AppContext.getString(R.string.mutual_sendinterquestion);
                break;
            case 21:
                str = AppContext.getString(R.string.main_vote);
                break;
            case 22:
                str = AppContext.getString(R.string.mutual_boardteamwork);
                break;
            default:
                str = null;
        }
        return str;
    }

    /**
     * 互动中老师发送互动命令提醒消息
     *
     * @param activityNo
     * @return
     */
    public static boolean iSprompt(int activityNo) {
        // Starts as true, so every number not listed below returns true, including 1, 2, 3, 7 and
        // 22, as well as unknown numbers.
        boolean flage = true;
        // Eleven numbers fall through to false. Case 21 sets true explicitly, which matches the
        // default. Example: 4 returns false, and 7 returns true.
        switch (activityNo) {
            case 20: // 发送互动题
            case 4: // 课堂测试
            case 5: // 课堂弹幕
            case 6: // 投屏广播
            case 8: // 分享文件
            case 9: // 分享图片
            case 10: // 播放视频
            case 11: // 转到板书页
            case 12: // 分享PPT
            case 13: // 转到PPT页面
            case 14: // 发送板书
                flage = false;
                break;
            case 21: // 在线投票
                flage = true;
                break;
        }
        return flage;
    }
}
