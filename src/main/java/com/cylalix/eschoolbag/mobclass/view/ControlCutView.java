/*
 * A ControlView variant that styles the page controls and wires them to the inherited listener.
 * Tapping a list item requests that page, and the next and previous buttons request paging, with
 * fast repeat clicks rejected. Pages on the listener side are one-based and list positions are
 * zero-based, so onItemClick and setIndex convert between the two. The PPT list is shown or hidden
 * together with the view itself.
 */
package com.cylalix.eschoolbag.mobclass.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.ui.adapter.ControlAdapter;
import com.cylalix.eschoolbag.teachercontroller.util.ButtonClickutil;
import com.cylalix.eschoolbag.mobclass.util.CCToast;

public class ControlCutView extends ControlView {

    /**
     * Set once playback has ended. The next item click then requests page 1 instead of the tapped
     * page and clears the flag.
     */
    private boolean isPPTPlayEnd = false;

    public ControlCutView(Context context) {
        super(context);
    }

    public ControlCutView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ControlCutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setView() {
        next.setBackgroundResource(R.drawable.drawable_board_next_net);
        hideBoardResource();
        mAdapter.setCurColor("#694339");
        setBackGroundColor(Color.parseColor("#1d3432"));

        mAdapter.setOnItemClickListener(new ControlAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if(listener != null){
                    // List position 0 corresponds to page 1.
                    int index = position + 1;
                    // 播放结束后首次点击回到第一页
                    if(isPPTPlayEnd){
                        setPPTPlayEnd(false);
                        index = 1;
                    }
                    listener.onPPTIndex(index);
                }
            }
        });
        next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    // A click judged too fast is dropped and only a toast appears. With no
                    // listener set, the click does nothing.
                    if(!ButtonClickutil.isFastDoubleClick())
                        listener.onPPTNext();
                    else
                        CCToast.toastOnce(mContext.getString(R.string.click_too_fast2));
                }
            }
        });
        last.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    if(!ButtonClickutil.isFastDoubleClick())
                        listener.onPPTLast();
                    else
                        CCToast.toastOnce(mContext.getString(R.string.click_too_fast2));
                }
            }
        });
    }

    @Override
    public void setIndex(int index){
        // Example: page 3 selects list position 2.
        super.setIndex(index - 1);
    }

    /**
     * PPT播放完成
     * @param flag
     */
    public void setPPTPlayEnd(boolean flag){
        isPPTPlayEnd = flag;
    }

    @Override
    public void setVisibility(int visibility){
        super.setVisibility(visibility);
        // Any value other than VISIBLE, including INVISIBLE, hides the list.
        if(visibility == VISIBLE)
            showPPTList();
        else
            hidePPTList();

    }
}
