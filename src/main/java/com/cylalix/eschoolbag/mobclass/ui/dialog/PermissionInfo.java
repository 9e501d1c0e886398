package com.cylalix.eschoolbag.mobclass.ui.dialog;

/**
 * One row of CheckPermissionsDialog: the permission's name and what it is used for.
 */
public class PermissionInfo {
    private String title;
    private String dsp;

    public PermissionInfo(String title, String dsp) {
        this.title = title;
        this.dsp = dsp;
    }

    public String getTitle() {
        return title;
    }

    public String getDsp() {
        return dsp;
    }
}
