/*
 * Describes one presentation entry: a show flag, a Hwnd number, a name, a WPS flag and a display
 * name derived from the name. Equality depends on the WPS flag. The cleaned display name is
 * computed on first read and then cached.
 */
package com.cylalix.eschoolbag.mobclass.model.bean;

import android.util.Log;

import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;

public class PPTInfooBean {

    private boolean IsShow;
    private int Hwnd;
    private String Name;
    private boolean IsWps;
    private String valueName;

    public boolean isIsShow() {
        return IsShow;
    }

    public void setIsShow(boolean IsShow) {
        this.IsShow = IsShow;
    }

    public int getHwnd() {
        return Hwnd;
    }

    public void setHwnd(int Hwnd) {
        this.Hwnd = Hwnd;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public boolean isWps() {
        return IsWps;
    }

    public void setWps(boolean wps) {
        IsWps = wps;
    }

    /**
     * Casts without a type check, so a non-PPTInfooBean argument throws ClassCastException. When
     * both entries are WPS, Name and Hwnd must both match; otherwise Hwnd alone decides. Hwnd 5
     * named "a" and Hwnd 5 named "b" are equal unless both are WPS.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        } else {
            PPTInfooBean objppt = (PPTInfooBean) obj;
            Log.d("PPTInfooBean", "equals: objppt.getHwnd = "+ objppt.getHwnd());
            Log.d("PPTInfooBean", "equals: this.getHwnd = "+this.getHwnd());

            if (isWps() && objppt.isWps()) {
                return getName().equals(objppt.getName()) && getHwnd() == objppt.getHwnd();
            } else {
                return getHwnd() == objppt.getHwnd();
            }
        }
    }

    /**
     * Filled from Name when TextUtil.isEmpty reports valueName empty, and a trailing "[兼容模式]" tag
     * is removed. "lesson.pptx[兼容模式]" gives "lesson.pptx". The result is cached, so a later
     * setName does not change it.
     */
    public String getValueName() {
        if (TextUtil.isEmpty(valueName)) {
            valueName = this.Name;
            if (!TextUtil.isEmpty(valueName)) {

                if (valueName.endsWith("[兼容模式]")) {
                    valueName = valueName.replace("[兼容模式]", "");
                }

            }
        }
        return valueName;
    }

    public void setValueName(String valueName) {
        this.valueName = valueName;
    }

    @Override
    public String toString() {
        return "PPTInfooBean{" +
                "IsShow=" + IsShow +
                ", Hwnd=" + Hwnd +
                ", Name='" + Name + '\'' +
                ", IsWps=" + IsWps +
                ", valueName='" + valueName + '\'' +
                '}';
    }
}
