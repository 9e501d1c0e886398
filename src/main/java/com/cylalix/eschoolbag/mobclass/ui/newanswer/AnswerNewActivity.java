/*
 * Sets up and starts a class answer session, where each question has a set of choices. The user
 * picks a question type (0 radio, 1 multi, 2 judge), the question and option counts, and the
 * option label style (0 letter, 1 number), and may attach images. The click listeners change
 * questionType, optionType, itemNum and optionsNum, and the start button reads them back. With no
 * images, the config goes out at once through sendData. With images, UploadService pushes the
 * files and the config on a background thread. Both paths finish this activity and open
 * AnswerNewDetailActivity with detailType 0.
 */
package com.cylalix.eschoolbag.mobclass.ui.newanswer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.cylalix.eschoolbag.mobclass.AppData;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.globle.NewVersion;
import com.cylalix.eschoolbag.mobclass.service.CommandProtocol;
import com.cylalix.eschoolbag.teachercontroller.service.model.CommandData;
import com.cylalix.eschoolbag.mobclass.service.model.command.AnswerInfo;
import com.cylalix.eschoolbag.mobclass.service.model.command.SendAnswerConfig;
import com.cylalix.eschoolbag.mobclass.service.uploadservice.UploadService;
import com.cylalix.eschoolbag.mobclass.ui.activity.BaseActivity;
import com.cylalix.eschoolbag.mobclass.ui.dialog.UploadFileDialog;
import com.cylalix.eschoolbag.mobclass.ui.dialog.WaitingDialog;
import com.cylalix.eschoolbag.mobclass.ui.media.photo.ImagePreviewEditActivity;
import com.cylalix.eschoolbag.mobclass.ui.media.photo.ImageWallActivity;
import com.cylalix.eschoolbag.mobclass.ui.newanswer.adapter.VoteImageAdapter;
import com.cylalix.eschoolbag.mobclass.ui.newanswer.bean.AnswerDetailInfo;
import com.cylalix.count.util.CCLog;
import com.cylalix.eschoolbag.mobclass.util.GsonUtils;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;
import com.cylalix.eschoolbag.mobclass.view.BackView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AnswerNewActivity extends BaseActivity {

    /**
     * Request code shared by the image wall and the preview editor, so onActivityResult handles
     * both results the same way.
     */
    private int PHOTO_REQ = 1;

    private Context mContext;

    /**
     * Maximum number of images the image wall may return.
     */
    private int limit = 9;
    /**
     * Selected image paths, the same list object the grid adapter shows. Its size becomes the
     * board count, and whether it is empty decides between sending directly and uploading.
     */
    private ArrayList<String> mData = new ArrayList<>();
    /**
     * Paths that came from the camera. dealCameraData trims it to paths still in mData, and it is
     * passed to the upload along with mData.
     */
    private ArrayList<String> cameraData = new ArrayList<>();

    private View viewTitle;

    private BackView viewback;

    private TextView tvTitle;

    private TextView tvRight;

    private GridView mShowGridView;

    private ImageView upArrow;

    private LinearLayout vote_item_lyt;

    private LinearLayout vote_options_lyt;

    private LinearLayout bottom_double_layout;

    private TextView item_num_textview;

    private ImageView sub_item_img;

    private ImageView add_item_img;

    private TextView options_num_textview;

    private ImageView sub_options_img;

    private ImageView add_options_img;

    TextView question_radio_type_text;

    TextView question_multi_type_text;

    LinearLayout options_type;

    TextView judge_text;

    TextView letter_text;

    TextView num_text;

    private Button answer_start;

    private Animation spinner_up;

    private Animation spinner_down;

    RelativeLayout default_lyt;

    CheckBox checbox_has_pic;

    private VoteImageAdapter mPicAdapter;

    private UploadFileDialog uploadFileDialog;

    private WaitingDialog waitingDialog;

    private UploadService uploadService;


    /**
     * Questions to create, kept between 1 and 9 by the plus and minus buttons and mirrored in
     * item_num_textview.
     */
    private int pollNum = 1;

    private int itemNum = 1;

    /**
     * Options per question, kept between 2 and 15 and reset to 4 for radio or multi and to 2 for
     * judge.
     */
    private int optionsNum = 4;

    int questionType = 0;

    int optionType = 0;

    /**
     * Built when start is pressed and read later on the upload thread, so it must be set before
     * uploadFile runs.
     */
    SendAnswerConfig config;

    /**
     * Set after the first onSuccess, so that any later onSuccess callback just finishes the
     * activity.
     */
    private boolean isUpdateFinish = false;


    AnswerDetailInfo currentAnswerDetailInfo;

    /**
     * Retries left after an upload error: one retry, then the counter is reset to 1 for the next
     * attempt.
     */
    private int reconnectNum = 1;
    /**
     * Replaced by the ArrayList event handler at the end of the file.
     */
    ArrayList<AnswerDetailInfo> answerDetailInfos = new ArrayList<AnswerDetailInfo>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer_new);
        mContext = this;

        // The two rotations flip the arrow that shows or hides the extra settings panel.
        spinner_up = AnimationUtils.loadAnimation(this, R.anim.spinner_rotate_up);
        spinner_down = AnimationUtils.loadAnimation(mContext, R.anim.spinner_rotate_down);


    }

    @Override
    protected void initView() {
        waitingDialog = new WaitingDialog(mInstance);
        waitingDialog.setWaitingText(getString(R.string.waiting));

        viewTitle = findViewById(R.id.layout_title);
        viewback = (BackView) findViewById(R.id.view_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvRight = (TextView) findViewById(R.id.tv_right);
        mShowGridView = (GridView) findViewById(R.id.gv_image);
        upArrow = (ImageView) findViewById(R.id.uparrow);
        vote_item_lyt = (LinearLayout) findViewById(R.id.vote_item_lyt);
        vote_options_lyt = (LinearLayout) findViewById(R.id.vote_options_lyt);
        bottom_double_layout = (LinearLayout) findViewById(R.id.bottom_double_layout);
        item_num_textview = (TextView) findViewById(R.id.item_num_textview);
        sub_item_img = (ImageView) findViewById(R.id.sub_item_img);
        add_item_img = (ImageView) findViewById(R.id.add_item_img);
        options_num_textview = (TextView) findViewById(R.id.options_num_textview);
        sub_options_img = (ImageView) findViewById(R.id.sub_options_img);
        add_options_img = (ImageView) findViewById(R.id.add_options_img);
        question_radio_type_text = (TextView) findViewById(R.id.question_radio_type_text);
        question_multi_type_text = (TextView) findViewById(R.id.question_multi_type_text);
        options_type = (LinearLayout) findViewById(R.id.options_type);
        judge_text = (TextView) findViewById(R.id.judge_text);
        letter_text = (TextView) findViewById(R.id.letter_text);
        num_text = (TextView) findViewById(R.id.num_text);
        default_lyt = (RelativeLayout) findViewById(R.id.default_lyt);
        checbox_has_pic = (CheckBox) findViewById(R.id.checbox_has_pic);

        Log.e(TAG, "NewVersion.isHigh278():" + NewVersion.isHigh2781());

        // When this version check fails, the image-send option is unchecked and hidden, so
        // sendType is always 0.
        if (!NewVersion.isHigh2781()) {
            checbox_has_pic.setChecked(false);
            default_lyt.setVisibility(View.GONE);
        }

        answer_start = (Button) findViewById(R.id.answer_start);

        // The tag holds the panel state: 0 means collapsed, 1 means expanded. The panel starts
        // hidden to match.
        upArrow.setTag(0);
        bottom_double_layout.setVisibility(View.GONE);

        mShowGridView.setSelector(android.R.color.transparent);
        mPicAdapter = new VoteImageAdapter(this, mData);
        // Deleting an image updates the adapter. Once no images remain, the checkbox is usable
        // again, because onActivityResult disables it while images exist.
        mPicAdapter.setListener(new VoteImageAdapter.OnDelListener() {
            @Override
            public void onDel(int postion) {
                try {
                    mData.remove(postion);
                    mPicAdapter.setData(mData);
                    if (mData.isEmpty()) {
                        checbox_has_pic.setEnabled(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        mShowGridView.setAdapter(mPicAdapter);

        viewback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mShowGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // An empty item string marks the add slot, which opens the image wall. A real path
                // opens the preview editor at that position, and noDoubleClick blocks a second
                // launch within one second.
                if (TextUtils.isEmpty((String) mPicAdapter.getItem(position))) {
                    ImageWallActivity.launchForResult(mInstance, mData, limit, PHOTO_REQ);
                } else {
                    if (!noDoubleClick()) {
                        ImagePreviewEditActivity.launchForResult(mInstance, mData, position, PHOTO_REQ);
                    }
                }
            }
        });

        upArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((int) upArrow.getTag() == 0) {
                    upArrow.startAnimation(spinner_up);
                    upArrow.setTag(1);
                    bottom_double_layout.setVisibility(View.VISIBLE);
                } else {
                    upArrow.startAnimation(spinner_down);
                    upArrow.setTag(0);
                    bottom_double_layout.setVisibility(View.GONE);
                }
            }
        });

        sub_item_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lower bound is 1: on 1 a press does nothing.
                if (itemNum - 1 < 1) {
                    return;
                }
                itemNum = itemNum - 1;
                item_num_textview.setText(itemNum + "");
            }
        });

        add_item_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Upper bound is 9, which matches the image limit.
                if (itemNum + 1 > 9) {
                    return;
                }
                itemNum = itemNum + 1;
                item_num_textview.setText(itemNum + "");
            }
        });

        sub_options_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An option count never goes below 2.
                if (optionsNum - 1 < 2) {
                    return;
                }
                optionsNum = optionsNum - 1;
                options_num_textview.setText(optionsNum + "");
            }
        });

        add_options_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An option count never goes above 15.
                if (optionsNum + 1 > 15) {
                    return;
                }
                optionsNum = optionsNum + 1;
                options_num_textview.setText(optionsNum + "");
            }
        });

        question_radio_type_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                question_radio_type_text.setBackgroundResource(R.drawable.answer_type_pressed_bg);
                question_multi_type_text.setBackgroundResource(R.color.transparent);
                judge_text.setBackgroundResource(R.color.transparent);

                question_radio_type_text.setTextColor(Color.parseColor("#ffffff"));
                question_multi_type_text.setTextColor(Color.parseColor("#a5a6aa"));
                judge_text.setTextColor(Color.parseColor("#a5a6aa"));

                // Radio and multi restore 4 options and re-enable the option controls and
                // label-style buttons that judge disables.
                questionType = 0;
                optionsNum = 4;
                options_num_textview.setText(optionsNum + "");

                sub_options_img.setClickable(true);
                add_options_img.setClickable(true);
                letter_text.setClickable(true);
                num_text.setClickable(true);

                options_type.setVisibility(View.VISIBLE);
            }
        });

        question_multi_type_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e(TAG, "question_multi_type_text.....................");

                question_radio_type_text.setBackgroundResource(R.color.transparent);
                question_multi_type_text.setBackgroundResource(R.drawable.answer_type_pressed_bg);
                judge_text.setBackgroundResource(R.color.transparent);

                question_radio_type_text.setTextColor(Color.parseColor("#a5a6aa"));
                question_multi_type_text.setTextColor(Color.parseColor("#ffffff"));
                judge_text.setTextColor(Color.parseColor("#a5a6aa"));

                questionType = 1;
                optionsNum = 4;
                options_num_textview.setText(optionsNum + "");

                sub_options_img.setClickable(true);
                add_options_img.setClickable(true);
                letter_text.setClickable(true);
                num_text.setClickable(true);

                options_type.setVisibility(View.VISIBLE);
            }
        });

        judge_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                question_radio_type_text.setBackgroundResource(R.color.transparent);
                question_multi_type_text.setBackgroundResource(R.color.transparent);
                judge_text.setBackgroundResource(R.drawable.answer_type_pressed_bg);

                question_radio_type_text.setTextColor(Color.parseColor("#a5a6aa"));
                question_multi_type_text.setTextColor(Color.parseColor("#a5a6aa"));
                judge_text.setTextColor(Color.parseColor("#ffffff"));

                // Judge fixes the count at 2 and blocks the plus, minus and label-style buttons.
                // The label style row is hidden, but optionType keeps its last value and is still
                // sent.
                questionType = 2;
                optionsNum = 2;
                options_num_textview.setText(optionsNum + "");

                sub_options_img.setClickable(false);
                add_options_img.setClickable(false);
                letter_text.setClickable(false);
                num_text.setClickable(false);

                options_type.setVisibility(View.GONE);
            }
        });

        letter_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                optionType = 0;
                letter_text.setBackgroundResource(R.drawable.answer_type_pressed_bg);
                num_text.setBackgroundResource(R.color.transparent);

                letter_text.setTextColor(Color.parseColor("#ffffff"));
                num_text.setTextColor(Color.parseColor("#a5a6aa"));
            }
        });

        num_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                optionType = 1;
                letter_text.setBackgroundResource(R.color.transparent);
                num_text.setBackgroundResource(R.drawable.answer_type_pressed_bg);

                letter_text.setTextColor(Color.parseColor("#a5a6aa"));
                num_text.setTextColor(Color.parseColor("#ffffff"));
            }
        });

        answer_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The send type is 1 only when the checkbox is checked. Because of
                // onActivityResult, that can only happen when no images are attached.
                AnswerInfo answerInfo = new AnswerInfo();
                answerInfo.setBoardCount(mData.size());
                answerInfo.setQuestionType(questionType);
                answerInfo.setOptionType(optionType);
                answerInfo.setSendType(checbox_has_pic.isChecked() ? 1 : 0);

                ArrayList<AnswerInfo.AnswerDsp> answerInfoList = new ArrayList<>();

                Log.e("eeeeeeee", item_num_textview.getText().toString() + "$$$$$$$$$$$" + options_num_textview.getText().toString());

                // The loop makes one AnswerDsp per question, reading the counts from the text
                // views that mirror itemNum and optionsNum. For example, 3 questions with 4
                // options gives ("1","题1",4), ("2","题2",4), ("3","题3",4).
                for (int i = 1; i < Integer.parseInt(item_num_textview.getText().toString()) + 1; i++) {
                    String options = String.valueOf(i);
                    String answer = "题" + i;
                    int answerType = Integer.parseInt(options_num_textview.getText().toString());

                    // AnswerDsp is an inner class, so each one needs an enclosing AnswerInfo
                    // instance to be created.
                    AnswerInfo dspOwner = new AnswerInfo();
                    answerInfoList.add(dspOwner.new AnswerDsp(options, answer, answerType));
                }
                answerInfo.setAnswerInfo(answerInfoList);
                // With no images, the command is sent at once. On success, handler message 0 moves
                // on to the detail screen; otherwise a retry toast is shown.
                if(mData.size() < 1){
                    config = new SendAnswerConfig();
                    config.setConfig(answerInfo);

                    String json = new Gson().toJson(new CommandData(CommandProtocol.StartClassAnswer, config));
                    Log.e(TAG, "gson:" + json);
                    boolean isSend = sendData(GsonUtils.getByte(CommandProtocol.StartClassAnswer, config));
                    if(isSend){
                        mHandler.sendEmptyMessage(0);
                    }else{
                        Toast.makeText(mContext, getString(R.string.upload_error_retry), Toast.LENGTH_SHORT).show();
                    }

                }else{
                    Log.e(TAG, "mData.size():" + mData.size());
                    // With images, config is stored first because the upload thread reads
                    // config.getConfig().
                    config = new SendAnswerConfig();
                    config.setConfig(answerInfo);

                    uploadFile();
                }
            }
        });
    }

    @Override
    protected void initParams() {
    }

    @Override
    protected void resetViewSize() {
        // The title bar, title text, start button and font sizes are scaled to the screen through
        // ViewUtil.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewTitle.getLayoutParams();
        layoutParams.height = ViewUtil.titleHeight(mInstance);
        viewTitle.setLayoutParams(layoutParams);
        tvTitle.setTextSize(ViewUtil.font(mInstance, 34));
        tvRight.setTextSize(ViewUtil.font(mInstance, 32));
        ViewUtil.size_fit_x(mInstance, 231, 77, answer_start);
        answer_start.setTextSize(ViewUtil.font(mInstance, 31));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a non-empty selection replaces mData, so cancelling or an empty result keeps the
        // current images.
        if (resultCode == RESULT_OK) {
            if (requestCode == PHOTO_REQ) {
                if (data != null) {
                    ArrayList<String> select = data.getStringArrayListExtra("select");
                    Log.i(TAG, "select:" + select);
                    if (select != null && !select.isEmpty()) {
                        mData.clear();
                        mData.addAll(select);
                        int source = data.getIntExtra("source", 0);
                        // 1 表示图片来自相机
                        if (source == 1) {
                            cameraData.addAll(select);
                        }
                        dealCameraData();
                        mPicAdapter.setData(mData);
                    }
                }
            }
            // Runs for any OK result, so the checkbox state always follows whether images are
            // attached.
            if (mData != null && mData.size() > 0) {
                checbox_has_pic.setChecked(false);
                checbox_has_pic.setEnabled(false);
            } else {
                checbox_has_pic.setEnabled(true);
            }
        }
    }

    /**
     * 移除已不在选择列表中的相机图片
     */
    private void dealCameraData() {
        // i is decremented after a removal so the element shifted into slot i is not skipped. For
        // example, with [a,b,c] and only c kept, a is removed, i returns to 0, and b is checked
        // next.
        for (int i = 0; i < cameraData.size(); i++) {
            String path = cameraData.get(i);
            if (!mData.contains(path)) {
                cameraData.remove(path);
                i--;
            }
        }
    }

    /**
     * Any non-null Bundle posted on the event bus closes this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Bundle bundle) {
        if (bundle != null) {
            this.finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    // 是否重复点击
    long lastClick = 0;

    /**
     * Returns false and records the time when more than 1000 ms have passed since the last
     * accepted click. Otherwise it returns true, and the caller ignores the click.
     */
    public boolean noDoubleClick() {
        if ((System.currentTimeMillis() - lastClick) > 1000) {
            lastClick = System.currentTimeMillis();
            return false;
        }
        return true;
    }

    /**
     * Creates the dialog lazily and reuses it across retries.
     */
    private UploadFileDialog createUploadDialog() {
        if (uploadFileDialog == null) {
            uploadFileDialog = new UploadFileDialog(mInstance);
            uploadFileDialog
                    .setOnDialogDismissListener(new UploadFileDialog.OnDialogDismissListener() {
                        @Override
                        public void onDismiss() {
                        }
                    });
        }
        return uploadFileDialog;
    }

    /**
     * filePath points to the same list as mData, not a copy. The class address and upload port
     * come from AppData, and a port of 0 ends in an error toast with no upload.
     */
    private void uploadFile() {
        final List<String> filePath = mData;
        createUploadDialog();

        uploadFileDialog.setProgress(0);
        uploadFileDialog.show();
        String ip = AppData.getData().getCurrentClassIP();
        int port = AppData.getData().getBigFileListenPort().getMultiBigFileListenPort();

        Log.e(TAG, "ip:" + ip + "port:" + port);
        if (port != 0) {
            uploadService = new UploadService(ip, port);
            uploadService.setOnUploadListener(new UploadService.OnUploadListener() {
                @Override
                public void onStart() {
                    uploadFileDialog.setText(getString(R.string.start_push));
                }

                @Override
                public void onProgress(int current, int max) {
                    // The 100L makes the product a long, so large byte counts cannot overflow int.
                    // For example, current 3 and max 8 give 37.
                    int progress = (int) (current * 100L / max);
                    uploadFileDialog.setProgress(progress);
                }

                @Override
                public void onError(String message) {
                    // The failed service is stopped and dropped. With reconnectNum at 1,
                    // uploadFile is called again and the counter drops to 0. A second error then
                    // resets it to 1, shows the message, and labels the button as resend.
                    if (uploadService != null) {
                        uploadService.stopUpload();
                        uploadService = null;
                    }
                    if(reconnectNum < 1){
                        reconnectNum = 1;
                        uploadFileDialog.dismiss();
                        toast(message);
                        answer_start.setText(R.string.resend);
                    }else{
                        uploadFile();
                        reconnectNum --;
                    }
                }

                @Override
                public void onSuccess() {
                    // A success resets the retry budget. The service is stopped, and the wrap-up
                    // runs on the handler through uploadedRunnable.
                    reconnectNum = 1;
                    if (isUpdateFinish) {
                        finish();
                        return;
                    }
                    uploadFileDialog.setText(getString(R.string.push_success));
                    isUpdateFinish = true;
                    if (uploadService != null) {
                        uploadService.stopUpload();
                        uploadService = null;
                    }
                    uploadFileDialog.setProgress(100);
                    mHandler.post(uploadedRunnable);
                }

                @Override
                public void onResult(String result) {
                }

                @Override
                public void onSendSuccess() {
                }
            });
            // setFilePaths and startUpload run off the main thread. The listener callbacks touch
            // the dialog and views.
            new Thread() {
                @Override
                public void run() {
                    uploadService.setFilePaths(filePath, cameraData, CommandProtocol.StartClassAnswer, config.getConfig());
                    uploadService.startUpload();
                }
            }.start();
        } else {
            toast(getString(R.string.data_error));
            uploadFileDialog.dismiss();
        }
    }

    /**
     * Wraps up after an upload: it dismisses the dialog, where a failure is only logged, shows a
     * toast, finishes, and opens the detail screen.
     */
    private Runnable uploadedRunnable = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "T: " + "上传成功");
            try {
                uploadFileDialog.dismiss();
            } catch (Exception e) {
                CCLog.d(TAG, e.toString());
            }
            toast(R.string.push_success);
            finish();

            startActivity(new Intent(mInstance, AnswerNewDetailActivity.class).putExtra("detailType", 0));
        }

    };

    /**
     * Message 0 comes from the direct-send path. It cancels any pending uploadedRunnable, so the
     * detail screen is not opened twice, and then moves to it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                mHandler.removeCallbacks(uploadedRunnable);
                finish();
                startActivity(new Intent(mInstance, AnswerNewDetailActivity.class).putExtra("detailType", 0));
            }
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ArrayList<AnswerDetailInfo> tempAnswerDetailInfos) {

        // A null list leaves the current details unchanged, while a non-null one replaces them
        // completely.
        if (tempAnswerDetailInfos != null) {
            answerDetailInfos.clear();
            answerDetailInfos.addAll(tempAnswerDetailInfos);
        }
    }
}
