/*
 * Lets the user pick one entry from a list of PPTs, or skips the list when only one is available.
 * setData keeps only the entries whose isIsShow() is false, passes them to PPTListAdapter and sets
 * the list's margins according to how many there are. show() either opens the single entry
 * straight through OnPPTListener, or applies Blur to the root and displays the full-screen list.
 * Picking an item reports it, records it as selected and dismisses, and every dismiss() calls
 * Blur.release().
 */
package com.cylalix.eschoolbag.mobclass.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cylalix.count.util.InterfaceException;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.model.bean.PPTInfooBean;
import com.cylalix.eschoolbag.mobclass.model.bean.PPTList;
import com.cylalix.eschoolbag.mobclass.ui.adapter.PPTListAdapter;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;
import com.cylalix.eschoolbag.mobclass.util.blur.Blur;

import java.util.ArrayList;
import java.util.List;

public class PPTListDialog extends Dialog {
    private final String TAG = "PPTListDialog";
    private Context mContext;
    private View viewRoot;
    private TextView tvTips;
    private TextView btnClose;
    private ListView lvPPTList;
    private PPTListAdapter pptListAdapter;
    private OnPPTListener listener;
    /**
     * When true, show() displays the list even if it holds only one entry.
     */
    private boolean forceShow  = false;

    public PPTListDialog(Context context) {
        super(context, R.style.ThemeDialog);
        mContext = context;
        setContentView(R.layout.dialog_pptlist);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        viewRoot = findViewById(R.id.layout_root);

        // show() applies Blur to the root again before each display.
        Blur.display(mContext, viewRoot);

        tvTips = (TextView) findViewById(R.id.tv_tips);
        btnClose = (TextView) findViewById(R.id.btn_close);
        lvPPTList = (ListView) findViewById(R.id.lv_ppt_list);

        pptListAdapter = new PPTListAdapter(mContext);
        lvPPTList.setAdapter(pptListAdapter);
        lvPPTList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.d(TAG, "onItemClick: " + pptListAdapter.getItem(position).getName());
                if (listener != null) {
                    listener.onPPTOpen(pptListAdapter.getItem(position));
                }
                // The selection is recorded after the listener call. show() later reads it to tell
                // whether a lone entry was already opened.
                pptListAdapter.setSelectedPosition(position);
                dismiss();
            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        ViewUtil.font(mContext, 42, tvTips);
        ViewUtil.margins_y(mContext, 0, 90, 0, 0, tvTips);

        ViewUtil.size(mContext, 640, 0, lvPPTList);
        lvPPTList.setDividerHeight(ViewUtil.y(mContext, 30));

        ViewUtil.size_fit_x(mContext, 254, 133, btnClose);
        ViewUtil.margins_fit_x(mContext, 0, 0, 0, 52, btnClose);
        ViewUtil.font(mContext, 38, btnClose);
    }

    /**
     * Returns the same filtered list that setData builds, the entries with isIsShow() false,
     * without touching the dialog. Neither pptList nor its list may be null.
     */
    public static List<PPTInfooBean> getValueList(PPTList pptList) {
        List<PPTInfooBean> mPPTList = new ArrayList<>();
        for (int i = 0; i < pptList.getPPTInfoo().size(); i++) {
            if (!pptList.getPPTInfoo().get(i).isIsShow()) {
                mPPTList.add(pptList.getPPTInfoo().get(i));
            }
        }
        return mPPTList;
    }

    public void setData(PPTList pptList) {
        // pptList must not be null: the report line handles null, but the loop below dereferences
        // it.
        InterfaceException.getInstance().customizeExceptionReport("PPTListDialog A  setData: " + (pptList != null ? pptList.toString() : null));
        List<PPTInfooBean> mPPTList = new ArrayList<>();
        for (int i = 0; i < pptList.getPPTInfoo().size(); i++) {
            if (!pptList.getPPTInfoo().get(i).isIsShow()) {
                mPPTList.add(pptList.getPPTInfoo().get(i));
            }
        }

        InterfaceException.getInstance().customizeExceptionReport("PPTListDialog B  setData: " + (pptList != null ? pptList.toString() : null));


        // Margins are chosen by the number of kept entries. With 1 or 2 entries the value passed
        // is 250, with 3 it is 210, with 4 it is 150, with 5 it is 80, and with more than 5 it is
        // 40 and 20. With no entries the margins stay as they were.
        pptListAdapter.setDatas(mPPTList);
        if(mPPTList.size() == 1 || mPPTList.size() == 2){
            ViewUtil.margins_y(mContext, 0, 250, 0, 0, lvPPTList);
        }else if(mPPTList.size() == 3){
            ViewUtil.margins_y(mContext, 0, 210, 0, 0, lvPPTList);
        }else if(mPPTList.size() == 4){
            ViewUtil.margins_y(mContext, 0, 150, 0, 0, lvPPTList);
        }else if(mPPTList.size() == 5){
            ViewUtil.margins_y(mContext, 0, 80, 0, 0, lvPPTList);
        }else if(mPPTList.size() > 5){
            ViewUtil.margins_y(mContext, 0, 40, 0, 20, lvPPTList);
        }
    }

    public void setOnPPTListener(OnPPTListener listener) {
        this.listener = listener;
    }

    public void setForceShow(boolean forceShow){
        this.forceShow = forceShow;
    }

    @Override
    public void show() {
        // A second show() while the list is visible is ignored.
        if (isShowing()) {
            return;
        }

        // 只有一个PPT时直接打开，不弹出列表
        if (!forceShow && pptListAdapter.getCount() == 1) {
            // With one entry and nothing selected yet (-1), the entry is opened through the
            // listener and marked as position 0, and nothing is shown. If it is already 0, show()
            // returns silently, so a later call does not open it again. Any other selected
            // position falls through and the list is shown.
            if (pptListAdapter.getSelectedPosition() == -1) {
                if (listener != null) {
                    listener.onPPTOpen(pptListAdapter.getItem(0));
                }
                pptListAdapter.setSelectedPosition(0);
                return;
            } else if (pptListAdapter.getSelectedPosition() == 0) {
                return;
            }
        }
        // Blur is applied before super.show(), so the root is already blurred when the dialog
        // appears.
        Blur.display(mContext, viewRoot);
        super.show();
    }

    @Override
    public void dismiss() {
        // Releases the blur after every dismissal, including those from an item click and the
        // close button.
        super.dismiss();
        Blur.release();
    }

    /**
     * onPPTOpen receives the chosen entry, either from an item click or from the single-entry
     * shortcut in show().
     */
    public interface OnPPTListener {

        void onPPTOpen(PPTInfooBean info);

        void onPPTClose();

    }

}
