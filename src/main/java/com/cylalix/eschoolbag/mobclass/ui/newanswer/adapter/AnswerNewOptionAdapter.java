/*
 * Draws answer options as round tappable tags and lets the user toggle them, writing each choice
 * back into the OptionInfo's right flag. getView builds a fresh container and TextView per row,
 * styles it as selected or not from isRight, and attaches a click listener that flips that flag.
 * For option types 1, 3 and 5, selecting one option clears the others, so at most one stays
 * selected; types 2 and 4 keep the other selections. After every toggle the whole list goes to the
 * OnSelectListener, if one is set, so a caller can read the current choice.
 */
package com.cylalix.eschoolbag.mobclass.ui.newanswer.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.ui.answercard.OptionInfo;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class AnswerNewOptionAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Public and shared with the caller: setDatas stores the given list itself, so toggles change
     * the caller's OptionInfo objects.
     */
    public List<OptionInfo> datas = new ArrayList<>();
    private OnSelectListener onSelectListener;

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    /**
     * Called after each tap, whether it selects or deselects, with the full option list.
     */
    public interface OnSelectListener{

        public void onChange(List<OptionInfo> datas);
    }

    public AnswerNewOptionAdapter(Context context) {
        this.mContext = context;
    }

    public void setDatas(List<OptionInfo> datas) {
        this.datas = datas;
    }

    public List<OptionInfo> getDatas() {
        return datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public OptionInfo getItem(int i) {
        return datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Ids are positions, since getItemId returns i.
     */
    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getView(final int postion, View view, ViewGroup viewGroup) {
        // No view recycling: each call ignores the passed-in view and builds new ones, so what is
        // shown always comes from the current OptionInfo flags.
        LinearLayout container = new LinearLayout(mContext);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        containerParams.gravity = Gravity.CENTER;
        container.setLayoutParams(containerParams);
        container.setMinimumHeight(ViewUtil.dip2px(mContext, 32));
        container.setGravity(Gravity.CENTER);

        final TextView textView = new TextView(mContext);
        LinearLayout.LayoutParams tagParams;
        // Picks the tag size from the screen width. If the width exceeds nine 10dp gaps plus eight
        // 12dp gaps, the tags are 32dp, otherwise 26dp. At density 2 the threshold is 20*9 + 24*8
        // = 372 px, so a 720 px wide screen gets 32dp tags.
        if (ViewUtil.screen_w(mContext) > (ViewUtil.dip2px(mContext, 10) * 9) + ViewUtil.dip2px(mContext, 12) * 8){
            tagParams = new LinearLayout.LayoutParams(ViewUtil.dip2px(mContext, 32), ViewUtil.dip2px(mContext, 32));
        }else {
            tagParams = new LinearLayout.LayoutParams(ViewUtil.dip2px(mContext, 26), ViewUtil.dip2px(mContext, 26));
        }
        tagParams.setMargins(ViewUtil.dip2px(mContext, 5), ViewUtil.dip2px(mContext, 5), ViewUtil.dip2px(mContext, 5), ViewUtil.dip2px(mContext, 5));
        tagParams.gravity = Gravity.CENTER;
        textView.setLayoutParams(tagParams);
        textView.setGravity(Gravity.CENTER);

        if (getItem(postion).isRight()) {
            textView.setTextColor(Color.parseColor("#ffffff"));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
            textView.setText(getItem(postion).getQuestion());
            textView.setBackgroundResource(R.drawable.answer_options_pressed_bg);
        } else {
            textView.setTextColor(Color.parseColor("#333333"));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
            textView.setText(getItem(postion).getQuestion());
            textView.setBackgroundResource(R.drawable.answer_options_normal_bg);
        }
        // Captured once so the listener always toggles this row's object.
        final OptionInfo optionInfo = datas.get(postion);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deselecting only restyles this tag; the other options keep their state and no
                // redraw is requested.
                if (optionInfo.isRight()) {
                    optionInfo.setRight(false);
                    textView.setTextColor(Color.parseColor("#333333"));
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
                    textView.setBackgroundResource(R.drawable.answer_options_normal_bg);
                } else {
                    optionInfo.setRight(true);
                    textView.setTextColor(Color.parseColor("#ffffff"));
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
                    textView.setBackgroundResource(R.drawable.answer_options_pressed_bg);
                    Log.e("eeeeeeeeeee","^^^^^^^^^^^^^optionInfo.getType()");
                    // The selection rule comes from the type of the tapped option only.
                    switch (optionInfo.getType()) {
                        // 单选类型：取消其他选项的选中状态
                        case 1:
                        case 3:
                        case 5:
                            for (int i = 0; i < datas.size(); i++) {
                                if (i != postion) {
                                    datas.get(i).setRight(false);
                                }
                            }
                            // Redraws every row so the cleared options lose their selected style;
                            // for types 2 and 4 the call only redraws.
                            notifyDataSetChanged();
                            break;
                        case 2:
                            notifyDataSetChanged();
                            break;
                        case 4:
                            notifyDataSetChanged();
                            break;
                    }

                }
                // The listener is told on every tap, including deselects.
                if (onSelectListener != null) {
                    onSelectListener.onChange(datas);
                }
            }
        });

        container.addView(textView);
        return container;
    }
}
