package com.cylalix.eschoolbag.mobclass.view.pickerview.data;

/**
 * Which wheels a TimeWheel shows. HOURS_MINS: two wheels, the larger unit (minutes) and the
 * smaller one (seconds in steps of ten), as the countdown timer uses them.
 */
public enum Type {
    HOURS_MINS
}
