/*
 * Wraps a PopupWindow that holds the settings menu with About, FAQ and disconnect rows. Each row
 * carries out its action and then dismisses the popup: About and FAQ start their activities
 * through the stored context, and disconnect posts an EventQuit(true) on the default EventBus. The
 * constructor inflates, wires and sizes every row, so showPopupWindow only has to place the ready
 * view under an anchor.
 */
package com.cylalix.eschoolbag.mobclass.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.AppContext;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.model.eventdata.EventQuit;
import com.cylalix.eschoolbag.mobclass.ui.activity.AboutActivity;
import com.cylalix.eschoolbag.mobclass.ui.activity.FAQActivity;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;

import org.greenrobot.eventbus.EventBus;

/**
 *
 * 主界面设置弹出框
 *
 */
public class SetPopupWindow {

    private Context mContext;
    private View popView;
    private PopupWindow popupWindow;

    private View viewRoot;
    private View viewAbout;
    private View viewFAQ;
    private View viewDisconnect;

    public SetPopupWindow(Context context) {
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        popView = inflater.inflate(R.layout.popupwindow_setting, null);
        // Width is the value 254 scaled by ViewUtil.y; height follows the content.
        popupWindow = new PopupWindow(popView, ViewUtil.y(mContext, 254), ViewGroup.LayoutParams.WRAP_CONTENT);

        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // Focusable and outside-touchable with a background drawable, so taps outside and the back
        // key close the popup; older platforms need the background for that.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        viewRoot = popView.findViewById(R.id.layout_root);
        viewAbout = popView.findViewById(R.id.layout_about);
        viewFAQ = popView.findViewById(R.id.layout_faq);
        viewDisconnect = popView.findViewById(R.id.layout_disconnect);

        viewDisconnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This popup only posts the event and closes; the actual quitting is left to
                // EventBus subscribers.
                EventBus.getDefault().post(new EventQuit(true));
                popupWindow.dismiss();
            }
        });

        viewAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, AboutActivity.class);
                mContext.startActivity(intent);
                popupWindow.dismiss();
            }
        });

        viewFAQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, FAQActivity.class);
                mContext.startActivity(intent);
                popupWindow.dismiss();
            }
        });

        // When AppContext.isDiandi() returns true, the About row is removed from the layout and
        // the menu shrinks to FAQ and disconnect.
        if (AppContext.isDiandi()) {
            viewAbout.setVisibility(View.GONE);
        }

        // Sizes all three rows, including an About row that may be hidden.
        resetViewSize();
    }

    /**
     * Gives every row the same scaled values: 82 for row height, 34 by 34 icons with a margin of
     * 8, and a text size of 24.
     */
    private void resetViewSize() {
        ViewUtil.size_y(mContext, 0, 82, viewAbout);
        ViewUtil.size_y(mContext, 0, 82, viewFAQ);
        ViewUtil.size_y(mContext, 0, 82, viewDisconnect);

        View ivAbout = popView.findViewById(R.id.iv_about);
        View ivFAQ = popView.findViewById(R.id.iv_faq);
        View ivDisconnect = popView.findViewById(R.id.iv_disconnect);
        TextView tvAbout = (TextView) popView.findViewById(R.id.tv_about);
        TextView tvFaq = (TextView) popView.findViewById(R.id.tv_faq);
        TextView tvDisconnect = (TextView) popView.findViewById(R.id.tv_disconnect);

        ViewUtil.font(mContext, 24, tvAbout);
        ViewUtil.font(mContext, 24, tvFaq);
        ViewUtil.font(mContext, 24, tvDisconnect);

        ViewUtil.size_y(mContext, 34, 34, ivAbout);
        ViewUtil.size_y(mContext, 34, 34, ivFAQ);
        ViewUtil.size_y(mContext, 34, 34, ivDisconnect);

        ViewUtil.margins_y(mContext, 0, 0, 8, 0, ivAbout);
        ViewUtil.margins_y(mContext, 0, 0, 8, 0, ivFAQ);
        ViewUtil.margins_y(mContext, 0, 0, 8, 0, ivDisconnect);
    }

    public void showPopupWindow(View parent) {
        // Both offsets are negative, so the popup moves left by the scaled 152 and up by 13 dp
        // from the default drop-down spot below the anchor.
        popupWindow.showAsDropDown(parent, -ViewUtil.y(mContext, 152), -ViewUtil.dip2px(mContext, 13));
    }
}
