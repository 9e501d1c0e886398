/*
 * Shows vote members as rows where only members of type 1 can be picked; rows of other types hide
 * the checkbox and use a lighter background. A tap on a type-1 row toggles its checkbox and the
 * member's selected flag together, refuses to go past 15 selections, and reports the new total
 * through OnSelectStateListener. The list given to setDatas is kept by reference, so the selection
 * flags live in the caller's objects and getSelectedDatas reads them back.
 */
package com.cylalix.eschoolbag.mobclass.ui.vote.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.ui.vote.bean.VoteMemberInfo;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class StudentVoteAdapter extends BaseAdapter {
    public void setOnSelectStateListener(OnSelectStateListener onSelectStateListener) {
        this.onSelectStateListener = onSelectStateListener;
    }

    private OnSelectStateListener onSelectStateListener;
    String TAG = "StudentVoteAdapter";
    private List<VoteMemberInfo> datas = new ArrayList<>();
    private Context mContext;




    public StudentVoteAdapter(Context context) {
        this.mContext = context;
    }

    public void setDatas(List<VoteMemberInfo> members) {
        this.datas = members;
        notifyDataSetChanged();
    }

    public List<VoteMemberInfo> getDatas() {
        return datas;
    }

    /**
     * Builds a new list, in data order, of entries whose isSelected() is true; it can include
     * entries of any type whose flag was set elsewhere.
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_vote_select_student, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.setData(getItem(position));
        return convertView;
    }

    public class ViewHolder {
        public RelativeLayout layout_file;
        public CheckBox ivCheck;
        public TextView tvName;

        public ViewHolder(View convertView) {
            layout_file = (RelativeLayout) convertView.findViewById(R.id.layout_file);
            ivCheck = (CheckBox) convertView.findViewById(R.id.iv_check);
            tvName = (TextView) convertView.findViewById(R.id.tv_name);
            ViewUtil.size_y(mContext, 56, 56, ivCheck);
            ViewUtil.margins_y(mContext, 0, 16, 0, 16, ivCheck);
            ViewUtil.font(mContext, 28, tvName);
        }


        public void setData(final VoteMemberInfo data) {
            this.tvName.setText(data.getName());
            // The checkbox ignores taps itself; the row's click listener is the only way to change
            // it here, which keeps the box and data.selected moving together.
            ivCheck.setClickable(false);

            layout_file.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e(TAG, "setOnClickListener.................");
                    // Taps on rows of any other type do nothing.
                    if (data.getType() == 1) {
                        // Counts selections across the whole data set, not just the visible rows.
                        int count = 0;
                        for (VoteMemberInfo memberInfo : datas) {
                            if (memberInfo.selected) {
                                count++;
                            }
                        }
                        // The cap applies only to adding: with 15 selected, tapping an unchecked
                        // row shows a toast and changes nothing, while tapping a checked row still
                        // unchecks it, leaving 14.
                        if (count == 15 && !ivCheck.isChecked()) {
                            Toast.makeText(mContext, mContext.getString(R.string.vote_max_select), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        ivCheck.setChecked(!ivCheck.isChecked());
                        // The flag is copied from the box after the toggle, so both agree.
                        data.setSelected(ivCheck.isChecked());
                        if (onSelectStateListener != null) {
                            // Recounted after the toggle so the listener gets the new total: with
                            // 3 selected, checking one more reports 4.
                            int count_selected = 0;
                            for (VoteMemberInfo memberInfo : datas) {
                                if (memberInfo.selected) {
                                    count_selected++;
                                }
                            }
                            onSelectStateListener.onSelectNum(count_selected);
                        }
                    }

                }
            });
            // Both type branches set visibility and background explicitly, because a recycled row
            // may still carry the other type's settings.
            if (data.getType() != 1) {
                ivCheck.setVisibility(View.GONE);
                layout_file.setBackgroundColor(Color.parseColor("#5a6676"));

            }
            if (data.getType() == 1) {
                ivCheck.setVisibility(View.VISIBLE);
                layout_file.setBackgroundColor(Color.parseColor("#262a30"));
            }

            // Runs last so a recycled checkbox shows this member's state; no change listener is
            // attached to the checkbox, so this call triggers no count report.
            ivCheck.setChecked(data.isSelected());

        }
    }

    /**
     * Receives the selected total after each accepted toggle on a type-1 row.
     */
    public interface OnSelectStateListener {
        public void onSelectNum(int num);
    }

}
