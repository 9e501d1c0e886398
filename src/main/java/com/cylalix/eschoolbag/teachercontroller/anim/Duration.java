package com.cylalix.eschoolbag.teachercontroller.anim;

/**
 * 动画时间常量
 */
public interface Duration {
    /**
     * 短时间
     */
    public static final int DURATION_SHORT = 100;
    /**
     * 默认时间
     */
    public static final int DURATION_DEFAULT = 300;
    /**
     * 长时间
     */
    public static final int DURATION_LONG = 500;
}
