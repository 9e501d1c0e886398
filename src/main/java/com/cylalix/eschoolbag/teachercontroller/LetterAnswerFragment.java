/*
 * Lets the teacher pick any mix of the letters A to F as the correct answer and send it. Each
 * letter view toggles between a pressed and a normal look, and its int flag and the shared answers
 * set are updated to match. Confirm sends the set to the shared service in
 * TeacherControllerActivity as a SetVoteAnswer command and closes the host activity if the send
 * succeeds. When the host's current type is not 4, a confirm dialog runs before the send.
 */
package com.cylalix.eschoolbag.teachercontroller;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.cylalix.eschoolbag.teachercontroller.service.CommandProtocol;
import com.cylalix.eschoolbag.teachercontroller.service.model.CommandData;
import com.cylalix.eschoolbag.teachercontroller.service.model.command.SendCorrectAnswer;
import com.cylalix.eschoolbag.teachercontroller.util.LogUtil;
import com.cylalix.eschoolbag.teachercontroller.view.CommonHintDialog;

import java.util.HashSet;
import java.util.Set;

public class LetterAnswerFragment extends Fragment implements View.OnClickListener {

	private TextView mLetterOne;
	private TextView mLetterTwo;
	private TextView mLetterThree;
	private TextView mLetterFour;
	private TextView mLetterFive;
	private TextView mLetterSix;
	private TextView mConfirm;

	/**
	 * Each flag is 0 when its letter is unselected and 1 when selected, and it always changes
	 * together with the answers set.
	 */
	private int oneFlag = 0;
	private int twoFlag = 0;
	private int threeFlag = 0;
	private int fourFlag = 0;
	private int fiveFlag = 0;
	private int sixFlag = 0;

	/**
	 * A set, so adding a letter twice keeps a single copy; its iteration order is HashSet order,
	 * not the order of the taps.
	 */
	private Set<String> answers = new HashSet<String>();
	
	/**
	 * Kept in a field so the cancel listener can dismiss the same dialog it belongs to.
	 */
	private CommonHintDialog mDialog;
	
	/**
	 * Created on first use and then reused, so a new message replaces the text of the one toast
	 * instead of stacking new toasts.
	 */
	private Toast mToast;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_letter_answer, null);
		// All seven views share this fragment as their click listener, and onClick tells them
		// apart by view id.
		mLetterOne = (TextView) view.findViewById(R.id.letter_one);
		mLetterTwo = (TextView) view.findViewById(R.id.letter_two);
		mLetterThree = (TextView) view.findViewById(R.id.letter_three);
		mLetterFour = (TextView) view.findViewById(R.id.letter_four);
		mLetterFive = (TextView) view.findViewById(R.id.letter_five);
		mLetterSix = (TextView) view.findViewById(R.id.letter_six);
		mConfirm = (TextView) view.findViewById(R.id.setting_letter_confirm);
		mLetterOne.setOnClickListener(this);
		mLetterTwo.setOnClickListener(this);
		mLetterThree.setOnClickListener(this);
		mLetterFour.setOnClickListener(this);
		mLetterFive.setOnClickListener(this);
		mLetterSix.setOnClickListener(this);
		mConfirm.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.letter_one:
			// First tap selects the letter: pressed background, white text, letter added. A second
			// tap undoes all three, so tapping A twice leaves the set empty again.
			if (oneFlag == 0) {
				mLetterOne
						.setBackgroundResource(R.drawable.icon_setting_answer_press);
				mLetterOne.setTextColor(getResources().getColor(
						R.color.white));
				// The same letter-to-string mapping runs through the other five cases: two gives
				// B, and so on up to six giving F.
				answers.add("A");
				oneFlag = 1;
			} else if (oneFlag == 1) {
				mLetterOne
						.setBackgroundResource(R.drawable.icon_setting_answer_normal);
				mLetterOne.setTextColor(getResources().getColor(
						R.color.top_title_text_bg));
				answers.remove("A");
				oneFlag = 0;
			}
			break;
		case R.id.letter_two:
			if (twoFlag == 0) {
				mLetterTwo
						.setBackgroundResource(R.drawable.icon_setting_answer_press);
				mLetterTwo.setTextColor(getResources().getColor(
						R.color.white));
				answers.add("B");
				twoFlag = 1;
			} else if (twoFlag == 1) {
				mLetterTwo
						.setBackgroundResource(R.drawable.icon_setting_answer_normal);
				mLetterTwo.setTextColor(getResources().getColor(
						R.color.top_title_text_bg));
				answers.remove("B");
				twoFlag = 0;
			}
			break;
		case R.id.letter_three:
			if (threeFlag == 0) {
				mLetterThree
						.setBackgroundResource(R.drawable.icon_setting_answer_press);
				mLetterThree.setTextColor(getResources().getColor(
						R.color.white));
				answers.add("C");
				threeFlag = 1;
			} else if (threeFlag == 1) {
				mLetterThree
						.setBackgroundResource(R.drawable.icon_setting_answer_normal);
				mLetterThree.setTextColor(getResources().getColor(
						R.color.top_title_text_bg));
				answers.remove("C");
				threeFlag = 0;
			}
			break;
		case R.id.letter_four:
			if (fourFlag == 0) {
				mLetterFour
						.setBackgroundResource(R.drawable.icon_setting_answer_press);
				mLetterFour.setTextColor(getResources().getColor(
						R.color.white));
				answers.add("D");
				fourFlag = 1;
			} else if (fourFlag == 1) {
				mLetterFour
						.setBackgroundResource(R.drawable.icon_setting_answer_normal);
				mLetterFour.setTextColor(getResources().getColor(
						R.color.top_title_text_bg));
				answers.remove("D");
				fourFlag = 0;
			}
			break;
		case R.id.letter_five:
			if (fiveFlag == 0) {
				mLetterFive
						.setBackgroundResource(R.drawable.icon_setting_answer_press);
				mLetterFive.setTextColor(getResources().getColor(
						R.color.white));
				answers.add("E");
				fiveFlag = 1;
			} else if (fiveFlag == 1) {
				mLetterFive
						.setBackgroundResource(R.drawable.icon_setting_answer_normal);
				mLetterFive.setTextColor(getResources().getColor(
						R.color.top_title_text_bg));
				answers.remove("E");
				fiveFlag = 0;
			}
			break;
		case R.id.letter_six:
			if (sixFlag == 0) {
				mLetterSix
						.setBackgroundResource(R.drawable.icon_setting_answer_press);
				mLetterSix.setTextColor(getResources().getColor(
						R.color.white));
				answers.add("F");
				sixFlag = 1;
			} else if (sixFlag == 1) {
				mLetterSix
						.setBackgroundResource(R.drawable.icon_setting_answer_normal);
				mLetterSix.setTextColor(getResources().getColor(
						R.color.top_title_text_bg));
				answers.remove("F");
				sixFlag = 0;
			}
			break;
		case R.id.setting_letter_confirm:
			// The host must be a SettingAnswerActivty, or this cast throws a ClassCastException.
			SettingAnswerActivty mActivity = (SettingAnswerActivty) getActivity();
			// Type 4 is the letter answer type; any other type asks before switching
			if (mActivity.getType() == 4) {
				// The set is sent as its toString form, for example "[A, C]", or "[]" when nothing
				// is selected, since confirm does not check for an empty set. The 4 passed next to
				// it matches the letter type checked above.
				boolean isSuccess = TeacherControllerActivity.mService
						.sendData(new Gson()
								.toJson(new CommandData(CommandProtocol.SetVoteAnswer, new SendCorrectAnswer(
										answers.toString(), 4))).getBytes());
				// When the send fails, nothing else happens: no message is shown, and the screen
				// stays open with the selection intact.
				if (isSuccess) {
					LogUtil.lsw("字母答案设置成功");
					getActivity().finish();
				}
			} else {
				// A new dialog is built on each confirm tap, and it replaces the one in the field.
				mDialog = new CommonHintDialog(getActivity());
				mDialog.setMessage("更换答案类型,此题将重新开始作答,确认执行此操作?");
				mDialog.setOkOnclickListener(new CommonHintDialog.OkOnclickListener() {
					
					@Override
					public void confirm() {
						// This builds the same command as the direct branch, but reads answers
						// when the user confirms, so it uses the selection at that moment.
						boolean isSuccess = TeacherControllerActivity.mService
								.sendData(new Gson()
										.toJson(new CommandData(CommandProtocol.SetVoteAnswer, new SendCorrectAnswer(
												answers.toString(), 4))).getBytes());
						if (isSuccess) {
							LogUtil.lsw("字母答案设置成功");
							getActivity().finish();
						}
					}
				});
				// Cancel only closes the dialog; the selected letters and their flags are left as
				// they are.
				mDialog.setCancleOnclickListener(new CommonHintDialog.CancleOnclickListener() {
					
					@Override
					public void cancle() {
						mDialog.dismiss();
						LogUtil.lsw("取消发送答案");
					}
				});
				mDialog.show();
			}
			break;
		}
	}
	
	/**
	 * Shows a short toast with the given text, reusing the cached Toast when one exists.
	 */
	public void showToast(String content) {
		if (mToast == null) {
			mToast = Toast.makeText(getActivity(), content, Toast.LENGTH_SHORT);
		} else {
			// The duration is set again on each reuse, so every message gets the short duration.
			mToast.setText(content);
			mToast.setDuration(Toast.LENGTH_SHORT);
		}
		mToast.show();
	}

}
