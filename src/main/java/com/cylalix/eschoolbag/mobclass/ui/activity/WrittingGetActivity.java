/*
 * Runs the screen where the teacher's device collects student works from a PC, one ViewPager page
 * per question. On start it sends OpenWorkWindow and waits behind a loading dialog. Each WorksInfo
 * event goes through the main-thread handler to writtenData, which keeps or rebuilds the
 * per-question fragments and then triggers updateFragments to rebuild the pager and numbered
 * indicator. WorksStudent events push submitted student ids into the last page. The static
 * question list, receiving flag, current index and question count are readable from outside
 * through getWorkDataModel and isPushBoard, so they outlive any single instance.
 */
package com.cylalix.eschoolbag.mobclass.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.cylalix.eschoolbag.mobclass.AppData;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.analytics.EventAgent;
import com.cylalix.eschoolbag.mobclass.analytics.EventID;
import com.cylalix.eschoolbag.mobclass.model.bean.MutualBean;
import com.cylalix.eschoolbag.mobclass.service.CommandProtocol;
import com.cylalix.eschoolbag.mobclass.service.command.SendResponse;
import com.cylalix.eschoolbag.mobclass.service.heartbeat.bean.ClassHeartBeatStudentBean;
import com.cylalix.eschoolbag.teachercontroller.service.model.command.SendStudentIdList;
import com.cylalix.eschoolbag.teachercontroller.service.model.command.SendWrittingIndex;
import com.cylalix.eschoolbag.teachercontroller.service.model.command.WorkQuestionModel;
import com.cylalix.eschoolbag.teachercontroller.service.model.command.WorksInfo;
import com.cylalix.eschoolbag.mobclass.service.model.command.WorksStudent;
import com.cylalix.eschoolbag.mobclass.ui.adapter.WrittingAdapter;
import com.cylalix.eschoolbag.mobclass.ui.dialog.CommonCallback;
import com.cylalix.eschoolbag.mobclass.ui.dialog.CommonDialog;
import com.cylalix.eschoolbag.mobclass.ui.dialog.LoadingDialog;
import com.cylalix.eschoolbag.mobclass.ui.fragment.WrittingFragment;
import com.cylalix.count.util.CCLog;
import com.cylalix.eschoolbag.mobclass.util.CCToast;
import com.cylalix.eschoolbag.mobclass.util.GsonUtils;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;
import com.cylalix.eschoolbag.mobclass.view.customize.TabIndicatorView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 作品收集页面
 */
public class WrittingGetActivity extends BaseActivity {

    protected final String TAG = WrittingGetActivity.class.getSimpleName();

    private View viewTitle;
    private View layoutBottom;//底部操作栏布局

    /**
     * Latest WorksInfo from the event bus; handler message 1 and writtenData both read it, so it
     * must be set before message 1 is sent.
     */
    private WorksInfo mWorksInfo;

    private TextView mConfirm;
    private TextView tvTitle;//标题文字
    private TextView tvEndContrast;//完成比对
    private TextView mSelected;

    private View mBack;

    private ViewPager pager;
    private TabIndicatorView indicator;

    private View layoutReceive;//结束时显示布局
    private TextView tvAddReceive;//添加收集
    private TextView tvStartContrast;//开始比对

    private TextView tvCancelReceive;//取消收集

    private CommonDialog exitDialog;
    private static final String WORKS_JSON_KEY = "works_json";

    /**
     * Static copy of the question models, in the same order as mFragments, so getWorkDataModel(i)
     * matches page i; it is cleared and refilled only when writtenData rebuilds the pages.
     */
    private static List<WorkQuestionModel> mWorkDataModel = new ArrayList<>();
    /**
     * Student ids from the latest WorksStudent event; it replaces the previous list rather than
     * merging with it.
     */
    private static List<String> stuIdList = new ArrayList<>();
    private WrittingFragment currentFragment;
    private WrittingAdapter mFragmentPagerAdapter;
    /**
     * True while the current question is collecting works; it is static so isPushBoard can read it
     * without an instance.
     */
    private static boolean receiveFalg = false;//接收中状态

    /**
     * Kept equal to the selected pager page by onPageSelected and writtenData; it is also the
     * index sent to the PC.
     */
    public static int questionIndex = 0;//作品收集当前问题下标
    /**
     * Set only in updateFragments to the number of pages; doStartContrast and isPushBoard use
     * questionsCount-1 as the last question.
     */
    private static int questionsCount = 0;//作品收集当前问题总数

    private LoadingDialog mDialog;
    /**
     * Created on first use in doCancelReceive and reused afterwards, so its message and callback
     * are only set once.
     */
    private CommonDialog mEndCollectDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_writting_get);
        //作品收集点击量统计
        EventAgent.onEvent(EventID.WRITINGTIMES);
        mDialog = new LoadingDialog(this, R.style.Loading);
        mDialog.setMessage(getString(R.string.loading));

        // With a MutualBean extra, the open command carries a SendResponse built from its running
        // and to-start modules; without one, a bare OpenWorkWindow is sent.
        Serializable serializable = getIntent().getSerializableExtra(MutualBean.class.getSimpleName());
        if (serializable != null) {
            MutualBean mutual = (MutualBean) serializable;
            SendResponse command = new SendResponse("1",mutual.RunningModule,mutual.ToStartModule);
            sendData(GsonUtils.getByte(CommandProtocol.OpenWorkWindow,command));
        } else {
            sendData(GsonUtils.getByte(CommandProtocol.OpenWorkWindow));
        }
        // The loading dialog stays up until onEventMainThread(WorksInfo) dismisses it.
        mDialog.show();
        // Starts in the not-receiving layout: the add/contrast bar is shown and the cancel button
        // is hidden.
        setReceiveFalg(false);
    }

    @Override
    protected void initParams() {
        List<ClassHeartBeatStudentBean> currentClassStudents = AppData.getData().getCurrentClassStudents();
        // A null or empty student list shows a toast and calls finish(); the method does not
        // return early, but nothing follows the check.
        if (currentClassStudents == null || currentClassStudents.isEmpty()) {
            CCToast.toast(getString(R.string.get_student_list_failed));
            finish();
        }
    }

    @Override
    protected void initView() {
        viewTitle = findViewById(R.id.writting_top);

        mBack =  findViewById(R.id.view_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        mSelected = (TextView) findViewById(R.id.tv_selected);
        tvEndContrast = (TextView) findViewById(R.id.btn_contrast_end);
        mConfirm = (TextView) findViewById(R.id.btn_confirm);
        pager = findViewById(R.id.pager);
        // Keeps up to three pages on each side of the current one alive, so nearby fragments keep
        // their state while swiping.
        pager.setOffscreenPageLimit(3);
        indicator = findViewById(R.id.indicator);
        layoutBottom = findViewById(R.id.ll_bottom);

        layoutReceive = findViewById(R.id.layout_receive);
        tvAddReceive = (TextView) findViewById(R.id.tv_add_receive);
        tvStartContrast = (TextView) findViewById(R.id.tv_contrast_start);
        tvCancelReceive = (TextView) findViewById(R.id.tv_cancel_receive);
        layoutReceive.setVisibility(View.GONE);
        tvCancelReceive.setVisibility(View.VISIBLE);

        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }

        });

        tvAddReceive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doAddReceive();
            }
        });
        tvStartContrast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doStartContrast();
            }
        });
        tvCancelReceive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doCancelReceive();
            }
        });
        tvEndContrast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doEndContrast();
            }
        });
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doConfimContrast();
            }
        });
        // Both buttons stay inert until the first WorksInfo arrives and makes them clickable
        // again, so their handlers never run before the pages exist.
        tvAddReceive.setClickable(false);
        tvStartContrast.setClickable(false);
        setViewPager();
    }

    @Override
    protected void resetViewSize() {
        // Scales the title bar, text sizes and button boxes through ViewUtil from fixed design
        // values, using mInstance as the context.
        ViewUtil.titleHeight(mInstance, viewTitle);
        tvTitle.setTextSize(ViewUtil.font(mInstance, 34));
        mSelected.setTextSize(ViewUtil.font(mInstance, 34));
        tvEndContrast.setTextSize(ViewUtil.font(mInstance, 32));
        mConfirm.setTextSize(ViewUtil.font(mInstance, 32));
        ViewUtil.size(mInstance, 0, 80, indicator);
        ViewUtil.size_fit_x(mInstance, 230, 91, tvAddReceive);
        ViewUtil.font(mInstance, 27, tvAddReceive);
        ViewUtil.size_fit_x(mInstance, 230, 91, tvCancelReceive);
        ViewUtil.font(mInstance, 27, tvCancelReceive);
        ViewUtil.size_fit_x(mInstance, 230, 91, tvStartContrast);
        ViewUtil.font(mInstance, 27, tvStartContrast);
        ViewUtil.size_fit_x(mInstance, 0, 150, layoutBottom);
    }

    @Override
    public void onBackPressed() {
        // Back, whether from the key or the title arrow, never closes the screen directly; it goes
        // through the quit confirmation.
        showQuitHintTip();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
            exitDialog = null;
        }
    }

    /**
     * True while contrast mode is on; showContrast sets it, and hideContrast and the quit confirm
     * clear it.
     */
    public boolean isCompared = false;

    /**
     * Bound to the main looper, so every UI update below runs on the UI thread even when a message
     * is posted with a delay.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Message 1: a WorksInfo has been stored; the receiving layout is synced to the
                // PC's state for the current question and the pages are rebuilt or repositioned.
                case 1:
                    CCLog.d("作品收集PC回调返回数据后走这里");
                    boolean currentQuestionReceiveStatus = mWorksInfo.isCurrentQuestionReceiveStatus();
                    setReceiveFalg(currentQuestionReceiveStatus);
                    writtenData();
                    break;
                // Message 2: posted by writtenData after the fragment list is rebuilt.
                case 2:
                    updateFragments();
                    break;
                // Message 3: posted 500 ms after a successful comparison send; it leaves contrast
                // mode the same way doEndContrast does.
                case 3:
                    currentFragment.setContrastVisible(false);
                    hideContrast();
                    layoutBottom.setVisibility(View.VISIBLE);
                    break;
                // Message 4: posted after a WorksStudent event to hand the new ids to the last
                // page.
                case 4:
                    updateContrast();
                    break;
            }
        }
    };

    /**
     * Enters contrast mode: hides the back arrow, title and bottom bar, shows the confirm and end
     * buttons, and resets the selection counter to 0.
     */
    private void showContrast() {
        isCompared = true;
        mBack.setVisibility(View.GONE);
        tvTitle.setVisibility(View.INVISIBLE);
        layoutBottom.setVisibility(View.GONE);
        mConfirm.setVisibility(View.VISIBLE);
        mSelected.setText(String.format(getString(R.string.works_choose), 0));
        mSelected.setVisibility(View.VISIBLE);
        tvEndContrast.setVisibility(View.VISIBLE);
    }

    private void hideContrast() {
        isCompared = false;
        mConfirm.setVisibility(View.GONE);
        tvEndContrast.setVisibility(View.GONE);
        mSelected.setVisibility(View.GONE);
        layoutBottom.setVisibility(View.VISIBLE);
        mBack.setVisibility(View.VISIBLE);
        tvTitle.setVisibility(View.VISIBLE);
    }

    // 已开始接收状态
    private void showReceive() {
        hideContrast();
        layoutReceive.setVisibility(View.GONE);
        tvCancelReceive.setVisibility(View.VISIBLE);
    }

    // 未开始接收状态
    private void hideReceive() {
        layoutReceive.setVisibility(View.VISIBLE);
        tvCancelReceive.setVisibility(View.GONE);
    }

    // 添加接收
    private void doAddReceive() {
        // With 12 or more questions already present and no collection running, the max-count toast
        // is shown and nothing is sent; while receiving, a second tap does nothing at all.
        if (mWorksInfo != null && mWorksInfo.getQuestionSum() >= 12&&!receiveFalg) {
            CCToast.toast(getString(R.string.maxnum_7));
            return;
        }
        if(!receiveFalg){
            CCToast.toast(getString(R.string.start_receive_works));
            receiveFalg = true;
            setReceiveFalg(true);
            // The loading dialog shown here is dismissed when the PC's next WorksInfo arrives.
            mDialog.show();
            sendData(GsonUtils.getByte(CommandProtocol.StartWritingCollect));
        }
    }

    private void doCancelReceive() {
        // The dialog's confirm callback resets the flag and layout locally before sending
        // StopWritingCollect, so the UI does not wait for the PC to reply.
        if (mEndCollectDialog == null) {
            mEndCollectDialog = new CommonDialog(this);
            mEndCollectDialog.setMessage(getString(R.string.make_sure_end_receive_works));
            mEndCollectDialog.setOnCommonCallback(new CommonCallback() {
                @Override
                public void onConfirm() {
                    CCToast.toast(getString(R.string.end_receive_works));
                    mEndCollectDialog.dismiss();
                    receiveFalg = false;
                    setReceiveFalg(false);
                    sendData(GsonUtils.getByte(CommandProtocol.StopWritingCollect));
                }
            });
        }
        if (mEndCollectDialog != null) {
            if(!mEndCollectDialog.isShowing()){
                mEndCollectDialog.show();
            }
        }
    }

    private void doStartContrast() {
        // While receiving, contrast is refused only on the last question. Example: with
        // questionsCount 3, index 2 is blocked and index 1 goes ahead.
        if(receiveFalg){
            if(questionIndex == questionsCount-1){
                CCToast.toast(getString(R.string.please_end_receive_then_do_contrast));
                return;
            }
        }
        showContrast();
        layoutBottom.setVisibility(View.GONE);
        // Needs currentFragment, which is set by updateFragments or onPageSelected once WorksInfo
        // has built the pages.
        currentFragment.setContrastVisible(true);
    }

    private void doEndContrast() {
        currentFragment.setContrastVisible(false);
        hideContrast();
        layoutBottom.setVisibility(View.VISIBLE);
    }

    private void doConfimContrast() {
        // Only the current page's selection is sent; an empty or null selection shows a toast and
        // sends nothing.
        List<String> stus = currentFragment.getSelectData();
        if (stus == null || stus.size() == 0) {
            toast(getString(R.string.please_choose_one_works));
            return;
        }
        // Contrast mode is left only when sendData reports success, and only after the 500 ms
        // delay of message 3; on failure the screen stays in contrast mode.
        if (sendData(GsonUtils.getByte(CommandProtocol.WorksComparation, new SendStudentIdList(stus)))) {
            for (int i = 0; i < stus.size(); i++) {
                CCLog.d("发送的作品对比的学生id = " + stus.get(i));
            }
            mHandler.sendEmptyMessageDelayed(3, 500);
        }
    }

    /**
     * Runs on the main thread; it always dismisses the loading dialog and enables the buttons,
     * even when worksInfo is null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WorksInfo worksInfo) {
        if (mDialog != null && mDialog.isShowing()) mDialog.dismiss();
        if (worksInfo != null) {
            mWorksInfo = null;
            mWorksInfo = worksInfo;
            Log.e("SocketClientHandler", "  worksInfo:        "+worksInfo.toString());
            mHandler.sendEmptyMessage(1);
        }
        tvAddReceive.setClickable(true);
        tvStartContrast.setClickable(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WorksStudent worksStudent) {
        if (worksStudent != null) {
            toast(getString(R.string.receive_works));
            List<String> commandContent = worksStudent.commandContent;
            Log.w(TAG, commandContent.size() + "学生提交作品回调集合数量");
            stuIdList = commandContent;
            mHandler.sendEmptyMessage(4);
            Log.w(TAG, "学生作品集合数量" + stuIdList.size() + "~~~~~");
        }
    }

    private void setViewPager() {
        // The adapter is built over mFragments, which is still empty here; pages appear only after
        // writtenData fills the list and the adapter is notified.
        mFragmentPagerAdapter = new WrittingAdapter(getSupportFragmentManager(), mFragments);
        pager.setAdapter(mFragmentPagerAdapter);
        mFragmentPagerAdapter.notifyDataSetChanged();
        indicator.setOnPageSelectListener(new TabIndicatorView.OnPageSelectListener() {
            @Override
            public void onPageSelected(int index) {
                // 切换页面时把当前下标发给PC
                questionIndex = index;
                CCLog.v("tqs","questionIndex = "+questionIndex);
                // The index comes from the indicator and is used directly into mFragments, so it
                // must be within the list built by writtenData.
                currentFragment = mFragments.get(index);
                try {
                    // onResume is called directly so the page refreshes itself; any exception from
                    // it or from the counter update is printed and swallowed, and the index is
                    // still sent.
                    currentFragment.onResume();
                    mSelected.setText(String.format(getString(R.string.works_choose), currentFragment.getSelectSize()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                sendData(GsonUtils.getByte(CommandProtocol.SwitchWritingQuestionIndex, new SendWrittingIndex(questionIndex)));
            }
        });
    }

    /**
     * One fragment per question, in the same order as mWorkDataModel; writtenData rebuilds it, and
     * the quit confirm clears it.
     */
    private ArrayList<WrittingFragment> mFragments = new ArrayList<WrittingFragment>();

    /**
     * Flag 1 shows the contrast controls on every page and flag 2 hides them; any other flag, or
     * an empty list, changes nothing.
     */
    private void notifyFragments(int flag){
        if(mFragments != null && !mFragments.isEmpty()){
            for (WrittingFragment fragment : mFragments){
                switch (flag) {
                    case 1:
                        fragment.setContrastVisible(true);
                        break;
                    case 2:
                        fragment.setContrastVisible(false);
                        break;
                }
            }
        }
    }

    /**
     * 退出提示
     */
    private void showQuitHintTip() {
        // Pressing back while the dialog is open dismisses it, so back toggles the dialog instead
        // of stacking it.
        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
            return;
        }
        if (exitDialog == null) {
            exitDialog = new CommonDialog(mInstance);
            exitDialog.setMessage(getString(R.string.make_sure_quit_worksget));
            exitDialog.setOnCommonCallback(new CommonCallback() {
                @Override
                public void onConfirm() {
                    exitDialog.dismiss();
                    // The PC is told to hide its work window before local state is cleared and the
                    // activity finishes.
                    sendData(GsonUtils.getByte(CommandProtocol.HideWorkWindow));
                    if(mEndCollectDialog != null&&!mEndCollectDialog.isShowing()){
                        mEndCollectDialog.dismiss();
                        mEndCollectDialog = null;
                    }
                    // Clears the page list and the contrast flag before finish(); the static
                    // fields keep their values.
                    mFragments.clear();
                    isCompared = false;
                    finish();
                }
            });
        }
        if (exitDialog != null) {
            exitDialog.show();
        }
    }

    /**
     * Rebuilds the pager display from mFragments; with an empty list it does nothing, so
     * questionsCount keeps its old value.
     */
    private void updateFragments() {
        Log.d("updateFragments", "updateFragments: start");
        if(mFragments != null && mFragments.size() > 0){
            Log.d("updateFragments", "updateFragments: in if judge");
            questionsCount = mFragments.size();
            CCLog.d("mFragmentPagerAdapter notifyDataSetChanged");
            // The adapter is set again so the pager drops pages created for the old list.
            pager.setAdapter(mFragmentPagerAdapter);
            List<String> indicatorData = new ArrayList<>();
            int i = 0;
            // Labels are 1-based page numbers taken from the question count. Example: 3 questions
            // give ["1","2","3"].
            while (i<mWorkDataModel.size()){
                indicatorData.add(""+(i+1));
                i++;
            }
            Log.e(TAG, "indicatorData:"+indicatorData.toString());
            indicator.setData(indicatorData);
            indicator.setViewPager(pager);
            // When the pager is not on questionIndex, it moves to questionIndex.
            if (pager.getCurrentItem() != questionIndex) {
                pager.setCurrentItem(questionIndex, true);
            }
            indicator.setIndex(pager.getCurrentItem());
            mFragmentPagerAdapter.notifyDataSetChanged();
            // currentFragment is taken from the page the pager is on, which is questionIndex after
            // the move above.
            currentFragment = mFragments.get(pager.getCurrentItem());
        }
    }

    /**
     * PC端点击作品收集返回命令时，初始化Fragment
     */
    private void writtenData() {
        CCLog.d("根据PC返回的数据 初始化作品收集界面数据");
        // Old submissions are dropped on every WorksInfo, even when the pages themselves are kept.
        stuIdList.clear();
        if (!(mWorksInfo == null)) {
            CCLog.d("PC回调返回wriiten数据");
            setReceiveFalg(mWorksInfo.isCurrentQuestionReceiveStatus());
            // Same page count and same index as the PC means nothing changed, so the existing
            // pages are kept as they are.
            if(mFragments.size()==mWorksInfo.getQuestionSum() && questionIndex == mWorksInfo.getCurrentQuestionIndex()){
                return;
            }

            // Same count but another index only moves the pager. Example: 3 pages, local index 0,
            // PC index 1: questionIndex becomes 1 and the pager scrolls to page 1.
            if(mFragments.size()==mWorksInfo.getQuestionSum() && questionIndex != mWorksInfo.getCurrentQuestionIndex()){
                questionIndex = mWorksInfo.getCurrentQuestionIndex();
                pager.setCurrentItem(questionIndex,true);
                return;
            }

            // Any change in count forces a full rebuild; the index is taken from the PC before the
            // lists are cleared.
            questionIndex = mWorksInfo.getCurrentQuestionIndex();
            Log.e("writtenData","当前问题页面下标"+questionIndex);
            mWorkDataModel.clear();
            mFragments.clear();
            for (int i = 0; i < mWorksInfo.getWorkDataModel().size(); i++) {
                Log.e("writtenData","writtenData: start true for i="+i);
                // Each question is copied field by field (id, title, student id list) into a new
                // model instead of holding the PC's object.
                WorkQuestionModel mWorkQuestionModel = new WorkQuestionModel();
                mWorkQuestionModel.setQuestionId(mWorksInfo.getWorkDataModel().get(i).getQuestionId());
                mWorkQuestionModel.setQuestionTitle(mWorksInfo.getWorkDataModel().get(i).getQuestionTitle());
                mWorkQuestionModel.setStudentIdList(mWorksInfo.getWorkDataModel().get(i).getStudentIdList());
                mWorkDataModel.add(mWorkQuestionModel);
                // Each fragment gets only its position; it can look up its question later through
                // getWorkDataModel with that index.
                WrittingFragment fragment = WrittingFragment.newInstance(i);
                mFragments.add(fragment);
            }
            mFragmentPagerAdapter.notifyDataSetChanged();
            Log.e("writtenData","mFragments="+mFragments.size());
            // Jumps to the last page first; updateFragments, run through message 2, then moves the
            // pager to questionIndex.
            pager.setCurrentItem(mFragments.size() - 1);
            Log.d("writtenData", "writtenData: start judge is not Empty and start handler 2");
            mHandler.sendEmptyMessage(2);
        }
    }

    /***
     *获取收集作品问题信息
     */
    public static WorkQuestionModel getWorkDataModel(int questIndex) {
        // Returns null when the list is empty or the index is at or past its size. Example: with 2
        // questions, index 2 gives null.
        Log.e("","getWorkDataModel:"+questIndex);
        if (mWorkDataModel != null && !mWorkDataModel.isEmpty()){
            if(mWorkDataModel.size()>questIndex){
                return mWorkDataModel.get(questIndex);
            }
        }
        return null;
    }

    /***
     * 设置收集作品状态
     */
    private void setReceiveFalg(boolean flag) {
        // Both branches change visibility, so callers use this to keep the layout and the static
        // flag in step instead of setting the field alone.
        receiveFalg = flag;
        if (receiveFalg) {
            CCLog.d("开始接收");
            showReceive();
        } else {
            CCLog.d("停止接收");
            hideReceive();
        }
    }

    /**
     * 更新作品对比界面
     */
    public void updateContrast() {
        // Only the last page receives the submitted ids, on the basis that collection runs on the
        // newest question; an empty id list leaves it untouched.
        if (stuIdList != null && !stuIdList.isEmpty()) {
            if (mFragments != null && !mFragments.isEmpty()) {
                mFragments.get(mFragments.size() - 1).setSubmitData(stuIdList);
            }
        }
    }

    /**
     * 获取学生学生状态和问题状态，设置上屏按钮是否可以点击
     */
    public static boolean isPushBoard() {
        Log.i("aaa",receiveFalg+" questionIndex "+questionIndex+"  questionsCount"+questionsCount);
        // True only while receiving and on the last question. Example: questionsCount 4,
        // questionIndex 3 and receiving gives true; index 2 gives false.
        return (receiveFalg&&questionIndex == questionsCount-1) ? true : false;
    }

    /**
     * Public so code holding this activity can refresh the counter text; the same format is used
     * in showContrast and onPageSelected.
     */
    public void setSelectSize(int size) {
        mSelected.setText(String.format(getString(R.string.works_choose), size));
    }
}
