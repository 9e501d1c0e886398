/*
 * Lists past votes, one row per VoteDetailInfo. Each row shows the title, the question count or a
 * dash, and the share of members who voted as a percentage with one decimal. The adapter keeps the
 * list given to setDatas and binds rows through a ViewHolder stored as each recycled view's tag.
 */
package com.cylalix.eschoolbag.mobclass.ui.vote.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.ui.vote.bean.VoteDetailInfo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class VoteRecordAdapter extends BaseAdapter {
    private Context mContext;
    private List<VoteDetailInfo> datas = new ArrayList<>();

    public VoteRecordAdapter( Context context) {
        mContext = context;
    }
    public void  setDatas(List<VoteDetailInfo> list){
        // Keeps the caller's list itself rather than a copy, so later changes to it appear after
        // the next refresh.
        datas = list;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public VoteDetailInfo getItem(int position) {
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_vote_record,parent,false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.setData(getItem(position));
        return convertView;
    }

    public class ViewHolder{
        public TextView item_name;
        public TextView question_num_textview;
        public TextView vote_rate;

        public ViewHolder(View itemView) {
            item_name = itemView.findViewById(R.id.item_name);
            question_num_textview = itemView.findViewById(R.id.question_num_textview);
            vote_rate = itemView.findViewById(R.id.vote_rate);
        }

        public void setData(VoteDetailInfo data) {
            item_name.setText(data.getClassVoteTitle());
            // Only vote type 0 shows a question count; any other type shows a dash.
            if(data.getVoteType() == 0){
                question_num_textview.setText(mContext.getString(R.string.vote_item)+":"+data.getQuestionNum());
            }else {
                question_num_textview.setText("--");
            }
            double rate = 0;
            try {
                // With no voted or unvoted members the rate stays 0 and shows as 0.0%.
                if( (data.getVotedNum()+data.getUnvotedNum())>0){
                    rate = data.getVotedNum()*100.0/(data.getVotedNum()+data.getUnvotedNum());
                    BigDecimal bigDecimal = new BigDecimal(rate);
                    // Rounds half up to one decimal, so 2 voted and 1 unvoted gives 66.666… and
                    // then 66.7.
                    rate = bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            vote_rate.setText(mContext.getString(R.string.vote_rate)+":"+ rate+"%");
        }
    }
}
