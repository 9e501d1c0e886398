package com.cylalix.eschoolbag.teachercontroller.anim;

/**
 * 方向值
 */
public interface Direction {
    /**
     * 向左
     */
    public static final int DIRECTION_LEFT = 0x0001;
    /**
     * 向右
     */
    public static final int DIRECTION_RIGHT = 0x0002;
    /**
     * 向上
     */
    public static final int DIRECTION_UP = 0x0003;
    /**
     * 向下
     */
    public static final int DIRECTION_DOWN = 0x0004;
}
