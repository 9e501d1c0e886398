/*
 * A ControlView variant for slide paging that styles the controls and routes their clicks to the
 * inherited listener. Item taps request a page, and the next and previous buttons request paging,
 * with rapid repeat clicks rejected. One-based page numbers map to zero-based list positions in
 * onItemClick and setIndex. The PPT list follows the view's own visibility, and setShowSend
 * toggles the send button.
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

public class ControlPPTView extends ControlView{

    /**
     * When true, the next item tap goes to page 1 whichever item was tapped, and the flag is then
     * reset.
     */
    private boolean isPPTPlayEnd = false;

    public ControlPPTView(Context context) {
        super(context);
    }

    public ControlPPTView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ControlPPTView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setView() {
        next.setBackgroundResource(R.drawable.drawable_board_next_ppt);
        hideBoardResource();
        mAdapter.setCurColor("#694339");
        setBackGroundColor(Color.parseColor("#1d3432"));

        mAdapter.setOnItemClickListener(new ControlAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if(listener != null){
                    // Converts the zero-based list position to a one-based page, so position 4
                    // becomes page 5.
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
                    // Rapid repeat clicks show a single toast instead of paging. Clicks are
                    // ignored while no listener is set.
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
        // Takes a one-based page and passes the zero-based position to the parent, so page 1
        // becomes position 0.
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
        // INVISIBLE and GONE both hide the list; only VISIBLE shows it.
        if(visibility == VISIBLE)
            showPPTList();
        else
            hidePPTList();

    }

    /**
     * 是否显示发送按钮
     */
    public void setShowSend(boolean flag) {
        // GONE removes the button from the layout instead of leaving an empty gap.
        if(flag)
            send.setVisibility(View.VISIBLE);
        else
            send.setVisibility(View.GONE);
    }

}
