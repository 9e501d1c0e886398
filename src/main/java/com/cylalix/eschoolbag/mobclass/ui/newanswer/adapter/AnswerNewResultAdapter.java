/*
 * Shows per-option results as rows holding a name, a progress bar and the raw score. getView
 * reuses rows through ViewHolder. setData sets the bar to the score as a whole-number percent of
 * the total. The first row is drawn orange unless the detail type kept in VoteDetailActivity is 0
 * or 2; in that case it is green like every other row.
 */
package com.cylalix.eschoolbag.mobclass.ui.newanswer.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.ui.activity.VoteDetailActivity;
import com.cylalix.eschoolbag.mobclass.ui.vote.bean.ResultInfo;

import java.util.ArrayList;
import java.util.List;

public class AnswerNewResultAdapter extends BaseAdapter {

    private Context mContext;
    private List<ResultInfo> datas = new ArrayList<ResultInfo>();

    public AnswerNewResultAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Stores the given list itself rather than a copy, then redraws.
     */
    public void setDatas(List<ResultInfo> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public ResultInfo getItem(int i) {
        return datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_newanswer_result, viewGroup, false);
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
        public TextView tv_result;
        public ProgressBar progressBar;

        public ViewHolder(View view) {
            tvName = (TextView) view.findViewById(R.id.tv_name);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
            tv_result = (TextView) view.findViewById(R.id.tv_result);
        }

        public void setData(final int i, final ResultInfo resultInfo) {
            tvName.setText(resultInfo.getName());
            // Reads a static field of VoteDetailActivity, so the colour follows whatever detail
            // type was last set there.
            if (i == 0 && VoteDetailActivity.detailType != 0 && VoteDetailActivity.detailType != 2) {
                progressBar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.bar_progress_orange));
            } else {
                progressBar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.bar_progress_green));
            }
            int progress = 0;
            try {
                // Integer division truncates: a score of 3 out of a total of 8 gives 300 / 8 = 37.
                // A total of 0 throws ArithmeticException, which is caught, leaving progress at 0.
                progress = resultInfo.getScore() * 100 / resultInfo.getTotal();
                Log.e("VoteResultAdapter", "Progress：" + progress);
            } catch (Exception e) {
                e.printStackTrace();
            }
            progressBar.setProgress(progress);
            // Appending "" turns the int score into text, since setText with an int is taken as a
            // resource id.
            tv_result.setText(resultInfo.getScore() + "");
        }
    }
}
