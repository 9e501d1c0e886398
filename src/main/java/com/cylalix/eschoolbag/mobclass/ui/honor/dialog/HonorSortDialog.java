package com.cylalix.eschoolbag.mobclass.ui.honor.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.cylalix.eschoolbag.mobclass.R;

/**
 * Wraps the sort menu in a full-width PopupWindow that drops down beneath an anchor view. The
 * selected sort type lives in the adapter, and the getters and setters here read and write it
 * there. Clicks in the list reach the caller through the listener passed to setListener.
 */
public class HonorSortDialog {
    private final String TAG = "HonorSortDialog";
    private Context mContext;
    private PopupWindow popupWindow;
    private View popView;
    private ListView lvSort;
    private HonorSortAdapter sortAdapter;

    public HonorSortDialog(Context mContext) {

        this.mContext = mContext;
        LayoutInflater layoutInflater = (LayoutInflater)
                mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        popView = layoutInflater.inflate(R.layout.dialog_honor_sort, null);

        // 创建一个PopuWidow对象
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //使其聚集
        popupWindow.setFocusable(true);
        // Together with the background drawable set next, lets a touch outside the popup close it;
        // older platform versions need a background for that.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        lvSort = popView.findViewById(R.id.lv_sort);
        sortAdapter = new HonorSortAdapter(mContext);
        lvSort.setAdapter(sortAdapter);
    }

    public void setListener(HonorSortAdapter.IHonorSortListener listener) {
        Log.d(TAG, "setListener: ");
        this.sortAdapter.setListener(listener);
    }

    /**
     * Opens below the given anchor at full width and with the content's height.
     */
    public void showPopupWindow(View view) {
        popupWindow.showAsDropDown(view);
    }

    /**
     * Highlights the row without calling the listener, so restoring a saved type does not trigger
     * a re-sort.
     */
    public void setSortType(int type){
        sortAdapter.setSelectPosition(type);
    }

    public int getSortType(){
        return sortAdapter.getSelectPosition();
    }

    public void dismiss() {
        Log.d(TAG, "dismiss: ");
        popupWindow.dismiss();
    }


}
