/*
 * Fills rows of the item_answer_result layout with one AnswerOptionInfo each: the option label, a
 * progress bar for its share of answers, and the raw count. getView inflates a row only when no
 * recycled view is passed, keeps its child views in a ViewHolder stored as the tag, and then calls
 * ViewHolder.setData to bind the item. Rows alternate backgrounds by position, and the label is
 * highlighted when the option is marked right.
 */
package com.cylalix.eschoolbag.mobclass.ui.answer.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.ui.answer.bean.AnswerOptionInfo;

import java.util.ArrayList;
import java.util.List;

public class AnswerResultAdapter extends BaseAdapter{
	private List<AnswerOptionInfo> datas = new ArrayList<AnswerOptionInfo>();
	private Context mContext;
	
	public AnswerResultAdapter(Context context) {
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
	public View getView(int postion, View view, ViewGroup viewGroup) {
		ViewHolder viewHolder;
		// Recycled rows already carry their ViewHolder in the tag, so the findViewById lookups run
		// only once per inflated row.
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.item_answer_result, viewGroup, false);
			viewHolder = new ViewHolder(view);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		viewHolder.setData(postion, getItem(postion));
		return view;
	}

	/**
	 * A non-static inner class, so setData can reach the adapter's mContext to load the progress
	 * drawable.
	 */
	public  class ViewHolder {
		public RelativeLayout answer_layout;
		public TextView tv_options;
		public ProgressBar progressBar;
		public TextView tv_num;
		public ViewHolder(View convertView) {
			answer_layout = (RelativeLayout) convertView.findViewById(R.id.answer_layout);
			tv_options = (TextView) convertView.findViewById(R.id.tv_options);
			progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
			tv_num = (TextView) convertView.findViewById(R.id.tv_num);
		}
		public void setData(final int postion, final AnswerOptionInfo optionInfo){
			tv_options.setText(optionInfo.getOptionName());
			if(optionInfo.isRightOption()){
				tv_options.setTextColor(Color.parseColor("#ffffff"));
				tv_options.setBackgroundResource(R.drawable.answer_options_pressed_bg);
			}else {
				tv_options.setTextColor(Color.parseColor("#383d46"));
				tv_options.setBackgroundResource(R.drawable.answer_options_normal_bg);
			}
			
			// Even positions (0, 2, 4…) get the pressed row background and odd ones the normal
			// background, which stripes the rows.
			if(postion%2==0){
				answer_layout.setBackgroundResource(R.drawable.answer_result_pressed_bg);
			}else {
				answer_layout.setBackgroundResource(R.drawable.answer_result_normal_bg);
			}
			progressBar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.bar_progress_green));
			int progress=0;
			// Integer percentage rounded down: num 3 of total 8 gives 300/8 = 37. A total of 0
			// throws ArithmeticException, which is caught here, so progress stays 0 and the bar
			// shows empty.
			try {
				progress=(optionInfo.getNum())*100/(optionInfo.getTotal());
				Log.e("VoteResultAdapter", "Progress：" + progress);
			} catch (Exception e) {
				e.printStackTrace();
			}
			progressBar.setProgress(progress);
			// Concatenating with "" turns the int into text; passing the int straight to setText
			// would treat it as a string resource id.
			tv_num.setText(""+optionInfo.getNum());
		}
	}
}
