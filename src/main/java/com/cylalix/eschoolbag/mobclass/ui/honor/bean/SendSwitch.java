package com.cylalix.eschoolbag.mobclass.ui.honor.bean;

/**
 * Params of SwitchHonor: the page now shown on the phone.
 */
public class SendSwitch {
    private int index;

    public SendSwitch(int index) {
        this.index = index;
    }
}
