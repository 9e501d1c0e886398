/*
 * Turns a throwable's stack frames into text, each followed by a newline; a null throwable gives
 * an empty string, and the message and any cause are not written.
 */
package com.cylalix.eschoolbag.mobclass.util;

/**
 * 异常堆栈转成文字，用于日志和异常上报
 */
public class StackMsgUtil {

    public static String getStackMsg(Throwable e) {
        if (e == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (StackTraceElement element : e.getStackTrace()) {
            sb.append(element.toString()).append("\n");
        }
        return sb.toString();
    }
}
