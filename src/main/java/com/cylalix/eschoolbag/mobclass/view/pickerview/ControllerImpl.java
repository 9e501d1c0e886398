package com.cylalix.eschoolbag.mobclass.view.pickerview;

import com.cylalix.eschoolbag.mobclass.view.pickerview.config.PickerConfig;

/**
 * Ranges for the countdown picker: 0 to 59 minutes and 0 to 50 seconds in steps of ten.
 */
public class ControllerImpl implements IController {

    private PickerConfig mPickerConfig;

    public ControllerImpl(PickerConfig pickerConfig) {
        mPickerConfig = pickerConfig;
    }

    @Override
    public int getMaxMinute() {
        return 59;
    }

    @Override
    public int getMaxSecond() {
        return 5;
    }
}
