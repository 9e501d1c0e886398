/*
 * A board variant of ControlView whose setView leaves the inherited layout as it is. It only adds
 * setters for the next button's background and the send button's visibility.
 */
package com.cylalix.eschoolbag.mobclass.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class ControlBoardView extends ControlView {



    public ControlBoardView(Context context) {
        super(context);
    }

    public ControlBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ControlBoardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setView() {
    }

    /**
     * 设置下一步按钮的背景
     * @param resID
     */
    public void setNextBackground(int resID){
        next.setBackgroundResource(resID);
    }

    /**
     * 是否显示发送按钮
     */
    public void setShowSend(boolean flag) {
        // GONE rather than INVISIBLE, so the hidden button gives up its space in the layout.
        if(flag)
            send.setVisibility(View.VISIBLE);
        else
            send.setVisibility(View.GONE);
    }

}
