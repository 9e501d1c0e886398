/*
 * Lets the teacher pick any combination of the digits 1 to 6 as the correct answer and send it to
 * the connected service. Each digit button toggles between a pressed and a normal look, and adds
 * or removes its digit string in the shared answers set. An int flag per button records its
 * current state. Confirm serialises the set into a SetVoteAnswer command, either at once or after
 * a warning dialog, depending on the host activity's type. It closes the host activity once the
 * send reports success.
 */
package com.cylalix.eschoolbag.teachercontroller;

import android.annotation.SuppressLint;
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

public class NumberAnswerFragment extends Fragment implements View.OnClickListener {

    private TextView mNumOne;
    private TextView mNumTwo;
    private TextView mNumThree;
    private TextView mNumFour;
    private TextView mNumFive;
    private TextView mNumSix;
    private TextView mConfirm;
    private Toast mToast;
    /**
     * Each flag is 0 when its digit is unselected and 1 when selected. It must stay in step with
     * whether that digit is in answers, since onClick chooses add or remove by the flag alone.
     */
    private int oneFlag = 0,twoFlag = 0,threeFlag = 0,fourFlag = 0,fiveFlag = 0,sixFlag = 0;
    /**
     * A set, so selecting a digit twice cannot duplicate it. Its toString() output, for example
     * "[1, 3]", is the answer text sent on confirm, and an empty selection sends "[]".
     */
    private Set<String> answers = new HashSet<String>();
    private CommonHintDialog mDialog;
    /**
     * Inflates with a null parent, so the root's layout params are not resolved against container;
     * the fragment manager attaches the returned view. All seven buttons route to this fragment's
     * onClick.
     */
    @SuppressLint("InflateParams")
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_number_answer, null);
        mNumOne = (TextView) view.findViewById(R.id.number_one);
        mNumTwo = (TextView) view.findViewById(R.id.number_two);
        mNumThree = (TextView) view.findViewById(R.id.number_three);
        mNumFour = (TextView) view.findViewById(R.id.number_four);
        mNumFive = (TextView) view.findViewById(R.id.number_five);
        mNumSix = (TextView) view.findViewById(R.id.number_six);
        mConfirm = (TextView) view.findViewById(R.id.setting_number_confirm);

        mNumOne.setOnClickListener(this);
        mNumTwo.setOnClickListener(this);
        mNumThree.setOnClickListener(this);
        mNumFour.setOnClickListener(this);
        mNumFive.setOnClickListener(this);
        mNumSix.setOnClickListener(this);
        mConfirm.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // All six digit cases follow one pattern. The first tap shows the pressed drawable
            // with white text and adds the digit. The second tap restores the normal drawable and
            // text colour and removes the digit.
            case R.id.number_one:
                if (oneFlag == 0) {
                    mNumOne.setBackgroundResource(R.drawable.icon_setting_answer_press);
                    mNumOne.setTextColor(getResources().getColor(R.color.white));
                    answers.add("1");
                    oneFlag = 1;
                } else if (oneFlag == 1) {
                    mNumOne.setBackgroundResource(R.drawable.icon_setting_answer_normal);
                    mNumOne.setTextColor(getResources().getColor(R.color.top_title_text_bg));
                    answers.remove("1");
                    oneFlag = 0;
                }
                break;
            case R.id.number_two:
                if (twoFlag == 0) {
                    mNumTwo.setBackgroundResource(R.drawable.icon_setting_answer_press);
                    mNumTwo.setTextColor(getResources().getColor(R.color.white));
                    answers.add("2");
                    twoFlag = 1;
                } else if (twoFlag == 1) {
                    mNumTwo.setBackgroundResource(R.drawable.icon_setting_answer_normal);
                    mNumTwo.setTextColor(getResources().getColor(R.color.top_title_text_bg));
                    answers.remove("2");
                    twoFlag = 0;
                }
                break;
            case R.id.number_three:
                if (threeFlag == 0) {
                    mNumThree.setBackgroundResource(R.drawable.icon_setting_answer_press);
                    mNumThree.setTextColor(getResources().getColor(R.color.white));
                    answers.add("3");
                    threeFlag = 1;
                } else if (threeFlag == 1) {
                    mNumThree.setBackgroundResource(R.drawable.icon_setting_answer_normal);
                    mNumThree.setTextColor(getResources().getColor(R.color.top_title_text_bg));
                    answers.remove("3");
                    threeFlag = 0;
                }
                break;
            case R.id.number_four:
                if (fourFlag == 0) {
                    mNumFour.setBackgroundResource(R.drawable.icon_setting_answer_press);
                    mNumFour.setTextColor(getResources().getColor(R.color.white));
                    answers.add("4");
                    fourFlag = 1;
                } else if (fourFlag == 1) {
                    mNumFour.setBackgroundResource(R.drawable.icon_setting_answer_normal);
                    mNumFour.setTextColor(getResources().getColor(R.color.top_title_text_bg));
                    answers.remove("4");
                    fourFlag = 0;
                }
                break;
            case R.id.number_five:
                if (fiveFlag == 0) {
                    mNumFive.setBackgroundResource(R.drawable.icon_setting_answer_press);
                    mNumFive.setTextColor(getResources().getColor(R.color.white));
                    answers.add("5");
                    fiveFlag = 1;
                } else if (fiveFlag == 1) {
                    mNumFive.setBackgroundResource(R.drawable.icon_setting_answer_normal);
                    mNumFive.setTextColor(getResources().getColor(R.color.top_title_text_bg));
                    answers.remove("5");
                    fiveFlag = 0;
                }
                break;
            case R.id.number_six:
                if (sixFlag == 0) {
                    mNumSix.setBackgroundResource(R.drawable.icon_setting_answer_press);
                    mNumSix.setTextColor(getResources().getColor(R.color.white));
                    answers.add("6");
                    sixFlag = 1;
                } else if (sixFlag == 1) {
                    mNumSix.setBackgroundResource(R.drawable.icon_setting_answer_normal);
                    mNumSix.setTextColor(getResources().getColor(R.color.top_title_text_bg));
                    answers.remove("6");
                    sixFlag = 0;
                }
                break;
            case R.id.setting_number_confirm:
            	// The cast requires the fragment to be hosted by SettingAnswerActivty; any other
            	// host throws ClassCastException here.
            	SettingAnswerActivty mActivty = (SettingAnswerActivty) getActivity();
            	// Type 2 matches the answer type passed to SendCorrectAnswer below, so the type
            	// does not change and the answer is sent at once. Any other type means switching
            	// the question to numeric answers, which goes through the confirmation dialog.
            	if(mActivty.getType() == 2){
            		 // The command is built as the JSON of a CommandData and sent as bytes.
            		 // mService is dereferenced directly, so it must already be set when confirm
            		 // is tapped.
            		 boolean sendData = TeacherControllerActivity.mService.sendData(
                             new Gson().toJson(new CommandData(CommandProtocol.SetVoteAnswer, new SendCorrectAnswer(answers.toString(), 2))).getBytes());
                     // Only a successful send closes the host activity. On failure the screen
                     // stays open with the selection intact, so confirm can be tapped again.
                     if (sendData) {
                         LogUtil.lsw("数字答案设置成功");
                         getActivity().finish();
                     }
            	}else{
            		mDialog = new CommonHintDialog(getActivity());
            		// The message warns that changing the answer type restarts answering for this
            		// question and asks for confirmation.
            		mDialog.setMessage("更换答案类型,此题将重新开始作答,确认执行此操作?");
            		mDialog.setOkOnclickListener(new CommonHintDialog.OkOnclickListener() {
						
						@Override
						public void confirm() {
							 // Same send as the direct path, using the answers set as it stands
							 // when the dialog is confirmed.
							 boolean sendData = TeacherControllerActivity.mService.sendData(
		                             new Gson().toJson(new CommandData(CommandProtocol.SetVoteAnswer, new SendCorrectAnswer(answers.toString(), 2))).getBytes());
		                     if (sendData) {
		                         LogUtil.lsw("数字答案设置成功");
		                         getActivity().finish();
		                     }
						}
					});
            		mDialog.setCancleOnclickListener(new CommonHintDialog.CancleOnclickListener() {
						
						@Override
						public void cancle() {
							// Cancelling only closes the dialog and logs; the selection and the
							// activity are left as they were.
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
     * Reuses one Toast instance across calls, replacing its text and duration, rather than
     * creating a new Toast each time.
     */
    public void showToast(String text) {
        if (mToast == null) {
            mToast = Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(text);
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        mToast.show();
    }
}
