/*
 * Shows groups as selectable rows and keeps the chosen GroupBean objects in mSelect. Tapping a row
 * adds or removes its group and redraws all rows. bind picks the selected or normal background and
 * check icon from mSelect membership, and getSelect hands the live selection list to callers.
 */
package com.cylalix.eschoolbag.mobclass.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.model.bean.GroupBean;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class SendGroupAdapter extends JAdapter {
    private Context mContext;
    private LayoutInflater inflater;

    private List<GroupBean> mData = new ArrayList<>();
    /**
     * Membership is tested with List.contains and remove, so it follows GroupBean.equals; the
     * contains check in the click handler keeps a group from being added twice.
     */
    private List<GroupBean> mSelect = new ArrayList<>();

    /**
     * Appends to the items already held; earlier items are not cleared.
     */
    public void setData(List<GroupBean> data) {
        mData.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<GroupBean> getSelect() {
        return mSelect;
    }

    public SendGroupAdapter(Context context) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public GroupBean getItem(int position) {
        return mData.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Size is applied only to newly inflated rows; recycled rows keep it and reuse the holder
        // in their tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_send_group, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);

            AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) convertView
                    .getLayoutParams();
            layoutParams.width = ViewUtil.x(mContext, 290);
            layoutParams.height = ViewUtil.x(mContext, 100);
            convertView.setLayoutParams(layoutParams);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.setData(position, getItem(position));
        return convertView;
    }

    public class ViewHolder {
        TextView tvGroupName;
        ImageView ivCheck;
        View layoutGroup;

        public ViewHolder(View view) {
            layoutGroup = view.findViewById(R.id.layout_group);
            ivCheck = (ImageView) view.findViewById(R.id.iv_check);
            tvGroupName = (TextView) view.findViewById(R.id.tv_group_name);

            ViewUtil.size_x(mContext, 44, 44, ivCheck);
            ViewUtil.margins_x(mContext, 20, 0, 20, 0, ivCheck);
            tvGroupName.setTextSize(ViewUtil.font(mContext, 38));
        }

        public void setData(final int position, final GroupBean data) {
            tvGroupName.setText(data.getGroupName());
            // Both branches set background and icon, so a recycled row never keeps the previous
            // group's state.
            if (!mSelect.contains(data)){
                layoutGroup.setBackgroundResource(R.drawable.drawable_item_random_normal);
                ivCheck.setImageResource(R.drawable.group_check_normal);
            } else {
                layoutGroup.setBackgroundResource(R.drawable.drawable_item_random_select);
                ivCheck.setImageResource(R.drawable.group_check_select);
            }
            layoutGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles membership of the item captured at bind time, then redraws so every
                    // row reflects mSelect.
                    if (mSelect.contains(data)){
                        mSelect.remove(data);
                    } else mSelect.add(data);
                    notifyDataSetChanged();
                }
            });
        }
    }
}
