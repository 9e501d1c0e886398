/*
 * Fills a TimePickerView with wheels for Type.HOURS_MINS: a minute wheel and a wheel of seconds in
 * tens, each followed by a white unit label. The number of values on each wheel comes from the
 * controller, and the start values and units come from the config. The getters return the selected
 * index, not the shown text. With any other type no wheels are built, and both getters return 0.
 */
package com.cylalix.eschoolbag.mobclass.view.pickerview.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.view.pickerview.ControllerImpl;
import com.cylalix.eschoolbag.mobclass.view.pickerview.TimePickerView;
import com.cylalix.eschoolbag.mobclass.view.pickerview.config.PickerConfig;
import com.cylalix.eschoolbag.mobclass.view.pickerview.data.Type;

import java.util.Locale;

/**
 * Puts the wheels into a TimePickerView and reads the picked values back. With Type.HOURS_MINS
 * there is a minute wheel and a second wheel in steps of ten: getCurrentSecond() 2 means 20 s.
 */
public class TimeWheel {

    /**
     * Both wheels stay null unless the type is HOURS_MINS, and the getters check for that.
     */
    private NumberPicker minuteWheel;
    private NumberPicker secondWheel;

    public TimeWheel(ControllerImpl controller, TimePickerView view, PickerConfig config) {
        Context context = view.getContext();
        // Clears earlier children, so building a second TimeWheel on the same view replaces the
        // wheels instead of adding more.
        view.removeAllViews();
        if (config.mType == Type.HOURS_MINS) {
            // An inclusive range needs max + 1 labels: a maximum of 59 gives 60 labels, "00" to
            // "59".
            String[] minutes = new String[controller.getMaxMinute() + 1];
            for (int i = 0; i < minutes.length; i++) {
                minutes[i] = String.format(Locale.US, "%02d", i);
            }
            String[] seconds = new String[controller.getMaxSecond() + 1];
            for (int i = 0; i < seconds.length; i++) {
                // The label shows seconds, while the index stays in tens: index 3 reads "30".
                seconds[i] = String.format(Locale.US, "%02d", i * 10);
            }
            minuteWheel = addWheel(context, view, minutes, config.mDefaultMinute, config.mMinuteUnit);
            secondWheel = addWheel(context, view, seconds, config.mDefaultSecond, config.mSecondUnit);
        }
    }

    private NumberPicker addWheel(Context context, TimePickerView view, String[] values, int value, String unit) {
        NumberPicker wheel = new NumberPicker(context);
        wheel.setMinValue(0);
        // The displayed values must cover the whole range, so the maximum is the last label's
        // index.
        wheel.setMaxValue(values.length - 1);
        wheel.setDisplayedValues(values);
        // Clamps the start value into the wheel's range: 3 on a six-entry wheel stays 3, while 9
        // becomes 5.
        wheel.setValue(Math.max(0, Math.min(value, values.length - 1)));
        wheel.setWrapSelectorWheel(true);
        // Keeps the picker's inner text field from taking focus, so values are chosen only by
        // turning the wheel.
        wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        view.addView(wheel, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

        TextView tvUnit = new TextView(context);
        tvUnit.setText(unit);
        tvUnit.setTextColor(Color.WHITE);
        tvUnit.setGravity(Gravity.CENTER);
        // Turns 8 dp into pixels: at density 2.0 the padding is 16 px.
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        tvUnit.setPadding(pad, 0, pad, 0);
        view.addView(tvUnit, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        return wheel;
    }

    public int getCurrentMinute() {
        return minuteWheel == null ? 0 : minuteWheel.getValue();
    }

    public int getCurrentSecond() {
        return secondWheel == null ? 0 : secondWheel.getValue();
    }
}
