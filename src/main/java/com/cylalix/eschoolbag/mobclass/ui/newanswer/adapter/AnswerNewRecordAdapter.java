/*
 * Lists answer records with a title, a question count and the share of students who answered.
 * setDatas copies the given records into the adapter's own list and refreshes. getView reuses rows
 * through ViewHolder and fills each one from the record at that position. The rate is answered
 * over answered plus unanswered, as a percentage rounded to one decimal; when that total is zero
 * it shows as 0.0%.
 */
package com.cylalix.eschoolbag.mobclass.ui.newanswer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.ui.newanswer.bean.AnswerDetailInfo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class AnswerNewRecordAdapter extends BaseAdapter {

     /**
      * Owned list: setDatas copies into it, so later changes to the caller's list do not show
      * until setDatas runs again.
      */
     private List<AnswerDetailInfo> infos = new ArrayList<>();
     private Context mContext;

    public AnswerNewRecordAdapter(Context context){
        this.mContext = context;
    }

    public void setDatas(List<AnswerDetailInfo> infos){
        // Clearing first means an empty input leaves no rows.
        this.infos.clear();
        this.infos.addAll(infos);
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return infos.size();
    }


    /**
     * 加载布局
     */
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if(view == null){
            view = LayoutInflater.from(mContext).inflate(R.layout.item_vote_record, viewGroup, false);
            holder = new ViewHolder(view);
            holder.item_name = (TextView) view.findViewById(R.id.item_name);
            holder.question_num_textview = (TextView) view.findViewById(R.id.question_num_textview);
            holder.vote_rate = (TextView) view.findViewById(R.id.vote_rate);
            view.setTag(holder);
        }else{
            // A recycled row already carries its holder as the tag.
            holder = (ViewHolder) view.getTag();
        }
        AnswerDetailInfo info = infos.get(i);
        holder.item_name.setText(info.getClassAnswerTitle());
        holder.question_num_textview.setText(mContext.getString(R.string.vote_item) + ":" +info.getQuestionNum());

        double rate = 0.0;
        try {
            // Guarding on the total avoids dividing by zero; with no students the rate stays 0.0.
            if(info.getAnsweredNum() + info.getUnAnsweredNum() >0){
                // Example: 2 answered and 1 unanswered gives 200.0 / 3 = 66.666…, which
                // setScale(1, ROUND_HALF_UP) turns into 66.7. 7 answered and 3 unanswered give
                // 70.0.
                rate = info.getAnsweredNum() * 100.0 / (info.getAnsweredNum() + info.getUnAnsweredNum());
                BigDecimal bg = new BigDecimal(rate);
                rate = bg.setScale(1, bg.ROUND_HALF_UP).doubleValue();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.vote_rate.setText(mContext.getString(R.string.vote_rate) + ":" + rate + "%");

        return view;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Holds the three text views of one row so a recycled row skips the lookups. It is an inner
     * class so it can read mContext.
     */
    public class ViewHolder {
        public TextView item_name;
        public TextView question_num_textview;
        public TextView vote_rate;

        public ViewHolder(View view){
            item_name = (TextView) view.findViewById(R.id.item_name);
            question_num_textview = (TextView) view.findViewById(R.id.question_num_textview);
            vote_rate = (TextView) view.findViewById(R.id.vote_rate);

        }
        /**
         * Works like getView, except that the question count is shown only when the question type
         * is 0, and "--" is shown otherwise.
         */
        public void setData(AnswerDetailInfo answerDetailInfo){
            item_name.setText(answerDetailInfo.getClassAnswerTitle());
            if(answerDetailInfo.getQuesType() == 0){
            question_num_textview.setText(mContext.getString(R.string.vote_item) + ":" + answerDetailInfo.getQuestionNum());
            }else{
                question_num_textview.setText("--");
            }
            double rate = 0.0;
            try {
                if(answerDetailInfo.getAnsweredNum() + answerDetailInfo.getUnAnsweredNum() >0){
                    rate = answerDetailInfo.getAnsweredNum() * 100.0 / (answerDetailInfo.getAnsweredNum() + answerDetailInfo.getUnAnsweredNum());
                    BigDecimal bg = new BigDecimal(rate);
                    rate = bg.setScale(1, bg.ROUND_HALF_UP).doubleValue();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            vote_rate.setText(mContext.getString(R.string.vote_rate) + ":" +rate+"%");
        }
    }
}
