/*
 * Static factory that returns a new FlipToAnimation bound to the given view.
 */
package com.cylalix.eschoolbag.teachercontroller.anim;

import android.view.View;

public class AnimationKit {

    public static FlipToAnimation createFlipToAnimation(View targetView) {
        return new FlipToAnimation(targetView);
    }

}
