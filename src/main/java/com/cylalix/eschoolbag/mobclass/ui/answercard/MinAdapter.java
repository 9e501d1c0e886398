/*
 * Shows a list of MinInfo entries as text rows and highlights at most one row, the index held in
 * pos, which starts at 0 and is changed through setSelect. The highlight drawable depends on where
 * that row sits: first, last or in between. Every other row has its background cleared, so
 * recycled views lose an old highlight.
 */
package com.cylalix.eschoolbag.mobclass.ui.answercard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 自定义适配器
 */
public class MinAdapter extends BaseAdapter {

    private Context mContext;
    private List<MinInfo> datas = new ArrayList<>();
    private LayoutInflater mlayoutInflator;

    public MinAdapter() {
    }

    public MinAdapter(Context context) {
        mContext = context;
        mlayoutInflator = LayoutInflater.from(mContext);
    }

    public MinAdapter(Context context, List<MinInfo> objects) {
        mContext = context;
        mlayoutInflator = LayoutInflater.from(mContext);
        datas.clear();
        datas.addAll(objects);
    }

    /**
     * Copies the entries and refreshes at once; setSelect, by contrast, keeps the data and only
     * moves the highlight.
     */
    public void setData(ArrayList<MinInfo> data) {
        this.datas.clear();
        this.datas.addAll(data);
        notifyDataSetChanged();
    }


    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetInvalidated() {
        super.notifyDataSetInvalidated();
    }

    @Override
    public boolean isEmpty() {
        return super.isEmpty();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {
        public TextView minName;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mlayoutInflator.inflate(R.layout.min_item, null);
            holder = new ViewHolder();
            holder.minName = (TextView) convertView.findViewById(R.id.text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.minName.setText(datas.get(position).getDsp());

        if (pos == position) {
            // The first-row check wins, so in a one-item list the selected row gets the head
            // background, not the foot.
            if (pos == 0) {
                convertView.setBackgroundResource(R.drawable.corner_min_head_bg);
            } else if (pos == datas.size() - 1) {
                convertView.setBackgroundResource(R.drawable.corner_min_foot_bg);
            } else {
                convertView.setBackgroundResource(R.drawable.corner_min_normal_bg);
            }
        } else {
            convertView.setBackground(null);
        }

        return convertView;
    }

    /**
     * Index of the selected row; a value outside 0..size-1 matches no row, so nothing is
     * highlighted.
     */
    int pos = 0;

    /**
     * Stores the index and redraws all rows so the previous highlight is cleared.
     */
    public void setSelect(int pos) {
        this.pos = pos;
        notifyDataSetChanged();
    }

}
