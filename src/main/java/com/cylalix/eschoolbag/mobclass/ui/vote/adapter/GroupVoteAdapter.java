/*
 * Lists vote groups as checkable rows, each with a name and one of four group images, and keeps
 * each member's selected flag in step with its checkbox. setDatas hands the adapter the caller's
 * list itself, so selections written by the rows land in that same list, which both
 * getSelectedDatas and the listener's count read. Each checkbox change recounts every selected
 * entry and reports the total through OnSelectStateListener when one is registered.
 */
package com.cylalix.eschoolbag.mobclass.ui.vote.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.ui.vote.bean.VoteMemberInfo;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class GroupVoteAdapter extends BaseAdapter {

    /**
     * Four images shared by row binding and getGroupHead.
     */
    private static int[] groupHead = new int[]{R.drawable.honor_group1, R.drawable.honor_group2, R.drawable.honor_group3, R.drawable.honor_group4};

    public void setOnSelectStateListener(OnSelectStateListener onSelectStateListener) {
        this.onSelectStateListener = onSelectStateListener;
    }

    /**
     * Picks at random among the four images; unlike row binding, the result does not depend on
     * position and can differ between calls.
     */
    public static int getGroupHead() {
        int type = new Random().nextInt(groupHead.length);
        return groupHead[type];
    }

    private OnSelectStateListener onSelectStateListener;
    private List<VoteMemberInfo> datas = new ArrayList<>();
    private Context mContext;

    public GroupVoteAdapter(Context context) {
        this.mContext = context;
    }

    public void setDatas(List<VoteMemberInfo> members) {
        // The list is kept by reference, not copied, so later changes the caller makes to it show
        // up on the next redraw.
        this.datas = members;
        notifyDataSetChanged();
    }

    public List<VoteMemberInfo> getDatas() {
        return datas;
    }

    /**
     * Builds a new list on each call, in data order, of entries whose isSelected() is true.
     */
    public List<VoteMemberInfo> getSelectedDatas() {
        List<VoteMemberInfo> list = new ArrayList<>();
        for (VoteMemberInfo memberInfo : datas) {
            if (memberInfo.isSelected()) {
                list.add(memberInfo);
            }
        }
        return list;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public VoteMemberInfo getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_vote_group, parent, false);
            holder = new ViewHolder(convertView);
            // The holder is stored as the view's tag so a recycled row skips the findViewById
            // lookups.
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.setData(position, getItem(position));
        return convertView;
    }

    public class ViewHolder {
        public ImageView group_img;
        public CheckBox group_check;
        public TextView group_name;

        public ViewHolder(View convertView) {
            group_img = (ImageView) convertView.findViewById(R.id.group_img);
            group_check = (CheckBox) convertView.findViewById(R.id.group_check);
            group_name = (TextView) convertView.findViewById(R.id.group_name);
            ViewUtil.size_x(mContext, 160, 100, group_name);
            ViewUtil.font(mContext, 28, group_name);
        }

        public void setData(final int position, final VoteMemberInfo data) {
            group_name.setText(data.getName());
            // The image is chosen by position modulo 4, so row 5 shows honor_group2 and the
            // pattern repeats every four rows.
            group_img.setImageResource(groupHead[position % 4]);
            // The old listener must be detached before setChecked: a recycled checkbox still
            // carries the listener bound to its previous row's data. Without this, setChecked
            // would write this row's state into that entry and report a spurious count.
            group_check.setOnCheckedChangeListener(null);
            group_check.setChecked(data.isSelected());
            group_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    data.setSelected(isChecked);
                    // Counts across the whole data set, not just the visible rows, reading the
                    // selected field directly.
                    int count = 0;
                    for (VoteMemberInfo memberInfo : datas) {
                        if (memberInfo.selected) {
                            count++;
                        }
                    }
                    Log.e("eeeeeeeeeeeeeeeeee", "count................." + count);
                    if (onSelectStateListener != null) {
                        onSelectStateListener.onSelectNum(count);
                    }
                }
            });
        }
    }

    /**
     * Receives the number of selected members after each checkbox change.
     */
    public interface OnSelectStateListener {
        public void onSelectNum(int num);
    }
}
