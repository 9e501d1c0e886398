/*
 * Lists presentation files by name for single selection. setDatas fills the list, and
 * setSelectedPosition records both the index and the item found there. Each bind highlights the
 * row whose item equals that stored item. WPS entries and other entries use different icon pairs,
 * each with a selected and a normal variant.
 */
package com.cylalix.eschoolbag.mobclass.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.model.bean.PPTInfooBean;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class PPTListAdapter extends BaseAdapter {
    private List<PPTInfooBean> mDatas = new ArrayList<>();
    /**
     * Stays -1 until setSelectedPosition is called; it is only stored and returned, while the
     * highlight is decided by selectedPPTInfoo.
     */
    private int selectedPosition=-1;
    /**
     * The highlight follows this item by equals rather than by index. setDatas does not clear it,
     * so an item in a new list that equals it is still highlighted.
     */
    private PPTInfooBean selectedPPTInfoo;

    private Context mContext;

    public PPTListAdapter(Context context) {
        mContext = context;
    }

    public void setDatas(List<PPTInfooBean> datas) {
        mDatas.clear();
        mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public PPTInfooBean getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (view == null) {
            // Row sizing through ViewUtil.list_size happens only on inflation; recycled rows keep
            // it.
            view = LayoutInflater.from(mContext).inflate(R.layout.item_pptlist, viewGroup, false);
            ViewUtil.list_size(mContext, 0, 140, view);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.setData(getItem(position), position);
        return view;
    }

    /**
     * position must lie between 0 and getCount() - 1, because getItem indexes the list directly
     * and would throw otherwise, for example on -1.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        selectedPPTInfoo = getItem(position);
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public class ViewHolder {
        public ImageView ivIcon;
        public TextView tvName;

        public ViewHolder(View v) {
            ivIcon = v.findViewById(R.id.iv_icon);
            tvName = v.findViewById(R.id.tv_name);

            ViewUtil.size_x(mContext, 72, 70, ivIcon);
            ViewUtil.margins_x(mContext, 24, 0, 0, 0, ivIcon);

            ViewUtil.font(mContext, 42, tvName);
            ViewUtil.margins_x(mContext, 20, 0, 20, 0, tvName);
        }

        public void setData(PPTInfooBean data, int position) {
            tvName.setText(data.getValueName());

            // equals against a null selectedPPTInfoo is false, so no row is highlighted before the
            // first selection.
            if (data.equals(selectedPPTInfoo)) {
                if (data.isWps()){
                    ivIcon.setImageResource(R.drawable.icon_wps_select);
                }else{
                    ivIcon.setImageResource(R.drawable.icon_ppt_select);
                }
                tvName.setTextColor(Color.parseColor("#469167"));
            } else {
                if (data.isWps()){
                    ivIcon.setImageResource(R.drawable.icon_wps_normal);
                }else{
                    ivIcon.setImageResource(R.drawable.icon_ppt_normal);
                }
                tvName.setTextColor(Color.parseColor("#808080"));
            }
        }
    }
}
