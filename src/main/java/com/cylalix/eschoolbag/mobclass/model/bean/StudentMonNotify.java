package com.cylalix.eschoolbag.mobclass.model.bean;

/**
 * Posted when the PC reports a student demonstration (header 164).
 */
public class StudentMonNotify {
    private String msg;

    public StudentMonNotify(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
