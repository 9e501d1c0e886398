/*
 * Lists per-question answer statistics. Each QuestionsBean becomes one row whose label combines
 * the 1-based row number with a question-type name, whose progress bar shows the answer rate, and
 * whose result text shows the right-answer percentage or "--". The adapter holds the list it is
 * given and refreshes in setDatas; getView recycles rows through ViewHolder, which does the
 * binding.
 */
package com.cylalix.eschoolbag.mobclass.ui.answercard;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 自定义适配器
 */
public class OptionDetailAdapter extends BaseAdapter {

    private Context mContext;
    private List<AnswerCardDetailInfo.QuestionsBean> datas = new ArrayList<>();


    public OptionDetailAdapter(Context context) {
        mContext = context;
    }


    /**
     * Keeps the caller's list itself rather than a copy, so later changes to it show on the next
     * refresh.
     */
    public void setDatas(List<AnswerCardDetailInfo.QuestionsBean> data) {
        this.datas = data;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public AnswerCardDetailInfo.QuestionsBean getItem(int i) {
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
            // Inflating against the parent with attach set to false keeps the layout's params
            // without adding the view twice.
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

        public ViewHolder(View view) {
            tvName = view.findViewById(R.id.tv_name);
            progressBar = view.findViewById(R.id.progressBar);
            tv_result = view.findViewById(R.id.tv_result);
        }

        public void setData(final int position, final AnswerCardDetailInfo.QuestionsBean data) {
            tvName.setText(format(position + 1, data.getOrder(), data.getType()));
            try {
                // The rate is truncated to an int, so 66.9 shows as 66. If reading it throws, the
                // bar keeps the value it had, which on a recycled row is the previous question's.
                float rate = data.getAnswerRate();
                int progress = (int) rate;
                progressBar.setProgress(progress);
                Log.e("OptionDetailAdapter", "data.getType():" + data.getType() + "      AnswerRate：" + rate + "    OptionNum:" + data.getOptionNum());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (TextUtils.isEmpty(data.getRightPercent())) {
                tv_result.setText("--");
            } else {
                tv_result.setText(data.getRightPercent());
            }
        }

        /**
         * Types 0 to 4 map to the radio_type, multi_type, judge_type, fill_type and essay_type
         * strings; any other type gives an empty name. The gap narrows as order grows: order 5
         * gives eight spaces, 42 gives six, and 120 gives four. So index 3 with order 5 and type 0
         * reads "3", then eight spaces, then the radio_type text.
         */
        public String format(int index, int order, int type) {
            String typeName = "";
            switch (type) {
                case 0:
                    typeName = mContext.getString(R.string.radio_type);
                    break;
                case 1:
                    typeName = mContext.getString(R.string.multi_type);
                    break;
                case 2:
                    typeName = mContext.getString(R.string.judge_type);
                    break;
                case 3:
                    typeName = mContext.getString(R.string.fill_type);
                    break;
                case 4:
                    typeName = mContext.getString(R.string.essay_type);
                    break;
            }
            if (order < 10) {
                return index + "        " + typeName;
            } else if (order < 100) {
                return index + "      " + typeName;
            } else {
                return index + "    " + typeName;
            }
        }
    }
}
