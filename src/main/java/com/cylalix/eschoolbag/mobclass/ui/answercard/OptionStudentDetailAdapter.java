/*
 * Lists per-student results on the same row layout as the question statistics. Each StudentsBean
 * row shows the student's name and, for students that AppData reports online, a progress bar and
 * the right-answer percentage. Offline students get only their name and the offline label.
 */
package com.cylalix.eschoolbag.mobclass.ui.answercard;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.AppData;
import com.cylalix.eschoolbag.mobclass.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 自定义适配器
 */
public class OptionStudentDetailAdapter extends BaseAdapter {

    private Context mContext;
    private List<AnswerCardDetailInfo.StudentsBean> datas = new ArrayList<>();


    public OptionStudentDetailAdapter(Context context) {
        mContext = context;
    }


    /**
     * Stores the given list itself rather than a copy, then refreshes.
     */
    public void setDatas(List<AnswerCardDetailInfo.StudentsBean> data) {
        this.datas = data;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public AnswerCardDetailInfo.StudentsBean getItem(int i) {
        return datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_answercard_option_detail, viewGroup, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.setData(i, getItem(i));
        return view;
    }


    public class ViewHolder {

        public TextView tvName;
        public ProgressBar progressBar;
        public TextView tv_result;
        public TextView offline_tv;

        public ViewHolder(View view) {
            tvName = view.findViewById(R.id.tv_name);
            progressBar = view.findViewById(R.id.progressBar);
            tv_result = view.findViewById(R.id.tv_result);
            offline_tv = view.findViewById(R.id.offline_tv);
        }

        public void setData(final int position, final AnswerCardDetailInfo.StudentsBean data) {
            // Online state is read from AppData at bind time, so a row's look changes only when
            // the list is redrawn.
            boolean online = AppData.getData().iSonline(data.getStuId());
            // Both branches set all three visibilities because a recycled row may come from a
            // student in the other state.
            if (online) {
                tvName.setTextColor(Color.parseColor("#ffffff"));
                tvName.setText(data.getStuName());
                progressBar.setVisibility(View.VISIBLE);
                tv_result.setVisibility(View.VISIBLE);
                offline_tv.setVisibility(View.GONE);
                // Starts at 0 so that if getProgress throws, the bar is reset instead of keeping a
                // recycled row's value.
                int progress = 0;
                try {
                    progress = data.getProgress();
                    Log.e("VoteResultAdapter", "Progress：" + progress);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                progressBar.setProgress(progress);
                // Null or empty percentages show as "--".
                if (TextUtils.isEmpty(data.getRightPercent())) {
                    tv_result.setText("--");
                } else {
                    tv_result.setText(data.getRightPercent());
                }
            } else {
                // Progress and result are hidden but not reset; they are set again whenever the
                // row is bound for an online student.
                tvName.setTextColor(Color.parseColor("#ffffff"));
                tvName.setText(data.getStuName());
                progressBar.setVisibility(View.GONE);
                tv_result.setVisibility(View.GONE);
                offline_tv.setVisibility(View.VISIBLE);
            }
        }

    }
}
