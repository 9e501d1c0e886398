/*
 * Lists the options of one question. Each row shows the option name, a progress bar filled to its
 * share of the total, and the raw vote count. Rows keep the order of the list passed to setDatas.
 * The first row's bar is orange unless VoteDetailActivity.detailType is 0 or 2, and every other
 * row is green.
 */
package com.cylalix.eschoolbag.mobclass.ui.vote.adapter;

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

public class VoteResultAdapter extends BaseAdapter {
    private Context mContext;
    private List<ResultInfo> datas = new ArrayList<>();

    public VoteResultAdapter( Context context) {
        mContext = context;
    }
    public void  setDatas(List<ResultInfo> list){
        // Holds the caller's list itself rather than a copy.
        datas = list;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public ResultInfo getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_vote_result,parent,false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.setData(position,getItem(position));
        return convertView;
    }

    public class ViewHolder{
        public TextView tvName;
        public ProgressBar progressBar;
        public TextView tv_result;

        public ViewHolder(View itemView) {
            tvName = itemView.findViewById(R.id.tv_name);
            progressBar = itemView.findViewById(R.id.progressBar);
            tv_result = itemView.findViewById(R.id.tv_result);
        }

        public void setData(final int position, final ResultInfo data) {
            tvName.setText(data.getName());
            // detailType is a static field read at bind time, so the color follows whatever value
            // it has when each row is drawn.
            if(position == 0 && (VoteDetailActivity.detailType != 0) &&   (VoteDetailActivity.detailType != 2)){
                progressBar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.bar_progress_orange));
            }else {
                progressBar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.bar_progress_green));
            }
            int rate = 0;
            try {
                // Integer math truncates, so a score of 2 out of a total of 3 gives 200 / 3 = 66.
                // A total of 0 throws ArithmeticException, which is caught, and the bar then shows
                // 0.
                rate = (data.getScore())*100/(data.getTotal());
                Log.e("VoteResultAdapter","Progress\uff1a"+rate);

            } catch (Exception e) {
                e.printStackTrace();
            }
            progressBar.setProgress(rate);
            // Shows the count, not the percentage; the empty-string prefix turns the int into
            // text, since setText with an int would be read as a resource id.
            tv_result.setText(""+data.getScore());
        }
    }
}
