/*
 * Runs the teacher's control screen for an interactive vote. Each button turns a CommandProtocol
 * code into a CommandData, serializes it to JSON with Gson and sends the bytes through the static
 * TeacherControllerActivity.mService. Local flags track whether results are shown, whether a stop
 * was already sent and whether the replay limit was reached. EventBus delivers SettingAnswerBean
 * updates on the main thread, and these set answerType and the replay flag. The activity also
 * binds NetManagerService to get its own mService, which it hands to the replay dialog. Leaving by
 * the back arrow or the back key sends a stop command and finishes only if that send succeeds.
 */
package com.cylalix.eschoolbag.teachercontroller;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cylalix.eschoolbag.teachercontroller.bean.SettingAnswerBean;
import com.cylalix.eschoolbag.teachercontroller.service.CommandProtocol;
import com.cylalix.eschoolbag.teachercontroller.service.NetManagerService;
import com.cylalix.eschoolbag.teachercontroller.service.model.CommandData;
import com.cylalix.eschoolbag.teachercontroller.util.LogUtil;
import com.cylalix.eschoolbag.teachercontroller.util.ToastUtil;
import com.cylalix.eschoolbag.teachercontroller.view.CommonHintDialog;
import com.cylalix.eschoolbag.teachercontroller.view.RePlayDialog;
import com.ypy.eventbus.EventBus;

public class InteractAnswerActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = InteractAnswerActivity.class.getName();
    private LinearLayout mBack;
    private TextView center_title;
    private View interact_answer_top;
    private ImageView iv_setting_answer;
    private ImageView iv_show_result;
    private ImageView iv_replay;
    private ImageView iv_stop_response;
    private ImageView iv_answer_details;
    private ImageView iv_response_info;
    private ImageView iv_stu_rank;
    private LinearLayout answer_select_layout;
    private TextView btn_press_group;
    private TextView btn_press_option;
    private NetManagerService mService;

    /**
     * True means the next show-result tap sends the show command. It is set back to true whenever
     * a hide command is sent or the vote is stopped.
     */
    private boolean isShowReult = true;
    /**
     * Becomes true only after a stop command was sent successfully. From then on the back arrow
     * stops again and closes without asking.
     */
    private boolean isShowDialog = false;
    private CommonHintDialog mCommonHintDialog;
    /**
     * Stays zero until the first SettingAnswerBean event arrives. It is passed as the "type" extra
     * to the answer-setting screen.
     */
    private int answerType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_interact_answer_tc);
        // Paired with the unregister call in onDestroy. SettingAnswerBean events are delivered
        // only while this activity is registered.
        EventBus.getDefault().register(this); 
        // BIND_AUTO_CREATE creates the service if needed. mService is not set here but later, when
        // onServiceConnected runs.
        bindService(new Intent(this, NetManagerService.class), mConnection, Service.BIND_AUTO_CREATE);
        initView();
        
    }

    private void initView() {
        interact_answer_top = findViewById(R.id.interact_answer_top);
        mBack = (LinearLayout) interact_answer_top.findViewById(R.id.left_back);
        center_title = (TextView) interact_answer_top.findViewById(R.id.center_title);
        mBack.setOnClickListener(this);
        center_title.setText(R.string.interact_answer);
        iv_setting_answer = (ImageView) this.findViewById(R.id.iv_setting_answer);
        iv_show_result = (ImageView) this.findViewById(R.id.iv_show_result);
        iv_replay = (ImageView) this.findViewById(R.id.iv_replay);
        iv_stop_response = (ImageView) this.findViewById(R.id.iv_stop_response);
        iv_answer_details = (ImageView) this.findViewById(R.id.iv_answer_details);
        iv_response_info = (ImageView) this.findViewById(R.id.iv_response_info);
        iv_stu_rank = (ImageView) this.findViewById(R.id.iv_stu_rank);
        answer_select_layout = (LinearLayout) this.findViewById(R.id.answer_select_layout);
        btn_press_group = (TextView) this.findViewById(R.id.btn_press_group);
        btn_press_option = (TextView) this.findViewById(R.id.btn_press_option);
        iv_setting_answer.setOnClickListener(this);
        iv_show_result.setOnClickListener(this);
        iv_replay.setOnClickListener(this);
        iv_stop_response.setOnClickListener(this);
        iv_answer_details.setOnClickListener(this);
        iv_response_info.setOnClickListener(this);
        iv_stu_rank.setOnClickListener(this);
        btn_press_group.setOnClickListener(this);
        btn_press_option.setOnClickListener(this);
        // One dialog is shared by the back arrow and the back key. Each use overwrites its message
        // and both listeners before showing it.
        mCommonHintDialog = new CommonHintDialog(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_setting_answer:
                // The hide-answer command goes out right after the settings screen is launched,
                // without waiting for it to close. The show-result button is then reset to its
                // show state.
                TeacherControllerActivity.mService.sendData(new Gson().toJson(new CommandData(
                        CommandProtocol.OpenSetVoteAnswer,null)).getBytes());
                
                Intent mIntent = new Intent(this, SettingAnswerActivty.class);
                mIntent.putExtra("type", answerType);
                startActivity(mIntent);

                TeacherControllerActivity.mService.sendData(new Gson().toJson(new CommandData(
                        CommandProtocol.WatchVoteDetailByHideAnswer,null)).getBytes());
                iv_show_result.setImageResource(R.drawable.icon_show_result);
                isShowReult = true;
                break;
            case R.id.iv_show_result:
                // Works as a toggle. Starting from true, the first tap sends show, switches the
                // icon to hide and stores false. The second tap sends hide and restores both.
                if (isShowReult) {
                    TeacherControllerActivity.mService.sendData(new Gson().toJson(new CommandData(
                            CommandProtocol.WatchVoteDetailByShowAnswer,null)).getBytes());
                    iv_show_result.setImageResource(R.drawable.icon_hide_result);
                    isShowReult = false;
                } else {
                    TeacherControllerActivity.mService.sendData(new Gson().toJson(new CommandData(
                            CommandProtocol.WatchVoteDetailByHideAnswer,null)).getBytes());
                    iv_show_result.setImageResource(R.drawable.icon_show_result);
                    isShowReult = true;
                }
                break;
            case R.id.iv_replay:
                // isReplay comes from the last answer-times event. If that event reported 3, only
                // a toast appears. Otherwise the icon switches to pressed and a RePlayDialog
                // receives the views, the bound service and the current result flag.
                if(isReplay){
                    ToastUtil.ShortToast("您已超过3次重置互动投票");
                }else{
                	iv_replay.setImageResource(R.drawable.icon_replay_press);
                	RePlayDialog mRePlayDialog = new RePlayDialog(this,iv_replay,mService,iv_answer_details,iv_show_result,isShowReult, answer_select_layout);
                	mRePlayDialog.show();
                }
                break;
            case R.id.iv_stop_response:
                // The UI changes only if the send reports success: both flags are set and the
                // details icon is reset.
                boolean sendData2 = TeacherControllerActivity.mService.sendData(new Gson().toJson(new CommandData(
                        CommandProtocol.StopInteractiveVote,null)).getBytes());
                if(sendData2){
                    ToastUtil.ShortToast("当前投票已停止");
                    isShowReult = true;
                    isShowDialog = true;
                    iv_answer_details.setImageResource(R.drawable.icon_answer);
                }
                break;
            case R.id.iv_answer_details:
                // The details button swaps itself for a two-choice layout (by group or by option)
                // and requests details. Each choice button swaps the layout back.
                if(iv_answer_details.getVisibility() == View.VISIBLE){
                    iv_answer_details.setVisibility(View.GONE);
                    answer_select_layout.setVisibility(View.VISIBLE);
                    TeacherControllerActivity.mService.sendData(new Gson().toJson(new CommandData(
                            CommandProtocol.WatchVoteDetail,null)).getBytes());
                }
                break;
            case R.id.btn_press_group:
                answer_select_layout.setVisibility(View.GONE);
                iv_answer_details.setVisibility(View.VISIBLE);
                // The send result picks the toast. Only on success does the details icon change to
                // show the chosen grouping.
                boolean isAnswerByGroup = TeacherControllerActivity.mService.sendData(new Gson().toJson(new CommandData(
                        CommandProtocol.WatchVoteDetailByGroup,null)).getBytes());
                if(isAnswerByGroup){
                    ToastUtil.ShortToast("投票详情按组查看成功!");
                    iv_answer_details.setImageResource(R.drawable.icon_answer_group);
                }else{
                    ToastUtil.ShortToast("投票详情按组查看失败");
                }
                break;
            case R.id.btn_press_option:
                answer_select_layout.setVisibility(View.GONE);
                iv_answer_details.setVisibility(View.VISIBLE);
                boolean isAnswerByOption = TeacherControllerActivity.mService.sendData(new Gson().toJson(new CommandData(
                        CommandProtocol.WatchVoteDetailBySelectItem,null)).getBytes());
                if(isAnswerByOption){
                    ToastUtil.ShortToast("投票详情按选项查看成功!");
                    // A case-insensitive match on the device brand string selects a smaller option
                    // icon.
                    if(Build.BRAND.equalsIgnoreCase("HUAWEI")){
                        iv_answer_details.setImageResource(R.drawable.icon_small_answer_option);
                    }else{
                        iv_answer_details.setImageResource(R.drawable.icon_answer_option);
                    }
                }else{
                    ToastUtil.ShortToast("投票详情按选项查看失败");
                }
                break;
            case R.id.iv_response_info:
                // This case and the ranking case below work the same way: both reset the details
                // icon, and if the choice layout is open they close it and show the details button
                // again.
                TeacherControllerActivity.mService.sendData(new Gson().toJson(new CommandData(
                        CommandProtocol.StatisticalAnalysis,null)).getBytes());
                iv_answer_details.setImageResource(R.drawable.icon_answer);
                if(answer_select_layout.getVisibility() == View.VISIBLE){
                    iv_answer_details.setVisibility(View.VISIBLE);
                    answer_select_layout.setVisibility(View.GONE);
                    iv_answer_details.setImageResource(R.drawable.icon_answer);
                }
                break;
            case R.id.iv_stu_rank:
                TeacherControllerActivity.mService.sendData(new Gson().toJson(new CommandData(
                        CommandProtocol.StudentScoreRanking,null)).getBytes());
                iv_answer_details.setImageResource(R.drawable.icon_answer);
                if(answer_select_layout.getVisibility() == View.VISIBLE){
                    iv_answer_details.setVisibility(View.VISIBLE);
                    answer_select_layout.setVisibility(View.GONE);
                    iv_answer_details.setImageResource(R.drawable.icon_answer);
                }
                break;
            case R.id.left_back:
                // Once a stop was already sent, the arrow resends stop and finishes on success
                // with no prompt. Otherwise the shared dialog asks first. In both paths a failed
                // send keeps the screen open.
                if(isShowDialog){
                    boolean sendData1 = TeacherControllerActivity.mService.sendData(new Gson().toJson(new CommandData(
                            CommandProtocol.StopInteractiveVote,null)).getBytes());
                    if(sendData1){
                        this.finish();
                    }
                }else{
                    mCommonHintDialog.setMessage("是否停止投票?");
                    mCommonHintDialog.setOkOnclickListener(new CommonHintDialog.OkOnclickListener() {

                        @Override
                        public void confirm() {
                            boolean sendData = TeacherControllerActivity.mService.sendData(new Gson().toJson(
                                    new CommandData(CommandProtocol.StopInteractiveVote, null)).getBytes());
                            if(sendData){
                                InteractAnswerActivity.this.finish();
                                }
                        }
                    });
                    mCommonHintDialog.setCancleOnclickListener(new CommonHintDialog.CancleOnclickListener() {

                        @Override
                        public void cancle() {
                            mCommonHintDialog.dismiss();
                        }
                    });
                    mCommonHintDialog.show();
                }
                break;
            default:
                break;
        }
    }
    
    @Override
    protected void onDestroy() {
    	// Undoes the EventBus registration and the service binding made in onCreate.
    	super.onDestroy();
    	EventBus.getDefault().unregister(this);
        if (mConnection != null) {
            this.unbindService(mConnection);
        }
        } 
    
    /**
     * EventBus calls this on the main thread for each posted SettingAnswerBean and ignores null.
     * Only an exact count of 3 sets isReplay: 3 gives true, while 2 or 4 give false.
     */
    public void onEventMainThread(SettingAnswerBean answerBean) {      
        if (answerBean != null) {  
        	int answerTimes = answerBean.getAnswerTimes();  
            answerType = answerBean.getAnswerType();
            LogUtil.lsw("接收到Service中互动答题的命令" + answerType);
            if(answerTimes == 3){
            	LogUtil.lsw("互动答题超过3次限制,提示用户");
            	isReplay = true;
            }else{
            	isReplay = false;           	
            }
        }  
    } 
    
    /**
     * Stays false until the first event arrives, so replay is allowed at start.
     */
    private boolean isReplay = false;

    /**
     * The cast in onServiceConnected requires the binder to be NetManagerService's LocalBinder.
     * Disconnection changes nothing, so mService keeps its last reference.
     */
    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            NetManagerService.LocalBinder binder = (NetManagerService.LocalBinder) service;
            mService = binder.getService();
        }
    };

    /**
     * Unlike the back arrow, the back key always shows the confirmation, whatever isShowDialog
     * holds. It returns true for every key code, so each key is reported as handled.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mCommonHintDialog.setMessage("是否停止投票?");
            mCommonHintDialog.setOkOnclickListener(new CommonHintDialog.OkOnclickListener() {

                @Override
                public void confirm() {
                    boolean sendData = TeacherControllerActivity.mService.sendData(new Gson().toJson(new CommandData(
                            CommandProtocol.StopInteractiveVote,null)).getBytes());
                    if(sendData){
                        InteractAnswerActivity.this.finish();
                        }
                }
            });
            mCommonHintDialog.setCancleOnclickListener(new CommonHintDialog.CancleOnclickListener() {

                @Override
                public void cancle() {
                    mCommonHintDialog.dismiss();
                }
            });
            mCommonHintDialog.show();
        }
        return true;

    }
    /**
     * Joins a set of android.os.Build fields into one multi-line string, with a label before each
     * value.
     */
    private String getPhoneInfo() {
        String phoneInfo = "产品名称: " + Build.PRODUCT;
        phoneInfo += "\nCPU型号: " + Build.CPU_ABI;
        phoneInfo += "\n标签: " + Build.TAGS;
        phoneInfo += "\n手机型号: " + Build.MODEL;
        phoneInfo += "\nSDK版本: " + Build.VERSION.SDK;
        phoneInfo += "\n系统版本: " + Build.VERSION.RELEASE;
        phoneInfo += "\n设备驱动: " + Build.DEVICE;
        phoneInfo += "\n显示: " + Build.DISPLAY;
        phoneInfo += "\n品牌: " + Build.BRAND;
        phoneInfo += "\n主板: " + Build.BOARD;
        phoneInfo += "\n指纹: " + Build.FINGERPRINT;
        phoneInfo += "\nID: " + Build.ID;
        phoneInfo += "\n制造商: " + Build.MANUFACTURER;
        phoneInfo += "\n用户组: " + Build.USER;
        return phoneInfo;
    }    

}
