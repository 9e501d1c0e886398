package com.cylalix.eschoolbag.mobclass.model.bean;

/**
 * Posted when the PC reports an answer round ended.
 */
public class ReplayNotifyMessage {
    private String msg;

    public ReplayNotifyMessage(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
