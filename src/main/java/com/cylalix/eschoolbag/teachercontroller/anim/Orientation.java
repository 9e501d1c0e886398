/*
 * Integer constants that tell horizontal apart from vertical.
 */
package com.cylalix.eschoolbag.teachercontroller.anim;

public interface Orientation {
    public static final int HORIZONTAL = 0x0001;
    public static final int VERTICAL = 0x0002;
}
