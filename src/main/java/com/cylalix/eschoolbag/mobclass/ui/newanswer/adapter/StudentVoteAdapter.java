/*
 * Lets the user pick vote members from a list in which each row shows a name and a checkbox.
 * Tapping a type-1 row toggles that member's selected flag, with at most 15 members selected at
 * once. The flags live on the VoteMemberInfo objects in datas, which is shared with the caller by
 * reference. getSelectedDatas reads those flags back, and the optional listener gets the new count
 * after each toggle.
 */
package com.cylalix.eschoolbag.mobclass.ui.newanswer.adapter;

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
    private Context mContext;
    private List<VoteMemberInfo> datas = new ArrayList<>();
    String TAG="StudentVoteAdapter";

    public StudentVoteAdapter(Context context) {
        mContext = context;
    }

    /**
     * Optional; when it is null, toggles still update the flags but no count is reported.
     */
    private OnSelectStateListener onSelectStateListener;

    public void setOnSelectStateListener(OnSelectStateListener onSelectStateListener) {
        this.onSelectStateListener = onSelectStateListener;
    }

    public void setDatas(List<VoteMemberInfo> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    public List<VoteMemberInfo> getDatas() {
        return datas;
    }

    /**
     * Returns a new list of the selected members in list order, or an empty list when none are
     * selected.
     */
    public List<VoteMemberInfo> getSelectedDatas() {
        List<VoteMemberInfo> results = new ArrayList<>();
        for(VoteMemberInfo info : datas) {
            if(info.isSelected()) {
                results.add(info);
            }
        }
        return results;
    }

    public interface OnSelectStateListener {
        void onSelectNum(int num);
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
        ViewHolder holder = null;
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

            // Checkbox size, checkbox margins and name font size are scaled through ViewUtil once
            // for each created row.
            ViewUtil.size_y(mContext, 56, 56, ivCheck);
            ViewUtil.margins_y(mContext, 0, 16, 0, 16, ivCheck);

            ViewUtil.font(mContext, 28, tvName);
        }

        public void setData(final VoteMemberInfo data) {
            tvName.setText(data.getName());

            // The checkbox ignores its own clicks, so every toggle goes through the row listener
            // below, which applies the type check and the limit.
            ivCheck.setClickable(false);

                // A new listener replaces the old one on each bind and captures this row's member,
                // so a recycled row toggles the right item.
                layout_file.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.e(TAG, "setOnClickListener.................");
                        // only type 1 members can be selected
                        if (data.getType() != 1) {
                            return;
                        } else {

                          // Counts the selected members across the whole list, not just the
                          // visible rows.
                          int item_selected = 0;
                          for(VoteMemberInfo c : datas){
                              if(c.selected){
                                  item_selected = item_selected + 1;
                              }

                          }

                            // With 15 selected, tapping an unchecked row shows the vote_max_select
                            // toast and changes nothing, while tapping a checked row still
                            // unchecks it, leaving 14.
                            if (item_selected == 15 && !ivCheck.isChecked()) {
                                Toast.makeText(mContext, mContext.getString(R.string.vote_max_select), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // The checkbox flips first and the member's flag is then copied from
                            // it, which keeps the view and the data in step.
                            ivCheck.setChecked((!ivCheck.isChecked()));
                            data.setSelected(ivCheck.isChecked());
                            if (onSelectStateListener != null) {
                                // Recounts after the change, so the listener gets the new total:
                                // with 3 selected, checking this row reports 4.
                                int num = 0;
                                for(VoteMemberInfo c : datas){
                                    if(c.selected){
                                        num = num + 1;
                                    }
                                }
                                onSelectStateListener.onSelectNum(num);
                            }
                        }
                    }
                });

            // Both branches run on every bind because rows are reused: non-type-1 members get no
            // checkbox and a lighter background, type 1 a visible checkbox and a dark background.
            if(data.getType() != 1){
                ivCheck.setVisibility(View.GONE);
                layout_file.setBackgroundColor(Color.parseColor("#5a6676"));
            }
            if(data.getType() == 1){
                ivCheck.setVisibility(View.VISIBLE);
                layout_file.setBackgroundColor(Color.parseColor("#262a30"));
            }

            // Restores the checkbox from the member's flag, since a recycled view may still show
            // the previous member's state.
            ivCheck.setChecked(data.isSelected());
        }
    }
}
