/*
 * Carries a time as separate hour, minute and second ints, stored exactly as given without range
 * checks.
 */
package com.cylalix.eschoolbag.teachercontroller.service.model.command;

public class SendTime<T> {

    public SendTime(int hour, int min, int sec) {
        Hour = hour;
        Min = min;
        Sec = sec;
    }

    int Hour;
    int Min;
    int Sec;
}
