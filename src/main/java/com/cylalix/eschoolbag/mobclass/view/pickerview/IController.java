package com.cylalix.eschoolbag.mobclass.view.pickerview;

/**
 * Value ranges of the picker's wheels.
 */
public interface IController {

    int getMaxMinute();

    /**
     * The second wheel counts in steps of ten, so its values are 0 .. getMaxSecond() tens.
     */
    int getMaxSecond();
}
