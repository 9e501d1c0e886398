/*
 * Binds Bean entries to a pinned-section list in which type 1 entries act as pinned headers. Each
 * row shows the folder name and a non-clickable CheckBox, which is hidden when the bean's isCheck
 * is true. Check state lives in isCheckMap keyed by position and is filled by configCheckMap and
 * lazily by getView, while selectItem names the single highlighted, checked row. refresh replaces
 * the data and redraws.
 */
package com.cylalix.eschoolbag.teachercontroller.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylalix.eschoolbag.teachercontroller.R;
import com.cylalix.eschoolbag.teachercontroller.bean.Bean;
import com.cylalix.eschoolbag.teachercontroller.view.PinnedSectionListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *         类介绍：主页侧栏课本列表   适配器
 */
public class LeftContentAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
    private List<Bean> items;// 列表数据
    private Context mContext;
    private LayoutInflater layoutInflater;
    @SuppressLint("UseSparseArrays")
    private Map<Integer, Boolean> isCheckMap = new HashMap<Integer, Boolean>();// CheckBox打钩情况

    public int getSelectItem() {
        return selectItem;
    }

    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
    }

    /**
     * -1 highlights no row, since getView compares this value with each position.
     */
    private int selectItem = -1;

    public LeftContentAdapter(Context mContext, List<Bean> items) {
        this.mContext = mContext;
        this.items = items;
        layoutInflater = LayoutInflater.from(mContext);
        // Iterates items, so the list passed in must not be null.
        configCheckMap(false);// CheckBox打钩清空,按需调用
    }

    public List<Bean> getList() {
        return items;
    }

    /**
     * Swaps the data without redrawing; refresh adds the notifyDataSetChanged call. A null
     * argument becomes an empty list so getCount can still call size().
     */
    public void setList(ArrayList<Bean> list) {
        if (list != null) {
            items = list;
        } else {
            items = new ArrayList<Bean>();
        }
    }

    /**
     * 配置每次CheckBox选项状态情况,如果有些已是打钩的,可传true
     */
    public void configCheckMap(boolean ischeck) {
        // Covers only the current indexes; rows added later get false lazily in getView.
        for (int i = 0; i < items.size(); i++) {
            isCheckMap.put(i, ischeck);
        }
    }

    public void clean() {
        // After this, getView re-creates each redrawn position's entry as false.
        isCheckMap.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Bean getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int id) {
        return id;
    }

    @Override
    public int getViewTypeCount() {
        // Matches bean types 0 and 1; getItemViewType must stay within 0 to this count minus one.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).type;
    }

    @Override
    public boolean isEnabled(int position) {
        return super.isEnabled(position);
    }

    @Override
    public View getView(final int position, View converView, ViewGroup parent) {
        LeftViewHolder mHolder;
        if (converView == null) {
            converView = layoutInflater.inflate(R.layout.item_textbook, null);
            mHolder = new LeftViewHolder();
            mHolder.mTextView = (TextView) converView.findViewById(R.id.item_textbook);
            mHolder.mLayout = (LinearLayout) converView.findViewById(R.id.item_layout);
            mHolder.mCheckBox = (CheckBox) converView.findViewById(R.id.item_cb);
            mHolder.mCheckBox.setClickable(false);
            mHolder.mCheckBox.setTag(position);
            converView.setTag(mHolder);
        } else {
            mHolder = (LeftViewHolder) converView.getTag();
        }
        Bean bean = items.get(position);
        mHolder.mTextView.setText(bean.folderName);
        boolean isCheck = bean.isCheck;
        if (bean.type == 1) {
            mHolder.mLayout.setBackgroundResource(R.color.common_white);
        } else {
            mHolder.mLayout.setBackgroundResource(R.color.common_white);
        }

        // Set before the setChecked calls below, so each of them also writes the new state into
        // isCheckMap for this position.
        mHolder.mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isCheckMap.put(position, isChecked);
            }
        });

        // A bean with isCheck true shows no box and counts as unchecked.
        if (isCheck) {
            mHolder.mCheckBox.setVisibility(View.GONE);
            mHolder.mCheckBox.setChecked(false);// 不可操作，也不会选中
        } else {
            mHolder.mCheckBox.setVisibility(View.VISIBLE);
            if (isCheckMap.get(position) == null) {
                isCheckMap.put(position, false);
            }
            mHolder.mCheckBox.setChecked(isCheckMap.get(position));
        }

        // Sets the final state: only the selectItem row ends up highlighted and checked, and every
        // other row is white and unchecked; e.g. with selectItem 2 only row 2 is checked.
        if (position == selectItem) {
            mHolder.mLayout.setBackgroundResource(R.color.upload_top_bg_color);
            mHolder.mCheckBox.setChecked(true);
        } else {
            mHolder.mLayout.setBackgroundResource(R.color.common_white);
            mHolder.mCheckBox.setChecked(false);
        }
        return converView;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // Rows whose bean type is 1 are pinned while scrolling.
        return viewType == 1;
    }

    public class LeftViewHolder {
        public TextView mTextView;
        public CheckBox mCheckBox;
        public LinearLayout mLayout;
    }

    /**
     * 数据刷新
     *
     * @param arr
     */
    public void refresh(ArrayList<Bean> arr) {
        setList(arr);
        notifyDataSetChanged();
    }

}
