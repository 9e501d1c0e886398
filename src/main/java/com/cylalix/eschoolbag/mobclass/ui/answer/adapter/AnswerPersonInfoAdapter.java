/*
 * Shows each string from setDatas as a white 18sp centered TextView that fills its cell, with 20
 * units of top padding and 12 of bottom padding from ViewUtil.dip2px. setDatas swaps in the
 * caller's list and calls notifyDataSetChanged, after which getView builds a new TextView per
 * position rather than reusing the recycled view.
 */
package com.cylalix.eschoolbag.mobclass.ui.answer.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class AnswerPersonInfoAdapter extends BaseAdapter{
	/**
	 * Empty by default so getCount returns 0 before setDatas; item ids are simply the positions.
	 */
	private List<String> datas = new ArrayList<String>();
	private Context mContext;
	
	public AnswerPersonInfoAdapter(Context context) {
		mContext = context;
	}
	public void setDatas(List<String> list) {
		datas = list;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public String getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int postion, View view, ViewGroup viewGroup) {
		final TextView textView=new TextView(mContext);
		ViewGroup.LayoutParams layoutParams=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		textView.setLayoutParams(layoutParams);
		textView.setGravity(Gravity.CENTER);
		textView.setTextColor(Color.parseColor("#ffffff"));
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		textView.setPadding(0,ViewUtil.dip2px(mContext, 20),0,ViewUtil.dip2px(mContext, 12));
		textView.setText(getItem(postion));
		return textView;
	}
}
