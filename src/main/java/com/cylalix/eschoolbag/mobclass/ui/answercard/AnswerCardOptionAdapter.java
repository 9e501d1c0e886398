/*
 * Shows each OptionInfo as a tappable square label and lets the user toggle options, writing the
 * choice straight into the items through setRight. getView builds a new cell per position, with
 * sizes from ViewUtil.fit_x and font from ViewUtil.font. A click flips the item and restyles that
 * label; for option types 0 and 2 it also clears every other item and calls notifyDataSetChanged
 * so the other cells redraw unselected. After each click the registered OnSelectListener, if set,
 * receives the whole list. setDatas does not notify, so callers refresh the view themselves after
 * swapping lists.
 */
package com.cylalix.eschoolbag.mobclass.ui.answercard;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class AnswerCardOptionAdapter extends BaseAdapter{
	/**
	 * Public and shared: getDatas and the listener hand out this same list, so selections made by
	 * clicks are visible to anyone holding it.
	 */
	public List<OptionInfo> datas = new ArrayList<OptionInfo>();
	private Context mContext;
	
	public AnswerCardOptionAdapter(Context context) {
		mContext = context;
	}
	public void setDatas(List<OptionInfo> list) {
		datas = list;
	}
	
	public List<OptionInfo> getDatas() {
		return datas;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public OptionInfo getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Ids are positions, so with stable ids an id belongs to a slot in the list rather than to a
	 * particular OptionInfo.
	 */
	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getView(final int postion, View view, ViewGroup viewGroup) {
		LinearLayout linearLayout=new LinearLayout(mContext);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams params1=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		params1.gravity=Gravity.CENTER;
		linearLayout.setLayoutParams(params1);
		linearLayout.setMinimumHeight(ViewUtil.dip2px(mContext, 50));
		linearLayout.setGravity(Gravity.CENTER);
		
		final TextView textView=new TextView(mContext);
		LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(ViewUtil.fit_x(mContext, 57), ViewUtil.fit_x(mContext, 57));
		layoutParams.setMargins(ViewUtil.fit_x(mContext, 19), ViewUtil.fit_x(mContext, 19), ViewUtil.fit_x(mContext, 19), ViewUtil.fit_x(mContext, 19));
		layoutParams.gravity=Gravity.CENTER;
		textView.setLayoutParams(layoutParams);
		textView.setGravity(Gravity.CENTER);
		

		// Selected items (isRight true) get white text on the pressed background and unselected
		// ones dark grey on the normal background; both use size 38 through ViewUtil.font.
		if (getItem(postion).isRight()) {
			textView.setTextColor(Color.parseColor("#ffffff"));
			ViewUtil.font(mContext, 38, textView);
			textView.setText(getItem(postion).getQuestion());
			textView.setBackgroundResource(R.drawable.answer_options_pressed_bg);
		}else {
			textView.setTextColor(Color.parseColor("#333333"));
			ViewUtil.font(mContext, 38, textView);
			textView.setText(getItem(postion).getQuestion());
			textView.setBackgroundResource(R.drawable.answer_options_normal_bg);
		}
		// Captured together with the final position so the click handler updates this exact item
		// after getView has returned.
		final OptionInfo optionInfo=datas.get(postion);
		//点击事件
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Deselecting changes only this item, and its label is restyled directly, so no
				// redraw of the other cells is triggered.
				if (optionInfo.isRight()) {
					optionInfo.setRight(false);
					textView.setTextColor(Color.parseColor("#333333"));
					ViewUtil.font(mContext, 38, textView);
					textView.setBackgroundResource(R.drawable.answer_options_normal_bg);
				}else {
					optionInfo.setRight(true);
					textView.setTextColor(Color.parseColor("#ffffff"));
					ViewUtil.font(mContext, 38, textView);
					textView.setBackgroundResource(R.drawable.answer_options_pressed_bg);
					// Types 0 and 2 make the choice exclusive: selecting the third of [A, B, C]
					// sets A and B to false and redraws all cells. Type 1 and any other value keep
					// other selections, so several can be on at once.
					switch (optionInfo.getType()) {
						case 0:
							for (int i = 0; i <datas.size() ; i++) {
								if(i!=postion){
									datas.get(i).setRight(false);
								}
							}
							notifyDataSetChanged();
							break;
						case 1:
							break;
						case 2:
							for (int i = 0; i <datas.size() ; i++) {
								if(i!=postion){
									datas.get(i).setRight(false);
								}
							}
							notifyDataSetChanged();
							break;
						default:
							break;
					}
				}
				// Runs after both select and deselect, and passes the adapter's own list rather
				// than a copy.
				if (onSelectListener != null)
					onSelectListener.onChange(datas);
			}
		});
		linearLayout.addView(textView);
		return linearLayout;
	}

	private OnSelectListener onSelectListener;

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		this.onSelectListener = onSelectListener;
	}

	public interface OnSelectListener {
		void onChange(List<OptionInfo> datas);
	}

}
