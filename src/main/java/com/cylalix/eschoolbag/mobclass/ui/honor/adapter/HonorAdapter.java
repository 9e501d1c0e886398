/*
 * Serves as the shared base for list adapters that show students or groups by id, keep a
 * multi-selection of those ids, and re-sort rows by a chosen mode. Subclasses supply the row
 * count, the id for each position, the row views and the sorting; the base turns ids into
 * selection state. It reports selection changes to an optional IHonorListener through
 * setSelectAll, and maps sort indices 0 to 3 onto comparators passed to sortData.
 */
package com.cylalix.eschoolbag.mobclass.ui.honor.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cylalix.eschoolbag.mobclass.ui.honor.bean.HonorBean;
import com.cylalix.eschoolbag.mobclass.ui.honor.bean.HonorGroupBean;
import com.cylalix.eschoolbag.mobclass.ui.honor.utils.SortAddScore;
import com.cylalix.eschoolbag.mobclass.ui.honor.utils.SortName;
import com.cylalix.eschoolbag.mobclass.ui.honor.utils.SortSubScore;
import com.cylalix.eschoolbag.mobclass.ui.honor.utils.SortTotalScore;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class HonorAdapter extends BaseAdapter {

    protected final String TAG = getClass().getSimpleName();

    public static String ALL_ID = "all";
    protected LayoutInflater mInflater;
    protected Context mContext;

    protected Map<String, Integer> mHeadId = new HashMap<>();

    /**
     * Selection is kept as a List, so an id added twice is stored twice and counts twice in
     * isSelectAll's size check.
     */
    private List<String> selectData = new ArrayList<>();

    private boolean isCheck = false;
    private boolean isShowTotalScore = true;

    protected IHonorListener listener;

    public HonorAdapter(Context context) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
    }

    public void setListener(IHonorListener listener) {
        this.listener = listener;
    }

    public List<String> getSelectData() {
        return selectData;
    }

    /**
     * Builds a new list of every row id in current row order; the selection list itself is left
     * unchanged.
     */
    public List<String> getAllData() {
        List<String> all = new ArrayList<>();
        for (int i = 0; i < getCount(); i++) {
            all.add(getId(i));
        }
        return all;
    }

    public abstract String getId(int position);

    /**
     * Copies the given ids into the internal list, so later changes to the caller's list have no
     * effect here.
     */
    public void setSelectData(List<String> selectData) {
        this.selectData.clear();
        this.selectData.addAll(selectData);
        notifyDataSetChanged();
    }

    public boolean isSelectAll() {
        return selectData.size() == getCount();
    }


    /**
     * Removing any id means not every row is selected, so the listener always gets false; neither
     * this nor addSelect refreshes the views.
     */
    public void removeSelect(String selectId) {
        selectData.remove(selectId);
        if (listener != null) {
            listener.setSelectAll(false);
        }
    }

    /**
     * Reports true only once the selection size equals getCount; with 5 rows, the fifth distinct
     * add flips the listener to true.
     */
    public void addSelect(String selectId) {
        selectData.add(selectId);
        if (listener != null) {
            listener.setSelectAll(isSelectAll());
        }
    }

    public boolean isSelect(String selectId) {
        return selectData.contains(selectId);
    }

    public void selectAll() {
        selectData.clear();
        for (int i = 0; i < getCount(); i++) {
            selectData.add(getId(i));
        }
        if (listener != null) {
            listener.setSelectAll(true);
        }

        notifyDataSetChanged();
    }

    public void cancelAll() {
        selectData.clear();
        if (listener != null) {
            listener.setSelectAll(false);
        }
        notifyDataSetChanged();
    }

    /**
     * Leaving check mode drops the whole selection without telling the listener.
     */
    public void setCheck(boolean isCheck) {
        this.isCheck = isCheck;
        if (!isCheck()) selectData.clear();
        notifyDataSetChanged();
    }

    public boolean isCheck() {
        return isCheck;
    }

    /*设置头像集合*/
    public void setmHeadId(Map<String, Integer> headId) {
        // Stores the caller's map itself rather than a copy.
        this.mHeadId = headId;
    }

    public boolean isShowTotalScore() {
        return isShowTotalScore;
    }

    public void setShowTotalScore(boolean showTotalScore) {
        isShowTotalScore = showTotalScore;
    }

    public void setStudent(List<HonorBean> mData) {

    }

    public void setGroup(List<HonorGroupBean> mData) {

    }

    private Comparator sort;
    private int sortIndex = -1;

    public int getSortIndex() {
        return sortIndex;
    }

    /**
     * Asking for the current index again returns early with no re-sort. Index 0 sorts by total
     * score and shows it; 1 to 3 sort by name, added score or subtracted score and hide the total.
     * Any other index leaves the last comparator in place, and sortData still runs with it.
     */
    public void setSortIndex(int pos) {
        Log.e("HonorAdapter", "setSortIndex: sortIndex=" + sortIndex + " position=" + pos);
        if (sortIndex == pos) return;
        sortIndex = pos;
        switch (pos) {
            case 0:
                sort = new SortTotalScore();
                setShowTotalScore(true);
                break;
            case 1:
                sort = new SortName();
                setShowTotalScore(false);
                break;
            case 2:
                sort = new SortAddScore();
                setShowTotalScore(false);
                break;
            case 3:
                sort = new SortSubScore();
                setShowTotalScore(false);
                break;
        }
        sortData(sort);
    }

    public abstract void sortData(Comparator comparator);

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (view == null) {
            view = getConvertView(viewGroup);
            holder = getViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.bind(i);
        return view;
    }

    public abstract ViewHolder getViewHolder(View view);

    public abstract View getConvertView(ViewGroup viewGroup);

    public abstract int getHeadId(String id);

    public abstract class ViewHolder {

        public ViewHolder(View view) {

        }

        public abstract void bind(int pos);

    }

}
