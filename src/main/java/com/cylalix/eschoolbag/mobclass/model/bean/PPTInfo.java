package com.cylalix.eschoolbag.mobclass.model.bean;

/**
 * Headers 50/51: the PC's PPT state (0 none active, 1/2/4 shown states), page count and current
 * page.
 */
public class PPTInfo {
    int IsHaveActivePPT;
    int PageSum;
    int CurrentPageIndex;

    public int getIsHaveActivePPT() {
        return IsHaveActivePPT;
    }

    public int getPageSum() {
        return PageSum;
    }

    public int getCurrentPageIndex() {
        return CurrentPageIndex;
    }

    @Override
    public String toString() {
        return "PPTInfo [IsHaveActivePPT=" + IsHaveActivePPT + ", PageSum=" + PageSum
                + ", CurrentPageIndex=" + CurrentPageIndex + "]";
    }
}
