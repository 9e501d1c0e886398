package com.cylalix.eschoolbag.mobclass.ui.mark.bean;

/**
 * Header 172: the PC refused or ended the mark board; the message is shown before the screen
 * closes.
 */
public class MarkErrorMessage {
    private String resultMsg;

    public String getResultMsg() {
        return resultMsg;
    }
}
