/*
 * Renders each AnswerOptionInfo from setDatas as a centered option label inside a vertical
 * LinearLayout cell for an AdapterView. setDatas replaces the list reference and calls
 * notifyDataSetChanged, so the view then asks getCount and getView again against the new list.
 * Options whose isRightOption is true get the pressed background and the rest get the normal one;
 * both keep white 23sp text.
 */
package com.cylalix.eschoolbag.mobclass.ui.answer.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.ui.answer.bean.AnswerOptionInfo;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class AnswerOptionInfoAdapter extends BaseAdapter{
	/**
	 * Starts as an empty list so getCount returns 0 before setDatas runs; setDatas keeps the
	 * caller's list reference rather than a copy.
	 */
	private List<AnswerOptionInfo> datas = new ArrayList<AnswerOptionInfo>();
	private Context mContext;
	
	public AnswerOptionInfoAdapter(Context context) {
		mContext = context;
	}
	public void setDatas(List<AnswerOptionInfo> list) {
		datas = list;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public AnswerOptionInfo getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int postion, View view, ViewGroup viewGroup) {
		// A fresh wrapper and label are built on every call and the recycled view argument is not
		// reused, so each cell gets the 70-unit minimum height from ViewUtil.dip2px.
		LinearLayout linearLayout=new LinearLayout(mContext);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams params1=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		params1.gravity=Gravity.CENTER;
		linearLayout.setLayoutParams(params1);
		linearLayout.setMinimumHeight(ViewUtil.dip2px(mContext, 70));
		linearLayout.setGravity(Gravity.CENTER);

		final TextView textView=new TextView(mContext);
		LinearLayout.LayoutParams layoutParams=null;
		// Picks the cell size from screen width: seven 40-unit cells plus eight 10-unit gaps
		// (5-unit margins on each side) need 7*40 + 8*10 = 360 units, so wider screens get 40-unit
		// squares and narrower ones 38.
		if(ViewUtil.screen_w(mContext)>(ViewUtil.dip2px(mContext, 40)*7+ViewUtil.dip2px(mContext, 10)*8)){
			 layoutParams=new LinearLayout.LayoutParams(ViewUtil.dip2px(mContext, 40), ViewUtil.dip2px(mContext, 40));
		}else{
			 layoutParams=new LinearLayout.LayoutParams(ViewUtil.dip2px(mContext, 38), ViewUtil.dip2px(mContext, 38));
		}
		
		layoutParams.setMargins(ViewUtil.dip2px(mContext, 5), ViewUtil.dip2px(mContext, 5), ViewUtil.dip2px(mContext, 5), ViewUtil.dip2px(mContext, 5));
		layoutParams.gravity=Gravity.CENTER;
		textView.setLayoutParams(layoutParams);
		textView.setGravity(Gravity.CENTER);
		
		// The two branches differ only in background; text colour, size and label are the same.
		if (getItem(postion).isRightOption()) {
			textView.setTextColor(Color.parseColor("#ffffff"));
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
			textView.setText(getItem(postion).getOptionName());
			textView.setBackgroundResource(R.drawable.answer_options_pressed_bg);
		}else {
			textView.setTextColor(Color.parseColor("#ffffff"));
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
			textView.setText(getItem(postion).getOptionName());
			textView.setBackgroundResource(R.drawable.answer_options_normal_bg);
		}
		linearLayout.addView(textView);
		return linearLayout;
	}
}
