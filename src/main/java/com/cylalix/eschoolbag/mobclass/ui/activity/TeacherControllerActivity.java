/*
 * Runs the teacher's phone-side control screen for a classroom PC that is reached through
 * MainSocket: a paged grid of operation tiles (mData shown by OptAdapter in a GridViewPager with
 * an IndicatorView), plus a board control bar and a PPT control bar that swap with the mode tabs.
 * Tile taps go through dealOperate, which either opens another activity directly or sends a JSON
 * command with sendData and shows waitingDialog. The PC's replies come back as EventBus events
 * (MutualBean, CurrentModuleBean, PPTInfo, PPTList, EventBoard, EventReconnect and others), and
 * the subscribed handlers dismiss the dialog and continue the flow. The handlers share the mode
 * flag isPPTMode, the showMessageFlag gate and the one-shot flags isRequest, isAnswerJump and
 * isVoteJump. initView reads the class that initParams stores in AppData, so initParams has to run
 * first.
 */
package com.cylalix.eschoolbag.mobclass.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.cylalix.count.Count;
import com.cylalix.count.util.InterfaceException;
import com.cylalix.eschoolbag.mobclass.AppContext;
import com.cylalix.eschoolbag.mobclass.AppData;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.analytics.EventAgent;
import com.cylalix.eschoolbag.mobclass.analytics.EventID;
import com.cylalix.eschoolbag.mobclass.fileselector.FileSelectorActivity;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;
import com.cylalix.eschoolbag.mobclass.globle.NewVersion;
import com.cylalix.eschoolbag.mobclass.globle.OptConfig;
import com.cylalix.eschoolbag.mobclass.globle.OptType;
import com.cylalix.eschoolbag.mobclass.model.bean.CurrentModuleBean;
import com.cylalix.eschoolbag.mobclass.model.bean.EventLock;
import com.cylalix.eschoolbag.mobclass.model.bean.MutualBean;
import com.cylalix.eschoolbag.mobclass.model.bean.PCAuthorityCodeBean;
import com.cylalix.eschoolbag.mobclass.model.bean.PPTInfo;
import com.cylalix.eschoolbag.mobclass.model.bean.PPTInfooBean;
import com.cylalix.eschoolbag.mobclass.model.bean.PPTList;
import com.cylalix.eschoolbag.mobclass.model.bean.SendShare;
import com.cylalix.eschoolbag.mobclass.model.eventdata.EventBoard;
import com.cylalix.eschoolbag.mobclass.model.eventdata.EventConfig;
import com.cylalix.eschoolbag.mobclass.model.eventdata.EventConnectStatus;
import com.cylalix.eschoolbag.mobclass.model.eventdata.EventLocalIP;
import com.cylalix.eschoolbag.mobclass.model.eventdata.EventPCInfo;
import com.cylalix.eschoolbag.mobclass.model.eventdata.EventPPTShow;
import com.cylalix.eschoolbag.mobclass.model.eventdata.EventQuit;
import com.cylalix.eschoolbag.mobclass.model.eventdata.EventReconnect;
import com.cylalix.eschoolbag.mobclass.model.eventdata.EventRecordLesson;
import com.cylalix.eschoolbag.mobclass.model.eventdata.EventScreencast;
import com.cylalix.eschoolbag.mobclass.projection.ScreenBroadcastService;
import com.cylalix.eschoolbag.mobclass.service.CommandProtocol;
import com.cylalix.eschoolbag.mobclass.service.NetManagerService;
import com.cylalix.eschoolbag.mobclass.service.command.SendRequest;
import com.cylalix.eschoolbag.mobclass.service.command.SendResponse;
import com.cylalix.eschoolbag.mobclass.service.exitreceiver.ExitUtils;
import com.cylalix.eschoolbag.mobclass.service.heartbeat.bean.ClassSuperBean;
import com.cylalix.eschoolbag.mobclass.service.mainsocket.MainSocket;
import com.cylalix.eschoolbag.teachercontroller.service.model.CommandData;
import com.cylalix.eschoolbag.mobclass.service.model.EventBoardResource;
import com.cylalix.eschoolbag.mobclass.service.model.command.SendBoardId;
import com.cylalix.eschoolbag.mobclass.service.sendmsg.BoardCommand;
import com.cylalix.eschoolbag.mobclass.service.sendmsg.CoreCommand;
import com.cylalix.eschoolbag.mobclass.service.sendmsg.PPTCommand;
import com.cylalix.eschoolbag.mobclass.service.socketclient.SocketClient;
import com.cylalix.eschoolbag.mobclass.service.socketclient.SocketClientHandler;
import com.cylalix.eschoolbag.mobclass.ui.adapter.OptAdapter;
import com.cylalix.eschoolbag.mobclass.ui.answer.bean.AnswerResultInfo;
import com.cylalix.eschoolbag.mobclass.ui.answercard.AnswerCardDetailInfo;
import com.cylalix.eschoolbag.mobclass.ui.dialog.CommonCallback;
import com.cylalix.eschoolbag.mobclass.ui.dialog.CommonDialog;
import com.cylalix.eschoolbag.mobclass.ui.dialog.ConnectErrorDialog;
import com.cylalix.eschoolbag.mobclass.ui.dialog.ConnectIngDialog;
import com.cylalix.eschoolbag.mobclass.ui.dialog.LongClickEditHelpDialog;
import com.cylalix.eschoolbag.mobclass.ui.dialog.PPTListDialog;
import com.cylalix.eschoolbag.mobclass.ui.dialog.SendBoardHelpDialog;
import com.cylalix.eschoolbag.mobclass.ui.dialog.SetPopupWindow;
import com.cylalix.eschoolbag.mobclass.ui.dialog.WaitingDialog;
import com.cylalix.eschoolbag.mobclass.ui.honor.HonorActivity;
import com.cylalix.eschoolbag.mobclass.ui.mark.MarkBoardActivity;
import com.cylalix.eschoolbag.mobclass.ui.mark.service.MarkBoardService;
import com.cylalix.eschoolbag.mobclass.ui.mark.service.MarkFileUtils;
import com.cylalix.eschoolbag.mobclass.ui.mark.view.markview.record.CanvasRecord;
import com.cylalix.eschoolbag.mobclass.ui.media.photo.utils.LocalFileControl;
import com.cylalix.eschoolbag.mobclass.ui.newanswer.AnswerNewDetailActivity;
import com.cylalix.eschoolbag.mobclass.ui.newanswer.AnswerNewHomeActivity;
import com.cylalix.eschoolbag.mobclass.ui.newanswer.bean.AnswerDetailInfo;
import com.cylalix.eschoolbag.mobclass.ui.newanswer.bean.DetailInfo;
import com.cylalix.eschoolbag.mobclass.ui.vote.bean.VoteDetailInfo;
import com.cylalix.eschoolbag.teachercontroller.util.ButtonClickutil;
import com.cylalix.count.util.CCLog;
import com.cylalix.eschoolbag.mobclass.util.CCToast;
import com.cylalix.eschoolbag.mobclass.util.DialogDspUtil;
import com.cylalix.eschoolbag.mobclass.util.DialogUtil;
import com.cylalix.eschoolbag.mobclass.util.GsonUtils;
import com.cylalix.eschoolbag.mobclass.util.MutualUtil;
import com.cylalix.eschoolbag.mobclass.util.NetWorkUtil;
import com.cylalix.eschoolbag.mobclass.util.PreferencesUtil;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;
import com.cylalix.eschoolbag.mobclass.util.WifiUtil;
import com.cylalix.eschoolbag.mobclass.util.blur.Blur;
import com.cylalix.eschoolbag.mobclass.view.BackView;
import com.cylalix.eschoolbag.mobclass.view.ControlBoardView;
import com.cylalix.eschoolbag.mobclass.view.ControlPPTView;
import com.cylalix.eschoolbag.mobclass.view.ControlView;
import com.cylalix.eschoolbag.mobclass.view.IndicatorView;
import com.cylalix.eschoolbag.mobclass.view.gridviewpager.GridViewPager;
import com.cylalix.rtmpstreamer.StreamerTcpActivity;
import com.cylalix.rtmpstreamer.utils.FileUtil;
import com.cylalix.xplayer.SDLActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Besides being the screen, the activity is the listener for both control bars, for the PPT list
 * dialog and for tile taps, so all user actions come back into this class.
 */
public class TeacherControllerActivity extends BaseActivity implements ControlView.OnControlListener,
        PPTListDialog.OnPPTListener, OptAdapter.OnDealOperateListener {

    private View layoutTitle;
    private BackView backView;
    private TextView tvTips;
    private ImageView ivRight;
    private ClassSuperBean superBean;
    private TextView tvClassName;
    private TextView tvModePPT;
    private TextView tvModeBoard;
    private TextView current_model;
    private TextView pc_dsp;
    private ControlBoardView controlBoardView;
    private ControlPPTView controlPPTView;
    private SetPopupWindow mSetPopupWindow;
    private WaitingDialog waitingDialog;
    private CommonDialog mCommonHintDialog;
    private GridViewPager vpMain;
    private LinearLayout changemodel_lyt;
    private IndicatorView indicatorView;
    /**
     * Tile list shared with mOptAdapter; it is cleared and refilled in place from
     * OptConfig.initConfig, from EventConfig and from the PC authority code, and the page count is
     * recomputed each time.
     */
    private List<OptType> mData = new ArrayList<>();
    private OptAdapter mOptAdapter;
    public CoreCommand coreCommand;
    public BoardCommand boardCommand;
    public PPTCommand pptCommand;
    private PPTListDialog pptListDialog;
    private SendBoardHelpDialog sendBoardHelpDialog;
    private LongClickEditHelpDialog longClickEditHelpDialog;
    /**
     * Gate for PC-driven dialogs: onResume sets it true and onPause sets it false. Back-exit,
     * onDestroy and quit also set it false, so setReconnect takes the toast-and-finish branch and
     * setMutual/setCurrentModule ignore events.
     */
    private boolean showMessageFlag = true;
    /**
     * Time of the last back press that only showed the "click again" toast; 0 means no press yet.
     */
    private long exitTime = 0;
    /**
     * Board ids copied from AppData on every EventBoard; onIndex maps a page position to one of
     * these ids.
     */
    private List<String> boardIdlists = new ArrayList<>();
    private int currentPagerIndex = 0;

    /**
     * Only setPPTMode writes this; it picks which control bar is visible and which "model" extra
     * is passed to the spotlight and mark screens.
     */
    private boolean isPPTMode = false;

    /**
     * Kept in the saved-instance bundle so the analytics session is started only once and a
     * recreated activity does not replay the launch "open" extra.
     */
    private boolean hasLogin = false;

    /**
     * Set when dealPPTInfo resends an open request after a "no active PPT" reply, so that only one
     * resend happens until a later reply of state 1, 2 or 4 clears it.
     */
    public boolean lastPPTStatus = false;
    /**
     * Retry counter for PPT info state 3; it starts at 1 and allows resends while below 4, which
     * gives three resends before giving up.
     */
    public int openCounts = 1 ;
    public int MODE_REQ = 1 ;
    public ConnectIngDialog connectIngDialog = null ;
    private ConnectErrorDialog connectErrorDialog = null ;
    /**
     * True between tapping the mode switch from connect type 1 and the next connect or disconnect
     * event; setReconnect uses it to tell a failed switch from a lost connection.
     */
    private boolean vlanconnecting = false ;
    /**
     * Dialog that shows the PC's quit message; while it exists, later quit events only log, and
     * setReconnect returns early while it is showing.
     */
    DialogDspUtil dialogDspUtil = null;

    /**
     * Saves the login flag and the current class so onCreate can restore them if the system
     * recreates the activity.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        CCLog.d(TAG, "onSaveInstanceState");
        outState.putBoolean("LOGIN_FLAG",hasLogin);
        outState.putSerializable("CLASSSUPERBEAN",superBean);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tells BaseActivity not to finish this screen on its own in those two cases; this screen
        // handles disconnects itself in setReconnect and quit.
        setPcControledNeedFinish(false);
        setOffLineNeedFinish(false);
        // Three reconnect attempts while this screen is in front; the Diandi back path in
        // onBackPressed lowers this to 1.
        MainSocket.getSocket().setReconnectNum(3);
        EventAgent.onEvent(EventID.STARTTIME);

        if(!TextUtils.isEmpty(getIntent().getStringExtra("from"))){
            Log.d(TAG, "onCreate: lunch from " + getIntent().getStringExtra("from"));
        }else {
            Log.d(TAG, "onCreate: lunch from default");
        }
        // After recreation the saved login flag and class replace whatever the intent supplied.
        if(savedInstanceState != null){
            Log.d(TAG, "onCreate: savedInstanceState is not null ");
            hasLogin = savedInstanceState.getBoolean("LOGIN_FLAG");
            superBean = (ClassSuperBean) savedInstanceState.getSerializable("CLASSSUPERBEAN");
        }
        open = getIntent().getStringExtra("open");
        Log.d(TAG, "onCreate: hasLogin = " + hasLogin + " open=" + open);

        Log.d(TAG, "onCreate: lunch from default");
        // First creation opens the analytics session once; any failure there is only logged so the
        // screen still starts. A restored activity drops the "open" action instead, so the launch
        // intent is not acted on twice.
        if (!hasLogin) {
            try {
                EventAgent.onStart();
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "EventAgent.onStart():"+e.toString());
            }
            hasLogin = true;
        } else {
            open = null;
        }
        // Launch actions are skipped while screen projection is running, because the PPT path
        // would be refused anyway and resource screens would sit on top of the projection.
        if (open != null && !isFinishing() && !ScreenBroadcastService.isRecordOn) {
            excurteOpen(getIntent());
        }

        setContentView(R.layout.activity_teacher_controller);
        if (superBean == null) {
            toast(getString(R.string.class_info_error));
        } else {
            // With the socket already up, the tiles are rebuilt 500 ms later from the authority
            // code the PC sent, if any; with no code the grid from initView stays. Without a
            // connection a connect is started and the waiting dialog stays up until
            // eventConnectStatus dismisses it. This step relies on vpMain and waitingDialog
            // already being assigned by initView.
            if (MainSocket.getSocket().isConnected()) {
                AppData.getData().setSyncFlag(true);
                vpMain.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        PCAuthorityCodeBean pcAuthorityCodeBean = AppData.getData().getPcAuthorityCodeBean() ;

                        if(pcAuthorityCodeBean != null && !TextUtil.isEmpty(pcAuthorityCodeBean.getAuthorityCode())) {
                            mData.clear();
                            Log.e(TAG,pcAuthorityCodeBean.toString());
                            mData.addAll(OptConfig.getAuthorityOptTypes(pcAuthorityCodeBean.getAuthorityCode()));
                            mOptAdapter = new OptAdapter(mInstance);
                            mOptAdapter.setOnDealOperateListener(TeacherControllerActivity.this);
                            mOptAdapter.setDatas(mData);
                            vpMain.setAdapter(mOptAdapter);
                            vpMain.notifyDataSetChanged();
                            vpMain.setCurrentItem(0);
                            // Pages needed for the tiles, rounded up; for example, with a page
                            // size of 8, ten tiles give ceil(1.25) = 2 indicator dots.
                            int count = (int) Math.ceil(mData.size() * 1.0 / OptConfig.pageSize);
                            if (indicatorView != null) {
                                indicatorView.setCount(count);
                                indicatorView.setIndex(0);
                            }
                        }
                    }
                }, 500);
            } else {
                Log.d(TAG, "onCreate  MainSocket  startConnect...");
                MainSocket.getSocket().startConnect();
                waitingDialog.setWaitingText(getString(R.string.waiting2));
                waitingDialog.show();
            }
        }

        try {
            // Opening the count log may throw; the error is only logged so creation continues.
            Count.OpenLog("count", false);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("TeacherControllerActivity", "onCreate......."+e.toString());
        }
        // When the stored course number differs from the current class's, the mark files and the
        // image folder of the previous course are deleted on a background thread; an empty stored
        // value (nothing saved yet) deletes nothing. The current course number is then stored for
        // the next launch.
        String mNum = PreferencesUtil.getStringData(AppContext.getContext(), "coursenum");
        if (!TextUtils.isEmpty(mNum) && superBean != null && !mNum.equals(superBean.getCourseNum())) {
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        FileUtil.deleteDirectory(MarkFileUtils.mFolderName);
                        FileUtil.deleteDirectory(LocalFileControl.getInstance().getIMGPath());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }
        if (superBean != null) {
            if (superBean.getCourseNum() != null) {
                PreferencesUtil.setStringData(AppContext.getContext(), "coursenum", superBean.getCourseNum());
            }
        }
    }

    /**
     * Resolves which class this screen controls. The intent's CLASSINFO comes first, and a FORCE
     * extra releases the socket; when that is missing, the class already held by AppData is used
     * only if the socket is connected; with still no class the user is sent to LoginActivity and
     * this activity finishes.
     */
    @Override
    protected void initParams() {
        //获取新传递过来的superBean
        Intent intent = getIntent();
        if (intent != null) {
            superBean = (ClassSuperBean) getIntent().getSerializableExtra("CLASSINFO");
            if (getIntent().getBooleanExtra("FORCE", false)) {
                MainSocket.getSocket().release();
            }
        }
        Log.d(TAG, "initParams: get superBean");

        if (superBean == null) {
            Log.d(TAG, "initParams: superBean is null");
            //如果传递过来的superBean为空，则判断socket是否已经连接
            if (MainSocket.getSocket().isConnected()) {
                Log.d(TAG, "initParams: socket is connected");
                //获取当前数据中的superBean
                superBean = AppData.getData().getCurrentClass();
                Log.d(TAG, "initParams: assigned value to superBean");
            }
        }

        if (superBean == null) {
            Log.d(TAG, "initParams: superBean is still null after assigned value, start loginActivity");
            //表示传递过来的superBean为空且没有在连接中的socket，此时跳转到登录页
            toast(getString(R.string.pc_offline_reconnect));
            startActivity(new Intent(mInstance, LoginActivity.class));
            InterfaceException.getInstance().customizeExceptionReport("移动讲台 superBean == null 班级已离线需重新连接");
            finish();
            return;
        }

        Log.d(TAG, "initParams: start judge is the superBean same when the socket is connected");
        ClassSuperBean tempSuperBean = AppData.getData().getCurrentClass();
        Log.d(TAG, "initParams: superBean is not null, and the ip is " + superBean.getClassIp());

        // A different IP means a different classroom PC. The socket is kept only when it is
        // connected in connect type 1; otherwise it is released so the next connect goes to the
        // new IP. A null IP on either bean skips this check.
        if (tempSuperBean != null && superBean.getClassIp() != null &&
                !superBean.getClassIp().equals(tempSuperBean.getClassIp())) {
            Log.d(TAG, "initParams: tempSuperBean is not null, and the ip is " + tempSuperBean.getClassIp());
            Log.d(TAG, "initParams: superBean is not equals tempSuperBean, we will release the socekt");
            if (MainSocket.getSocket().isConnected() && AppData.getData().getConnectType() == 1) {
                Log.e(TAG,"initParams 1>>>>>>>>>>");
            } else {
                Log.e(TAG,"initParams 0>>>>>>>>>>");
                //当传递的superBean与数据中的superBean不相同时，就要将socket释放
                MainSocket.getSocket().release();
            }
        }
        // Every later reader, including tvClassName in initView, takes the class from AppData, so
        // it is stored before the views are built.
        AppData.getData().setCurrentClass(superBean);
        // If screen projection is already running, the sync-screen activity is reopened straight
        // away.
        if(ScreenBroadcastService.isRecordOn){
            startProjection();
        }
    }

    @Override
    protected void initView() {
        // boardCommand is not made here; it is created lazily the first time a board action needs
        // it.
        coreCommand = new CoreCommand();
        pptCommand = new PPTCommand();
        waitingDialog = new WaitingDialog(mInstance);
        mCommonHintDialog = new CommonDialog(mInstance);
        layoutTitle = findViewById(R.id.ll_title);
        tvClassName = (TextView) findViewById(R.id.tv_class_name);
        backView = (BackView) findViewById(R.id.backview);
        tvTips = (TextView) findViewById(R.id.tv_tips);
        changemodel_lyt = (LinearLayout)findViewById(R.id.changemodel_lyt);
        pc_dsp = (TextView) findViewById(R.id.pc_dsp);
        current_model = (TextView) findViewById(R.id.current_model);
        // A second refresh after 5 s picks up the connect type and PC name that may arrive after
        // the screen is built.
        current_model.postDelayed(new Runnable() {
            @Override
            public void run() {
                flushModel();
            }
        }, 5000);

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        layoutMode = findViewById(R.id.layout_mode);
        tvModePPT = (TextView) findViewById(R.id.tv_mode_ppt);
        tvModeBoard = (TextView) findViewById(R.id.tv_mode_board);
        tvClassName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLongClickEditHelpDialog();
            }
        });
        // The Diandi build shows a back arrow instead of the class name.
        if (AppContext.isDiandi()) {
            tvClassName.setVisibility(View.GONE);
            backView.setVisibility(View.VISIBLE);
        } else {
            tvClassName.setVisibility(View.VISIBLE);
            backView.setVisibility(View.GONE);
            tvClassName.setText(AppData.getData().getCurrentClass().getClassName());
        }
        // The PPT tab is refused while screen projection runs. It acts only when not already in
        // PPT mode; forceShow is reset to false before the open request goes out.
        tvModePPT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ScreenBroadcastService.isRecordOn){
                    toast(getString(R.string.please_stop_projection_first));
                    return;
                }
                if (!isPPTMode) {
                    if (pptListDialog != null) {
                        pptListDialog.setForceShow(false);
                    }
                    startPPT();
                }
            }
        });
        // Leaving PPT sends the close command; dropping the list dialog makes the next PPT list
        // build a fresh dialog with its default settings.
        tvModeBoard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPPTMode) {
                    endPPT();
                }
                pptListDialog = null;
            }
        });
        // Runs before the control bars are looked up further down, which is why flushModel
        // null-checks them.
        flushModel();
        // Switches between the two connect types. From type 1 the phone must be on network type 1
        // as reported by NetWorkUtil; otherwise the error dialog opens, naming the expected SSID
        // only when the current Wi-Fi differs, and an empty name when it matches. On a valid
        // switch vlanconnecting is set so setReconnect can tell this switch from a real
        // disconnect. Screen projection is stopped in both directions.
        changemodel_lyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                waitingDialog.setWaitingText(getString(R.string.waiting));
                waitingDialog.show();


                if (AppData.getData().getConnectType() == 1) {
                    if(NetWorkUtil.networkType(mInstance) != 1){
                        String ssid = "" ;
                        if (!AppData.getData().getScanCodeBean().getSsid().equals( WifiUtil.getConnectionWifiName(mInstance))) {
                            ssid = AppData.getData().getScanCodeBean().getSsid() ;
                        }
                        showConnectErrorDialog(ssid);
                        return;
                    }
                    vlanconnecting = true ;
                    //已经在交互模式下
                    SocketClient.getClient().changeModel(0);
                }else{
                    //已经在局域网下
                    SocketClient.getClient().changeModel(1);
                }
                ScreenBroadcastService.exit(mInstance);
            changemodel_lyt.post(new Runnable() {
                @Override
                public void run() {

                }
            });
            }
        });
        ivRight = (ImageView) findViewById(R.id.iv_right);
        ivRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSetPopupWindow();
            }
        });
        tvTips.setVisibility(View.GONE);
        vpMain = (GridViewPager) findViewById(R.id.vp_main);
        indicatorView = (IndicatorView) findViewById(R.id.indicator_view);
        // Keeps the indicator dot on the page the user swipes to.
        vpMain.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                indicatorView.setIndex(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Starting tile set is built from the class; it can later be replaced by EventConfig or by
        // the PC authority code.
        mData.clear();
        mData.addAll(OptConfig.initConfig(superBean));
        mOptAdapter = new OptAdapter(mInstance);
        mOptAdapter.setOnDealOperateListener(this);
        mOptAdapter.setDatas(mData);
        vpMain.setAdapter(mOptAdapter);
        int count = (int) Math.ceil(mData.size() * 1.0 / OptConfig.pageSize);
        if (indicatorView != null) {
            indicatorView.setCount(count);
            indicatorView.setIndex(0);
        }
        vpMain.setCurrentItem(0);
        // Both control bars start with one page until the PC reports real page counts through
        // EventBoard or PPTInfo.
        controlBoardView = (ControlBoardView) findViewById(R.id.control_board_view);
        controlBoardView.setOnControlListener(this);
        controlBoardView.setPages(1);
        controlBoardView.setIndex(0);
        controlPPTView = (ControlPPTView) findViewById(R.id.control_ppt_view);
        controlPPTView.setOnControlListener(this);
        controlPPTView.setPages(1);
        controlPPTView.setIndex(1);
        // Send buttons are hidden for teacher login type 1 or an unauthorised class.
        if (superBean != null) {
            if ((superBean.getTeacherLoginType() == 1) || !superBean.isAuthorized()) {
                controlBoardView.setSendVisibility(View.INVISIBLE);
                controlPPTView.setSendVisibility(View.INVISIBLE);
            }
        }
        // Applies the board-mode colours and visibility, and calls flushModel again now that the
        // control bars exist.
        setPPTMode(false);
    }

    /**
     * One error dialog is reused across calls; the SSID passed in is what it shows, and an empty
     * string is passed when the phone is already on that Wi-Fi.
     */
    protected void showConnectErrorDialog(String ssid){
        if(connectErrorDialog == null){
            connectErrorDialog = new ConnectErrorDialog(mInstance);
        }
            connectErrorDialog.show(ssid);
            connectErrorDialog.setOnCommonCallback(new CommonCallback() {
                @Override
                public void onCancle() {
                    super.onCancle();
                }
            });
    }

    /**
     * Redraws everything that depends on the connect type: the mode label, the PC name, and the
     * mode switch row, which is shown only when the scan-code bean has a room id above 0. In type
     * 1 the send buttons are hidden and the board "next" button uses its net background. Type 0
     * restores them. The null checks cover the first call in initView, made before the control
     * bars are found.
     */
    private void flushModel(){
        Log.e(TAG,"SocketClientHandler flushModel...");

        if (AppData.getData().getConnectType() == 1) {
            current_model.setText(getString(R.string.cut_model));
        }else{
            current_model.setText(getString(R.string.interact_model));
        }
        pc_dsp.setText("已连接设备："+AppData.getData().getPcname());
        if(AppData.getData().getScanCodeBean() != null && AppData.getData().getScanCodeBean().getRoomid() > 0){
            findViewById(R.id.model_lyt).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.model_lyt).setVisibility(View.GONE);
        }
        if(AppData.getData().getConnectType() == 1 && controlBoardView != null && controlPPTView != null){
            controlBoardView.setNextBackground(R.drawable.drawable_board_next_net);
            controlBoardView.setShowSend(false);
            controlPPTView.setShowSend(false);
        }else if(controlBoardView != null && controlPPTView != null){
            controlBoardView.setNextBackground(R.drawable.drawable_board_next);
            controlBoardView.setShowSend(true);
            controlPPTView.setShowSend(true);
        }
    }

    /**
     * Scales text sizes, sizes and margins through ViewUtil so the layout follows the screen size;
     * the numbers are in ViewUtil's design units.
     */
    @Override
    protected void resetViewSize() {
        ViewUtil.font(mInstance, 27, tvTips);
        ViewUtil.font(mInstance, 27, tvClassName);
        ViewUtil.margins_x(mInstance, 32, 0, 0, 0, tvClassName);
        ViewUtil.font(mInstance, 27, pc_dsp);
        ViewUtil.font(mInstance, 27, current_model);
        ViewUtil.size_y(mInstance, 367, 80, layoutMode);
        ViewUtil.size_y(mInstance, 180, 74, tvModePPT);
        ViewUtil.font(mInstance, 27, tvModePPT);
        ViewUtil.margins_y(mInstance, 0, 0, 1, 0, tvModePPT);
        ViewUtil.size_y(mInstance, 180, 74, tvModeBoard);
        ViewUtil.font(mInstance, 27, tvModeBoard);
        ViewUtil.margins_y(mInstance, 1, 0, 0, 0, tvModeBoard);
        ViewUtil.size_y(mInstance, 122, 0, ivRight);
        ViewUtil.padding_y(mInstance, 32, 0, 32, 0, ivRight);
    }

    /**
     * Re-enables PC-driven dialogs and clears the Diandi back flag, because the user has returned.
     * The Diandi build stops the exit polling that its back press started.
     */
    @Override
    protected void onResume() {
        super.onResume();
        showMessageFlag = true;
        iSonBackPressed = false;
        if (controlBoardView != null) {
            controlBoardView.notifyDataSetChanged();
        }
        if (controlPPTView != null) {
            controlPPTView.notifyDataSetChanged();
        }
        AppData.getData().Synchronize();
        if (AppContext.isDiandi()) {
            ExitUtils.stopPolling(mInstance);
        }
    }

    /**
     * Stops PC-driven dialogs while another screen is in front; an open waiting or hint dialog is
     * closed so it does not remain over the next screen.
     */
    @Override
    protected void onPause() {
        showMessageFlag = false;
        if(waitingDialog != null && waitingDialog.isShowing()){
            Log.e(TAG,"onPause.......");
            waitingDialog.dismiss();
        }
        if(mCommonHintDialog != null && mCommonHintDialog.isShowing()){
            mCommonHintDialog.dismiss();
        }
        super.onPause();
    }

    /**
     * PPT is closed first on every back press. Outside Diandi two presses within 2000 ms exit: a
     * press at t=10000 shows the toast and stores the time; a press at t=11500 (1500 ms later)
     * releases the socket, stops projection and finishes; a press at t=12500 (2500 ms later) would
     * only toast again. Diandi returns normally but keeps the connection with one reconnect try,
     * and onDestroy skips its teardown.
     */
    @Override
    public void onBackPressed() {
        if (isPPTMode) {
            endPPT();
        }
        if (!AppContext.isDiandi()) {
            if (exitTime == 0 || (System.currentTimeMillis() - exitTime) >= 2000) {
                exitTime = System.currentTimeMillis();
                CCToast.toast(getString(R.string.click_again_quit));
            } else {
                showMessageFlag = false;
                MainSocket.getSocket().release();
                ScreenBroadcastService.exit(mInstance);
                InterfaceException.getInstance().customizeExceptionReport("移动讲台 onBackPressed（）");
                finish();
            }
        } else {
            super.onBackPressed();
            iSonBackPressed = true;
            MainSocket.getSocket().setReconnectNum(1);
            ExitUtils.startPolling(mInstance);
        }
    }

    /**
     * A relaunch of the existing instance carries a new "open" action, which runs at once.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.i(TAG, "onNewIntent: "+intent.toString());
        excurteOpen(intent);
    }

    /**
     * Set only by the Diandi back path and cleared in onResume; when true, onDestroy leaves the
     * socket and connection state in place.
     */
    boolean iSonBackPressed = false;

    /**
     * The canvas record is cleared every time. Unless the activity was left through the Diandi
     * back path, the net service is stopped, the socket released, projection stopped and AppData
     * reset to connect type 0 with no PC name and no scan bean. The dialog cleanup is wrapped
     * because it can run after the window is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            EventAgent.onEvent(EventID.ENDTIME);
            EventAgent.onStop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        CanvasRecord.getRecord().clear();
        if (!iSonBackPressed) {
            NetManagerService.stopService(AppContext.getContext());
            showMessageFlag = false;
            MainSocket.getSocket().release();
            ScreenBroadcastService.exit(mInstance);
            InterfaceException.getInstance().customizeExceptionReport("移动讲台 onDestroy。。。。。。。。。。");
            AppData.getData().setConnectType(0);
            AppData.getData().setPcname("");
            AppData.getData().setScanCodeBean(null);
        }

        try {
            if(dialogDspUtil != null && dialogDspUtil.isShowing()){
                dialogDspUtil.dismiss();
            }
            DialogUtil.dismissDialog();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String open;

    /**
     * Handles the "open" extra from a launch or a new intent. A value that contains "ppt" starts
     * PPT mode after 1 s, unless projection is running. "mp4" and "jpg" must match exactly and
     * open the video or image viewer when NewVersion.isLow240() holds, otherwise ResourceActivity.
     * "share_text" shows a confirm dialog after 1 s and then sends the text with SHARE_TYPE, which
     * defaults to 0. The field is cleared afterwards, so the action runs once; the first log line
     * shows the previous value.
     */
    private void excurteOpen(Intent intent) {
        Log.d(TAG, "excurteOpen: " + open);
        open = intent.getStringExtra("open");
        if (!TextUtils.isEmpty(open)) {
            if (open.contains("ppt")) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(ScreenBroadcastService.isRecordOn){
                            toast(getString(R.string.please_stop_projection_first));
                            return;
                        }
                        startPPT();
                    }
                }, 1000);
            } else if (open.equals("mp4")) {
               if (NewVersion.isLow240()){
                   startActivity(new Intent(mInstance, ViewVideoActivity.class));
               }else{
                   startActivity(new Intent(mInstance, ResourceActivity.class));
               }
            } else if (open.equals("jpg")){
                if (NewVersion.isLow240()){
                    startActivity(new Intent(mInstance, ViewImageActivity.class));
                }else{
                    startActivity(new Intent(mInstance, ResourceActivity.class));
                }

            } else if (open.equals("share_text")) {
                String shareText = intent.getStringExtra("SHARE_TEXT");
                Log.i(TAG, "excurteOpen: "+shareText);
                int shareType = intent.getIntExtra("SHARE_TYPE", 0);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "excurteOpen: showShareTextDialog");
                        DialogUtil.showShareTextDialog(mInstance, shareText).setOnCommonCallback(new CommonCallback() {
                            @Override
                            public void onConfirm() {
                                sendData(GsonUtils.getByte(CommandProtocol.ShareInfo, new SendShare(shareText,shareType)));
                                toast(R.string.share_success);
                            }
                        });
                    }
                }, 1000);
            }
            open = null;
        }
    }

    private View layoutMode;

    /**
     * Single place where the mode changes: it swaps the control bars, tab highlight and background
     * colours, and then calls flushModel, which applies the send-button rules to the bar now
     * visible.
     */
    private void setPPTMode(boolean isPPT) {
        isPPTMode = isPPT;
        if (isPPTMode) {
            controlBoardView.setVisibility(View.GONE);
            controlPPTView.setVisibility(View.VISIBLE);
            tvModePPT.setBackgroundResource(R.drawable.drawable_mode_select);
            tvModePPT.setTextColor(getResources().getColor(R.color.color_fecf9d));
            tvModeBoard.setBackgroundResource(0);
            tvModeBoard.setTextColor(getResources().getColor(R.color.color_9aa4b2));
            layoutTitle.setBackgroundColor(Color.parseColor("#203937"));
            vpMain.setBackgroundColor(Color.parseColor("#203937"));
            indicatorView.setBackgroundColor(Color.parseColor("#203937"));
        } else {

            controlBoardView.setVisibility(View.VISIBLE);
            controlPPTView.setVisibility(View.GONE);
            tvModeBoard.setBackgroundResource(R.drawable.drawable_mode_select);
            tvModeBoard.setTextColor(getResources().getColor(R.color.color_89d07d));
            tvModePPT.setBackgroundResource(0);
            tvModePPT.setTextColor(getResources().getColor(R.color.color_9aa4b2));
            layoutTitle.setBackgroundColor(Color.parseColor("#333940"));
            vpMain.setBackgroundColor(Color.parseColor("#323941"));
            indicatorView.setBackgroundColor(Color.parseColor("#323941"));
        }
        flushModel();
    }

    /**
     * Refused while projection runs. The model extra is 1 in PPT mode and 0 in board mode.
     * Blur.initBlur prepares the blurred backdrop and the transition is turned off; if either
     * throws, the screen is opened plainly. The same fallback is used for the timer, random, vie,
     * group and send-group screens.
     */
    private void startSpotLight() {
        if(ScreenBroadcastService.isRecordOn){
            toast(getString(R.string.please_stop_projection_first));
            return;
        }
        Intent intent = new Intent(mInstance, SpotLightActivity.class);
        intent.putExtra("model", isPPTMode ? 1 : 0);
        try {
            Blur.initBlur(mInstance);
            startActivity(intent);
            overridePendingTransition(0, 0);
        } catch (Exception e) {
            startActivity(intent);
        }
    }

    /**
     * Counts the sync-screen event and opens the projection screen; initParams also uses it when
     * projection is already running.
     */
    private void startProjection() {
        EventAgent.onEvent(EventID.SYNCSCREEN);
        startActivity(new Intent(mInstance, SyncScreenActivity.class));
    }

    private void startHonor() {
        startActivity(new Intent(mInstance, HonorActivity.class));
    }

    /**
     * Refused while projection runs; the dish cache is cleared before each new mark session, and
     * the current mode is passed the same way as for the spotlight.
     */
    private void startMark() {
        if(ScreenBroadcastService.isRecordOn){
            toast(getString(R.string.please_stop_projection_first));
            return;
        }
        MarkBoardService.clearDishCache();
        Intent intent = new Intent(mInstance, MarkBoardActivity.class);
        intent.putExtra("model", isPPTMode ? 1 : 0);
        startActivity(intent);
    }

    /**
     * isSelect is the tile's current state: an unselected tile sends lock and a selected one sends
     * lockEnd. A fast double tap only toasts. The tile itself is redrawn later when the PC's
     * EventLock arrives.
     */
    private void lock(boolean isSelect) {
        if (!ButtonClickutil.isFastDoubleClick()) {
            if (!isSelect) {
                coreCommand.lock();
                EventAgent.onEvent(EventID.LOCKTIMES);
            } else {
                coreCommand.lockEnd();
            }
        } else {
            showToast(getString(R.string.click_too_fast));
        }
    }

    /**
     * Set only by answercardRequest; the answer-card event opens a screen only while it is true,
     * so answer-card data the PC pushes unasked is ignored.
     */
    boolean isRequest = false;
    /**
     * Request pattern used by the next few methods: show the waiting dialog, send an open command
     * with request flag "1", and wait for the PC's reply, whose handler (setMutual or
     * setCurrentModule) dismisses the dialog.
     */
    private void viewRequest() {
        waitingDialog.setWaitingText(getString(R.string.waiting));
        waitingDialog.show();
        sendData(GsonUtils.getByte(CommandProtocol.OpenWorkWindow,new SendRequest("1")));
    }

    /**
     * Set by the ANSWER tile and by confirming a running module; the answer-result and new-answer
     * handlers open a screen only while it is set, then clear it.
     */
    boolean isAnswerJump = false;
    private void answerRequest() {
        waitingDialog.setWaitingText(getString(R.string.waiting));
        waitingDialog.show();
        // When NewVersion.isLow270() holds, the OpenStudentAnswer command is sent instead of
        // OpenAnswer.
        if (NewVersion.isLow270()) {
            sendData(GsonUtils.getByte(CommandProtocol.OpenStudentAnswer,new SendRequest("1")));
        } else {
            sendData(GsonUtils.getByte(CommandProtocol.OpenAnswer,new SendRequest("1")));
        }
    }

    /**
     * Same one-shot role as isAnswerJump, for the vote list event.
     */
    boolean isVoteJump = false;
    private void voteRequest() {
        waitingDialog.setWaitingText(getString(R.string.waiting));
        waitingDialog.show();
        sendData(GsonUtils.getByte(CommandProtocol.OpenStudentVote,new SendRequest("1")));
    }

    private void newanswerRequest() {
        waitingDialog.setWaitingText(getString(R.string.waiting));
        waitingDialog.show();
        sendData(GsonUtils.getByte(CommandProtocol.OpenClassAnswer,new SendRequest("1")));
    }

    private void answercardRequest() {
        isRequest = true;
        waitingDialog.setWaitingText(getString(R.string.waiting));
        waitingDialog.show();
        sendData(GsonUtils.getByte(CommandProtocol.OpenAnswerSheet,new SendRequest("1")));
    }

    private void startTimer() {
        try {
            Blur.initBlur(mInstance);
            startActivity(new Intent(mInstance, TimerActivity.class));
            overridePendingTransition(0, 0);
        } catch (Exception e) {
            startActivity(new Intent(mInstance, TimerActivity.class));
        }
    }

    /**
     * The open request is answered by PPTList or PPTInfo events. The waiting dialog stays up until
     * dealPPTInfo or dealPPTList closes it.
     */
    private void startPPT() {
        if (pptCommand == null) {
            pptCommand = new PPTCommand();
        }
        waitingDialog.setWaitingText(getString(R.string.waiting));
        waitingDialog.show();
        pptCommand.sendOpenPPT();
        //对于老版本PC，直接进入ppt模式
        if (NewVersion.isLow240()) {
            setPPTMode(true);
            EventAgent.onEvent(EventID.PPTTIMES);
        }
    }

    /**
     * Sends the close command and switches the screen back without waiting for a reply.
     */
    private void endPPT() {
        if (pptCommand == null) {
            pptCommand = new PPTCommand();
        }
        pptCommand.sendClosePPT();
        setPPTMode(false);
    }

    /**
     * An empty student list only toasts; otherwise the grouping screen opens with the blur
     * transition.
     */
    private void startRandomGroup() {
        if (AppData.getData().getCurrentClassStudents().isEmpty()) {
            showToast(getString(R.string.no_students));
            return;
        }
        EventAgent.onEvent(EventID.PICKTIMES);
        try {
            Blur.initBlur(mInstance);
            startActivity(new Intent(mInstance, RandomGroupActivity.class));
            overridePendingTransition(0, 0);
        } catch (Exception e) {
            startActivity(new Intent(mInstance, RandomGroupActivity.class));
        }
    }

    /**
     * The random screen is chosen by PC version. If the blurred launch throws, RandomActivity is
     * opened whatever the version.
     */
    private void startRandom() {
        if (AppData.getData().getCurrentClassStudents().isEmpty()) {
            showToast(getString(R.string.class_no_student));
            return;
        }
        try {
            Blur.initBlur(mInstance);
            //PC版本不同使用不同的Activity
            if (NewVersion.isLow255()){
                startActivity(new Intent(mInstance, RandomActivity.class));
            }else{
                startActivity(new Intent(mInstance, RandomActivity255.class));
            }
            overridePendingTransition(0, 0);
        } catch (Exception e) {
            startActivity(new Intent(mInstance, RandomActivity.class));
        }
    }

    /**
     * Opened from doToStartModule case 2 after the PC has accepted the vie request; an empty class
     * only toasts.
     */
    private void startVie() {
        if (AppData.getData().getCurrentClassStudents().isEmpty()) {
            showToast(getString(R.string.class_no_student));
            return;
        }
        try {
            Blur.initBlur(mInstance);
            EventAgent.onEvent(EventID.REPLY);
            startActivity(new Intent(mInstance, VieActivity.class));
            overridePendingTransition(0, 0);
        } catch (Exception e) {
            startActivity(new Intent(mInstance, VieActivity.class));
        }
    }

    private void startScroing() {
        startActivity(new Intent(this, ScoringActivity.class));
    }

    private void startUploadFile() {
        startActivity(new Intent(mInstance, FileSelectorActivity.class));
    }

    private void startLive() {
        if(ScreenBroadcastService.isRecordOn){
            toast(getString(R.string.please_stop_projection_first));
            return;
        }
        startActivity(new Intent(mInstance, StreamerTcpActivity.class));
    }

    /**
     * Refused while projection runs.
     */
    private void startUploadVideo() {
        if(ScreenBroadcastService.isRecordOn){
            toast(getString(R.string.please_stop_projection_first));
            return;
        }
        UploadVideoActivity.lunchTakeVideo(mInstance);
    }

    private void startTakePhoto() {
        startActivity(new Intent(mInstance, CameraActivity.class));
    }

    /**
     * The popup is created lazily; if showing it throws, the reference is dropped so the next tap
     * builds a new one.
     */
    private void showSetPopupWindow() {
        try {
            if (mSetPopupWindow == null) {
                mSetPopupWindow = new SetPopupWindow(mInstance);
            }
            mSetPopupWindow.showPopupWindow(ivRight);
        } catch (Exception e) {
            mSetPopupWindow = null;
            e.printStackTrace();
        }
    }

    private void showSendBoardHelpDialog() {
        if (sendBoardHelpDialog == null) {
            sendBoardHelpDialog = new SendBoardHelpDialog(mInstance);
        }
        sendBoardHelpDialog.show();
    }

    /**
     * Shown at most once per install: the preference flag is set when it is first shown. It is
     * tried on class-name taps and on every board update.
     */
    private void showLongClickEditHelpDialog() {
        if (!PreferencesUtil.getBooleanData(mInstance, "longclick_edit")) {
            if (longClickEditHelpDialog == null) {
                longClickEditHelpDialog = new LongClickEditHelpDialog(mInstance);
            }
            longClickEditHelpDialog.show();
            PreferencesUtil.setBooleanData(mInstance, "longclick_edit", true);
        }
    }

    private void startSendGroup() {
        try {
            Blur.initBlur(mInstance);
            startActivity(new Intent(mInstance, SendGroupActivity.class));
            overridePendingTransition(0, 0);
        } catch (Exception e) {
            startActivity(new Intent(mInstance, SendGroupActivity.class));
        }
    }

    private void startRecordLesson() {
        EventAgent.onEvent(EventID.SCREENRECODE);
        RecordLessonActivity.launch(mInstance, AppData.getData().getRecordLessonType());
    }

    /**
     * isScreencast is the tile's current state: when not casting a start request is sent, and when
     * casting a stop command. The tile is redrawn when EventScreencast arrives.
     */
    private void startScreencast(boolean isScreencast) {
        if (!isScreencast) {
            sendData(GsonUtils.getRequestByte(CommandProtocol.StartTeacherScreenShare));
        } else {
            sendData(GsonUtils.getByte(CommandProtocol.StopTeacherScreenShare));
        }
    }

    /*******关机功能*********/
    private void shutdown() {
        // The shutdown command is sent only after the user confirms.
        DialogUtil.showShutdownDialog(mInstance).setOnCommonCallback(new CommonCallback() {
            @Override
            public void onConfirm() {
                sendData(GsonUtils.getByte(CommandProtocol.ShutdownStudents));
                EventAgent.onEvent(EventID.SHUTDOWN);
            }
        });
    }


    /**
     * The cached vote details from SocketClientHandler decide the screen: first item state 1 opens
     * the detail screen with type 2, state 2 opens it with type 3, and any other state or an empty
     * or null cache opens the vote home. Any exception is only logged.
     */
    private void startVote() {
        try {
            ArrayList<VoteDetailInfo> tempVoteDetailInfos = SocketClientHandler.tempVoteDetailInfos;
            Log.e("eeeeeeeeeeeee", "tempVoteDetailInfos:" + tempVoteDetailInfos);
            if (null != tempVoteDetailInfos && tempVoteDetailInfos.size() > 0) {
                Log.e("eeeeeeeeeeeee", "tempVoteDetailInfos:" + tempVoteDetailInfos.toString());
                int VoteState = tempVoteDetailInfos.get(0).getVoteState();
                Log.e("eeeeeeeeeeeee", "VoteState:" + VoteState);
                switch (VoteState) {
                    case 1:
                        Intent intent = new Intent();
                        intent.setClass(mInstance, VoteDetailActivity.class);
                        intent.putExtra("detailType", 2);
                        intent.putExtra(VoteDetailInfo.class.getSimpleName(), tempVoteDetailInfos);
                        startActivity(intent);
                        break;
                    case 2:
                        Intent intent1 = new Intent();
                        intent1.setClass(mInstance, VoteDetailActivity.class);
                        intent1.putExtra("detailType", 3);
                        intent1.putExtra(VoteDetailInfo.class.getSimpleName(), tempVoteDetailInfos);
                        startActivity(intent1);
                        break;
                    default:
                        startActivity(new Intent(mInstance, VoteHomeActivity.class));
                        break;
                }
            } else {
                startActivity(new Intent(mInstance, VoteHomeActivity.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("eeeeeeeeeeeee", e.toString());
        }
    }

    /**
     * Same routing as startVote, using the cached answer details: state 1 gives detail type 2,
     * state 2 gives type 3, and anything else or no data opens the answer home screen.
     */
    private void startAnswer() {
        try {
            ArrayList<AnswerDetailInfo> tempAnswerDetailInfos = SocketClientHandler.tempAnswerDetailInfos;
            Log.e(TAG, "tempAnswerDetailInfoInfos:" + tempAnswerDetailInfos);
            if (null != tempAnswerDetailInfos && tempAnswerDetailInfos.size() > 0) {
                Log.e(TAG, "tempVoteDetailInfos:" + tempAnswerDetailInfos.toString());
                int answerState = tempAnswerDetailInfos.get(0).getAnswerState();
                Log.e(TAG, "AnswerState:" + answerState);
                switch (answerState) {
                    case 1:
                        Intent intent = new Intent();
                        intent.setClass(mInstance, AnswerNewDetailActivity.class);
                        intent.putExtra("detailType", 2);
                        intent.putExtra(AnswerDetailInfo.class.getSimpleName(), tempAnswerDetailInfos);
                        startActivity(intent);
                        break;
                    case 2:
                        Intent intent1 = new Intent();
                        intent1.setClass(mInstance, AnswerNewDetailActivity.class);
                        intent1.putExtra("detailType", 3);
                        intent1.putExtra(AnswerDetailInfo.class.getSimpleName(), tempAnswerDetailInfos);
                        startActivity(intent1);
                        break;
                    default:
                        startActivity(new Intent(mInstance, AnswerNewHomeActivity.class));
                        break;
                }
            } else {
                startActivity(new Intent(mInstance, AnswerNewHomeActivity.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("eeeeeeeeeeeee", e.toString());
        }
    }

    private void startAnswerCard() {
        try {
            Intent intent = new Intent();
            intent.setClass(this,AnswerCardCreateActivity.class);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("eeeeeeeeeeeee", e.toString());
        }
    }

    /**************
     * 下面是界面操作，用命令接口回显
     ***********************/
    private void showPPTListDialog(PPTList pptList) {

        if (pptList.getPPTInfoo().isEmpty()) {
            CCToast.toastOnce(getString(R.string.please_open_ppt));
            setPPTMode(false);
            return;
        }
        if (pptListDialog == null) {
            pptListDialog = new PPTListDialog(mInstance);
            pptListDialog.setOnPPTListener(this);
            pptListDialog.setForceShow(false);
        }
        pptListDialog.setData(pptList);
        try {
            Blur.initBlur(mInstance);
        } catch (Exception e) {
            InterfaceException.getInstance().customizeExceptionReport(TAG + " showPPTListDialog Blur.initBlur: "+e.toString());
        }
        pptListDialog.show();
    }

    /**
     * Closing the list dialog returns the screen to board mode.
     */
    @Override
    public void onPPTClose() {
        setPPTMode(false);
    }

    /**
     * Opens the chosen presentation and enters PPT mode at once; the waiting dialog stays up until
     * dealPPTInfo reports pages.
     */
    @Override
    public void onPPTOpen(PPTInfooBean item) {
        InterfaceException.getInstance().customizeExceptionReport(TAG + " onPPTOpen: " + (item != null ? item.toString() :null));
        pptCommand.sendOpenPPTById(item);
        setPPTMode(true);
        waitingDialog.setWaitingText(getString(R.string.waiting));
        waitingDialog.show();
        EventAgent.onEvent(EventID.PPTTIMES);
    }

    /**
     * An unauthorised class gets the authorisation dialog. When NewVersion.isHigh250() holds, the
     * first press only shows the help and stores the flag, so the board is actually sent from the
     * second press on.
     */
    @Override
    public void onSend() {
        if (!isAuthorized()) {
            DialogUtil.showAuthorizedDialog(mInstance);
        } else {
            if (NewVersion.isHigh250() && !PreferencesUtil.getBooleanData(mInstance, "sendboardhelp")) {
                PreferencesUtil.setBooleanData(mInstance, "sendboardhelp", true);
                showSendBoardHelpDialog();
            } else {
                DialogUtil.showSendDialog(mInstance);
                if (boardCommand == null) {
                    boardCommand = new BoardCommand(mInstance);
                }
                boardCommand.onSend(new CommandData<Object>(CommandProtocol.SendBoardToAllStudents, null));
            }
        }
    }

    @Override
    public void onSendGroup() {
        startSendGroup();
    }

    @Override
    public void onPic() {
        startActivity(new Intent(mInstance, ViewImageActivity.class));
    }

    @Override
    public void onVideo() {
        startActivity(new Intent(mInstance, ViewVideoActivity.class));
    }

    /**
     * Page turns on the board also hide any resource overlay on both control bars; boardCommand is
     * created on first use.
     */
    @Override
    public void onNext() {
        if (boardCommand == null) {
            boardCommand = new BoardCommand(mInstance);
        }
        boardCommand.onNext(new CommandData<Object>(CommandProtocol.NextEdu, null));
        controlBoardView.hideBoardResource();
        controlPPTView.hideBoardResource();
    }

    @Override
    public void onLast() {
        if (boardCommand == null) {
            boardCommand = new BoardCommand(mInstance);
        }
        boardCommand.onLast(new CommandData<Object>(CommandProtocol.PreviousEdu, null));
        controlBoardView.hideBoardResource();
        controlPPTView.hideBoardResource();
    }

    /**
     * Ignored until a board update has supplied ids. An index past the end is clamped to the last
     * id: with 3 ids, index 5 becomes 2. The id is then sent with flag "1".
     */
    @Override
    public void onIndex(int index) {
        if (boardIdlists.isEmpty()) {
            return;
        }
        if (boardCommand == null) {
            boardCommand = new BoardCommand(mInstance);
        }
        currentPagerIndex = index;
        if (index > boardIdlists.size() - 1) {
            currentPagerIndex = boardIdlists.size() - 1;
        }
        boardCommand.onIndex(new CommandData<Object>(CommandProtocol.SwitchBoardIndex, new SendBoardId(boardIdlists.get(currentPagerIndex),"1")));
        controlBoardView.hideBoardResource();
        controlPPTView.hideBoardResource();
    }

    /**
     * PPT page controls pass straight to pptCommand; its position comes back through PPTInfo.
     */
    @Override
    public void onPPTNext() {
        pptCommand.nextPage();
    }

    @Override
    public void onPPTLast() {
        pptCommand.prePage();
    }

    @Override
    public void onPPTIndex(int index) {
        pptCommand.indexPage(index);
    }

    /**
     * Marks the list dialog to show even if already shown, then asks for the list again; the reply
     * arrives in dealPPTList.
     */
    @Override
    public void onPPTList() {
        if (pptListDialog != null) {
            pptListDialog.setForceShow(true);
        }
        pptCommand.sendOpenPPT();
    }

    /**
     * Runs the module the PC approved, chosen by ToStartModule: 1 writing, 2 vie, 3 answer, 4
     * answer sheet, 6 screen share, 7 demo, 11 and 14 board actions, 12 send board, 21 vote; any
     * other code does nothing. When the start was not mutually exclusive, RunningModule is
     * reported as 0. Cases 11 and 14 do nothing with the board until boardCommand has been created
     * by an earlier board action.
     */
    private void doToStartModule(MutualBean mutualBean) {
        if (!mutualBean.IsMutual) {
            mutualBean.RunningModule = 0;
        }
        Log.e(TAG,"eeeeeeeeeeeeeeee4:"+mutualBean.toString());
        switch (mutualBean.ToStartModule) {
            case 1:
                EventAgent.onEvent(EventID.WORKS);
                startActivity(new Intent(this, WrittingGetActivity.class).putExtra("MutualBean", mutualBean));
                break;
            case 2:
                coreCommand.vieResponse(mutualBean.RunningModule, mutualBean.ToStartModule);
                startVie();
                break;
            case 3:
                Log.e(TAG,"eeeeeeeeeeeeeeee4 StudentAnswer0:"+mutualBean.toString());
                if (NewVersion.isLow270()) {
                    Log.e(TAG,"eeeeeeeeeeeeeeee4 StudentAnswer1:"+mutualBean.toString());
                    startActivity(new Intent(this, InteractAnswerActivity.class).putExtra("MutualBean", mutualBean));
                } else {
                    if(mutualBean != null){
                        Log.e(TAG,"eeeeeeeeeeeeeeee4 StudentAnswer2:"+mutualBean.toString());
                        // An empty answertype or "1" answers with OpenAnswer, any other value with
                        // OpenClassAnswer, the same split dealOperate uses.
                        if(TextUtils.isEmpty(superBean.getAnswertype()) || superBean.getAnswertype().equals("1")){
                            sendData(GsonUtils.getByte(CommandProtocol.OpenAnswer, new SendResponse("1",mutualBean.RunningModule, mutualBean.ToStartModule)));
                        }else {
                            sendData(GsonUtils.getByte(CommandProtocol.OpenClassAnswer, new SendResponse("1",mutualBean.RunningModule, mutualBean.ToStartModule)));
                        }
                    } else {
                        Log.e(TAG,"eeeeeeeeeeeeeeee4 StudentAnswer3: mutualBean==null");
                        sendData(GsonUtils.getByte(CommandProtocol.OpenAnswer));
                    }

                }
                break;
            case 4:
                sendData(GsonUtils.getByte(CommandProtocol.OpenAnswerSheet, new SendResponse("1",mutualBean.RunningModule, mutualBean.ToStartModule)));
                break;
            case 6:
                sendData(GsonUtils.getResponseByte(CommandProtocol.StartTeacherScreenShare, mutualBean.RunningModule, mutualBean.ToStartModule));
                EventAgent.onEvent(EventID.SCREENCAST);
                break;
            case 7:
                coreCommand.demoResponse(mInstance, mutualBean.RunningModule, mutualBean.ToStartModule);
                break;
            case 11:
                if (boardCommand != null) {
                    boardCommand.executeMutual(mutualBean);
                }
                controlBoardView.hideBoardResource();
                controlPPTView.hideBoardResource();
                break;
            case 12:
                sendData(GsonUtils.getByte(CommandProtocol.SendBoardToAllStudents, new SendResponse("1",mutualBean.RunningModule, mutualBean.ToStartModule)));
                EventAgent.onEvent(EventID.SENDBOARD);
                break;
            case 14:
                if (boardCommand != null) {
                    boardCommand.executeMutual(mutualBean);
                }
                EventAgent.onEvent(EventID.SENDBOARD);
                break;
            case 21:
                sendData(GsonUtils.getByte(CommandProtocol.OpenStudentVote, new SendResponse("1",mutualBean.RunningModule, mutualBean.ToStartModule)));
                break;
        }
    }

    /**
     * Routes answer-card data: test state 0 opens the create screen, 1 opens the detail screen
     * with state 1, and anything else opens it with state 2. A card that is not supported toasts
     * only when the user asked for it. Nothing opens unless isRequest is set, which is then
     * cleared.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AnswerCardDetailInfo answerCardDetailInfo) {
        Log.e(TAG, "answerCardDetailInfo.getTestState():" + answerCardDetailInfo.getTestState());
        Intent intent = new Intent();
        if (answerCardDetailInfo != null) {
            if (answerCardDetailInfo.getTestState() == 0) {
                intent.setClass(this, AnswerCardCreateActivity.class);
            } else if (answerCardDetailInfo.getTestState() == 1) {
                if (!answerCardDetailInfo.isIsSupport()) {
                    if (isRequest) {
                        showToast(getString(R.string.not_support_answer));
                        isRequest = false;
                    }
                    return;
                }
                intent.putExtra("state", 1);
                intent.setClass(this, AnswerCardDetailActivity.class);
            } else {
                if (!answerCardDetailInfo.isIsSupport()) {
                    if (isRequest) {
                        showToast(getString(R.string.not_support_answer));
                        isRequest = false;
                    }
                    return;
                }
                intent.putExtra("state", 2);
                intent.setClass(this, AnswerCardDetailActivity.class);
            }
            if (isRequest) {
                isRequest = false;
                startActivity(intent);
            }
        }
    }

    /**
     * Runs only after the user started an answer; answer state 0 opens the answering screen and
     * any other state the result detail.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AnswerResultInfo answerResultInfo) {
        Intent intent = new Intent();
        if (answerResultInfo != null && this.isAnswerJump) {
            this.isAnswerJump = false;
            if (answerResultInfo.getAnswerState() == 0) {
                intent.setClass(this, AnswerActivity.class);
                startActivity(intent);
            } else {
                intent.setClass(this, AnswerDetailActivity.class);
                startActivity(intent);
            }
        }
    }

    /**
     * A vote list from the PC opens a screen only after the VOTE tile or a confirmed running
     * module set isVoteJump; startVote then reads the cache SocketClientHandler keeps.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ArrayList<VoteDetailInfo> tempVoteDetailInfos) {
        if (tempVoteDetailInfos != null && this.isVoteJump) {
            this.isVoteJump = false;
            startVote();
        }
    }

    /**
     * New-answer details lead to startAnswer only once per user request, guarded by isAnswerJump.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void newAnswer(final DetailInfo detailInfo) {
        ArrayList<AnswerDetailInfo> tempAnswerDetailInfos = detailInfo.getInfos();
        Log.e(TAG, "tempAnswerDetailInfos:" + tempAnswerDetailInfos);
        if (tempAnswerDetailInfos != null && this.isAnswerJump) {
            this.isAnswerJump = false;
            startAnswer();
        }
    }

    /**
     * Pushes the PC's lock state into the tiles so the LOCK tile's isSelect matches it for the
     * next tap.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setLock(EventLock eventLock) {
        Log.d(TAG, "setLock: " + eventLock.isLock());
        if (eventLock != null) {
            mOptAdapter.setLock(eventLock.isLock());
            vpMain.notifyDataSetChanged();
        }
    }

    /**
     * Ignored while the screen is paused. A mutual-exclusion reply asks the user to confirm,
     * naming the running and the requested module, unless the requested module is 9 or 10. A reply
     * that is not mutually exclusive, or is for 9 or 10, starts the module directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setMutual(final MutualBean mutualBean) {
        if (mutualBean != null && showMessageFlag) {
            CCLog.d("接收到PC发送的互斥命令");
            Log.e(TAG, "eeeeeeeeeeeeeeeeee1" + mutualBean);
            waitingDialog.dismiss();
            if (mutualBean.IsMutual && mutualBean.ToStartModule != 9 && mutualBean.ToStartModule != 10) {
                mCommonHintDialog.setMessage(String.format(getString(R.string.mutual_tips), MutualUtil.getCommandName(mutualBean.RunningModule), MutualUtil.getCommandName(mutualBean.ToStartModule)));
                mCommonHintDialog.setOnCommonCallback(new CommonCallback() {
                    @Override
                    public void onConfirm() {
                        doToStartModule(mutualBean);
                    }
                });
                mCommonHintDialog.show();
            } else {
                doToStartModule(mutualBean);
            }
        }
    }

    /**
     * The PC reports a module that is already running. Only modules that MutualUtil names and
     * marks for prompting are offered, and 22 never is. Confirming re-enters that same module
     * through doToStartModule and sets both jump flags so the answer or vote data that follows
     * opens its screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setCurrentModule(final CurrentModuleBean currentModuleBean) {
        if (currentModuleBean != null && showMessageFlag) {
            CCLog.d("接收到PC发送的互斥命令");
            Log.e(TAG, "eeeeeeeeeeeeeeeeee.2  " + currentModuleBean.toString());
            waitingDialog.dismiss();
            String moduleName = MutualUtil.getCommandName(currentModuleBean.getRunningModule());
            if (!TextUtils.isEmpty(moduleName) && MutualUtil.iSprompt(currentModuleBean.getRunningModule())) {
                Log.e(TAG, "eeeeeeeeeeeeeeeeee.2.1 currentmodule:" + moduleName);
                if (currentModuleBean.getRunningModule() == 22){ return ;}

                mCommonHintDialog.setMessage(String.format(getString(R.string.mutual_tips), moduleName, moduleName));
                mCommonHintDialog.setOnCommonCallback(new CommonCallback() {
                    @Override
                    public void onConfirm() {
                        MutualBean mutualBean = new MutualBean();
                        mutualBean.IsMutual = true;
                        isAnswerJump = true;
                        isVoteJump = true;
                        mutualBean.ToStartModule = currentModuleBean.getRunningModule();
                        doToStartModule(mutualBean);
                    }
                });
                mCommonHintDialog.show();
            }
        }

    }

    /**
     * When the PC starts showing a PPT, the "close sent" flag is cleared so dealPPTInfo processes
     * info again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showPPTModel(EventPPTShow eventPPTShow) {
        if(eventPPTShow != null){
            if(eventPPTShow.isShow() && pptCommand != null){
                pptCommand.setHasSendClossStatus(false);
            }
        }
    }

    /**
     * While resumed, info is dropped as long as a close is pending. State 0 (no active PPT) toasts
     * if we asked to open, otherwise it re-sends open once. States 1 and 4 enter PPT mode with the
     * reported pages. State 2 marks the end of the show. State 3 re-sends open while openCounts is
     * below 4: 1→2, 2→3, 3→4 gives three retries, then it resets to 1 and falls back to board
     * mode.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealPPTInfo(PPTInfo pptInfo) {
        if (showMessageFlag && pptCommand != null) {
            Log.d(TAG, "dealPPTInfo: pptCommand.isHasSendClossStatus()=" + pptCommand.isHasSendClossStatus());
            if (pptCommand.isHasSendClossStatus()) {//等待返回关闭状态
                return;
            }
        }
        if (pptInfo != null) {
            Log.i(TAG, "pptInfo "+pptInfo.toString());
            switch (pptInfo.getIsHaveActivePPT()) {
                case 0:
                    waitingDialog.dismiss();
                    if (pptCommand.getSendOpenStatus()) {//过滤多余响应
                        showToast(getString(R.string.ppt_not_open));
                    } else {
                        if (!lastPPTStatus) {
                            lastPPTStatus = true;
                            pptCommand.sendOpenPPT();
                        }
                    }
                    break;
                case 1:
                    setPPTMode(true);
                    waitingDialog.dismiss();
                    lastPPTStatus = false;
                    pptCommand.setSendOpenStatus(false);
                    controlPPTView.setPages(pptInfo.getPageSum());
                    controlPPTView.setIndex(pptInfo.getCurrentPageIndex());
                    break;
                case 2:
                    waitingDialog.dismiss();
                    lastPPTStatus = false;
                    toast(getString(R.string.play_ppt_end));
                    controlPPTView.setPPTPlayEnd(true);
                    break;
                case 3:
                    //重新发送打开指令，最多重试三次
                    if(openCounts < 4){
                        openCounts += 1 ;
                        pptCommand.sendOpenPPT();
                        return;
                    }else{
                        openCounts = 1 ;
                    }
                    waitingDialog.dismiss();
                    setPPTMode(false);
                    toast(getString(R.string.please_open_ppt));
                    break;
                case 4:
                    setPPTMode(true);
                    waitingDialog.dismiss();
                    lastPPTStatus = false;
                    pptCommand.setSendOpenStatus(false);
                    controlPPTView.setPages(pptInfo.getPageSum());
                    controlPPTView.setIndex(pptInfo.getCurrentPageIndex());
                    break;
            }
        }
    }

    /**
     * Each list reply closes the waiting dialog and shows or refreshes the list dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealPPTList(PPTList pptList) {
        Log.d(TAG, "dealPPTList: " + pptList.getPPTInfoo().size());
        InterfaceException.getInstance().customizeExceptionReport("dealPPTList:  "+ (pptList != null ? pptList.toString() :null));
        if (pptList != null) {
            waitingDialog.dismiss();
            showPPTListDialog(pptList);
        }
    }

    /**
     * With a message, the first quit shows it and finishes the activity when the user dismisses
     * it; later quits while that dialog exists only log. Without a message the activity finishes
     * at once. In every quit the course number is cleared, PC dialogs are stopped, the socket
     * disconnected and projection stopped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void quit(EventQuit eventQuit) {
        if (eventQuit != null && eventQuit.isQuit()) {
            if (!TextUtils.isEmpty(eventQuit.getMessage())) {
                Log.e(TAG,"eventQuit.getMessage():"+eventQuit.getMessage()+"   "+showMessageFlag);
                if (dialogDspUtil == null) {
                    dialogDspUtil = new DialogDspUtil(mInstance, eventQuit.getMessage());
                    dialogDspUtil.show();
                    showMessageFlag = false;
                    dialogDspUtil.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            finish();
                            AppData.getData().setCourseNum("");
                            showMessageFlag = false;
                            MainSocket.getSocket().release();
                            ScreenBroadcastService.exit(mInstance);
                        }
                    });
                } else {
                    Log.e(TAG,"eventQuit.getMessage():"+dialogDspUtil.isShowing());
                }
            } else {
                finish();
            }
            AppData.getData().setCourseNum("");
            showMessageFlag = false;
            MainSocket.getSocket().disconnect();
            ScreenBroadcastService.exit(mInstance);
            try {
                InterfaceException.getInstance().customizeExceptionReport("移动讲台 eventQuit != null && eventQuit.isQuit()");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores the time of this event under the class IP as the preference key.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setLocalIP(EventLocalIP eventLocalIP) {
        PreferencesUtil.setLongData(mInstance, superBean.getClassIp(), System.currentTimeMillis());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setEventPCInfo(EventPCInfo eventPCInfo) {
        pc_dsp.setText("已连接设备："+AppData.getData().getPcname());
    }

    /**
     * A page count of 0 leaves the board bar's pages unchanged. An unfinished sync keeps a
     * "syncing board" waiting dialog up until an update with isFinish arrives. Board ids and the
     * current index are copied from AppData so onIndex works from the latest list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setBoardDetail(EventBoard eventBoard) {
        tvTips.setVisibility(View.GONE);
        if (eventBoard != null) {
            if (eventBoard.getPageCount() != 0) {
                controlBoardView.setPages(eventBoard.getPageCount());
                controlBoardView.setIndex(eventBoard.getPageIndex());
            }
            if (eventBoard.isFinish()) {
                if(waitingDialog != null) {
                    Log.e(TAG,"eeeeeeeeeeeeeeeeee2");
                    waitingDialog.dismiss();
                }
            } else{
                if(waitingDialog != null) {
                    waitingDialog.setWaitingText(getString(R.string.sync_borad));
                    waitingDialog.show();
                }
            }
            boardIdlists.clear();
            boardIdlists.addAll(AppData.getData().getBoardIdlists());
            currentPagerIndex = AppData.getData().getCurrentIndex();
        }
        showLongClickEditHelpDialog();
    }

    /**
     * Both bars receive the same resource so the overlay is the same in either mode.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setBoardResource(EventBoardResource eventBoardResource) {
        controlBoardView.setBoardResource(eventBoardResource);
        controlPPTView.setBoardResource(eventBoardResource);
    }

    /**
     * Plain string events: "reset" hides the tip, "flush" redraws the connect-type parts; other
     * strings and null are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void restTips(String tips) {
        if(tips != null && tips.equals("reset")) {
            tvTips.setVisibility(View.GONE);
        }else if(tips != null && tips.equals("flush")) {
            Log.e(TAG,"SocketClientHandler flush");
            flushModel();
        }
    }

    /**
     * Status 1 shows the reconnecting tip in green, 4 shows the checking dialog, and 5 shows the
     * failure dialog, whose confirm releases the socket and finishes. Any other status is a lost
     * connection. While resumed and no quit dialog is shown: a failed network switch restores
     * connect type 1 and reopens the error dialog; otherwise the user is sent to
     * ChooseModelActivity with the SSID and this screen finishes. While paused it toasts, releases
     * and finishes. The player is exited last, except when the quit dialog made it return early.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setReconnect(EventReconnect eventReconnect) {
        Log.e(TAG,"setReconnect eventReconnect:"+eventReconnect.toString());
        if (eventReconnect != null) {
            if (eventReconnect.getStatus() == 1) {
                tvTips.setText(R.string.connect_error3);
                tvTips.setTextColor(Color.parseColor("#89d07d"));
                tvTips.setVisibility(View.VISIBLE);
            }else if ( eventReconnect.getStatus() == 4 ){
                //检测PC端是否在线
                if (connectIngDialog == null){
                    connectIngDialog = new ConnectIngDialog(mInstance);
                }
                connectIngDialog.show(null);
            }else if ( eventReconnect.getStatus() == 5 ){
                DialogUtil.showconnectFailedDialog(mInstance, eventReconnect.getMessage()).setOnCommonCallback(new CommonCallback() {
                    @Override
                    public void onConfirm() {
                        MainSocket.getSocket().release();
                        InterfaceException.getInstance().customizeExceptionReport("移动讲台 setReconnect showMessageFlag=true ");
                        finish();
                    }
                });
            }else{
                if (connectIngDialog != null && connectIngDialog.isShowing())
                        connectIngDialog.dismiss();



                if (showMessageFlag ){
                    if (dialogDspUtil != null && dialogDspUtil.isShowing()){
                        return;
                    }
                    if (vlanconnecting){
                        vlanconnecting = false ;
                        AppData.getData().setConnectType(1);
                        if(AppData.getData().getScanCodeBean() != null){
                            showConnectErrorDialog(AppData.getData().getScanCodeBean().getSsid());
                        }
                    }else{
                        Intent intent = new Intent();
                        intent.putExtra("src", "teachercontroller");
                        try {
                            // The scan-code bean can be null here; the SSID is then left out and
                            // the exception only logged.
                            intent.putExtra("ssid",AppData.getData().getScanCodeBean().getSsid());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.setClass(mInstance, ChooseModelActivity.class);
                        startActivity(intent);
                        finish();
                    }

                }else{
                    if (dialogDspUtil != null && dialogDspUtil.isShowing()){
                        return;
                    }
                    toast(getString(R.string.connection_disconnected));
                    MainSocket.getSocket().release();
                    InterfaceException.getInstance().customizeExceptionReport("移动讲台 setReconnect 已断开连接");
                    finish();

                }
                SDLActivity.exit(mInstance);//退出xplayer资源
            }
        }
    }

    /**
     * A successful connect ends a network switch, redraws the connect-type parts and closes any
     * waiting or checking dialog left from the attempt.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventConnectStatus(EventConnectStatus eventConnectStatus){
        if (eventConnectStatus != null && eventConnectStatus.isConnected()){
            vlanconnecting = false ;
            flushModel();
            //如果现在正在请求加载框，取消
            if(waitingDialog != null && waitingDialog.isShowing()){
                waitingDialog.dismiss();
            }
            if (connectIngDialog != null && connectIngDialog.isShowing())
                connectIngDialog.dismiss();
        }
    }

    /**
     * Maps a tapped tile to its action. VIE, VIEW, ANSWER, VOTE, DEMO and ANSWERCARD only send a
     * request, and their screens open later from PC replies. LOCK and SCREENCAST pass the tile's
     * selected state to toggle. ANSWER picks the class-answer request unless answertype is empty
     * or "1". VOTE clears the cached vote details first so startVote cannot show an earlier vote.
     * ANSWERCARD is refused with a version toast when NewVersion.isLow277() holds.
     */
    @Override
    public void dealOperate(final OptType data) {
        log("onEventMainThread data.getTxt()=" + getString(data.getTxtId()));
        switch (data) {
            case PIC:// 拍照
                startTakePhoto();
                break;
            case VIDEO:// 摄像
                startUploadVideo();
                break;
            case LIVE:// 直播
                startLive();
                break;
            case SCORE:// 评分
                startScroing();
                break;
            case RANDOM:// 抽人
                startRandom();
                break;
            case VIE:// 选人
                coreCommand.vieRequest();
                break;
            case RANDOM_GROUP:// 分组
                startRandomGroup();
                break;
            case TIMER:// 计时
                startTimer();
                break;
            case MARK:// 批注
                startMark();
                break;
            case VIEW:// 作业
                viewRequest();
                break;
            case ANSWER:// 答题
                isAnswerJump = true;
                if(!TextUtils.isEmpty(superBean.getAnswertype()) && !superBean.getAnswertype().equals("1")){
                    newanswerRequest();
                }else {
                    answerRequest();
                }
                break;
            case VOTE:// 投票
                isVoteJump = true;
                SocketClientHandler.tempVoteDetailInfos.clear();
                voteRequest();
                break;
            case DEMO: // 提问
                coreCommand.demoRequest();
                break;
            case LOCK:// 锁屏
                lock(data.isSelect());
                break;
            case PROJECTION:// 全屏
                startProjection();
                break;
            case HONOR:// 鉴赏
                startHonor();
                break;
            case SPOTLIGHT:// 聚光，手电筒
                startSpotLight();
                break;
            case UPLOADFILE:
                startUploadFile();
                break;
            case SHUTDOWN:
                shutdown();
                break;
            case SCREENCAST:
                startScreencast(data.isSelect());
                break;
            case RECORDLESSON:
                startRecordLesson();
                break;
            case ANSWERCARD:
                if(NewVersion.isLow277()){
                    Toast.makeText(mInstance,
                            String.format(Locale.CHINA,
                                    getString(R.string.upgrade_pc_to_2_5_5),
                                    "2.7.7"),
                            Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
                answercardRequest();
                break;
            default:
                break;
        }
    }

    /**
     * Mirrors the PC's screencast state into the tile so the next tap sends the opposite command.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyScreencast(EventScreencast eventScreencast) {
        if (eventScreencast != null) {
            mOptAdapter.setScreencast(eventScreencast.isScreencast());
            vpMain.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyRecordLesson(EventRecordLesson eventRecordLesson) {
        if (eventRecordLesson != null) {
            mOptAdapter.setRecordLesson(eventRecordLesson.isRecordLesson());
            vpMain.notifyDataSetChanged();
        }
    }

    /**
     * Replaces the tiles with the PC's configuration, keeping the same adapter. Lock, screencast
     * and record flags are re-applied from AppData, then the grid jumps to page one and the
     * indicator is recounted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyViewPager(EventConfig eventConfig) {
        mData.clear();
        mData.addAll(eventConfig.getConfigs());
        mOptAdapter.setDatas(mData);
        mOptAdapter.setLock(AppData.getData().isLocked());
        mOptAdapter.setScreencast(AppData.getData().isScreencast());
        mOptAdapter.setRecordLesson(AppData.getData().isRecordLesson());
        vpMain.notifyDataSetChanged();
        vpMain.setCurrentItem(0);
        if (indicatorView != null) {
            int pages = (int) Math.ceil(mData.size() * 1.0 / OptConfig.pageSize);
            indicatorView.setCount(pages);
            indicatorView.setIndex(0);
        }
    }

    /**
     * A non-empty authority code rebuilds the tiles with a new adapter, the same way as the
     * delayed step in onCreate; an empty code leaves the current tiles as they are.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyView(PCAuthorityCodeBean pcAuthorityCodeBean) {
        if(!TextUtil.isEmpty(pcAuthorityCodeBean.getAuthorityCode())) {
            mData.clear();
            Log.e(TAG,pcAuthorityCodeBean.toString());
            mData.addAll(OptConfig.getAuthorityOptTypes(pcAuthorityCodeBean.getAuthorityCode()));
            mOptAdapter = new OptAdapter(mInstance);
            mOptAdapter.setOnDealOperateListener(this);
            mOptAdapter.setDatas(mData);
            vpMain.setAdapter(mOptAdapter);
            vpMain.notifyDataSetChanged();
            vpMain.setCurrentItem(0);
            int count = (int) Math.ceil(mData.size() * 1.0 / OptConfig.pageSize);
            if (indicatorView != null) {
                indicatorView.setCount(count);
                indicatorView.setIndex(0);
            }
        }
    }
}
