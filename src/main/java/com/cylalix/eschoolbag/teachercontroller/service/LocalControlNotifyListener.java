/*
 * Callback interface with one no-argument, void method.
 */
package com.cylalix.eschoolbag.teachercontroller.service;

public interface LocalControlNotifyListener {
    /**
     * 结束本地控制
     */
    public void finishActivity();
}
