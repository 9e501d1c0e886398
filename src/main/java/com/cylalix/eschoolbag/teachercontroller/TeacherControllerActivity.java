/*
 * Runs a tablet-side remote control for a classroom PC: it binds to NetManagerService, takes board
 * pages that arrive as JPEG bytes through a listener, decodes them on a background AsyncTask into
 * an LruCache keyed by board id, and shows them in a ViewPager with a horizontal thumbnail strip.
 * Listener callbacks run off the main thread and post numbered messages to mHandler, which does
 * all view updates. boardqueue, boardIdlists, boardIndex and mMemoryCache are shared by the
 * service thread, the decode task and the main thread. Page swipes and thumbnail taps send
 * SwitchBoardIndex back to the PC. Toolbar buttons and a "more" menu send lock, board broadcast,
 * vote, quick-answer and monitoring commands as Gson-encoded CommandData, and EventBus delivers
 * lock state and the PC's current activity.
 */
package com.cylalix.eschoolbag.teachercontroller;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.cylalix.eschoolbag.mobclass.view.HorizontalListView;
import com.senab.photoview.HackyViewPager;
import uk.co.senab.photoview.PhotoView;
import com.cylalix.eschoolbag.mobclass.ui.activity.CameraActivity;
import com.cylalix.eschoolbag.teachercontroller.adapter.MoreMenuAdapter;
import com.cylalix.eschoolbag.teachercontroller.adapter.TeacherPagerAdapter;
import com.cylalix.eschoolbag.teachercontroller.adapter.ThumbNailAdapter;
import com.cylalix.eschoolbag.teachercontroller.bean.Board;
import com.cylalix.eschoolbag.teachercontroller.bean.BoardItem;
import com.cylalix.eschoolbag.teachercontroller.bean.LockMsg;
import com.cylalix.eschoolbag.teachercontroller.bean.MutualBean;
import com.cylalix.eschoolbag.teachercontroller.imgutils.ImageLoader;
import com.cylalix.eschoolbag.teachercontroller.service.CommandProtocol;
import com.cylalix.eschoolbag.teachercontroller.service.NetManagerService;
import com.cylalix.eschoolbag.teachercontroller.service.TeacherControlActivityListener;
import com.cylalix.eschoolbag.teachercontroller.service.model.CommandData;
import com.cylalix.eschoolbag.teachercontroller.service.model.command.SendBoardId;
import com.cylalix.eschoolbag.teachercontroller.service.model.command.studentList;
import com.cylalix.eschoolbag.teachercontroller.util.ButtonClickutil;
import com.cylalix.eschoolbag.teachercontroller.util.DensityUtil;
import com.cylalix.eschoolbag.teachercontroller.util.DialogUtil;
import com.cylalix.eschoolbag.teachercontroller.util.FileUtil;
import com.cylalix.eschoolbag.teachercontroller.util.LogUtil;
import com.cylalix.eschoolbag.teachercontroller.util.MutualUtil;
import com.cylalix.eschoolbag.mobclass.util.NetUtil;
import com.cylalix.eschoolbag.mobclass.util.PreferencesUtil;
import com.cylalix.eschoolbag.teachercontroller.util.ToastUtil;
import com.cylalix.eschoolbag.mobclass.view.progress.CircularProgressBar;
import com.cylalix.eschoolbag.teachercontroller.view.MutualHintDialog;
import com.ypy.eventbus.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The activity is the click listener for the toolbar buttons and also for the three buttons of the
 * photo popup, so onClick dispatches on the view id of all of them.
 */
public class TeacherControllerActivity extends ParentActivity
        implements View.OnClickListener {

    private TeacherPagerAdapter mPagerAdapter;
    private HackyViewPager mViewPager;
    private HorizontalListView mTwoWayGridView;
    private Button lockButton;
    private Button mUploadPhoto;
    private RelativeLayout mParent;
    private Button mWrittingGet, mSendBoard;
    private RelativeLayout mLayout;
    private PopupWindow mPopupWindow;
    /**
     * Index of the last page selected in the pager. onPageSelected updates it, and the send-board
     * button and the thumbnail toggle read it to find the current board id.
     */
    private int currentPagerIndex = 0;
    /**
     * Static so that the static showAnimation and hideAnimation can reach it. It holds the layout
     * of whichever instance last ran findViews.
     */
    private static RelativeLayout mMoreLayout;
    private Button mMore;
    private GridView more_gv;
    private ThumbNailAdapter mThumbNailAdapter;
    private MutualHintDialog mDialog;
    private ProgressDialog mProgressDialog;
    /**
     * Set from the status string by Integer.valueOf, so a non-numeric status throws
     * NumberFormatException inside the listener callback.
     */
    private int stateCode = 0;
    /**
     * Static and assigned in onServiceConnected. Most click paths call it without a null check, so
     * they assume the binding has already completed.
     */
    public static NetManagerService mService;
    /**
     * Latest board handed over by onRecevieBoardData. setViewPager reads its addList and
     * modifyList when message 0 arrives.
     */
    private Board mBoard;
    /**
     * Label of the activity the PC reports as running, set by the MutualBean event. The menu
     * compares it with the label of the chosen action before sending.
     */
    private String pccomparisonCommand;
    private View view;

    private TextView main_load_textview;
    /**
     * Download progress in percent. Message 12 writes it from arg1, onReceiveProgress writes it
     * directly, and message 4 resets it to 0.
     */
    private int gress = 0;
    /**
     * Width of one thumbnail slot, 120 dp in pixels. The strip scrolls to position times this
     * value, so at density 2 page 3 scrolls to 240 * 3 = 720 px.
     */
    private int scoolLength = 0;
    private LinearLayout progressll;
    private CircularProgressBar progressbar;
    private TextView progresstext;
    /**
     * True until the first decoded batch creates the adapters in message 4. Later batches only
     * rebind data.
     */
    private boolean firstBoard = true;
    /**
     * True between onResume and onPause. onReceivedStatus posts its message only while it is set.
     */
    private boolean showMessageFlag = true;
    private boolean currentDialogIsShow = false;
    private Toast mToast;
    /**
     * Set by the first back press in quitApp and cleared by a timer after 2000 ms. A second press
     * inside that window leaves the screen.
     */
    private boolean isExit;
    private Timer mTimer;

    // Filled by the decode task off the main thread; the adapters share one copy made on the main thread.
    private List<String> boardIdlists = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Sizes are counted in kilobytes, both for the limit set in onCreate and for each entry
     * through sizeOf.
     */
    public LruCache<String, Bitmap> mMemoryCache;
    ImageLoader imageLoader;
    MyAsyncTask myAsyncTask;
    /**
     * Page the pager should show. It is written by the service thread in onBoardIndex, by the
     * decode task, and by onDelBoard on the main thread, and it is read in messages 4, 6 and 8.
     */
    int boardIndex = 0;
    /**
     * Filled by computeSampleSize and passed to TeacherPagerAdapter when the first batch creates
     * it.
     */
    int sampleSizeH = 0;
    int sampleSizeW = 0;
    String imgSamplePath;
    /**
     * Set once message 6 has run, that is once the PC has reported its current page.
     */
    private boolean isInitDataFinsh = false;

    /**
     * Icon order matches the positions handled in the more_gv item click switch: 0 vote, 1 quick
     * answer, 2 screen monitoring, 3 pick a student, 4 timer, 5 scoring.
     */
    private int[] moreIcons = {
            R.drawable.pop_interact_answer,
            R.drawable.pop_question_1, R.drawable.pop_demonstration,
            R.drawable.pop_pick_person, R.drawable.pop_timepiece,
            R.drawable.pop_scoring};

    /**
     * Producer is onRecevieBoardData on the service thread and consumer is MyAsyncTask on its
     * worker thread. ConcurrentLinkedQueue lets both touch it without locking.
     */
    Queue<Board> boardqueue = new ConcurrentLinkedQueue<Board>();

    /**
     * Bound to the main looper, so handleMessage runs on the UI thread even though messages come
     * from the service thread and the decode task.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LogUtil.i("vvv", "  msg.what    "+msg);
            switch (msg.what) {
                case 0:
                    LogUtil.i("SDL", "  mBoard  msg.what  0..... ");
                    // Case 0 comes from onRecevieBoardData and onAddBoard. It does not read
                    // msg.obj; setViewPager works from mBoard and boardqueue.
                    setViewPager();
                    break;
                case 1:
                    mTwoWayGridView.setVisibility(View.GONE);
                    break;
                case 4:
                    // The adapters are created only for the first batch, and later batches pass
                    // a fresh copy of the list, with the same cache, to ChangedData. Both adapters
                    // share one copy, so they show the same pages. onDestroy sets firstBoard back
                    // to true.
                    List<String> pages = new ArrayList<String>(boardIdlists);
                    if (firstBoard) {
                        mPagerAdapter = new TeacherPagerAdapter(
                                TeacherControllerActivity.this, pages, mMemoryCache, sampleSizeH,
                                sampleSizeW);
                        mThumbNailAdapter = new ThumbNailAdapter(
                                TeacherControllerActivity.this, pages, mMemoryCache);
                        setViewPagerData();
                    } else {
                        mPagerAdapter.ChangedData(pages, mMemoryCache);
                        mThumbNailAdapter.ChangedData(pages, mMemoryCache);
                    }
                    // boardIndex is applied only when it is below the count of bitmaps put so far. An
                    // index past the loaded pages leaves the pager where it is.
                    if (boardIndex < mMemoryCache.putCount()) {
                        LogUtil.i("xxx", "$$$$$$$$$$$$$$$$$$$$$ "+boardIndex);
                        setCurrentBoard(boardIndex);
                    }
                    firstBoard = false;
                    gress = 0;
                    break;
                case 5:
                    // Case 5 shows the number carried in msg.obj, which the decode task fills with
                    // the cache's putCount.
                    main_load_textview.setText("已加载完成"+msg.obj+"页");
                    break;
                case 6:
                    // Case 6 follows onBoardIndex. With boardIndex 3 and 4 puts so far it selects
                    // page 3; with 3 puts the pager stays where it is.
                    isInitDataFinsh = true;
                    progressll.setVisibility(View.GONE);
                    if (mMemoryCache.putCount() > boardIndex) {
                        setCurrentBoard(boardIndex);
                    }
                    break;
                case 7:
                    LogUtil.lsw("掉线关闭界面");
                    // Case 7 follows quitClass and closes the screen.
                    finish();
                    break;
                case 8:

                    // Rebinds both adapters after a deletion. boardIndex then selects the page clamped in
                    // onDelBoard.
                    List<String> remaining = new ArrayList<String>(boardIdlists);
                    mPagerAdapter.ChangedData(remaining, mMemoryCache);
                    mThumbNailAdapter.ChangedData(remaining, mMemoryCache);
                    setViewPagerData();
                    if (boardIndex < mMemoryCache.putCount()) {
                        setCurrentBoard(boardIndex);
                    }
                    break;
                case 9:
                    // Cases 9 and 10 come from LockMsg events and change only the icon. lockFlag
                    // is not updated here, so the next press of the lock button still toggles from
                    // its own stored state.
                    lockButton.setBackgroundResource(R.drawable.icon_lock);
                    break;
                case 10:
                    lockButton.setBackgroundResource(R.drawable.icon_unlock);
                    break;
                case 12:
                    // Case 12 carries loading_gress's percent in arg1. Values below 100 show the
                    // panel with the percentage, and 100 or more hide it.
                    gress = msg.arg1;
                    if (gress < 100) {
                        progressll.setVisibility(View.VISIBLE);
                        main_load_textview.setText("正在下载板书  " + gress + "%");
                    } else {
                        progressll.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        }

        ;
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: EventBus is registered before any event can be wanted, the cache exists
        // before findViews and the listeners use it, and the service is bound last so that
        // callbacks find the views and cache ready.
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_teacher_controller_tc);

        scoolLength = DensityUtil.dip2px(this, 120);
        LogUtil.lsw("水平Listview横向滚动的距离  = " + scoolLength);
        // maxMemory is in bytes, so dividing by 1024 gives kilobytes, and half of it is the limit.
        // A 256 MB heap gives 262144 KB and a 131072 KB cache.
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        final int cacheSize = maxMemory / 2;
        mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Matches the limit's unit. A 1920x1080 ARGB_8888 bitmap counts as 8294400 / 1024
                // = 8100 KB.
                return bitmap.getByteCount() / 1024;
            }
        };

        findViews();
        initData();
        imageLoader = new ImageLoader(this);
        Intent intent = new Intent(this, NetManagerService.class);
        bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Keeps the first bitmap stored under a key. A second add for the same key is skipped and
     * putCount does not grow. LruCache.put throws NullPointerException on a null key or value,
     * which the decode task catches per board.
     */
    public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        if (getBitmapFromMemCache(key) == null) {
            mMemoryCache.put(key, bitmap);
        }
    }

    // 读取图片
    public Bitmap getBitmapFromMemCache(String key) {
        return mMemoryCache.get(key);
    }

    /**
     * Removes and then recycles the bitmap. Any view still drawing it has to be given a new bitmap
     * before it draws again, which is why onDelBoard runs message 8 at once. Removal does not
     * lower putCount.
     */
    public void removeImageCache(String key) {
        if (key != null && mMemoryCache != null) {
            Bitmap bm = mMemoryCache.remove(key);
            if (bm != null) {
                bm.recycle();
            }
        }
    }

    /**
     * Copies the teacher's address from the launch extras into the fields and into preferences.
     * Without extras the fields stay null and 0, and sendCommand then returns false without
     * touching the network.
     */
    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                teacherIp = bundle.getString("teacherIp");
                teacherPort = bundle.getInt("teacherPort");
                PreferencesUtil.setStringData(this, "teacherIp", teacherIp);
                PreferencesUtil.setIntData(this, "teacherPort", teacherPort);
                LogUtil.lsw("老师IP + 老师端口号" + teacherIp + teacherPort);
            }
        }

    }

    /**
     * putCount() counts every put call made so far, and removals and evictions never lower it.
     * The page index checks in this class compare against this count, except the modify pass in
     * setViewPager, which looks the index up in boardIdlists.
     */
    public int geBoradPage() {
        return mMemoryCache.putCount();
    }

    /**
     * Posts a Bundle whose "size" key holds the current put count on EventBus. It is called from
     * the decode task, so the post happens on that worker thread.
     */
    public void sendBitmapList(int size) {
        Bundle mBundle = new Bundle();
        mBundle.putInt("size", size);
        EventBus.getDefault().post(mBundle);
    }

    /**
     * Runs on the main thread for message 0. Added pages go through a new MyAsyncTask, while
     * modified pages are replaced right here.
     */
    void setViewPager() {
        LogUtil.i("fff", " setViewPager() ");
        if (mBoard != null && mBoard.addList != null
                && mBoard.addList.size() > 0) {
            LogUtil.i("xxx", " board  .....mBoard.addList.size()   "
                    + mBoard.addList.size());
            // Each task drains the whole queue. A task started while another is draining may find
            // the queue empty, and it still posts message 4 when it finishes.
            MyAsyncTask mMyAsyncTask = new MyAsyncTask();
            mMyAsyncTask.execute("");
        }
        if (mBoard != null && mBoard.modifyList != null) {
            LogUtil.i("fff", "    test  mBoard.modifyList.size() =  "
                    + mBoard.modifyList.size());
        }
        if (mBoard != null && mBoard.modifyList != null
                && mBoard.modifyList.size() > 0) {
            LogUtil.i("fff", "mBoard.modifyList.size() =  "
                    + mBoard.modifyList.size());
            for (int i = 0; i < mBoard.modifyList.size(); i++) {

                BoardItem mBoardItem = mBoard.modifyList.get(i);
                // A modified page is replaced only if its index is within boardIdlists, which
                // deletions shorten. The old bitmap is removed and recycled first, because
                // addBitmapToMemoryCache ignores a key that is already present.
                if (boardIdlists.size() > mBoardItem.index) {
                    removeImageCache(boardIdlists.get(mBoardItem.index));
                    addBitmapToMemoryCache(boardIdlists.get(mBoardItem.index),
                            FileUtil.byteToBitmap(mBoardItem.jpegData));
                    // The lookup uses the page index as the view tag. Only pages the pager
                    // currently holds are found and redrawn here; other pages are not touched.
                    PhotoView mPhotoView = (PhotoView) mViewPager.findViewWithTag(mBoardItem.index);
                    if (mPhotoView != null) {
                        mPhotoView.setScaleType(ImageView.ScaleType.FIT_XY);
                        mPhotoView.setImageBitmap(getBitmapFromMemCache(boardIdlists
                                .get(mBoardItem.index)));
                    }
                }

            }

            try {
                // Refreshes the thumbnail strip so it picks up the replaced bitmaps. Any exception
                // thrown here is discarded.
                if (mThumbNailAdapter != null)
                    mThumbNailAdapter.notifyDataSetChanged();
            } catch (Exception e) {
            }
        }

    }

    /**
     * Binds both adapters and the listeners. It runs for the first batch in message 4 and again
     * after every deletion in message 8, and each run replaces the listeners through viewEvent.
     */
    private void setViewPagerData() {
        if (mViewPager == null)
            LogUtil.i("SDL", "mViewPager == null");
        if (mPagerAdapter == null)
            LogUtil.i("SDL", "mPagerAdapter == null");
        if (mViewPager != null && mPagerAdapter != null) {
            LogUtil.i("SDL", "setViewPagerData()........");
            mTwoWayGridView.setAdapter(mThumbNailAdapter);
            mViewPager.setAdapter(mPagerAdapter);
            // Keeps up to two pages on each side of the current one alive, which are the pages
            // setViewPager can find by tag.
            mViewPager.setOffscreenPageLimit(2);
            viewEvent();
        }
    }

    /**
     * Set by the pager's touch listener and cleared after onPageSelected has sent a
     * SwitchBoardIndex command.
     */
    boolean isMove = false;

    @SuppressLint("NewApi")
    private void viewEvent() {
        // Marks a touch on down, move and up. It returns false, so the pager and PhotoView still
        // receive the event.
        mViewPager.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    isMove = true;
                }

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    isMove = true;
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    isMove = true;
                }

                return false;
            }

        });

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {


            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int position) {
                Log.i("ttt", "position " + position + "   v " + progressll.getVisibility() + isMove);
                // onPageSelected also runs for setCurrentBoard calls. The check below sends only
                // when the progress panel is hidden and a touch was seen since the last send.
                currentPagerIndex = position;
                // only a page change caused by touch is sent to the teacher side
                if (progressll.getVisibility() == View.GONE && isMove) {
                    Log.e("hhh", boardIdlists.get(position) + " big position  " + position);
                    mService.sendData(new Gson().toJson(new CommandData(
                            CommandProtocol.SwitchBoardIndex, new SendBoardId(boardIdlists
                            .get(position)))).getBytes());
                    isMove = false;
                }
                // Keeps the strip in step with the pager only while it is visible and its
                // selection differs. Page 4 scrolls the strip to 4 * scoolLength px.
                if (mTwoWayGridView.getVisibility() == View.VISIBLE
                        &&
                        mTwoWayGridView.getSelectedItemPosition() != position) {
                    mTwoWayGridView.scrollTo(scoolLength * position);
                    mThumbNailAdapter.setSelectedIndex(position);
                }
            }
        });
        // A tap on a page toggles the thumbnail strip and scrolls it to the current page whichever
        // way it toggled.
        mPagerAdapter
                .setmPagerClickListener(new TeacherPagerAdapter.ViewPagerClickListener() {

                    @Override
                    public void viewPagerOnClick() {
                        if (mTwoWayGridView.getVisibility() == View.VISIBLE) {
                            mTwoWayGridView.setVisibility(View.GONE);
                        } else {
                            mTwoWayGridView.setVisibility(View.VISIBLE);
                        }
                        mTwoWayGridView.scrollTo(currentPagerIndex*scoolLength);
                        mThumbNailAdapter.setSelectedIndex(currentPagerIndex);
                    }
                });

    }

    /**
     * Looks up the views and wires listeners. progresstext and main_load_textview refer to the
     * same view id.
     */
    private void findViews() {
        mLayout = (RelativeLayout) findViewById(R.id.root);
        mMoreLayout = (RelativeLayout) findViewById(R.id.more_layout);
        progressll = (LinearLayout) findViewById(R.id.progressll);
        main_load_textview = (TextView) findViewById(R.id.main_load_tv);
        progresstext = (TextView) findViewById(R.id.main_load_tv);
        progressbar = (CircularProgressBar) findViewById(R.id.main_load_pro);
        mViewPager = (HackyViewPager) findViewById(
                R.id.teacher_controll_vewpager);
        mTwoWayGridView = (HorizontalListView) findViewById(R.id.gridview);
        mMore = (Button) findViewById(R.id.more);

        mMore.setOnClickListener(this);
        main_load_textview.setText("正在建立连接");
        // A thumbnail tap moves the pager with animation and sends SwitchBoardIndex itself, so
        // this path does not depend on isMove.
        mTwoWayGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                if (mViewPager != null) {
                    mViewPager.setCurrentItem(position, true);
                    mTwoWayGridView.setSelection(position);
                    Log.e("hhh", boardIdlists.get(position) + "  position  " + position);
                    mService.sendData(new Gson().toJson(new CommandData(
                            CommandProtocol.SwitchBoardIndex, new SendBoardId(boardIdlists
                            .get(position)))).getBytes());
                }
            }
        });

        lockButton = (Button) findViewById(R.id.lock);
        mSendBoard = (Button) findViewById(R.id.sendBoard);
        mUploadPhoto = (Button) findViewById(R.id.upPhoto);
        mWrittingGet = (Button) findViewById(R.id.writtingGet);

        lockButton.setOnClickListener(this);
        mSendBoard.setOnClickListener(this);
        mUploadPhoto.setOnClickListener(this);
        mWrittingGet.setOnClickListener(this);

        more_gv = (GridView) findViewById(R.id.more_gv);
        // A transparent selector hides the default highlight on menu items.
        more_gv.setSelector(getResources().getDrawable(
                android.R.color.transparent));
        MoreMenuAdapter menuAdapter = new MoreMenuAdapter(moreIcons, this);
        more_gv.setAdapter(menuAdapter);
        more_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                switch (position) {
                    case 0:

                        // A confirmation is asked only when the PC reports a non-empty activity
                        // that differs from the chosen one and is not the idle label 暂无操作. If the
                        // PC already runs a vote and vote is picked, the command is sent directly.
                        String showInter = MutualUtil.comparisonCommand(CommandProtocol.ShowInteractiveVoteToolBar);
                        if (!TextUtils.isEmpty(pccomparisonCommand) && !showInter.equals(pccomparisonCommand)
                                && !pccomparisonCommand.equals("暂无操作")) {
                            // A new dialog is built on each pick and kept in mDialog, and its
                            // listeners dismiss it through that field.
                            mDialog = new MutualHintDialog(TeacherControllerActivity.this);
                            mDialog.setMessage("当前PC正在进行" + pccomparisonCommand + "操作,您确定要进行" + showInter + "吗?");

                            mDialog.setOkOnclickListener(new MutualHintDialog.OkOnclickListener() {

                                @Override
                                public void confirm() {
                                    sendInteractAnswer();
                                    mDialog.dismiss();
                                }
                            });

                            mDialog.setCancleOnclickListener(new MutualHintDialog.CancleOnclickListener() {

                                @Override
                                public void cancle() {
                                    mDialog.dismiss();
                                }
                            });
                            mDialog.show();
                        } else {
                            sendInteractAnswer();
                        }

                        break;
                    case 1:

                        String startStudentQuickAnswer = MutualUtil.comparisonCommand(CommandProtocol.StartUniqueView);
                        if (!TextUtils.isEmpty(pccomparisonCommand) && !startStudentQuickAnswer.equals(pccomparisonCommand)
                                && !pccomparisonCommand.equals("暂无操作")) {
                            mDialog = new MutualHintDialog(TeacherControllerActivity.this);
                            mDialog.setMessage("当前PC正在进行" + pccomparisonCommand + "操作,您确定要进行" + startStudentQuickAnswer + "吗?");

                            mDialog.setOkOnclickListener(new MutualHintDialog.OkOnclickListener() {

                                @Override
                                public void confirm() {
                                    sendStudentQuickAnswer();
                                    mDialog.dismiss();
                                }
                            });

                            mDialog.setCancleOnclickListener(new MutualHintDialog.CancleOnclickListener() {

                                @Override
                                public void cancle() {
                                    mDialog.dismiss();
                                }
                            });
                            mDialog.show();
                        } else {
                            sendStudentQuickAnswer();
                        }
                        break;
                    case 2:
                        String startStudentMonitoring = MutualUtil.comparisonCommand(CommandProtocol.StartStudentScreenMonitor);
                        if (!TextUtils.isEmpty(pccomparisonCommand) && !startStudentMonitoring.equals(pccomparisonCommand)
                                && !pccomparisonCommand.equals("暂无操作")) {
                            mDialog = new MutualHintDialog(TeacherControllerActivity.this);
                            mDialog.setMessage("当前PC正在进行" + pccomparisonCommand + "操作,您确定要进行" + startStudentMonitoring + "吗?");

                            mDialog.setOkOnclickListener(new MutualHintDialog.OkOnclickListener() {

                                @Override
                                public void confirm() {
                                    sendStudentMonitoring();
                                    mDialog.dismiss();
                                }
                            });

                            mDialog.setCancleOnclickListener(new MutualHintDialog.CancleOnclickListener() {

                                @Override
                                public void cancle() {
                                    mDialog.dismiss();
                                }
                            });
                            mDialog.show();
                        } else {
                            sendStudentMonitoring();
                        }
                        break;
                    case 3:
                        // Only a null list blocks the picker; an empty list still opens
                        // ChoosePersonActivity.
                        List<studentList> sl = mService.getStudentLists();
                        if (sl != null) {
                            startActivity(new Intent(TeacherControllerActivity.this, ChoosePersonActivity.class));
                        } else {

                            ToastUtil.ShortToast("当前没有学生在线,无法挑选学生");
                        }
                        break;
                    case 4:
                        // The timer and scoring screens open without sending any command from
                        // here.
                        startActivity(new Intent(TeacherControllerActivity.this, TimerActivity.class));
                        break;
                    case 5:
                        startActivity(new Intent(TeacherControllerActivity.this, ScoringActivity.class));
                        break;
                    default:
                        break;
                }


            }
        });
    }

    /**
     * 开启学生监控
     */
    protected void sendStudentMonitoring() {
        // Sends ShowMoreWindow first and StartStudentScreenMonitor only when that send succeeds.
        // The monitoring screen opens only when both succeed, and a failed first send ends the
        // method without a log line.
        boolean sendData3 = mService.sendData(new Gson().toJson(new CommandData(
                CommandProtocol.ShowMoreWindow, null)).getBytes());
        if (sendData3) {
            boolean sendData2 = mService.sendData(new Gson().toJson(new CommandData(
                    CommandProtocol.StartStudentScreenMonitor, null)).getBytes());
            if (sendData2) {
                startActivity(new Intent(TeacherControllerActivity.this, AllStudentMonitoringActivity.class));
            } else {
                LogUtil.lsw("学生监控打开失败");
            }
        }
    }

    protected void sendInteractAnswer() {
        // Same two-step order: ShowInteractiveVoteToolBar, then StartInteractiveVote, then
        // InteractAnswerActivity, each step only when the one before it succeeded.
        boolean sendData = mService.sendData(new Gson().toJson(new CommandData(
                CommandProtocol.ShowInteractiveVoteToolBar, null)).getBytes());
        if (sendData) {

            boolean sendData2 = mService.sendData(new Gson().toJson(new CommandData(
                    CommandProtocol.StartInteractiveVote, null)).getBytes());

            if (sendData2) {
                startActivity(new Intent(TeacherControllerActivity.this, InteractAnswerActivity.class));

            } else {
                LogUtil.lsw("互动答题开启失败");
            }
        }
    }

    protected void sendStudentQuickAnswer() {
        // A single StartUniqueView command. QuickAnswerActivity opens only when it was sent.
        boolean sendData4 = mService.sendData(new Gson().toJson(new CommandData(
                CommandProtocol.StartUniqueView, null)).getBytes());
        if (sendData4) {
            startActivity(new Intent(TeacherControllerActivity.this, QuickAnswerActivity.class));
        } else {
            LogUtil.lsw("学生抢答命令发送失败");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lock:
                // Presses that ButtonClickutil counts as a fast double click are dropped, so one
                // tap cannot toggle the lock twice.
                if (!ButtonClickutil.isFastDoubleClick()) {
                    lock();
                }
                break;
            case R.id.sendBoard:
                Bitmap bm;
                try {
                    // Looks up the bitmap of the current page and returns early when it is the
                    // same object as the last one sent successfully, so the same page is not
                    // broadcast twice in a row. A page replaced by a modify pass is a new bitmap
                    // and can be sent again. The command itself carries no board id, and any
                    // exception here ends the case quietly.
                    bm = getBitmapFromMemCache(boardIdlists
                            .get(currentPagerIndex));
                    if (tempbitmap != null && tempbitmap == bm)
                        return;
                    boolean sendData = mService.sendData(new Gson().toJson(new CommandData(
                            CommandProtocol.SendBoardToAllStudents, null)).getBytes());
                    if (sendData) {
                        tempbitmap = bm;
                    }
                } catch (Exception e) {
                }
                break;
            case R.id.upPhoto:
                // The anchor for the popup is looked up at click time; showPopWindown shows the
                // popup against it.
                mParent = (RelativeLayout) findViewById(R.id.parent_rl);
                initPopWoindownLayout();
                showPopWindown();
                break;
            case R.id.writtingGet:
                Intent writtingIntent = new Intent(this,
                        WrittingGetActivity.class);
                startActivity(writtingIntent);
                break;
            case R.id.more:
                // Toggles the menu panel. The panel's visibility is set before the slide animation
                // starts, and the icon follows the new state.
                if (mMoreLayout.getVisibility() == View.GONE) {
                    mMoreLayout.setVisibility(View.VISIBLE);
                    showAnimation();
                    mMore.setBackgroundResource(R.drawable.icon_more);
                } else if (mMoreLayout.getVisibility() == View.VISIBLE) {
                    mMoreLayout.setVisibility(View.GONE);
                    hideAnimation();
                    mMore.setBackgroundResource(R.drawable.icon_more_normal);
                }
                break;
            case R.id.btn_camera:
                // The camera and local photo choices both pass flag 1 and dismiss the popup after
                // starting the next screen.
                Intent intent = new Intent(this, CameraActivity.class);
                intent.putExtra("flag", 1);
                startActivity(intent);
                mPopupWindow.dismiss();

                break;
            case R.id.btn_local_photo:
                Intent intent2 = new Intent(this, TestModeActivity.class);
                intent2.putExtra("flag", 1);
                startActivity(intent2);
                mPopupWindow.dismiss();

                break;
            case R.id.btn_cancel:
                mPopupWindow.dismiss();

                break;

            default:
                break;
        }
    }

    /**
     * Encodes the bitmap as JPEG at quality 100 and returns true only when the encoded size equals
     * exactly the fixed byte count.
     */
    private boolean isBlankBoead(Bitmap bm) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);

        byte[] byteArray = bos.toByteArray();
        if (byteArray.length == 21309)
            return true;
        return false;
    }

    /**
     * Returns false without touching the network when no address was stored by initData; otherwise
     * it returns the result of NetUtil.sendTCPAsyc.
     */
    public boolean sendCommand(String command) {
        boolean result = false;
        if (teacherIp == null || teacherPort == 0) {
            result = false;
        } else {
            result = NetUtil.sendTCPAsyc(command, teacherIp, teacherPort);
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        // Closes the service's socket before unbinding. Clears the queue and resets firstBoard so
        // a new instance builds its adapters again.
        LogUtil.i("SDL", "TeacherControllerActivity onDestroy");
        EventBus.getDefault().unregister(this);
        if (mService != null && mService.cmmSocket != null) {
            try {
                mService.cmmSocket.close();
                mService.cmmSocket = null;
            } catch (Exception e) {
            }
        }
        boardqueue.clear();
        firstBoard = true;
        if (mConnection != null)
            unbindService(mConnection);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The first back press only closes an open menu panel. Otherwise it cuts the connection,
        // deletes the cached list.obj file under the base path, and then leaves.
        if (mMoreLayout.getVisibility() == View.VISIBLE) {
            mMoreLayout.setVisibility(View.GONE);
            hideAnimation();
            mMore.setBackgroundResource(R.drawable.icon_more_normal);
        } else {

            if (mService != null) {
                mService.CutCommunication();
            }
            boolean deleteFolder = FileUtil.DeleteFolder(FileUtil.getBaseFilePath() + File.separator + "list.obj");
            if (deleteFolder) {
                LogUtil.lsw("删除作品观摩缓存成功");
            } else {
                LogUtil.lsw("删除作品观摩失败");
            }
            super.onBackPressed();
        }

    }

    /**
     * On confirm it shows a progress dialog and sends a fixed command string to the given address.
     * The progress dialog is cancelled only when that send returns true.
     */
    void showDialog(String content, final String mteacherIp, final int mteacherPort) {
        currentDialogIsShow = true;
        DialogUtil.showAlertDialog(this, R.string.caution, content, new DialogUtil.onButtonListener() {

            @Override
            public void onPositiveButtonClick() {
                mProgressDialog = new ProgressDialog(TeacherControllerActivity.this);
                mProgressDialog.setMessage("正在结束，请稍后");
                mProgressDialog.setCanceledOnTouchOutside(false);
                mProgressDialog.show();
                currentDialogIsShow = false;
                if (NetUtil.sendTCPAsyc("1$$1$$8$$6868", mteacherIp,
                        mteacherPort)) {
                    mProgressDialog.cancel();
                }
            }

            @Override
            public void onNegativeButtonClick() {
                currentDialogIsShow = false;
            }
        });
    }

    @Override
    protected void onPause() {
        showMessageFlag = false;
        super.onPause();
    }

    @Override
    protected void onResume() {
        showMessageFlag = true;
        super.onResume();
    }

    /**
     * lockFlag is flipped before the command is sent, so the icon changes only on a successful
     * send while the stored state changes in any case. lockFlag is static and outlives this
     * instance.
     */
    void lock() {
        if (lockFlag) {

            LogUtil.lsw("锁屏状态");
            lockFlag = false;
            boolean sendCommand = mService.sendData(new Gson().toJson(new CommandData(
                    CommandProtocol.RestoreStudentScreen, null)).getBytes());
            if (sendCommand) {
                LogUtil.lsw("解锁命令发送成功");
                lockButton.setBackgroundResource(R.drawable.icon_unlock);
            }

        } else {
            LogUtil.lsw("解锁状态");
            lockFlag = true;
            boolean sendCommand = mService.sendData(new Gson().toJson(new CommandData(
                    CommandProtocol.LockStudentScreen, null)).getBytes());
            if (sendCommand) {
                LogUtil.lsw("锁屏命令发送成功");
                lockButton.setBackgroundResource(R.drawable.icon_lock);
            }
        }
    }

    /**
     * Skips the call when the pager is already on that index, so no extra onPageSelected is
     * raised. It scrolls with animation otherwise.
     */
    void setCurrentBoard(int index) {

        if (!(mViewPager.getCurrentItem() == index)) {
            Log.i("mmm", "!(mViewPager.getCurrentItem() == index)  " + index);
            mViewPager.setCurrentItem(index, true);
        }
    }

    /**
     * Reads only the image bounds, then compares both sides to the display height and takes the
     * smaller ratio once either ratio is above 1. A 3000x2000 image on a 1000 px high display
     * gives hRatio 2 and wRatio 3, so ret is 2, sampleSizeH 3000 / 2 = 1500 and sampleSizeW 2000 /
     * 2 = 1000.
     */
    int computeSampleSize(String path) {
        int ret = 0;
        DensityUtil.getDisplayMetricsWidth(this);
        int dh = DensityUtil.getDisplayMetricsHeight(this);
        BitmapFactory.Options factory = new BitmapFactory.Options();
        factory.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, factory);
        int hRatio = (int) Math.ceil(factory.outHeight / (float) dh);
        int wRatio = (int) Math.ceil(factory.outWidth / (float) dh);
        LogUtil.lsw("hRatio=" + hRatio);
        LogUtil.lsw("wRatio=" + wRatio);
        LogUtil.lsw("factory.outHeight=" + factory.outHeight);
        LogUtil.lsw("factory.outWidth=" + factory.outWidth);
        if (hRatio > 1 || wRatio > 1) {
            if (hRatio > wRatio) {
                ret = wRatio;
            } else {
                ret = hRatio;
            }
        }
        sampleSizeH = factory.outWidth / ret;
        sampleSizeW = factory.outHeight / ret;
        return ret;
    }

    /**
     * Ties the service to this screen: once connected it installs the listener and sends the
     * opening command.
     */
    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtil.lsw("TeacherControllerActivity onServiceConnected");
            // The cast holds only for a service running in this process that returns its
            // LocalBinder.
            NetManagerService.LocalBinder binder = (NetManagerService.LocalBinder) service;
            mService = binder.getService();

            mService.setOnTeacherControlActivityListener(new TeacherControlActivityListener() {

                @Override
                public void onReceivedStatus(String content) {
                    stateCode = Integer.valueOf(content);
                    if (showMessageFlag) {
                        mHandler.sendEmptyMessage(2);
                    }
                }

                @Override
                public void onRecevieBoardData(Board board) {
                    // The board is queued before mBoard is set and message 0 is posted, so the
                    // task that message 0 starts finds it in the queue.
                    boardqueue.add(board);

                    mBoard = board;
                    mHandler.sendEmptyMessage(0);
                }

                @Override
                public void onReceiveProgress(int progress) {
                    LogUtil.i("fff", "progress    " + progress);
                    // Stores the percent directly in gress and posts message 5, which shows
                    // msg.obj of the posted message.
                    gress = progress;
                    mHandler.sendEmptyMessage(5);

                }

                @Override
                public void onBoardIndex(int index, String currentBoardId) {
                    LogUtil.i("hhh", "index    " + index + "   " + boardIdlists.indexOf(currentBoardId));
                    // boardIndex is the page reported by the teacher side. Message 6 applies it once that
                    // many bitmaps have been put.
                    boardIndex = index;
                    mHandler.sendEmptyMessage(6);
                }

                @Override
                public void onAddBoard(Board board) {
                    LogUtil.i("fff", "onAddBoard.......   " + board.toString());
                    // Posts message 0 with the board in obj. Case 0 uses mBoard and boardqueue and
                    // does not read obj.
                    Message msg = new Message();
                    msg.what = 0;
                    msg.obj = board;
                    mHandler.sendMessage(msg);
                }

                @Override
                public void onReceivedNetStatus(int code) {

                }

                // Called on the service thread. On the main thread, removes each listed id from
                // boardIdlists and recycles its cached bitmap, then runs message 8 at once, so the
                // adapters are refreshed before a recycled bitmap can be drawn.
                @Override
                public void onDelBoard(final Board board) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // for循环删除数据
                            for (int i = 0; i < board.deleteIdList.size(); i++) {
                                String boardId = board.deleteIdList.get(i);
                                for (int j = 0; j < boardIdlists.size(); j++) {
                                    if (boardId.equals(boardIdlists.get(j))) {
                                        removeImageCache(boardIdlists.get(j));
                                        boardIdlists.remove(j);
                                    }
                                }
                            }
                            // Clamps the page to show after a deletion. With 5 puts so far and
                            // currentBoardIndex 7, boardIndex becomes 4. An in-range index of -1 leaves
                            // boardIndex unchanged.
                            if (board.currentBoardIndex < mMemoryCache.putCount()) {
                                if(board.currentBoardIndex != -1){
                                    boardIndex = board.currentBoardIndex;
                                }
                            } else {
                                boardIndex = mMemoryCache.putCount() - 1;
                            }
                            mHandler.handleMessage(mHandler.obtainMessage(8));
                        }
                    });
                }

                @Override
                public void quitClass() {
                    // Posts message 7, which closes the screen on the main thread.
                    mHandler.sendEmptyMessage(7);

                }

                @Override
                public void loading_gress(int gress) {
                    // Carries the percent in arg1 for message 12.
                    Message msg = new Message();
                    msg.what = 12;
                    msg.arg1 = gress;
                    mHandler.sendMessage(msg);

                }
            });
            // Sends command code 0 to the address in GlobalApplication after the listener is set,
            // so that callbacks the reply triggers reach this screen.
            mService.sendData(GlobalApplication.ip, GlobalApplication.port,
                    new Gson().toJson(new CommandData(0, null)).getBytes());
        }
    };

    @SuppressLint("NewApi")
    class MyAsyncTask extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            LogUtil.i("xxx", "boardqueue.size()" + boardqueue.size());
            // Drains the queue until it is empty. Any exception, such as a null board from poll or
            // a failed insert, skips the rest of that board and the loop goes on with the next.
            while (boardqueue.size() > 0) {

                try {
                    Board board = boardqueue.poll();
                    // boardIndex is taken from the board only when it lies in 1..putCount(). Index 0 and
                    // negative values keep the previous page.
                    if (board.currentBoardIndex > 0
                            && board.currentBoardIndex <= mMemoryCache
                            .putCount()) {
                        boardIndex = board.currentBoardIndex;
                    }
                    for (int i = 0; i < board.addList.size(); i++) {
                        BoardItem mBoardItem = board.addList.get(i);
                        LogUtil.i("xxx", mBoardItem.index + "   mBoard ...  "
                                + mBoardItem.boardId);
                        // An index above 0 inserts at that position and shifts later ids. List.add
                        // throws IndexOutOfBoundsException when the index is past the end: with 3
                        // ids, index 5 fails. Index 0 or a negative index appends.
                        if (mBoardItem.index > 0) {
                            boardIdlists
                                    .add(mBoardItem.index, mBoardItem.boardId);
                            addBitmapToMemoryCache(
                                    mBoardItem.boardId,
                                    FileUtil.byteToBitmap(mBoardItem.jpegData));
                            // Posts the running put count on EventBus after each page is added.
                            sendBitmapList(mMemoryCache.putCount());
                        } else {
                            boardIdlists.add(mBoardItem.boardId);
                            addBitmapToMemoryCache(
                                    mBoardItem.boardId,
                                    FileUtil.byteToBitmap(mBoardItem.jpegData));
                            sendBitmapList(mMemoryCache.putCount());
                        }

                        // When the board reports no count of 0 or less, each added page posts
                        // message 5 with the current put count.
                        if (board.getBoardCount() <= 0) {
                            Message msg = new Message();
                            msg.what = 5;
                            msg.obj = mMemoryCache.putCount();
                            mHandler.sendMessage(msg);
                        }
                    }
                } catch (Exception e) {
                    {
                        LogUtil.i("xxx", ".........boardIdlists.size()  "
                                + e.toString());

                    }
                }

            }

            return "";
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String result) {
            // onPostExecute runs on the main thread. Message 4 builds or rebinds the adapters with
            // everything decoded so far.
            mHandler.sendEmptyMessage(4);
            super.onPostExecute(result);
        }
    }

    private class checkThread extends Thread {

        @Override
        public void run() {
            super.run();
        }

    }

    /**
     * Rounds to the nearest pixel. 120 dp at density 1.5 gives 180 + 0.5, which truncates to 180.
     */
    public int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    // 显示动画
    public static void showAnimation() {
        TranslateAnimation mAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.ABSOLUTE, 0.0f,
                TranslateAnimation.ABSOLUTE, 0.0f);
        mAnimation.setDuration(500);
        mAnimation.setInterpolator(new AccelerateInterpolator());
        mAnimation.setFillAfter(true);// True:图片停在动画结束位置
        mMoreLayout.startAnimation(mAnimation);
    }

    // 关闭动画
    public static void hideAnimation() {
        TranslateAnimation mAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 1f,
                TranslateAnimation.ABSOLUTE, 0.0f,
                TranslateAnimation.ABSOLUTE, 0.0f);
        mAnimation.setDuration(500);
        mAnimation.setInterpolator(new AccelerateInterpolator());
        mAnimation.setFillAfter(false);
        mMoreLayout.startAnimation(mAnimation);
    }

    /**
     * Closes an open menu panel first; otherwise the back key goes to quitApp. It returns false
     * for every key.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mMoreLayout.getVisibility() == View.VISIBLE) {
            mMoreLayout.setVisibility(View.GONE);
            hideAnimation();
            mMore.setBackgroundResource(R.drawable.icon_more_normal);
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            quitApp();
        }
        return false;
    }

    /**
     * Needs two back presses within 2000 ms. The first press arms isExit and schedules a Timer
     * task that clears it on the timer's own thread, cancelling any earlier timer first.
     */
    public void quitApp() {
        if (!isExit) {
            isExit = true;
            ToastUtil.ShortToast("再次点击退出教师端控制");
            if (mTimer != null) {
                mTimer.cancel();
            }
            mTimer = new Timer();
            mTimer.schedule(new TimerTask() {
                public void run() {
                    isExit = false;
                }
            }, 2000);
        } else {
            onBackPressed();
        }
    }

    /**
     * toast提示
     *
     * @param text
     */
    public void showToast(String text) {

        if (mToast == null) {
            mToast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(text);
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        mToast.show();
    }

    /**
     * The message "lock" posts 9 and any other message posts 10, both of which only change the
     * lock icon.
     */
    public void onEventMainThread(LockMsg lockMsg) {
        if (lockMsg != null) {
            if (lockMsg.getMsg().equals("lock")) {

                LogUtil.lsw("锁屏命令接受到~");
                mHandler.sendEmptyMessage(9);
            } else {
                LogUtil.lsw("解锁命令接受到~");
                mHandler.sendEmptyMessage(10);
            }
        }
    }

    /**
     * Maps the activity number the PC sends to the label the menu compares against.
     */
    public void onEventMainThread(MutualBean mutualBean) {
        if (mutualBean != null) {
            LogUtil.lsw("接收到PC发送的互斥命令");
            int activityNo = mutualBean.getActivityNo();
            pccomparisonCommand = MutualUtil.pccomparisonCommand(activityNo);

        }
    }

    private String teacherIp;
    private int teacherPort;

    private static boolean lockFlag = false;
    /**
     * The bitmap of the last board sent successfully. It is compared by identity in onClick.
     */
    private Bitmap tempbitmap = null;

    /**
     * Builds the popup for choosing the photo source.
     */
    protected void initPopWoindownLayout() {
        // Builds a new popup on each press of the upload button. Its three buttons are routed to
        // onClick by id.
        View view = View.inflate(this, R.layout.pop_layout_test, null);
        Button mCamera = (Button) view.findViewById(R.id.btn_camera);
        Button mLocalPhoto = (Button) view.findViewById(R.id.btn_local_photo);
        Button mCancel = (Button) view.findViewById(R.id.btn_cancel);
        mCamera.setOnClickListener(this);
        mLocalPhoto.setOnClickListener(this);
        mCancel.setOnClickListener(this);
        mPopupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        // A background drawable lets touches outside the popup and the back key dismiss it.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setAnimationStyle(R.style.pop_anim_style);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Restores full window opacity when the popup closes, undoing the dimming set in
                // showPopWindown.
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });

    }

    private void showPopWindown() {
        // Shows the popup at the bottom of the parent, then makes it focusable and dismissable by
        // outside touches, and dims the window to alpha 0.3.
        mPopupWindow.showAtLocation(mParent, Gravity.BOTTOM, 0, 0);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.update();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.3f;
        getWindow().setAttributes(lp);
    }

    private boolean isCheckBorad = false;

    /**
     * Scans every pixel row by row. A pixel whose value is 0 is skipped, pure white is accepted,
     * and any other color returns false at once. True means every pixel is 0 or pure white. A
     * 1000x1000 bitmap can take up to a million getPixel calls, with a log line for each non-zero
     * pixel.
     */
    private boolean isCheckBorad(Bitmap bitmap) {
        int bitmap_w = bitmap.getWidth();
        int bitmap_h = bitmap.getHeight();
        for (int i = 0; i < bitmap_h; i++) {
            for (int j = 0; j < bitmap_w; j++) {

                int color = bitmap.getPixel(j, i);
                if (color != 0) {
                    int r = Color.red(color);
                    int g = Color.green(color);
                    int b = Color.blue(color);
                    LogUtil.i("ccc", "rgb...." + r + " " + g + "  " + b);
                    if (r == 255 && g == 255 && b == 255)
                        continue;
                    else {
                        return false;
                    }
                }

            }

        }
        return true;
    }
}
