package com.cylalix.eschoolbag.mobclass.ui.dialog;

/**
 * 通用对话框回调
 */
public abstract class CommonCallback {

    /**
     * 确定事件
     */
    public void onConfirm() {}

    /**
     * 取消事件
     */
    public void onCancle() {}
}
