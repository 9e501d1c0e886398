/*
 * Lets the teacher mark the correct answer letters for a vote. A six-cell grid, fed by the images
 * array, toggles letters A through F in the answers set as cells are tapped. Each tap also swaps
 * that cell between its normal and pressed drawable. Confirming sends a SetVoteAnswer command
 * whose payload carries the set's string form, shows a toast if the send reports success and
 * closes the dialog. With nothing selected, it only shows a hint and stays open.
 */
package com.cylalix.eschoolbag.teachercontroller.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cylalix.eschoolbag.teachercontroller.R;
import com.cylalix.eschoolbag.teachercontroller.TeacherControllerActivity;
import com.cylalix.eschoolbag.teachercontroller.adapter.SettingResultDialogAdapter;
import com.cylalix.eschoolbag.teachercontroller.service.CommandProtocol;
import com.cylalix.eschoolbag.teachercontroller.service.model.CommandData;
import com.cylalix.eschoolbag.teachercontroller.service.model.command.SendCorrectAnswer;
import com.cylalix.eschoolbag.teachercontroller.util.ToastUtil;

import java.util.HashSet;
import java.util.Set;

public class CommonDialog extends Dialog implements View.OnClickListener {
	private Context mContext;
	private GridView mResultGridView;
	private TextView dialog_tv_ok;
	private TextView dialog_tv_cancle;
	private ImageView iv_show_result;
	private int oneFlag = 0;// 控制第一个A的状态
	/**
	 * twoFlag to sixFlag follow the same 0/1 scheme for B to F at grid positions 1 to 5. Each flag
	 * must stay in step with whether its letter is in answers, or the shown drawable and the sent
	 * answer will disagree.
	 */
	private int twoFlag = 0;
	private int threeFlag = 0;
	private int fourFlag = 0;
	private int fiveFlag = 0;
	private int sixFlag = 0;
	/**
	 * Being a set, it stores each letter at most once, and its order comes from the HashSet rather
	 * than from the order of taps.
	 */
	private Set<String> answers = new HashSet<String>();

	/**
	 * Order matters: index n supplies the normal drawable for grid position n, and the click
	 * handler maps that same position to a letter (0 to A through 5 to F).
	 */
	int[] images = { R.drawable.result_one_normal,
			R.drawable.result_two_normal, R.drawable.result_three_normal,
			R.drawable.result_four_normal, R.drawable.result_five_normal,
			R.drawable.result_six_normal };

	public CommonDialog(Context context, ImageView im_show_result) {
		super(context, R.style.Theme_Light_FullScreenDialogAct);
		mContext = context;
		iv_show_result = im_show_result;
		setContentView(R.layout.dialog_setting_result);
		initView();
		setCancelable(true);
		setCanceledOnTouchOutside(true);
	}

	private void initView() {
		mResultGridView = (GridView) findViewById(R.id.gv_result);
		dialog_tv_ok = (TextView) this.findViewById(R.id.dialog_tv_ok);
		dialog_tv_cancle = (TextView) this.findViewById(R.id.dialog_tv_cancle);
		dialog_tv_ok.setOnClickListener(this);
		dialog_tv_cancle.setOnClickListener(this);
		SettingResultDialogAdapter mAdapter = new SettingResultDialogAdapter(
				mContext, images);
		mResultGridView.setAdapter(mAdapter);
		mResultGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Example: tapping position 2 once sets threeFlag to 1, shows result_three_press
				// and adds "C". Tapping it again restores result_three_normal, removes "C" and
				// resets the flag to 0. Positions outside 0 to 5 fall to default and change
				// nothing.
				switch (position) {
				case 0:
					// The ImageView is looked up inside the tapped cell, so the drawable change
					// applies only to that cell's view.
					ImageView mImageViewA = (ImageView) view
							.findViewById(R.id.iv_result_item);
					if (oneFlag == 0) {
						mImageViewA.setImageResource(R.drawable.result_one_press);
						answers.add("A");
						oneFlag = 1;
					} else if (oneFlag == 1) {
						mImageViewA.setImageResource(R.drawable.result_one_normal);
						answers.remove("A");
						oneFlag = 0;
					}
					break;
				case 1:
					ImageView mImageViewB = (ImageView) view
							.findViewById(R.id.iv_result_item);
					if (twoFlag == 0) {
						mImageViewB.setImageResource(R.drawable.result_two_press);
						answers.add("B");
						twoFlag = 1;
					} else if (twoFlag == 1) {
						mImageViewB.setImageResource(R.drawable.result_two_normal);
						answers.remove("B");
						twoFlag = 0;
					}
					break;

				case 2:
					ImageView mImageViewC = (ImageView) view
							.findViewById(R.id.iv_result_item);
					if (threeFlag == 0) {
						mImageViewC
								.setImageResource(R.drawable.result_three_press);
						answers.add("C");
						threeFlag = 1;
					} else if (threeFlag == 1) {
						mImageViewC
								.setImageResource(R.drawable.result_three_normal);
						answers.remove("C");
						threeFlag = 0;
					}
					break;
				case 3:
					ImageView mImageViewD = (ImageView) view
							.findViewById(R.id.iv_result_item);
					if (fourFlag == 0) {
						mImageViewD
								.setImageResource(R.drawable.result_four_press);
						answers.add("D");
						fourFlag = 1;
					} else if (fourFlag == 1) {
						mImageViewD
								.setImageResource(R.drawable.result_four_normal);
						answers.remove("D");
						fourFlag = 0;
					}
					break;
				case 4:
					ImageView mImageViewE = (ImageView) view
							.findViewById(R.id.iv_result_item);
					if (fiveFlag == 0) {
						mImageViewE
								.setImageResource(R.drawable.result_five_press);
						answers.add("E");
						fiveFlag = 1;
					} else if (fiveFlag == 1) {
						mImageViewE
								.setImageResource(R.drawable.result_five_normal);
						answers.remove("E");
						fiveFlag = 0;
					}
					break;
				case 5:
					ImageView mImageViewF = (ImageView) view
							.findViewById(R.id.iv_result_item);
					if (sixFlag == 0) {
						mImageViewF
								.setImageResource(R.drawable.result_six_press);
						answers.add("F");
						sixFlag = 1;
					} else if (sixFlag == 1) {
						mImageViewF
								.setImageResource(R.drawable.result_six_normal);
						answers.remove("F");
						sixFlag = 0;
					}
					break;
				default:
					break;
				}
			}
		});
	}

	@Override
	public void dismiss() {
		if (isShowing()) {
			super.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_tv_ok:
			// An empty selection keeps the dialog open so an answer can still be picked.
			if (!answers.isEmpty()) {
				SendCorrectAnswer answerData = new SendCorrectAnswer(
						answers.toString(), 0);
				String cmd = new Gson().toJson(new CommandData(
						CommandProtocol.SetVoteAnswer, answerData));
				boolean succ = TeacherControllerActivity.mService.sendData(cmd
						.getBytes());
				if (succ) {
					ToastUtil.showShort(mContext, "设置答案成功");
				}

				// Dismiss runs whether or not the send succeeded; only the success toast depends
				// on the result.
				dismiss();
			} else {
				ToastUtil.ShortToast("您还没有设置答案");
			}
			break;
		case R.id.dialog_tv_cancle:
			if (isShowing()) {
				// Same guarded close as dismiss(), calling the base method directly.
				super.dismiss();
			}
			break;
		}
	}
}
