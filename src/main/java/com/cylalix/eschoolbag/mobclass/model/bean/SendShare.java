package com.cylalix.eschoolbag.mobclass.model.bean;

/**
 * Params of command 780: text shared to the PC and its kind.
 */
public class SendShare {
    String shareText;
    int shareType;

    public SendShare(String shareText, int shareType) {
        this.shareText = shareText;
        this.shareType = shareType;
    }
}
