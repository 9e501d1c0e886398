/*
 * Fills a list with one student's answers, question by question. setDatas copies the caller's list
 * and refreshes; getView reuses rows through a ViewHolder kept in each row's tag.
 * ViewHolder.setData turns the type code into a label and renders the answer by whether the
 * question is objective (type 2 or below) or subjective (above 2).
 */
package com.cylalix.eschoolbag.mobclass.ui.answercard;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One student's answer card: a row per question with its number and type and the student's
 * answer. Judge answers "T"/"F" show as 对/错; fill-in blanks are joined; an essay shows its text
 * and how many pictures came with it.
 */
public class PersonAnswerDetailAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Never null: setDatas refills it in place, so a null argument just empties it.
     */
    private List<AnswerCardDetailInfo.StudentsBean.QuestionAnswersBean> datas = new ArrayList<>();

    public PersonAnswerDetailAdapter(Context context) {
        mContext = context;
    }

    public void setDatas(List<AnswerCardDetailInfo.StudentsBean.QuestionAnswersBean> data) {
        datas.clear();
        if (data != null) {
            datas.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public AnswerCardDetailInfo.StudentsBean.QuestionAnswersBean getItem(int i) {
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
            // attachToRoot false gives the row the parent's layout params without adding it; the
            // ListView adds the row itself.
            view = LayoutInflater.from(mContext).inflate(R.layout.item_answercard_person_detail, viewGroup, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.setData(getItem(i));
        return view;
    }

    public class ViewHolder {
        public TextView tvQuestion;
        public TextView tvAnswer;

        public ViewHolder(View view) {
            tvQuestion = view.findViewById(R.id.tv_question);
            tvAnswer = view.findViewById(R.id.tv_answer);
        }

        public void setData(AnswerCardDetailInfo.StudentsBean.QuestionAnswersBean data) {
            int typeRes;
            // Codes 0 to 3 map to single, multiple, judge and fill-in labels; every other code,
            // negatives included, gets the essay label.
            switch (data.getType()) {
                case 0:
                    typeRes = R.string.radio_type;
                    break;
                case 1:
                    typeRes = R.string.multi_type;
                    break;
                case 2:
                    typeRes = R.string.judge_type;
                    break;
                case 3:
                    typeRes = R.string.fill_type;
                    break;
                default:
                    typeRes = R.string.essay_type;
                    break;
            }
            // E.g. order 3 with type 1 reads "3 " followed by the multiple-choice label.
            tvQuestion.setText(data.getOrder() + " " + mContext.getString(typeRes));

            String answer = "";
            // Type 2 and below, including negative codes, read the objective answer; every other
            // type reads the subjective one.
            if (data.getType() <= 2) {
                String objective = data.getObjectiveAnswer();
                if (!TextUtils.isEmpty(objective)) {
                    // The replace runs over the whole string, so "TF" becomes "对错" and any T or F
                    // in it is swapped.
                    answer = data.getType() == 2 ? objective.replace("T", "对").replace("F", "错") : objective;
                }
            } else if (data.getSubjectiveAnswer() != null) {
                List<String> texts = data.getSubjectiveAnswer().getTexts();
                if (texts != null) {
                    List<String> filled = new ArrayList<>();
                    // Null and empty blanks are dropped before joining with two spaces, e.g. ["x",
                    // "", "y"] becomes "x  y".
                    for (String text : texts) {
                        if (!TextUtils.isEmpty(text)) {
                            filled.add(text);
                        }
                    }
                    answer = TextUtils.join("  ", filled);
                }
                List<String> images = data.getSubjectiveAnswer().getImages();
                if (images != null && !images.isEmpty()) {
                    // Appended after a space even with no text, so a pictures-only answer starts
                    // with that space and is not shown as "--".
                    answer += " " + String.format(mContext.getString(R.string.answer_image_count), images.size());
                }
            }
            // An empty result, from no answer or only blank entries, shows as "--".
            tvAnswer.setText(TextUtils.isEmpty(answer) ? "--" : answer);
        }
    }
}
