/*
 * Shows a popup holding a ListView filled by TestAdapter at the bottom centre of the parent's
 * window. It is focusable and outside-touchable with a background, so taps outside it or the back
 * key close it.
 */
package com.cylalix.eschoolbag.mobclass.ui.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.ui.adapter.TestAdapter;

/**
 *
 * 设置弹出框2
 *
 */
public class SetPopupWindow2 {

    private Context mContext;
    private View popView;
    private PopupWindow popupWindow;

    private ListView listView;
    private TestAdapter testAdapter;

    public SetPopupWindow2(Context context) {
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        popView = inflater.inflate(R.layout.popupwindow_setting2, null);
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        listView = (ListView) popView.findViewById(R.id.listview);

        //初始化列表
        testAdapter = new TestAdapter(mContext);
        // The adapter is created once here, so every showing of this popup reuses the same list
        // adapter.
        listView.setAdapter(testAdapter);
    }

    public void showPopupWindow(View parent) {
        // The parent only supplies the window; the gravity places the popup at the bottom centre
        // with no offset.
        popupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
}
