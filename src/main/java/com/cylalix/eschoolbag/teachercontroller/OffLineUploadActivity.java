/*
 * Lets a teacher pick a textbook and chapter from the server, then upload local files found in the
 * "tianyu" folder on external storage. On create it reads the stored login values, scans that
 * folder once and posts a textbook-list request. The first textbook's id then drives a chapter
 * request, whose flattened tree fills the pinned list. Textbook and chapter choices go into one
 * shared UploadBean, which the upload dialog receives with the scanned files. Network callbacks
 * and EventBus events update the UI through a Handler keyed by small message codes, and an
 * upload-success event ends in a dialog that closes the screen.
 */
package com.cylalix.eschoolbag.teachercontroller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.cylalix.eschoolbag.teachercontroller.adapter.LeftContentAdapter;
import com.cylalix.eschoolbag.teachercontroller.adapter.PopPullMenuAdapter;
import com.cylalix.eschoolbag.teachercontroller.bean.Bean;
import com.cylalix.eschoolbag.teachercontroller.bean.ChpterBean;
import com.cylalix.eschoolbag.teachercontroller.bean.FileUploadSucessEvent;
import com.cylalix.eschoolbag.teachercontroller.bean.PullMenuTextBookBean;
import com.cylalix.eschoolbag.teachercontroller.bean.TextBookBean;
import com.cylalix.eschoolbag.teachercontroller.bean.UploadBean;
import com.cylalix.eschoolbag.teachercontroller.util.LogUtil;
import com.cylalix.eschoolbag.mobclass.util.PreferencesUtil;
import com.cylalix.eschoolbag.teachercontroller.util.ToastUtil;
import com.cylalix.eschoolbag.teachercontroller.view.CommonHintDialog;
import com.cylalix.eschoolbag.teachercontroller.view.PinnedSectionListView;
import com.cylalix.eschoolbag.teachercontroller.view.UploadFileDialog;
import com.ypy.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 离线上传资源的界面
 */
public class OffLineUploadActivity extends Activity implements View.OnClickListener {

    private ImageView mPullMenu;

    private Button mUpload;

    private Button mBack;

    private RelativeLayout mTopLayout;

    private TextView mTopTitle;

    /**
     * Shown and hidden by the arrow in onClick and by picking a textbook; while visible, the top
     * bar turns white.
     */
    private LinearLayout mLayout;// 下拉菜单布局

    private ListView mPullMenulistView;// 下拉菜单的listview数据

    private PinnedSectionListView mLeftContent;// 左边的数据显示

    private PopPullMenuAdapter mAdapter;

    private LeftContentAdapter mContentAdapter;

    /**
     * One Volley queue, created in onCreate. Both the textbook and the chapter requests go through
     * it, and onDestroy stops it.
     */
    private RequestQueue mQueue;

    /**
     * Shared by both requests: 10 s timeout, one retry, multiplier 1.0. Volley grows the timeout
     * by timeout × multiplier before the retry, so the retry waits 20 s.
     */
    private RetryPolicy mPolicy;

    private LinearLayout mBar;

    /**
     * Handler code for "chapter list ready": it hides the progress bar and shows the list.
     */
    protected static final int DATA_UPLOAD_FLAG = 0x00;

    /**
     * Handler code that re-attaches the current chapter adapter, shows the list and refreshes it.
     */
    protected static final int RE_LOAD_DATA = 0x01;

    private CommonHintDialog mCommonHintDialog;

    private UploadFileDialog mDialog;

    /**
     * Read from preferences in onCreate and sent as the textbook request body. They are removed
     * from preferences when the account has no textbooks.
     */
    private String userId;

    private String userSessionId;

    private String platformCode;

    /**
     * Pull-menu entries. Menu item clicks index this list by position, not the server's list,
     * because entries lacking a name or id are left out here, so the two can differ in length.
     */
    private List<PullMenuTextBookBean> textBooks;

    private Button mEmptyBtn;

    private LinearLayout mEmptyView;

    /**
     * Holds the upload target: textbook and subject come from the first textbook or the menu pick,
     * chapter from a list tap. The same instance is passed to UploadFileDialog.
     */
    private UploadBean mUploadBean;

    /**
     * Filled once in onCreate by getUploadFiles and not rescanned. It is an empty array, not null,
     * when the folder is missing.
     */
    private File files[];// 资源数据

    /**
     * Set true only when a chapter row is tapped and reset to false when another textbook is
     * picked, so an upload never targets a chapter from the previous book. The upload button
     * checks it first.
     */
    private boolean isCheckShow;// ContentView是否有选中项

    /**
     * Rows behind the chapter list; taps read a chapter's id and title by position. reLoadData
     * sets it to null before fetching a new book.
     */
    private ArrayList<Bean> beans;

    /**
     * Kept so that repeated showToast calls replace the text instead of queuing new toasts.
     */
    private Toast mToast;

    private static final String REQUEST_TYPE = "application/json";

    /**
     * The chapter response's result field must equal this before its data is read.
     */
    private static final String RESULT_CODE = "000000";

    private static final String NEW_TEXTBOOK_URL = "http://" + System.getProperty("mobclass.lan.address", "203.0.113.10") + ":21214/coursecenter_api/userTextBook/listUserTextBook"; // 新的教材请求地址

    private static final String CHAPTER_URL = "http://res.example:22005/cms-gateway/queryChapters"; // 章节数据的请求地址

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or Android throws when the window feature is requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_offline_upload);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Needed for the onEventMainThread methods below to receive events; onDestroy unregisters.
        EventBus.getDefault().register(this);
        // 获得请求队列
        mQueue = Volley.newRequestQueue(this);
        // 超时时间10秒,重试1次
        mPolicy = new DefaultRetryPolicy(10 * 1000, 1, 1.0f);
        // 从SharedPreferences中读取数据
        userId = PreferencesUtil.getStringData(this, "userId");
        userSessionId = PreferencesUtil.getStringData(this, "userSessionId");
        platformCode = PreferencesUtil.getStringData(this, "platformCode");
        textBooks = new ArrayList<PullMenuTextBookBean>();

        mUploadBean = new UploadBean();
        // Scanned before initView so that files.length can be checked in onCreate and in the
        // upload click.
        files = getUploadFiles();
        LogUtil.lsw("文件的数量:" + files.length);
        mCommonHintDialog = new CommonHintDialog(OffLineUploadActivity.this);
        // initView ends by sending the textbook request, so the queue, retry policy and login
        // values above must already be set.
        initView();
    }

    private void initView() {
        mTopLayout = (RelativeLayout) findViewById(R.id.upload_top);
        mTopTitle = (TextView) findViewById(R.id.upload_top_title);
        mPullMenu = (ImageView) findViewById(R.id.upload_pull_menu);
        mUpload = (Button) findViewById(R.id.btn_upload);
        mBack = (Button) findViewById(R.id.btn_upload_back);
        mBar = (LinearLayout) findViewById(R.id.load_ll);
        mEmptyView = (LinearLayout) findViewById(R.id.empty_view_ll);
        mEmptyBtn = (Button) findViewById(R.id.empty_view_btn);
        mLayout = (LinearLayout) findViewById(R.id.pull_menu_layout);
        mPullMenulistView = (ListView) findViewById(R.id.lv_pull_menu);
        mLeftContent = (PinnedSectionListView) findViewById(R.id.lv_left_content);

        // 设置监听器
        mPullMenu.setOnClickListener(this);
        mUpload.setOnClickListener(this);
        mBack.setOnClickListener(this);
        // 从服务器加载当前账号名下的最新的教材列表
        getTextBookList();
    }

    // 新的接口请求数据
    private void getTextBookList() {
        try {
            // The body carries the stored login values; platformCode is sent under both platform
            // keys.
            JSONObject mJsonObject = new JSONObject();
            mJsonObject.put("userId", userId);
            mJsonObject.put("userSessionId", userSessionId);
            mJsonObject.put("platformCode", platformCode);
            mJsonObject.put("loginPlatformCode", platformCode);

            // Volley calls both listeners on the main thread, so they can touch views directly.
            JsonObjectRequest mRequest = new JsonObjectRequest(Request.Method.POST, NEW_TEXTBOOK_URL, mJsonObject,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            LogUtil.lsw("请求回调成功");
                            // A null response only hides the progress bar and shows a toast; the
                            // empty view and its retry button are not set up.
                            if (response != null) {
                                LogUtil.lsw(response.toString());
                                try {
                                    Gson mGson = new Gson();
                                    TextBookBean textBookBean = mGson.fromJson(response.toString(), TextBookBean.class);
                                    if (textBookBean != null) {
                                        ArrayList<TextBookBean.Data> textbookList = textBookBean.getData();
                                        // A missing or empty list goes to the else branch, which
                                        // asks the user to add textbooks and then signs them out.
                                        if (textbookList != null && textbookList.size() > 0) {
                                            LogUtil.lsw("####" + textbookList.toString());
                                            // 加载第一个教材的所有章节的结构图目录
                                            TextBookBean.Data firstTextBook = textbookList.get(0);
                                            if (firstTextBook != null) {
                                                String firstfolderName = firstTextBook.getTextbookName();// 第一个教材的名字
                                                mTopTitle.setText(firstfolderName);
                                                String firstFolderId = firstTextBook.getTextbookId();// 第一个教材的id
                                                mUploadBean.setTextbookId(firstFolderId);// 设置教材id
                                                mUploadBean.setTextbookName(firstfolderName);// 设置教材名字
                                                String subjectId = firstTextBook.getSubjectId();// 第一个教材的科目ID
                                                String subjectName = firstTextBook.getSubjectName();// 第一个教材的科目名字
                                                mUploadBean.setSubjectId(subjectId);
                                                mUploadBean.setSubjectName(subjectName);

                                                // The chapter fetch needs the id. Without one, the
                                                // title and upload target are still set, but the
                                                // progress bar stays up.
                                                if (firstFolderId != null) {
                                                    getChapterData(firstFolderId);// 获得教材的章节目录
                                                }

                                                // Cleared first so that a retry through the
                                                // empty-view button rebuilds the menu instead of
                                                // appending duplicates.
                                                textBooks.clear();
                                                for (int i = 0; i < textbookList.size(); i++) {
                                                    TextBookBean.Data data = textbookList.get(i);
                                                    String folderName = data.getTextbookName();
                                                    String folderId = data.getTextbookId();
                                                    // Only entries with both a name and an id become
                                                    // menu items, which is why positions must be read
                                                    // from textBooks.
                                                    if (data != null && folderName != null && folderId != null) {
                                                        textBooks.add(new PullMenuTextBookBean(folderId, folderName,
                                                                false, data.getSubjectId(), data.getSubjectName()));
                                                    }
                                                }
                                                mAdapter = new PopPullMenuAdapter(OffLineUploadActivity.this,
                                                        textBooks);
                                                mPullMenulistView.setAdapter(mAdapter);
                                                mPullMenulistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                                    @Override
                                                    public void onItemClick(AdapterView<?> parent, View view,
                                                            int position, long id) {
                                                        // Picking a textbook resets the chapter selection,
                                                        // closes the menu and reloads chapters for the new
                                                        // id.
                                                        mAdapter.clear();
                                                        mEmptyView.setVisibility(View.GONE);// 点击教材下拉菜单后，隐藏EmptyView
                                                        // Makes the upload button refuse until a chapter of
                                                        // the new book is tapped.
                                                        isCheckShow = false;
                                                        mAdapter.setSelectItem(position);
                                                        mAdapter.notifyDataSetChanged();

                                                        mLayout.setVisibility(View.GONE);
                                                        mPullMenu.setImageResource(R.drawable.offline_pull_arrow_normal);
                                                        mTopLayout
                                                                .setBackgroundResource(R.color.upload_list_item_color);
                                                        // position matches textBooks because mAdapter was
                                                        // built from that same list.
                                                        PullMenuTextBookBean bookBean = textBooks.get(position);
                                                        String textBookName = bookBean.getTextBookName();
                                                        String textBookId = bookBean.getTextBookId();
                                                        LogUtil.lsw(textBookName);
                                                        mTopTitle.setText(textBookName);
                                                        mUploadBean.setTextbookId(textBookId);
                                                        mUploadBean.setTextbookName(textBookName);
                                                        String subjectId = bookBean.getSubjectId();
                                                        String subjectName = bookBean.getSubjectName();
                                                        mUploadBean.setSubjectId(subjectId);
                                                        mUploadBean.setSubjectName(subjectName);
                                                        // The menu closes here without going through
                                                        // onClick, so the arrow must be rotated back by
                                                        // hand.
                                                        stopRoateArrowAnimation();
                                                        reLoadData(textBookId);// 重新请求数据
                                                    }
                                                });
                                            }
                                        } else {
                                            mBar.setVisibility(View.GONE);
                                            mCommonHintDialog.setMessage("您还没有关联教材，请先添加教材");
                                            mCommonHintDialog.isHideCancleButton();
                                            mCommonHintDialog.setOkOnclickListener(new CommonHintDialog.OkOnclickListener() {

                                                @Override
                                                public void confirm() {
                                                    // Clears the stored login keys and flag, then opens
                                                    // LoginActivity and finishes, so the user comes back
                                                    // signed out.
                                                    PreferencesUtil.removeStringData(OffLineUploadActivity.this,
                                                            "userId");
                                                    PreferencesUtil.removeStringData(OffLineUploadActivity.this,
                                                            "userSessionId");
                                                    PreferencesUtil.removeStringData(OffLineUploadActivity.this,
                                                            "platformCode");
                                                    PreferencesUtil.removeStringData(OffLineUploadActivity.this,
                                                            "flag");
                                                    startActivity(new Intent(OffLineUploadActivity.this,
                                                            LoginActivity.class));
                                                    finish();
                                                }
                                            });
                                            mCommonHintDialog.show();
                                        }
                                    }
                                } catch (JsonSyntaxException e) {
                                    e.printStackTrace();
                                    ToastUtil.ShortToast("加载数据异常");
                                    mBar.setVisibility(View.GONE);
                                    mEmptyView.setVisibility(View.VISIBLE);
                                    mHandler.sendEmptyMessage(2);
                                }
                            } else {
                                ToastUtil.ShortToast("数据加载失败");
                                mBar.setVisibility(View.GONE);
                            }
                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // hasShowError gives one toast per error: 404 and 500 first, then
                            // timeout, otherwise a generic fallback. Every branch hides the bar,
                            // shows the empty view and sends code 2; only the toast wording
                            // differs, and timeouts use the connection message.
                            boolean hasShowError = false;
                            if (error.networkResponse != null) {
                                if (error.networkResponse.statusCode == 404) {
                                    ToastUtil.ShortToast("服务器请求超时");
                                    mBar.setVisibility(View.GONE);
                                    mEmptyView.setVisibility(View.VISIBLE);
                                    mHandler.sendEmptyMessage(2);
                                    hasShowError = true;
                                } else if (error.networkResponse.statusCode == 500) {
                                    ToastUtil.ShortToast("服务器请求超时");
                                    mBar.setVisibility(View.GONE);
                                    mEmptyView.setVisibility(View.VISIBLE);
                                    mHandler.sendEmptyMessage(2);
                                    hasShowError = true;
                                }
                            }

                            if (!hasShowError && error instanceof TimeoutError) {
                                ToastUtil.ShortToast("服务器连接超时");
                                mBar.setVisibility(View.GONE);
                                mEmptyView.setVisibility(View.VISIBLE);
                                mHandler.sendEmptyMessage(2);
                                hasShowError = true;
                            }
                            if (!hasShowError) {
                                ToastUtil.ShortToast("服务器请求超时");
                                mBar.setVisibility(View.GONE);
                                mEmptyView.setVisibility(View.VISIBLE);
                                mHandler.sendEmptyMessage(2);
                            }
                        }
                    });

            // 设置请求重试策略
            mRequest.setRetryPolicy(mPolicy);
            // 将请求加入到请求队列中
            mQueue.add(mRequest);
            // 启动请求队列
            mQueue.start();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 从服务器获得章节数据
    private void getChapterData(String folderId) {
        try {
            // parentId is the textbook id; parentType and retType are sent as the fixed value "0".
            JSONObject mJsonObject = new JSONObject();
            mJsonObject.put("parentType", "0");
            mJsonObject.put("parentId", folderId);
            mJsonObject.put("retType", "0");
            LogUtil.lsw(mJsonObject.toString());

            JsonObjectRequest mObjectRequest = new JsonObjectRequest(Request.Method.POST, CHAPTER_URL, mJsonObject,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            LogUtil.lsw("章节数据请求成功");
                            LogUtil.lsw("章节数据：=" + response.toString());
                            if (response != null) {
                                // 分段打印较长的数据
                                StringBuilder stringBuilder = new StringBuilder(response.toString());
                                // Logs the body in 2048-character chunks. Example: 5000 characters
                                // gives 5000/2048 = 2 passes; pass 0 logs characters 0–2047, and
                                // pass 1, the last, logs from 2048 to the end. A body under 2048
                                // characters gives zero passes.
                                for (int i = 0; i < stringBuilder.toString().length() / 2048; i++) {
                                    if (i == (stringBuilder.toString().length() / 2048 - 1)) {
                                        LogUtil.lsw(stringBuilder.substring(2048 * i));
                                    } else {
                                        LogUtil.lsw(stringBuilder.substring(2048 * i, 2048 * (i + 1)));
                                    }
                                }
                                try {
                                    Gson mGson = new Gson();
                                    ChpterBean chpterBean = mGson.fromJson(response.toString(), ChpterBean.class);
                                    if (chpterBean != null) {
                                        String result = chpterBean.getResult();
                                        // Data is read only when the result code matches;
                                        // otherwise beans keeps its earlier value, which is null
                                        // after reLoadData.
                                        if (result.equals(RESULT_CODE)) {
                                            ChpterBean.Data data = chpterBean.getData();
                                            if (data != null) {
                                                ArrayList<ChpterBean.List> tempchapterList = data.getList();
                                                // Must be reset before getlist, because getlist
                                                // appends to this field instead of building a fresh
                                                // list.
                                                chapterListdata = new ArrayList<ChpterBean.List>();// 根据父节点id查出来的存放子节点的列表chapterList

                                                // "0" is the root parent id. The result lists each
                                                // chapter before its descendants, which is the order
                                                // the rows are shown in.
                                                ArrayList<ChpterBean.List> chapterList = getlist("0", tempchapterList);

                                                if (chapterList != null && chapterList.size() > 0) {
                                                    // Chapter rows are appended after whatever
                                                    // Bean.getData() returns.
                                                    beans = Bean.getData();
                                                    for (int i = 0; i < chapterList.size(); i++) {
                                                        ChpterBean.List chapter = chapterList.get(i);
                                                        String chapterId = chapter.getChapterId();// 获得章节ID
                                                        String folderId = chapter.getTextbookId();// 获得教材id
                                                        String folderName = chapter.getChapterTitle();// 获得章节标题
                                                        String parentId = chapter.getChapterPid();// 获得章节父ID
                                                        // Rows whose parent is "0" are top-level and are
                                                        // built with 1 and true. Nested rows use 0 and
                                                        // false. All other fields are the same.
                                                        if (parentId.equals("0")) {
                                                            if (folderName != null && folderId != null
                                                                    && chapterId != null && parentId != null) {
                                                                beans.add(new Bean(1, "", false,
                                                                        true, folderId, chapterId, folderName, parentId));
                                                            }

                                                        } else {
                                                            if (folderName != null && folderId != null
                                                                    && chapterId != null && parentId != null) {
                                                                beans.add(new Bean(0, "", false, false,
                                                                        folderId, chapterId, folderName, parentId));
                                                            }

                                                        }
                                                    }
                                                } else {
                                                    ToastUtil.ShortToast("当前教材下没有章节数据");
                                                    mBar.setVisibility(View.GONE);
                                                }
                                            }
                                        }
                                        // The list is built only when beans has rows. If not, the
                                        // list reloadData hid stays hidden.
                                        if (beans != null && beans.size() > 0) {
                                            mContentAdapter = new LeftContentAdapter(OffLineUploadActivity.this, beans);
                                            mLeftContent.setAdapter(mContentAdapter);
                                            // Code 0 hides the progress bar and makes the list
                                            // visible.
                                            mHandler.sendEmptyMessage(DATA_UPLOAD_FLAG);
                                            mLeftContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                                @Override
                                                public void onItemClick(AdapterView<?> parent, View view, int position,
                                                        long id) {
                                                    // Tapping a row enables upload and stores that row's
                                                    // chapter id and title in the upload target.
                                                    isCheckShow = true;
                                                    mContentAdapter.setSelectItem(position);
                                                    mContentAdapter.notifyDataSetChanged();
                                                    Bean bean = beans.get(position);
                                                    String folderName = bean.folderName;
                                                    String chapterId = bean.chapterId;
                                                    mUploadBean.setChapterId(chapterId);
                                                    mUploadBean.setChapterName(folderName);
                                                }
                                            });
                                        }
                                    }
                                } catch (JsonSyntaxException e) {
                                    // Handled the same way as a malformed textbook response: empty
                                    // view plus the code 2 retry binding.
                                    e.printStackTrace();
                                    ToastUtil.ShortToast("加载数据异常");
                                    mBar.setVisibility(View.GONE);
                                    mEmptyView.setVisibility(View.VISIBLE);
                                    mHandler.sendEmptyMessage(2);
                                }

                            }
                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // The three checks are independent, not else-if, so a timeout and a
                            // 404/500 status are each handled in their own block. An error
                            // matching none of them is only logged, and the progress bar is left
                            // as it is.
                            LogUtil.lsw(error.toString() + "##########");
                            if (error instanceof TimeoutError) {
                                ToastUtil.ShortToast("服务器连接超时");
                                mBar.setVisibility(View.GONE);
                                mEmptyView.setVisibility(View.VISIBLE);
                                mHandler.sendEmptyMessage(2);
                            }
                            if (error instanceof NoConnectionError) {
                                ToastUtil.ShortToast("服务器请求超时");
                                mBar.setVisibility(View.GONE);
                                mEmptyView.setVisibility(View.VISIBLE);
                                mHandler.sendEmptyMessage(2);
                            }
                            if (error.networkResponse != null) {
                                if (error.networkResponse.statusCode == 404) {
                                    ToastUtil.ShortToast("服务器连接超时");
                                    mBar.setVisibility(View.GONE);
                                    mEmptyView.setVisibility(View.VISIBLE);
                                    mHandler.sendEmptyMessage(2);
                                } else if (error.networkResponse.statusCode == 500) {
                                    ToastUtil.ShortToast("服务器连接超时");
                                    mBar.setVisibility(View.GONE);
                                    mEmptyView.setVisibility(View.VISIBLE);
                                    mHandler.sendEmptyMessage(2);
                                }
                            }
                        }
                    });

            // 设置请求重试策略
            mObjectRequest.setRetryPolicy(mPolicy);
            // 将请求加入到请求队列中
            mQueue.add(mObjectRequest);
            // 启动请求队列
            mQueue.start();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Built in a field initializer while the activity is constructed on the main thread, so the
     * no-argument Handler uses the main looper.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case DATA_UPLOAD_FLAG:
                mBar.setVisibility(View.GONE);
                mLeftContent.setVisibility(View.VISIBLE);
                break;

            case RE_LOAD_DATA:
                mBar.setVisibility(View.GONE);
                mLeftContent.setVisibility(View.VISIBLE);
                mLeftContent.setAdapter(mContentAdapter);
                mContentAdapter.notifyDataSetChanged();
                break;

            // Code 2 only wires the empty-view button. A tap shows the bar, hides the empty view
            // and requests the textbook list again; that request rebuilds the menu and refetches
            // chapters for the first textbook.
            case 2:
                mEmptyBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mBar.setVisibility(View.VISIBLE);
                        mEmptyView.setVisibility(View.GONE);
                        getTextBookList();
                    }

                });
                break;
            // Code 3 arrives 3 s after an upload-success event. OK in the dialog finishes the
            // activity.
            case 3:
                mCommonHintDialog.showTitle();
                mCommonHintDialog.setTitleMsg("上传成功!");
                mCommonHintDialog.setMessage("资源已成功上传云平台,可在互动课堂授课时引用");
                mCommonHintDialog.isHideCancleButton();
                mCommonHintDialog.setOkOnclickListener(new CommonHintDialog.OkOnclickListener() {

                    @Override
                    public void confirm() {
                        finish();
                    }
                });
                mCommonHintDialog.show();
                break;
            }
        }
    };
    /**
     * Accumulator shared across getlist's recursive calls; getChapterData resets it before each
     * top-level call.
     */
    ArrayList<ChpterBean.List> chapterListdata = null; // 根据父节点id查出来的存放子节点的列表chapterList
    String tempChapterid = null;

    // 按父节点id递归地收集章节(先父后子)
    public ArrayList<ChpterBean.List> getlist(String chapterPid, ArrayList<ChpterBean.List> chapterListSrc) {
        // Depth-first, pre-order walk: each chapter whose parent id matches is added, then its own
        // children are collected at once. Example: A(id 1, pid 0), B(id 2, pid 0), C(id 3, pid 1).
        // The call with "0" adds A, recurses with "1" to add C, recurses with "3" and finds
        // nothing, then adds B, giving A, C, B.
        for (int i = 0; i < chapterListSrc.size(); i++) {
            Log.i("test",
                    "i..." + i + "    chapterListSrc.size  " + chapterListSrc.size() + "  "
                            + chapterListSrc.get(i).getChapterPid() + chapterListSrc.get(i).getChapterTitle() + "  "
                            + "chapterPid" + chapterPid + chapterListSrc.get(i).getChapterPid().trim()
                                    .equals(chapterPid.trim()));
            // Both ids are trimmed, so padding spaces from the server do not break parent
            // matching.
            if (chapterListSrc.get(i).getChapterPid().trim().equals(chapterPid.trim())) {
                chapterListdata.add(chapterListSrc.get(i));
                // Recursing with the chapter just added places its descendants right after it.
                // Each call scans the whole source list again.
                getlist(chapterListdata.get(chapterListdata.size() - 1).getChapterId(), chapterListSrc);
            }
        }
        Log.i("test", "####" + chapterListdata.size());
        return chapterListdata;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.upload_pull_menu:
            // Toggles the menu. The arrow rotation and the top bar colour change with it, and the
            // menu-item click uses the same closing steps.
            if (mLayout.getVisibility() == View.GONE) {
                startRoateArrowAnimation();
                mLayout.setVisibility(View.VISIBLE);
                mTopLayout.setBackgroundResource(R.color.common_white);
            } else if (mLayout.getVisibility() == View.VISIBLE) {
                stopRoateArrowAnimation();
                mLayout.setVisibility(View.GONE);
                mTopLayout.setBackgroundResource(R.color.upload_list_item_color);
            }
            break;
        // 上传数据
        case R.id.btn_upload:
            // Uploading needs a chosen chapter first, then at least one scanned file. The
            // empty-file check stops the dialog from opening with nothing to send.
            if (isCheckShow) {
                if (files.length == 0) {
                    ToastUtil.ShortToast("当前没有可上传的文件");
                    return;
                }
                LogUtil.lsw("上传");
                // The dialog gets the shared target and the array scanned in onCreate; files added
                // to the folder later are not seen.
                mDialog = new UploadFileDialog(this, mUploadBean, files);
                mDialog.show();
            } else {
                showToast("请选择您要上传的章节位置");
            }
            break;
        case R.id.btn_upload_back:
            onBackPressed();
            break;
        }

    }

    // 开始menu的消失和显示动画
    public void startPullMenuAnimation() {
        int height = mTopLayout.getLayoutParams().height;
        // Slides the menu from 60% of its own height above its place down to it over 500 ms;
        // fillAfter keeps it at the end position.
        Animation mAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.RELATIVE_TO_SELF,
                -0.6f, Animation.RELATIVE_TO_SELF, 0.0f);
        mAnimation.setDuration(500);
        mAnimation.setInterpolator(new AccelerateInterpolator());
        mAnimation.setFillAfter(true);
        mLayout.startAnimation(mAnimation);
    }

    // 关闭menu的消失和显示动画
    public void stopPullMenuAnimation() {
        int height = mTopLayout.getLayoutParams().height;
        // The reverse slide. fillAfter is false, so the view snaps back to its layout position
        // when the animation ends.
        Animation mAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -0.6f);
        mAnimation.setDuration(500);
        mAnimation.setInterpolator(new AccelerateInterpolator());
        mAnimation.setFillAfter(false);
        mLayout.startAnimation(mAnimation);
    }

    // 开始箭头的旋转动画
    public void startRoateArrowAnimation() {
        // Rotates the arrow 180° about its centre in 150 ms; fillAfter keeps it flipped until
        // stopRoateArrowAnimation turns it back.
        RotateAnimation mAnimation = new RotateAnimation(0.0f, 180.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        mAnimation.setDuration(150);
        mAnimation.setInterpolator(new AccelerateInterpolator());
        mAnimation.setFillAfter(true);
        mPullMenu.startAnimation(mAnimation);
    }

    // 关闭箭头的旋转动画
    public void stopRoateArrowAnimation() {
        RotateAnimation mAnimation = new RotateAnimation(180.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        mAnimation.setDuration(150);
        mAnimation.setInterpolator(new AccelerateInterpolator());
        mAnimation.setFillAfter(true);
        mPullMenu.startAnimation(mAnimation);
    }

    // 重新加载数据
    public void reLoadData(String textBookId) {
        // Hides the list and shows the bar until code 0 arrives. Nulling beans means the list
        // comes back only if the new response yields rows.
        mLeftContent.setVisibility(View.GONE);
        beans = null;
        mBar.setVisibility(View.VISIBLE);
        getChapterData(textBookId);
    }

    @SuppressLint("NewApi")
    public File[] getUploadFiles() {
        // Top-level entries of this folder on external storage are the upload candidates;
        // subfolders are listed as entries but not searched.
        String rootDir = Environment.getExternalStorageDirectory() + "/tianyu/";
        File files[] = null;
        if (!rootDir.isEmpty()) {
            File rootFile = new File(rootDir);
            // listFiles returns null when the path is missing, is not a directory or cannot be
            // read.
            files = rootFile.listFiles();
            // 目录不存在时按没有文件处理
            if (files == null) {
                // Turning null into an empty array keeps files.length in onCreate and onClick from
                // failing.
                files = new File[0];
            }
        } else {
            ToastUtil.ShortToast("当前没有文件可上传");
        }
        return files;
    }

    /**
     * 判断当前是否有Wifi连接
     */
    public static boolean isWifiConnected(Context context) {
        // Returns true only when there is an active network and its type is Wi-Fi; no active
        // network gives false.
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifiNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        if (mWifiNetworkInfo != null) {
            int nType = mWifiNetworkInfo.getType();
            if (nType == ConnectivityManager.TYPE_WIFI) {
                return true;
            }
        }
        return false;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Drops a pending code 3, so the success dialog is never shown on a destroyed activity.
        mHandler.removeCallbacksAndMessages(null);
        mQueue.stop();
        // Dismissing a still-visible dialog before the window goes away keeps Android from
        // reporting a leaked window.
        if (mCommonHintDialog.isShowing()) {
            mCommonHintDialog.dismiss();
        }
        mCommonHintDialog = null;
    }

    // 如果上传文件成功,则弹出上传成功的提示框
    public void onEventMainThread(FileUploadSucessEvent mEvent) {
        // Delivered on the main thread by EventBus, going by the method name.
        if (mEvent != null) {
            String msg = mEvent.getMsg();
            if (msg != null) {
                LogUtil.lsw(msg);
            }
            // Upload and back are disabled during the 3 s wait, so the user can neither start
            // another upload nor leave before the dialog.
            mUpload.setEnabled(false);
            mUpload.setBackgroundResource(R.drawable.icno_next_no_press);
            mBack.setEnabled(false);
            mHandler.sendEmptyMessageDelayed(3, 3000);
        }
    }

    /**
     * Any Bundle posted on EventBus with a non-empty "flag" string closes this screen; a missing
     * or empty flag is ignored.
     */
    public void onEventMainThread(Bundle mBundle) {
        if (mBundle != null) {
            String flag = mBundle.getString("flag");
            if (!TextUtils.isEmpty(flag)) {
                finish();
            }
        }
    }

    public void showToast(String strMessage) {
        // The first call creates the toast; later calls reuse it with new text, so rapid taps show
        // one toast instead of a queue.
        if (mToast == null) {
            mToast = Toast.makeText(this, strMessage, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(strMessage);
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        mToast.show();
    }

}
