package com.cylalix.eschoolbag.mobclass.view.pickerview.config;

import com.cylalix.eschoolbag.mobclass.view.pickerview.data.Type;

/**
 * Settings of a time picker.
 */
public class PickerConfig {

    public Type mType = Type.HOURS_MINS;

    /** Text after the values of each wheel. */
    public String mMinuteUnit = "分";
    public String mSecondUnit = "秒";

    /** Values the wheels start on: 3 minutes, matching the timer's default of 180 seconds. */
    public int mDefaultMinute = 3;
    public int mDefaultSecond = 0;
}
