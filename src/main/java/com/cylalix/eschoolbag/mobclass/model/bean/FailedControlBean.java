package com.cylalix.eschoolbag.mobclass.model.bean;

/**
 * Header 1: why the PC refused the phone.
 */
public class FailedControlBean {
    String message;

    public String getMessage() {
        return message;
    }
}
