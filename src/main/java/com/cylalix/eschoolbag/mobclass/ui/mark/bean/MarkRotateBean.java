package com.cylalix.eschoolbag.mobclass.ui.mark.bean;

/**
 * Params of command 809: the image's absolute rotation in degrees.
 */
public class MarkRotateBean {
    private int rotation;

    public MarkRotateBean(int rotation) {
        this.rotation = rotation;
    }
}
