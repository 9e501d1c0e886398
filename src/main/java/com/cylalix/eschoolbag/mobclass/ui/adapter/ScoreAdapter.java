/*
 * Shows one row per group with its award score and minus and plus buttons, holding the scores in
 * groupAwardsList indexed by row position. Each tap writes the new score into the list and updates
 * the text at once. It then sends the group number (position + 1) and new score as a socket
 * command, and calls notifyDataSetChanged so rows are rebound with fresh values. Minus stops at 0,
 * and plus never raises a score past maxScore, showing a toast instead.
 */
package com.cylalix.eschoolbag.mobclass.ui.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.service.CommandProtocol;
import com.cylalix.eschoolbag.mobclass.service.mainsocket.MainSocket;
import com.cylalix.eschoolbag.teachercontroller.service.model.command.SendGroupIndex;
import com.cylalix.eschoolbag.mobclass.util.GsonUtils;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class ScoreAdapter extends JAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    private List<Integer> groupAwardsList = new ArrayList<Integer>();//分组奖励分数list

    /**
     * Upper limit for the plus button; also inserted into the max_score toast text.
     */
    private int maxScore = 99;
    private Toast mToast;

    public ScoreAdapter(Context context) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces all scores with a copy of the given list and redraws.
     */
    public void setData(List<Integer> datas) {
        groupAwardsList.clear();
        groupAwardsList.addAll(datas);
        notifyDataSetChanged();
    }

    public void addData(Integer data) {
        groupAwardsList.add(data);
        notifyDataSetChanged();
    }

    /**
     * With a List<Integer>, passing the int position selects remove(int index), so this removes
     * the row at that index, not an element equal to the number.
     */
    public void deleteData(int position) {
        groupAwardsList.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return groupAwardsList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Integer getItem(int position) {
        return groupAwardsList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Rows are inflated and given their height only when no recycled view is passed in; a
        // recycled view reuses the holder stored in its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_score, parent, false);
            AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) convertView
                    .getLayoutParams();
            layoutParams.height = ViewUtil.x(mContext, 220);
            convertView.setLayoutParams(layoutParams);

            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.setData(getItem(position), position);
        return convertView;
    }

    private class ViewHolder {
        ImageView ivMiuns, ivAdd;
        TextView tvScore, tvName;

        public ViewHolder(View view) {
            ivMiuns = (ImageView) view.findViewById(R.id.iv_group_minus_score);
            ivAdd = (ImageView) view.findViewById(R.id.iv_group_add_score);
            tvName = (TextView) view.findViewById(R.id.tv_group_name);
            tvScore = (TextView) view.findViewById(R.id.tv_group_score);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivMiuns.getLayoutParams();
            layoutParams.width = ViewUtil.x(mContext,109);
            layoutParams.height = ViewUtil.x(mContext,116);
            ivMiuns.setLayoutParams(layoutParams);
            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) ivAdd.getLayoutParams();
            layoutParams1.width = ViewUtil.x(mContext,109);
            layoutParams1.height = ViewUtil.x(mContext,116);
            ivAdd.setLayoutParams(layoutParams1);
            tvName.setTextSize(ViewUtil.font(mContext,32));
            tvScore.setTextSize(ViewUtil.font(mContext,130));

            // Recolours the score on every text change: exactly "0" after trimming uses
            // color_B3C0CE, and any other text uses yellow_text_color.
            tvScore.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (s.toString().trim().equals("0")) {
                        tvScore.setTextColor(mContext.getResources().getColor(R.color.color_B3C0CE));
                    } else {
                        tvScore.setTextColor(mContext.getResources().getColor(R.color.yellow_text_color));
                    }
                }
            });
        }

        /**
         * Rebuilds both click listeners on each bind; they capture score and position from this
         * bind, which is why every tap ends with notifyDataSetChanged, so the next tap sees the
         * updated score.
         */
        public void setData(final int score, final int position) {

            tvName.setText(String.format(mContext.getString(R.string.group_num), position + 1));
            tvScore.setText(score + "");
            ivMiuns.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Example: row 0 showing 3 sets groupAwardsList[0] to 2, shows 2 and sends
                    // RemoveAwardForSelectedGroup with group 1 and score 2; at 0 nothing is
                    // changed or sent.
                    int newScore = score;
                    if (newScore > 0) {
                        newScore = newScore - 1;
                        groupAwardsList.set(position, newScore);
                        tvScore.setText(newScore + "");
                        //发送删除分数协议
                        sendData(GsonUtils.getByte(CommandProtocol.RemoveAwardForSelectedGroup, new SendGroupIndex(position + 1, newScore)));
                        notifyDataSetChanged();
                    }
                }
            });
            ivAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Example: row 1 at 98 becomes 99 and AddAwardForSelectedGroup goes out with
                    // group 2 and score 99; a further tap at 99 only shows the max_score toast.
                    if (score < maxScore) {
                        int newScore = score + 1;
                        groupAwardsList.set(position, newScore);
                        tvScore.setText(newScore + "");
                        //发送添加分数协议
                        MainSocket.getSocket().sendData(GsonUtils.getByte(CommandProtocol.AddAwardForSelectedGroup, new SendGroupIndex(position + 1, newScore)));
                        notifyDataSetChanged();
                    } else {
                        showToast(String.format(mContext.getString(R.string.max_score), maxScore));
                    }
                }
            });

        }
    }

    /**
     * Keeps one Toast instance and changes its text, so repeated messages reuse it rather than
     * creating a new toast per call.
     */
    public void showToast(String text) {
        if (mToast == null) {
            mToast = Toast.makeText(mContext, text, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(text);
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        mToast.show();
    }

}
