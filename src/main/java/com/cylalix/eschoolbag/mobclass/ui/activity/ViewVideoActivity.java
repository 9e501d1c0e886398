/*
 * Lists the board's video and audio items and lets the user select one and play, pause, stop,
 * maximize or switch its sound by sending commands through a VideoPlayCommond. initView requests a
 * board update. Each EventBoardResource reply rebuilds videoInfos, and half a second later
 * mHandler hands the list to the adapter and either picks a selection or refreshes the icons.
 * Button handlers send a command, change the local state and set isAutoUpdate so the next refresh
 * does not overwrite what the user just toggled. mVideoInfo and mCommond are shared by all
 * handlers, and every path that assigns mVideoInfo also creates mCommond in the same step.
 */
package com.cylalix.eschoolbag.mobclass.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.model.bean.MutualBean;
import com.cylalix.eschoolbag.mobclass.model.bean.VideoInfo;
import com.cylalix.eschoolbag.mobclass.service.CommandProtocol;
import com.cylalix.eschoolbag.mobclass.service.model.EventBoardResource;
import com.cylalix.eschoolbag.mobclass.service.sendmsg.VideoPlayCommond;
import com.cylalix.eschoolbag.mobclass.ui.adapter.ViewVideoAdapter;
import com.cylalix.eschoolbag.mobclass.ui.dialog.CommonCallback;
import com.cylalix.eschoolbag.mobclass.ui.dialog.CommonDialog;
import com.cylalix.eschoolbag.teachercontroller.util.ButtonClickutil;
import com.cylalix.count.util.CCLog;
import com.cylalix.eschoolbag.mobclass.util.CCToast;
import com.cylalix.eschoolbag.mobclass.util.GsonUtils;
import com.cylalix.eschoolbag.mobclass.util.MutualUtil;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 播放视频
 */
public class ViewVideoActivity extends BaseActivity {
    /**
     * Raw board items from the latest EventBoardResource; the whole list is replaced on each
     * event.
     */
    private List<EventBoardResource.DesignItemModel> models=new ArrayList<>();
    /**
     * Playable entries filtered from models. The list is cleared and refilled with new objects on
     * every event, so references taken earlier are no longer elements of it.
     */
    private List<VideoInfo> videoInfos=new ArrayList<>();
    /**
     * The selected entry. It keeps pointing at the object picked earlier even after videoInfos is
     * rebuilt, which is why refreshes match it by selfId and boardId and pass the fresh entry to
     * its clone method.
     */
    private VideoInfo mVideoInfo;
    /**
     * selectProgress holds the latest SeekBar position written by the listener below;
     * lastSelectProgress starts at -1.
     */
    private int lastSelectProgress=-1,selectProgress=0;

    private View viewTitle, viewBack;
    private TextView tvTitle;
    private ImageView ivPlay,ivMax,ivSwitch;
    private SeekBar sbSound;
    private ListView lvVideos;
    private ViewVideoAdapter mAdapter;
    private VideoPlayCommond mCommond;
    private CommonDialog mCommonHintDialog;
    // 是否自动更新界面
    private boolean isAutoUpdate = false;

    @Override
    protected void initParams() {
    }

    @Override
    protected void initView() {
        viewTitle = findViewById(R.id.layout_title);
        viewBack = findViewById(R.id.view_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        viewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvTitle.setText(R.string.play_video);

        ivPlay = (ImageView) findViewById(R.id.iv_control_play);// 播放按钮
        ivMax = (ImageView) findViewById(R.id.iv_control_max);// 全屏按钮
        ivSwitch = (ImageView) findViewById(R.id.iv_control_switch);// 音量开关
        sbSound = (SeekBar) findViewById(R.id.sb_control_sounds);//音量
        lvVideos = (ListView) findViewById(R.id.lv_control_list);// 视频列表

        // Each control button ignores taps that ButtonClickutil reports as too fast and shows a
        // one-time toast instead.
        ivPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ButtonClickutil.isFastDoubleClick())
                    doPlay();
                else
                    CCToast.toastOnce(R.string.click_too_fast2);
            }
        });

        ivMax.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ButtonClickutil.isFastDoubleClick())
                    doMax();
                else
                    CCToast.toastOnce(R.string.click_too_fast2);
            }
        });

        ivSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ButtonClickutil.isFastDoubleClick())
                    doSoundSwitch();
                else
                    CCToast.toastOnce(R.string.click_too_fast2);
            }
        });
        // The sound switch and volume bar start hidden; nothing in this class makes them visible
        // again.
        ivSwitch.setVisibility(View.INVISIBLE);
        sbSound.setVisibility(View.INVISIBLE);

        mAdapter=new ViewVideoAdapter(mInstance);
        lvVideos.setAdapter(mAdapter);
        lvVideos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Highlights the row, takes the same object held in videoInfos as the selection
                // and tells the command object to select it; no play command is sent from here.
                mAdapter.setSelect(position);

                mVideoInfo = videoInfos.get(position);

                if (mCommond==null)
                    mCommond=new VideoPlayCommond();
                mCommond.SelectVideo(mVideoInfo);
            }
        });
        sbSound.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                log("正在滑动 progress = " + progress );
                selectProgress = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                log("开始滑动");
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                log("停止滑动");
            }
        });
        mCommonHintDialog = new CommonDialog(mInstance);

        // Asks for the current board contents. The answer arrives as the EventBoardResource event
        // handled below, which fills the list.
        sendData(GsonUtils.getByte(CommandProtocol.RequestUpdateBoard));
    }

    @Override
    protected void resetViewSize() {
        // The casts require the title to sit in a LinearLayout and both buttons in a
        // RelativeLayout, otherwise they throw ClassCastException. Sizes come from ViewUtil
        // scaling design values: font 34, play button 220, max button 108.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewTitle.getLayoutParams();
        layoutParams.height = ViewUtil.titleHeight(mInstance);
        viewTitle.setLayoutParams(layoutParams);
        tvTitle.setTextSize(ViewUtil.font(mInstance, 34));

        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) ivPlay.getLayoutParams();
        layoutParams1.width = ViewUtil.x(mInstance, 220);
        layoutParams1.height = ViewUtil.x(mInstance, 220);
        ivPlay.setLayoutParams(layoutParams1);

        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) ivMax.getLayoutParams();
        layoutParams2.width = ViewUtil.x(mInstance, 108);
        layoutParams2.height = ViewUtil.x(mInstance, 108);
        ivMax.setLayoutParams(layoutParams2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_video);
    }

    /**
     * Message 0 is posted 500 ms after each board event. With no selection yet (-1) it picks the
     * first entry whose playStatus is 1, or index 0 if there is none; statuses [0,1,2] pick index
     * 1, [0,2] pick 0. It then selects that entry through the command object. With an existing
     * selection, a flag set by a local button press is consumed once and the icons stay as the
     * user set them; otherwise the icons follow the refreshed entry at that position.
     */
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    mAdapter.setDatas(videoInfos);
                    int currentPosition=mAdapter.getSelectPosition();
                    if (currentPosition==-1){
                        currentPosition=0;
                        for (int i = 0; i< videoInfos.size(); i++){
                            if ( videoInfos.get(i).playStatus==1){
                                currentPosition=i;
                                break;
                            }
                        }
                        mVideoInfo =videoInfos.get(currentPosition);
                        updateView(mVideoInfo);

                        mAdapter.setSelect(currentPosition);
                        if (mCommond==null)
                            mCommond=new VideoPlayCommond();
                        mCommond.SelectVideo(mVideoInfo);
                    }else {
                        if (isAutoUpdate) {
                            log("receive videoinfo2 : 克隆");
                            isAutoUpdate = false;
                        } else {
                            updateView(videoInfos.get(currentPosition));
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Maps playStatus to the play-button icon: 0 and 2 show play, and 1 shows stop for type 3 and
     * pause otherwise; any other value leaves the icon unchanged. The max button shows the restore
     * or the maximize icon according to isFullScreen.
     */
    private void updateView(VideoInfo videoInfo) {
        switch (videoInfo.playStatus) {
            case 0:
                ivPlay.setBackgroundResource(R.drawable.icon_video_control_play);
                break;
            case 1:
                if (videoInfo.type==3){
                    ivPlay.setBackgroundResource(R.drawable.icon_video_control_stop);
                }else {
                    ivPlay.setBackgroundResource(R.drawable.icon_video_control_pause);
                }
                break;
            case 2:
                ivPlay.setBackgroundResource(R.drawable.icon_video_control_play);
                break;
            default:
                break;
        }

        if(videoInfo.isFullScreen)
        ivMax.setBackgroundResource(R.drawable.icon_video_control_viewmin);
        else
        ivMax.setBackgroundResource(R.drawable.icon_video_control_viewmax);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final MutualBean mutualBean) { // 接收到PC发送的互斥命令 底部消息提示框
        // A null event is ignored.
        if (null != mutualBean) {
            CCLog.d(TAG + " 接收到PC发送的互斥命令");
            // With IsMutual set, the user must confirm in the dialog, whose message names the
            // running module and the requested one; the start goes ahead only from onConfirm.
            // Without it, RunningModule is cleared to 0 and the start runs at once.
            if (mutualBean.IsMutual) {// 有互斥提示
                mCommonHintDialog.setMessage(String.format(getString(R.string.mutual_tips), MutualUtil.getCommandName(mutualBean.RunningModule),  MutualUtil.getCommandName(mutualBean.ToStartModule)));
                mCommonHintDialog.setOnCommonCallback(new CommonCallback() {
                    @Override
                    public void onConfirm() {
                        mCommonHintDialog.dismiss();
                        doToStartModule(mutualBean);
                    }
                });
                mCommonHintDialog.show();
            } else {// 无互斥提示
                mutualBean.RunningModule = 0;
                doToStartModule(mutualBean);
            }
        }
    }

    /**
     * Only a ToStartModule of 10 is acted on, by handing the bean to the command object; other
     * values do nothing.
     */
    private void doToStartModule(MutualBean mutualBean){
        if (mutualBean.ToStartModule == 10) {
            if (mCommond == null)
                mCommond = new VideoPlayCommond();
            mCommond.executeMutual(mutualBean);
        }
    }

    @Override
    protected void onDestroy() {
        // On exit, a playing selection is stopped and a full-screen one minimized, and the local
        // flags are updated to match. mCommond is non-null here because it is created whenever
        // mVideoInfo is assigned.
        if (mVideoInfo!=null){
            if (mVideoInfo.playStatus==1){//停止播放
                mCommond.StopVideo(mVideoInfo);
                mVideoInfo.playStatus=0;
            }
            if (mVideoInfo.isFullScreen){// 最小化
                mCommond.MinimizeVidel(mVideoInfo);
                mVideoInfo.isFullScreen=false;
            }
        }
        // Blocks the main thread for 200 ms before the base teardown; an interruption is swallowed
        // and teardown continues.
        try {
            Thread.sleep(200);
        }catch (Exception e){}

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    //接收白板资源，筛选出视频和音频
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBoardResource datas) {
        log("onEventMainThread EventPicDatas");
        // A null event or an empty item list leaves the list, the selection and the screen
        // unchanged.
        if(datas != null){
            models=datas.getDesignItemModel();
            log("onEventMainThread EventPicDatas models.size="+(models == null ? 0 : models.size()));
            if(models != null && models.size() > 0){
                videoInfos.clear();
                // Only items of type 2 or 3 become entries. Each label defaults to the video
                // string formatted with a running counter and is replaced by the item's own
                // additionalInfo when that is non-empty. The counter advances either way, so types
                // [1,2,3] with info ["", "", "Intro"] give the counter value 1 to the first entry
                // and "Intro" to the second.
                int videoNum=1;

                for (EventBoardResource.DesignItemModel model:models){
                    if (model.getType()==2 || model.getType()==3) {
                        VideoInfo videoInfo = new VideoInfo();
                        videoInfo.selfId = model.getSelfId();
                        videoInfo.additionalInfo = String.format(getString(R.string.video), videoNum++);
                        if (!TextUtils.isEmpty(model.getAdditionalInfo()))
                            videoInfo.additionalInfo = model.getAdditionalInfo();
                        videoInfo.boardId = model.getBoardId();
                        videoInfo.playStatus = model.getPlayerStatus();
                        videoInfo.isFullScreen = Boolean.parseBoolean(model.getIsFullScreen());
                        videoInfo.type = model.getType();
                        videoInfos.add(videoInfo);

                        // While isAutoUpdate is set, the refreshed state is not copied into the
                        // selection, so a local toggle survives until the handler consumes the
                        // flag.
                        if (mVideoInfo != null && mVideoInfo.selfId.equals(videoInfo.selfId) && mVideoInfo.boardId.equals(videoInfo.boardId)) {
                            log("receive videoinfo2 : " + mVideoInfo.toString() + " isAutoUpdate=" + isAutoUpdate);
                            if (!isAutoUpdate) {
                                log("receive videoinfo2 : 克隆");
                                mVideoInfo.clone(videoInfo);
                            }
                        }
                    }
                }

                log("receive videoinfo : videoInfos.size=" + videoInfos.size());
                // If the board has items but none of them is playable, the user is told and the
                // screen closes.
                if ( videoInfos.size()>0){
                    mHandler.sendEmptyMessageDelayed(0,500);
                }else {
                    toast(getString(R.string.no_video));
                    finish();
                }
            }
        }
    }

    /**
     * Cycles playStatus: 0 (paused) resumes to 1; 1 stops to 2 for type 3 and pauses to 0
     * otherwise; 2 starts to 1. Any other status sends nothing but still sets isAutoUpdate and
     * refreshes the icons.
     */
    private void doPlay(){
        if (mVideoInfo == null) {
            CCToast.toastOnce(getString(R.string.please_choose_video_first));
            return;
        }
        if (mCommond==null)
            mCommond=new VideoPlayCommond();
        log("doPlay mVideoInfo.playStatus=" + mVideoInfo.playStatus);
        switch (mVideoInfo.playStatus){
            case 0://暂停状态
                mCommond.ResumeVideo(mVideoInfo);//恢复
                mVideoInfo.playStatus=1;
                break;
            case 1://播放状态
                if (mVideoInfo.type==3){
                    mCommond.StopVideo(mVideoInfo);//停止
                    mVideoInfo.playStatus=2;
                }else {
                    mCommond.PauseVideo(mVideoInfo);//暂停
                    mVideoInfo.playStatus=0;
                }
                break;
            case 2://停止状态
                mCommond.StartVideo(mVideoInfo);//播放
                mVideoInfo.playStatus=1;
                break;
        }
        // Makes the next board refresh skip copying the new state into mVideoInfo and skip the
        // icon update, so the icon set just below stays.
        isAutoUpdate = true;
        log("receive videoinfo : " + mVideoInfo.toString() + " isAutoUpdate=" + isAutoUpdate);
        updateView(mVideoInfo);
    }

    /**
     * Toggles isFullScreen, sending minimize when the selection is full screen and maximize
     * otherwise, then marks the change as local like doPlay.
     */
    private void doMax(){
        if (mVideoInfo == null) {
            CCToast.toastOnce(getString(R.string.please_choose_video_first));
            return;
        }
        log("doMax mVideoInfo.isFullScreen=" + mVideoInfo.isFullScreen);
        if (mCommond==null)
            mCommond=new VideoPlayCommond();
        if (mVideoInfo.isFullScreen){
            mCommond.MinimizeVidel(mVideoInfo);//最小化
            mVideoInfo.isFullScreen=false;
        }else {
            mCommond.MaximizeVideo(mVideoInfo);//最大化
            mVideoInfo.isFullScreen=true;
        }
        isAutoUpdate = true;
        log("receive videoinfo : " + mVideoInfo.toString() + " isAutoUpdate=" + isAutoUpdate);
        updateView(mVideoInfo);
    }

    /**
     * Uses the same guard and lazy command creation as doMax. It sends open sound when
     * isFullScreen is true and close sound otherwise, inverts isFullScreen, and then refreshes the
     * icons like the other buttons.
     */
    private void doSoundSwitch(){
        if (mVideoInfo == null) {
            CCToast.toastOnce(getString(R.string.please_choose_video_first));
            return;
        }
        if (mCommond==null)
            mCommond=new VideoPlayCommond();
        if (mVideoInfo.isFullScreen){
            mCommond.OpenSound(mVideoInfo);//打开
            mVideoInfo.isFullScreen=false;
        }else {
            mCommond.CloseSound(mVideoInfo);//关闭
            mVideoInfo.isFullScreen=true;
        }
        isAutoUpdate = true;
        log("receive videoinfo : " + mVideoInfo.toString() + " isAutoUpdate=" + isAutoUpdate);
        updateView(mVideoInfo);
    }
}
