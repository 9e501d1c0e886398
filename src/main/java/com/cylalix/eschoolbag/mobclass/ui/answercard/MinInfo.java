/*
 * Pairs an int min value with the text dsp that MinAdapter displays for it; toString prints both
 * fields.
 */
package com.cylalix.eschoolbag.mobclass.ui.answercard;

public class MinInfo {
    int min;
    String dsp;

    public MinInfo(int min, String dsp) {
        this.min = min;
        this.dsp = dsp;
    }

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public String getDsp() {
        return dsp;
    }

    public void setDsp(String dsp) {
        this.dsp = dsp;
    }

    @Override
    public String toString() {
        return "MinInfo{" +
                "min=" + min +
                ", dsp='" + dsp + '\'' +
                '}';
    }
}
