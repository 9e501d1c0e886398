/*
 * Lets the user set up a vote (how many items, how many options per item, how many votes each
 * voter gets, whether it is anonymous, and which images to attach) and then start it. Each +/-
 * button changes a counter field and its text view. The start button reads the counts back from
 * those text views to build a VoteInfo. With no images, the vote is sent as one StartStudentVote
 * command, and mHandler then closes this screen and opens VoteDetailActivity. With images,
 * uploadFile sends the images and the vote config through an UploadService on a worker thread,
 * retrying once on error, and uploadedRunnable ends the flow.
 */
package com.cylalix.eschoolbag.mobclass.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.cylalix.eschoolbag.mobclass.AppData;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.service.CommandProtocol;
import com.cylalix.eschoolbag.teachercontroller.service.model.CommandData;
import com.cylalix.eschoolbag.mobclass.service.model.command.SendVoteConfig;
import com.cylalix.eschoolbag.mobclass.service.model.command.VoteInfo;
import com.cylalix.eschoolbag.mobclass.service.uploadservice.UploadService;
import com.cylalix.eschoolbag.mobclass.ui.dialog.UploadFileDialog;
import com.cylalix.eschoolbag.mobclass.ui.dialog.WaitingDialog;
import com.cylalix.eschoolbag.mobclass.ui.media.photo.ImagePreviewEditActivity;
import com.cylalix.eschoolbag.mobclass.ui.media.photo.ImageWallActivity;
import com.cylalix.eschoolbag.mobclass.ui.vote.adapter.VoteImageAdapter;
import com.cylalix.eschoolbag.mobclass.ui.vote.bean.VoteDetailInfo;
import com.cylalix.count.util.CCLog;
import com.cylalix.eschoolbag.mobclass.util.GsonUtils;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;
import com.cylalix.eschoolbag.mobclass.view.BackView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VoteActivity extends BaseActivity {

    private Context mContext;
    private View viewTitle;
    private BackView viewback;
    private TextView tvTitle;
    private ImageView upArrow;
    private Animation spinner_up;
    private Animation spinner_down;
    private LinearLayout vote_item_lyt;
    private LinearLayout vote_options_lyt;
    private LinearLayout bottom_double_layout;
    private TextView item_num_textview;
    private ImageView sub_item_img;
    private ImageView add_item_img;
    private TextView options_num_textview;
    private ImageView sub_options_img;
    private ImageView add_options_img;
    private TextView poll_num_textview;
    private ImageView sub_poll_img;
    private ImageView add_poll_img;
    private Button vote_start;
    /**
     * Read only by the start button, which flips the checked state into the vote model value.
     */
    private CheckBox checbox_anonymous;//匿名投0，非匿名投1

    private TextView tvRight;
    private GridView mShowGridView;

    private VoteImageAdapter mPicAdapter;
    /**
     * One request code serves both the image wall and the preview editor, so onActivityResult
     * handles their results the same way.
     */
    private int PHOTO_REQ = 1;

    /**
     * Maximum number of images passed to the image wall picker.
     */
    private int limit=9;

    /**
     * Selected image paths; the adapter shows this same list, and its size becomes the vote's
     * board count.
     */
    private ArrayList<String> mData = new ArrayList<>();
    /**
     * Paths whose picker result carried source 1; dealCameraData trims it to paths still in mData,
     * and it is handed to the upload with mData.
     */
    private ArrayList<String> cameraData = new ArrayList<>();
    private UploadService uploadService;
    /**
     * The counters are kept in range by the +/- handlers, but the start button parses the text
     * views rather than these fields, so each field and its text view must stay in step.
     */
    private int pollNum = 1;
    private int itemNum = 1;
    private int optionsNum = 4;
    private WaitingDialog waitingDialog;
    /**
     * Turns true on the first upload success; a later success finishes the activity at once.
     */
    private boolean isUpdateFinish = false;
    private UploadFileDialog uploadFileDialog;
    /**
     * Retry budget for upload errors; see onError.
     */
    private int reconnectNum = 1;
    /**
     * Built on each start press and read by the upload thread through config.getConfig().
     */
    SendVoteConfig config;
    /**
     * Replaced in full by each non-null list posted on the event bus.
     */
    ArrayList<VoteDetailInfo> voteDetailInfos = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vote);
        mContext = this;
        spinner_up = AnimationUtils.loadAnimation(this,R.anim.spinner_rotate_up);
        spinner_down = AnimationUtils.loadAnimation(mContext, R.anim.spinner_rotate_down);
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initView() {

        waitingDialog = new WaitingDialog(mInstance);
        waitingDialog.setWaitingText(getString(R.string.waiting));

        viewTitle = findViewById(R.id.layout_title);
        viewback = (BackView) findViewById(R.id.view_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvRight = (TextView)findViewById(R.id.tv_right);
        mShowGridView = (GridView) findViewById(R.id.gv_image);
        upArrow = (ImageView)findViewById(R.id.uparrow);
        vote_item_lyt = (LinearLayout)findViewById(R.id.vote_item_lyt);
        vote_options_lyt = (LinearLayout)findViewById(R.id.vote_options_lyt);
        bottom_double_layout = (LinearLayout)findViewById(R.id.bottom_double_layout);
        item_num_textview = (TextView)findViewById(R.id.item_num_textview);
        sub_item_img = (ImageView)findViewById(R.id.sub_item_img);
        add_item_img = (ImageView)findViewById(R.id.add_item_img);
        options_num_textview = (TextView)findViewById(R.id.options_num_textview);
        sub_options_img = (ImageView)findViewById(R.id.sub_options_img);
        add_options_img = (ImageView)findViewById(R.id.add_options_img);
        poll_num_textview = (TextView)findViewById(R.id.poll_num_textview);
        sub_poll_img = (ImageView)findViewById(R.id.sub_poll_img);
        add_poll_img = (ImageView)findViewById(R.id.add_poll_img);
        checbox_anonymous = (CheckBox)findViewById(R.id.checbox_anonymous);
        vote_start = (Button)findViewById(R.id.vote_start);

        // Tag 0 means the extra settings panel is collapsed and 1 means it is expanded; the
        // arrow's click handler keeps the tag and the panel's visibility in step.
        upArrow.setTag(0);
        bottom_double_layout.setVisibility(View.GONE);
        mShowGridView.setSelector(android.R.color.transparent);
        mPicAdapter = new VoteImageAdapter(this, mData);
        mPicAdapter.setListener(new VoteImageAdapter.OnDelListener() {
            @Override
            public void onDel(int postion) {
                // Removes by position and hands the same list back to the adapter; an out-of-range
                // position throws, which is caught and printed so the grid stays as it was.
                try {
                    mData.remove(postion);
                    mPicAdapter.setData(mData);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        mShowGridView.setAdapter(mPicAdapter);

        viewback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        mShowGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String item = (String) mPicAdapter.getItem(position);
                // An empty or null item marks the add cell, which opens the picker with the
                // current selection and the limit of 9; any real path opens the preview editor at
                // that position.
                if (TextUtils.isEmpty(item)) {
                    //add image
                    ImageWallActivity.launchForResult(mInstance, mData, limit, PHOTO_REQ);
                } else {
                    // Only the preview is guarded against quick repeat taps; the add cell is not.
                    if (noDoubleClick()) return;
                    ImagePreviewEditActivity.launchForResult(mInstance, mData, position, PHOTO_REQ);
                }
            }
        });

        upArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag was stored as an int, so it unboxes to Integer here; each tap plays the
                // matching rotation and flips both the tag and the panel.
                if((Integer)upArrow.getTag() == 0){//close->open
                    upArrow.startAnimation(spinner_up);
                    upArrow.setTag(1);
                    bottom_double_layout.setVisibility(View.VISIBLE);
                }else {
                    upArrow.startAnimation(spinner_down);
                    upArrow.setTag(0);
                    bottom_double_layout.setVisibility(View.GONE);
                }
            }
        });

        sub_item_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Items stay within 1..9: at 1 the minus does nothing, and at 9 the plus does
                // nothing.
                if(itemNum-1<1){
                    return;
                }else{
                    itemNum = itemNum - 1;
                    item_num_textview.setText(""+itemNum);
                }
            }
        });
        add_item_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(itemNum+1>9){
                    return;
                }else{
                    itemNum = itemNum + 1;
                    item_num_textview.setText(""+itemNum);
                }
            }
        });
        sub_options_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Options per item stay within 2..15.
                if(optionsNum-1<2){
                    return;
                }else{
                    optionsNum = optionsNum - 1;
                    options_num_textview.setText(""+optionsNum);
                }
            }
        });
        add_options_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(optionsNum+1>15){
                    return;
                }else{
                    optionsNum = optionsNum + 1;
                    options_num_textview.setText(""+optionsNum);
                }
            }
        });
        sub_poll_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Votes per voter stay within 1..5.
                if(pollNum-1<1){
                    return;
                }else{
                    pollNum = pollNum - 1;
                    poll_num_textview.setText(""+pollNum);
                }
            }
        });
        add_poll_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(pollNum+1>5){
                    return;
                }else{
                    pollNum = pollNum + 1;
                    poll_num_textview.setText(""+pollNum);
                }
            }
        });

        vote_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // XOR with 1 flips the flag, so checked gives a vote model of 0 and unchecked
                // gives 1.
                int anonymousFlag = checbox_anonymous.isChecked() ? 1 : 0;

                VoteInfo voteInfo = new VoteInfo();
                voteInfo.setBoardCount(mData.size());//电子板数
                voteInfo.setVoteModel(anonymousFlag^1);
                voteInfo.setVoteType(0);
                // These counts come from the text views, so non-numeric text there would make
                // parseInt throw.
                voteInfo.setLimitVoteCount(Integer.parseInt(poll_num_textview.getText().toString()));//限制投票次数
                ArrayList<VoteInfo.VoteDsp> voteDsps = new ArrayList<>();
                // Runs from 1 to the item count inclusive; for 3 items with 4 options it adds
                // ("1","题1",4), ("2","题2",4), ("3","题3",4). VoteDsp is an inner class, so each one
                // is built on a fresh VoteInfo, not on voteInfo.
                for (int i = 1; i < Integer.parseInt(item_num_textview.getText().toString())+1; i++) {
                    voteDsps.add(new VoteInfo().new VoteDsp(""+i, "题"+i, Integer.parseInt(options_num_textview.getText().toString())));
                }
                voteInfo.setVoteInfo(voteDsps);
                // Without images the vote is sent as a single command; the Gson string is only
                // logged, and the bytes actually sent come from GsonUtils.getByte.
                if(mData.size() < 1){
                    config = new SendVoteConfig();
                    config.setConfig(voteInfo);
                    CommandData commandData = new CommandData(CommandProtocol.StartStudentVote, config);
                    String json = new Gson().toJson(commandData);
                    Log.e(TAG, "gson:" + json);
                    if(sendData(GsonUtils.getByte(CommandProtocol.StartStudentVote, config))) {
                        // Message 0 makes mHandler finish this screen and open the detail screen;
                        // a failed send keeps the user here with a toast so they can press start
                        // again.
                        mHandler.sendEmptyMessage(0);
                    }else {
                        Toast.makeText(mContext, getString(R.string.upload_error_retry), Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Log.e(TAG, "mData.size():" + mData.size());
                    config = new SendVoteConfig();
                    config.setConfig(voteInfo);
                    uploadFile();
                }
            }
        });
    }
    @Override
    protected void resetViewSize() {

        // Sets the title bar height, the title and right text sizes, and the start button's size
        // and text size through ViewUtil.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewTitle.getLayoutParams();
        layoutParams.height = ViewUtil.titleHeight(mInstance);
        viewTitle.setLayoutParams(layoutParams);

        tvTitle.setTextSize(ViewUtil.font(mInstance, 34));
        tvRight.setTextSize(ViewUtil.font(mInstance, 32));

        ViewUtil.size_fit_x(mInstance, 231, 77, vote_start);
        vote_start.setTextSize(ViewUtil.font(mInstance, 31));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on an OK result for PHOTO_REQ with data; a missing or empty "select" list
        // leaves mData as it was.
        if (resultCode == RESULT_OK)
            if (requestCode == PHOTO_REQ) {
                if (data != null) {
                    ArrayList<String> select = data.getStringArrayListExtra("select");
                    Log.i(TAG, "select:" + select);
                    if (null != select && !select.isEmpty()) {
                        // The returned selection replaces mData entirely rather than being
                        // appended.
                        mData.clear();
                        mData.addAll(select);

                        int source = data.getIntExtra("source", 0);
                        if (source == 1 ){
                            // Camera paths accumulate across picks, so dealCameraData must run
                            // next to drop any that are no longer selected.
                            cameraData.addAll(select);
                        }
                        dealCameraData();
                        mPicAdapter.setData(mData);
                    }
                }
            }
    }

    /**
     * Keeps only the camera paths that are still in mData. The index steps back after each removal
     * because later elements shift down one place. Example: cameraData [a,b,c] with mData [a,c]
     * removes b at i=1, steps back to 0, moves on to 1, and keeps c.
     */
    private void dealCameraData(){
        for (int i = 0; i < cameraData.size(); i++) {
            String s = cameraData.get(i);
            if (!mData.contains(s)) {
                cameraData.remove(s);
                i--;
            }
        }
    }

    /**
     * Any non-null Bundle posted on the bus closes this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Bundle msg) {
        if(msg!=null){
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ArrayList<VoteDetailInfo> msg) {
        if(msg!=null){
            voteDetailInfos.clear();
            voteDetailInfos.addAll(msg);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Stops an upload still running so it does not outlive the activity.
     */
    @Override
    protected void onDestroy() {
        if (uploadService != null) {
            uploadService.stopUpload();
            uploadService = null;
        }
        super.onDestroy();
    }


    /**
     * 防止快速点击事件
     */
    //最后一次点击的时间
    long lastClick = 0;
    /**
     * Returns true (meaning ignore the tap) within 1000 ms of the last accepted tap, and only
     * accepted taps move lastClick. A tap at t is accepted, t+500 is rejected, and t+1001 is
     * accepted.
     */
    public boolean noDoubleClick() {
        if (System.currentTimeMillis() - lastClick > 1000) {
            lastClick = System.currentTimeMillis();
            return false;
        }
        return true;
    }


    ///////////////////////////////////
    //////////////UPLOAD///////////////
    ///////////////////////////////////

    private Runnable uploadedRunnable = new Runnable() {
        // Posted to mHandler on the first upload success; a failing dismiss is logged so the
        // toast, finish and detail launch still happen.
        @Override
        public void run() {
            Log.d(TAG, "T: 上传成功");
            try {
                uploadFileDialog.dismiss();
            } catch (Exception e) {
                CCLog.d(TAG, e.toString());
            }
            toast(R.string.push_success);
            VoteActivity.this.finish();
            VoteActivity.this.startActivity(new Intent(mInstance, VoteDetailActivity.class).putExtra("detailType", 0));
        }
    };

    /**
     * Creates the dialog once and reuses it on every upload and retry; its dismiss listener does
     * nothing.
     */
    private UploadFileDialog createUploadDialog() {
        if (uploadFileDialog == null) {
            uploadFileDialog = new UploadFileDialog(mInstance);
            uploadFileDialog.setOnDialogDismissListener(new UploadFileDialog.OnDialogDismissListener() {
                @Override
                public void onDismiss() {

                }
            });
        }
        return uploadFileDialog;
    }

    private void uploadFile() {
        // This is the same list object as mData, not a copy, so the worker thread reads whatever
        // mData holds when setFilePaths runs.
        final List<String> uploadFile = mData;
        createUploadDialog();
        uploadFileDialog.setProgress(0);
        uploadFileDialog.show();
        final String ip = AppData.getData().getCurrentClassIP();
        final int port = AppData.getData().getBigFileListenPort().getMultiBigFileListenPort();
        Log.e(TAG, "ip:" + ip + "port:" + port);
        // A port of 0 is treated as having no file channel: the user gets a data error toast and
        // no upload starts.
        if (port != 0) {
            // Any earlier service is stopped before being replaced, so a retry never leaves two
            // uploads running.
            if (uploadService != null) {
                uploadService.stopUpload();
            }
            uploadService = new UploadService(ip, port);
            uploadService.setOnUploadListener(new UploadService.OnUploadListener() {
                @Override
                public void onStart() {

                    uploadFileDialog.setText(getString(R.string.start_push));
                }

                @Override
                public void onResult(String result) {

                }

                @Override
                public void onProgress(int progress, int max) {
                    // Multiplies in long before dividing so large byte counts cannot overflow int;
                    // 512 of 2048 gives 25.
                    uploadFileDialog.setProgress((int) ((progress * 100L) / max));
                }

                @Override
                public void onError(String error) {
                    // The failed service is stopped and dropped before the retry builds a new one.
                    if (uploadService != null) {
                        uploadService.stopUpload();
                        uploadService = null;
                    }
                    // reconnectNum starts at 1, so the first error restarts the whole upload and
                    // the second error gives up and offers a resend. A success or giving up sets
                    // the counter back to 1.
                    if (reconnectNum < 1) {
                        reconnectNum = 1;
                        uploadFileDialog.dismiss();
                        toast(error);
                        // The start button keeps its handler, so pressing it again rebuilds the
                        // config and uploads from the start.
                        vote_start.setText(R.string.resend);
                    } else {
                        uploadFile();
                        reconnectNum--;
                    }
                }

                @Override
                public void onSuccess() {
                    // A success restores the full retry budget for the next upload.
                    reconnectNum = 1;
                    if (isUpdateFinish) {
                        VoteActivity.this.finish();
                    } else {
                        uploadFileDialog.setText(getString(R.string.push_success));
                        isUpdateFinish = true;
                        // The service is released before the screen changes, so onDestroy finds
                        // nothing left to stop.
                        if (uploadService != null) {
                            uploadService.stopUpload();
                            uploadService = null;
                        }
                        uploadFileDialog.setProgress(100);
                        // Finishing and opening the next screen go through mHandler's thread
                        // rather than running inside this callback.
                        mHandler.post(uploadedRunnable);
                    }
                }

                @Override
                public void onSendSuccess() {

                }
            });
            // setFilePaths must run before startUpload, and both run off the main thread.
            new Thread() {
                public void run() {
                    uploadService.setFilePaths(uploadFile, cameraData,
                            CommandProtocol.StartStudentVote, config.getConfig());
                    uploadService.startUpload();
                };
            }.start();
        } else {
            toast(getString(R.string.data_error));
            uploadFileDialog.dismiss();
        }

    }

    /**
     * Handles message 0 from the path that sends without images. It removes any pending
     * uploadedRunnable so that the detail screen is opened only once.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    mHandler.removeCallbacks(uploadedRunnable);
                    finish();
                    startActivity(new Intent(mInstance, VoteDetailActivity.class).putExtra("detailType", 0));
                    break;
            }
        };
    };
}
