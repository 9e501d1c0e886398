/*
 * Lets the teacher pick the correct answer of a two-option judgement question inside
 * SettingAnswerActivty, where the first button stands for "1" and the second for "0". Taps update
 * the answers list and the button highlights. Confirm sends a SetVoteAnswer command whose
 * SendCorrectAnswer carries type 5, through TeacherControllerActivity.mService, and sends an empty
 * string when nothing is chosen. If the host's current type is not 5, a dialog first warns that
 * changing the type restarts the question. The host finishes only when the send reports success.
 */
package com.cylalix.eschoolbag.teachercontroller;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.cylalix.eschoolbag.teachercontroller.service.CommandProtocol;
import com.cylalix.eschoolbag.teachercontroller.service.model.CommandData;
import com.cylalix.eschoolbag.teachercontroller.service.model.command.SendCorrectAnswer;
import com.cylalix.eschoolbag.teachercontroller.util.LogUtil;
import com.cylalix.eschoolbag.teachercontroller.view.CommonHintDialog;

import java.util.ArrayList;
import java.util.List;

public class JugdeAnswerFragment extends Fragment implements View.OnClickListener {

    private Button mJugdeOne;
    private Button mJugdeTwo;
    private TextView mConfirm;
    private CommonHintDialog mDialog;
    private Toast mToast;
    /**
     * Each button adds or removes its own value. Choosing one clears the other's highlight and
     * entry, so the list holds at most one entry. Example: tapping one then two gives ["0"],
     * and "0" is sent.
     */
    private List<String> answers = new ArrayList<String>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout attributes are not resolved against
        // the container.
        View view = inflater.inflate(R.layout.fragment_jugde_answer, null);
        mJugdeOne = (Button) view.findViewById(R.id.jugde_one);
        mJugdeTwo = (Button) view.findViewById(R.id.jugde_two);
        mConfirm = (TextView) view.findViewById(R.id.setting_jugde_confirm);
        mJugdeOne.setOnClickListener(this);
        mJugdeTwo.setOnClickListener(this);
        mConfirm.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.jugde_one:
                // Tapping a highlighted button unhighlights it and removes its value, which leaves
                // the list empty. Tapping an unhighlighted one clears the list, adds its value and
                // unhighlights the other button.
                if (mJugdeOne.isSelected()) {
                    mJugdeOne.setSelected(false);
                    answers.remove("1");
                    LogUtil.lsw("不是选中状态");
                } else {
                    mJugdeOne.setSelected(true);
                    answers.clear();
                    answers.add("1");
                    LogUtil.lsw("选中状态");
                    mJugdeTwo.setSelected(false);
                }
                break;
            case R.id.jugde_two:
                if (mJugdeTwo.isSelected()) {
                    mJugdeTwo.setSelected(false);
                    answers.remove("0");
                } else {
                    mJugdeTwo.setSelected(true);
                    answers.clear();
                    answers.add("0");
                    mJugdeOne.setSelected(false);
                }
                break;

            case R.id.setting_jugde_confirm:
                // The cast requires the host to be SettingAnswerActivty. When its type is already
                // 5, the type this fragment sends, the send happens without the warning dialog.
                SettingAnswerActivty mActivty = (SettingAnswerActivty) getActivity();
                int type = mActivty.getType();
                if (type != 5) {
                    mDialog = new CommonHintDialog(getActivity());
                    mDialog.setMessage("更换答案类型,此题将重新开始作答,确认执行此操作?");
                    mDialog.setOkOnclickListener(new CommonHintDialog.OkOnclickListener() {

                        @Override
                        public void confirm() {
                            // The last element is taken. Because the list holds at most one entry,
                            // this is the chosen value.
                            if (!answers.isEmpty()) {
                                LogUtil.lsw( answers.toString());
                                String answer = answers.get(answers.size() - 1);
                                boolean sendData = TeacherControllerActivity.mService.sendData(new Gson().toJson(
                                        new CommandData(CommandProtocol.SetVoteAnswer,
                                                new SendCorrectAnswer(answer, 5))).getBytes());
                                if (sendData) {
                                    LogUtil.lsw("判断题设置答案成功");
                                    getActivity().finish();
                                }
                            } else {
                                // When nothing is chosen, the dialog is dismissed before sending.
                                // When a value is chosen, the dialog stays until the host
                                // finishes.
                                mDialog.dismiss();
                                boolean sendData = TeacherControllerActivity.mService.sendData(new Gson().toJson(
                                        new CommandData(CommandProtocol.SetVoteAnswer,
                                                new SendCorrectAnswer("", 5))).getBytes());
                                if (sendData) {
                                    LogUtil.lsw("没设置答案时判断题设置答案成功");
                                    getActivity().finish();
                                }
                            }

                        }
                    });
                    mDialog.setCancleOnclickListener(new CommonHintDialog.CancleOnclickListener() {
                        @Override
                        public void cancle() {
                            mDialog.dismiss();
                            LogUtil.lsw("答案取消发送");
                        }
                    });
                    mDialog.show();
                }else{
                    // Same send as in the dialog path: the chosen value or an empty string, with
                    // type 5, and finishing only on success.
                    if (!answers.isEmpty()) {
                        LogUtil.lsw( answers.toString());
                        String answer = answers.get(answers.size() - 1);
                        boolean sendData = TeacherControllerActivity.mService.sendData(new Gson().toJson(
                                new CommandData(CommandProtocol.SetVoteAnswer,
                                        new SendCorrectAnswer(answer, 5))).getBytes());
                        if (sendData) {
                            LogUtil.lsw("判断题设置答案成功");
                            getActivity().finish();
                        }
                    } else {
                        boolean sendData = TeacherControllerActivity.mService.sendData(new Gson().toJson(
                                new CommandData(CommandProtocol.SetVoteAnswer,
                                        new SendCorrectAnswer("", 5))).getBytes());
                        if (sendData) {
                            LogUtil.lsw("没设置答案时判断题设置答案成功");
                            getActivity().finish();
                        }
                    }

                }

                break;

            default:
                break;
        }
    }

    /**
     * Reuses one Toast and swaps its text, so repeated calls update the same toast instead of
     * queueing new ones.
     */
    public void showToast(String message) {
        if (null == mToast) {
            mToast = Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(message);
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        mToast.show();
    }
}
