/*
 * Pushes one file to a class's host and port, showing a circular progress ring, a file-type icon
 * and status text. The file either arrives with the launch intent or is picked through the system
 * content chooser, whose returned Uri is turned into a path, name and extension first. initParams
 * resolves the target address, then initData sets the icon and the "ready" text, then initUpload
 * builds a net or local UploadManager and starts it. The listener's callbacks move the screen into
 * its progress, success, error or offline states. The flags isSuccess and isUploadFinish decide
 * how later callbacks, the back dialog and the closing step behave; user exits stop and drop the
 * manager, and onDestroy does so for any that remain.
 */
package com.cylalix.eschoolbag.mobclass.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.cylalix.eschoolbag.mobclass.AppData;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.model.eventdata.EventStopUpload;
import com.cylalix.eschoolbag.mobclass.service.heartbeat.bean.ClassSuperBean;
import com.cylalix.eschoolbag.mobclass.ui.dialog.CommonCallback;
import com.cylalix.eschoolbag.mobclass.ui.dialog.CommonDialog;
import com.cylalix.eschoolbag.mobclass.ui.upload.UploadFile;
import com.cylalix.eschoolbag.mobclass.ui.upload.UploadFromLocal;
import com.cylalix.eschoolbag.mobclass.ui.upload.UploadFromNet;
import com.cylalix.eschoolbag.mobclass.ui.upload.UploadManager;
import com.cylalix.eschoolbag.mobclass.service.uploadservice.UploadResult;
import com.cylalix.count.util.CCLog;
import com.cylalix.eschoolbag.mobclass.util.GetPathFromUri4kitkat;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;
import com.cylalix.eschoolbag.mobclass.view.CircleProgress;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UploadFileActivity extends BaseActivity {
    private String fileUrl;
    private String fileName;
    private String fileExt;
    /**
     * Short type tag set by initData from the extension, e.g. "pptx" gives "ppt" and any photo
     * extension gives "jpg"; it stays empty for unrecognised types.
     */
    private String open = "";
    private TextView tvTitle;
    private CircleProgress circleProgress;
    private ImageView ivFileIcon;
    private TextView tvFileName;
    private TextView tvProgress;
    private View layoutButton;
    private Button btnBack;
    private Button btnLogin;
    private Button btnCancel;
    private RelativeLayout layoutIcon;
    private CommonDialog commonHintDialog;
    private UploadManager uploadManager;
    /**
     * Filled in initParams from the class's IP and its first reserved listening port, then handed
     * to whichever UploadManager initUpload builds.
     */
    private String uploadIp;
    private int uploadPort;

    /**
     * Set by initParams before initData and initUpload run; reUpload reuses it, so a retry sends
     * the same file without asking again.
     */
    public UploadFile uploadFile;
    /**
     * Once true, onError no longer replaces the status text, so a late error after a success
     * cannot show the screen as failed.
     */
    private boolean isSuccess = false;
    /**
     * False while a transfer is live: onBackPressed asks for confirmation only then, and
     * setSuccess closes the activity only on its first switch from false to true. setError and
     * setOffline set it too, so back then quits at once.
     */
    private boolean isUploadFinish = false;

    /**
     * Matched with contains, so the check is case-sensitive against the extension exactly as split
     * from the file name: "clip.MP4" gives "MP4", which is not in this list.
     */
    private List<String> videoExt = new ArrayList<String>() {
        {
            add("avi");
            add("rmvb");
            add("rm");
            add("asf");
            add("divx");
            add("mpg");
            add("mpeg");
            add("mpe");
            add("wmv");
            add("mp4");
            add("mkv");
            add("vob");
            add("flv");
            add("3gp");
        }
    };

    /**
     * A match here makes initData load the file itself as a centre-cropped thumbnail instead of a
     * fixed icon; matching is case-sensitive, as for videoExt.
     */
    private List<String> photoExt = new ArrayList<String>() {
        {
            add("bmp");
            add("png");
            add("jpg");
            add("jpeg");
            add("gif");
            add("tiff");
        }
    };

    /**
     * What value of the delayed fallback message that onSendSuccess posts and setSuccess, setError
     * and setOffline remove.
     */
    private final int MSG_SENDSUCCESS = 1;

    /**
     * Created with the no-argument constructor while the activity is constructed, so it is bound
     * to the main thread's looper and setSuccess runs there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_SENDSUCCESS) {
                setSuccess();
            }
        }
    };

    /**
     * Both extras are read back with getSerializableExtra, in onCreate for the file and in
     * initParams for the class; a null class makes initParams fall back to the current class.
     */
    public static void launch(Context context, UploadFile file, ClassSuperBean clazz) {
        Intent intent = new Intent(context, UploadFileActivity.class);
        intent.putExtra("file", file);
        intent.putExtra("classinfo", clazz);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_file);
        setPcControledNeedFinish(false);
        setOffLineNeedFinish(false);
        initView();
        resetViewSize();

        // A file handed in by launch is pushed at once; without one the user picks it.
        UploadFile file = (UploadFile) getIntent().getSerializableExtra("file");
        if (file != null) {
            initParams(file);
        } else {
            showFileChooser();
        }
    }

    /**
     * Request code checked in onActivityResult; it shares the value 1 with MSG_SENDSUCCESS, but
     * one is matched against activity results and the other against handler messages.
     */
    private static final int FILE_SELECT_CODE = 1;

    /**
     * Asks for any openable document of any MIME type through a chooser. If no app can handle it,
     * a toast is shown and the activity stays open with nothing to upload.
     */
    private void showFileChooser() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        try {
            startActivityForResult(
                    Intent.createChooser(intent, "Select a File to Upload"),
                    FILE_SELECT_CODE);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "Please install a File Manager.",
                    Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * Any result other than RESULT_OK for this request closes the screen, since there is no file
     * to send. The Uri is resolved to a filesystem path here, and an empty or null path is handled
     * in upload.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FILE_SELECT_CODE) {
            if (resultCode == RESULT_OK) { // 得到uri，后面就是将uri转化成file的过程。
                Uri uri = data.getData();
                Log.d(TAG, "onActivityResult: uri = " + uri);

                String path = GetPathFromUri4kitkat.getPath(this, uri);
                Log.d(TAG, "onActivityResult: path = " + path);

                upload(uri, path);
            } else {
                finish();
            }
        }
    }


    /**
     * Derives the name and extension from the path's last segment. For example,
     * "/sdcard/Docs/report.final.docx" gives name "report.final.docx", pieces
     * ["report","final","docx"] and extension "docx". A name with no dot splits into one piece, so
     * "README" becomes its own extension and falls to the default icon.
     */
    private void upload(Uri uri, String path) {
        if (TextUtils.isEmpty(path)) {
            toast(getString(R.string.file_path_error2));
            finish();
            return;
        }

        File file = new File(path);
        String fileName = file.getName();

        // The character class makes the dot literal; a bare "." would be a regex wildcard.
        String[] split = fileName.split("[.]");
        String fileExt = "";
        try {
            fileExt = split[split.length - 1];
        } catch (Exception e) {
            e.printStackTrace();
            fileExt = split[1];
        }
        // The local path is used as the file URL, so initParams and initUpload treat it like a URL
        // handed in by launch.
        UploadFile pushfile = new UploadFile(path, fileName, fileExt);

        initParams(pushfile);
    }


    /**
     * Host and port are taken from the class handed in by launch, else from the class that is
     * current when the upload starts.
     */
    private void initParams(UploadFile pushfile) {
        uploadFile = pushfile;

        ClassSuperBean clazz = (ClassSuperBean) getIntent().getSerializableExtra("classinfo");
        if (clazz == null) {
            clazz = AppData.getData().getCurrentClass();
        }
        uploadIp = clazz.getClassIp();

        uploadPort = clazz.getReservedListenPort1();

        // Copied into fields because initData picks the icon from fileExt and initUpload passes
        // all three to the manager.
        fileUrl = uploadFile.getFileUrl();
        fileName = uploadFile.getFileName();
        fileExt = uploadFile.getFileExt();

        if (TextUtils.isEmpty(fileUrl)) {
            showToast(getString(R.string.file_path_error));
            finish();
        }

        // initData must run first so the icon and "ready" text are in place before the listener
        // starts changing the status text.
        initData();
        initUpload();
    }


    /**
     * Receives EventStopUpload posts on the main thread. A null event or one whose stop flag is
     * false is ignored; otherwise the transfer is stopped and the screen closes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventStopUpload eventStopUpload) {
        if (eventStopUpload != null && eventStopUpload.isStop()) {
            if (uploadManager != null) {
                uploadManager.stopUpload();
                uploadManager = null;
            }
            finish();
        }
    }


    /**
     * Chooses the net or local UploadManager from uploadFile; both get the same IP, port, URL,
     * name and extension. The listener is attached before startUpload so early callbacks reach it.
     * Then the retry/back row is hidden and cancel is shown.
     */
    private void initUpload() {
        CCLog.d(TAG, "initUpload , " + uploadFile.toString());
        if (uploadFile.isFromNet()) {
            uploadManager = new UploadFromNet(uploadIp, uploadPort, fileUrl, fileName,
                    fileExt);
        } else {
            uploadManager = new UploadFromLocal(uploadIp, uploadPort, fileUrl, fileName,
                    fileExt);
        }

        uploadManager.setOnUploadListener(uploadListener);
        uploadManager.startUpload();
        layoutButton.setVisibility(View.INVISIBLE);
        btnCancel.setVisibility(View.VISIBLE);
    }


    /**
     * The checks run in order and the first match wins; the case-insensitive "3gp" test also
     * catches "3GP", which the video list would miss. Example: "photo.jpeg" matches photoExt,
     * Glide loads fileUrl with the image placeholder, and open becomes "jpg". It then resets
     * isUploadFinish and shows the green "ready" text.
     */
    private void initData() {
        if ("ppt".equals(fileExt) || "pptx".equals(fileExt)) {
            ivFileIcon.setImageResource(R.drawable.file_icon_ppt);
            open = "ppt";
        } else if ("doc".equals(fileExt) || "docx".equals(fileExt)) {
            ivFileIcon.setImageResource(R.drawable.file_icon_doc);
            open = "doc";
        } else if ("xls".equals(fileExt) || "xlsx".equals(fileExt)) {
            ivFileIcon.setImageResource(R.drawable.file_icon_xls);
            open = "xls";
        } else if (photoExt.contains(fileExt)) {
            Glide.with(this).load(fileUrl).centerCrop()
                 .placeholder(R.drawable.file_icon_image)
                 .into(ivFileIcon);
            open = "jpg";
        } else if ("mp3".equals(fileExt)) {
            ivFileIcon.setImageResource(R.drawable.file_icon_music);
            open = "mp3";
        } else if ("3gp".equalsIgnoreCase(fileExt) || videoExt.contains(fileExt)) {
            ivFileIcon.setImageResource(R.drawable.file_icon_video);
            open = "mp4";
        } else if ("txt".equals(fileExt)) {
            ivFileIcon.setImageResource(R.drawable.file_icon_txt);
            open = "txt";
        } else if ("url".equals(fileExt)) {
            ivFileIcon.setImageResource(R.drawable.file_icon_url);
            open = "url";
        } else {
            ivFileIcon.setImageResource(R.drawable.file_icon_def);
            open = "";
        }

        tvFileName.setText(fileName);
        isUploadFinish = false;
        tvProgress.setTextColor(getResources()
                .getColor(R.color.color_78c76b));
        tvProgress.setText(R.string.ready_push);

    }

    /**
     * Run by the retry button. The ring goes back to 0 so setProgress's increase-only check
     * accepts the new transfer's values. The old manager is stopped before initUpload builds a new
     * one, so two transfers never run side by side.
     */
    private void reUpload() {
        isUploadFinish = false;
        circleProgress.setProgress(0);
        tvProgress.setTextColor(getResources().getColor(R.color.color_78c76b));
        tvProgress.setText(R.string.ready_push);
        if (uploadManager != null) {
            uploadManager.stopUpload();
            uploadManager = null;
        }

        initUpload();
    }


    /**
     * The base class's no-argument hook is left empty; setup happens in initParams(UploadFile),
     * which needs the picked or passed file.
     */
    @Override
    protected void initParams() {

    }


    @Override
    protected void initView() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        circleProgress = (CircleProgress) findViewById(R.id.wave_progress);
        layoutIcon = (RelativeLayout) findViewById(R.id.layout_icon);
        ivFileIcon = (ImageView) findViewById(R.id.iv_file_icon);
        // The cap is scaled through ViewUtil.y so a large Glide thumbnail cannot push the layout
        // past the design height.
        ivFileIcon.setMaxHeight(ViewUtil.y(this, 240));
        tvFileName = (TextView) findViewById(R.id.tv_file_name);
        tvProgress = (TextView) findViewById(R.id.tv_progress);
        layoutButton = findViewById(R.id.layout_button);
        btnBack = (Button) findViewById(R.id.btn_back);
        btnLogin = (Button) findViewById(R.id.btn_login);
        btnCancel = (Button) findViewById(R.id.btn_cancel);

        int bgColor = Color.parseColor("#253039");
        circleProgress.setBgColor(bgColor);
        circleProgress.setMaskColor(getResources().getColor(
                R.color.color_78c76b));
        circleProgress.setProgress(0);

        // Starts in the in-progress layout: retry/back row hidden, cancel visible.
        layoutButton.setVisibility(View.INVISIBLE);
        btnCancel.setVisibility(View.VISIBLE);

        // The back button sits in the row shown after an error; it stops any manager and closes.
        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (uploadManager != null) {
                    uploadManager.stopUpload();
                    uploadManager = null;
                }
                finish();
            }
        });
        // btnLogin is relabelled as "retry push" and restarts the same file through reUpload.
        btnLogin.setText(R.string.retry_push);
        btnLogin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                reUpload();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quit();
            }
        });


    }


    /**
     * While a transfer is live, it shows a confirmation dialog that is built once and then reused.
     * Only its cancel callback is handled here, and it quits; once isUploadFinish is set, back
     * quits directly.
     */
    @Override
    public void onBackPressed() {
        if (!isUploadFinish) {
            if (commonHintDialog == null) {
                commonHintDialog = new CommonDialog(mInstance);
                commonHintDialog.setMessage(getString(R.string.quit_with_end_push));
                commonHintDialog.setConfirmButton(getString(R.string.continue_push));
                commonHintDialog.setCancleButton(getString(R.string.end_push));
                commonHintDialog.setOnCommonCallback(new CommonCallback() {

                    @Override
                    public void onCancle() {
                        quit();
                    }
                });
            }

            commonHintDialog.show();

        } else {
            quit();
        }
    }


    /**
     * ViewUtil.x and ViewUtil.y scale design sizes to the screen, e.g. the ring is 300 by 300
     * design units on the x scale. The casts expect RelativeLayout parents for the ring, icon box
     * and cancel button and LinearLayout parents for back and retry; changing the layout's parents
     * would make them throw ClassCastException.
     */
    @Override
    protected void resetViewSize() {
        ViewUtil.titleHeight(mInstance, tvTitle);

        ViewUtil.font(mInstance, 34, tvTitle);
        RelativeLayout.LayoutParams rl1 = (RelativeLayout.LayoutParams) circleProgress
                .getLayoutParams();
        rl1.width = ViewUtil.x(mInstance, 300);
        rl1.height = ViewUtil.x(mInstance, 300);
        circleProgress.setLayoutParams(rl1);

        RelativeLayout.LayoutParams rl2 = (RelativeLayout.LayoutParams) layoutIcon
                .getLayoutParams();
        rl2.height = ViewUtil.y(this, 160);
        rl2.width = ViewUtil.y(this, 160);
        layoutIcon.setLayoutParams(rl2);

        tvProgress.setTextSize(ViewUtil.font(mInstance, 32));
        tvFileName.setTextSize(ViewUtil.font(mInstance, 32));

        RelativeLayout.LayoutParams bcp = (RelativeLayout.LayoutParams) btnCancel
                .getLayoutParams();
        bcp.width = ViewUtil.x(this, 300);
        bcp.height = ViewUtil.x(this, 100);
        btnCancel.setLayoutParams(bcp);

        LinearLayout.LayoutParams ll1 = (LinearLayout.LayoutParams) btnBack
                .getLayoutParams();
        ll1.width = ViewUtil.x(this, 300);
        ll1.height = ViewUtil.x(this, 100);
        btnBack.setLayoutParams(ll1);

        LinearLayout.LayoutParams ll2 = (LinearLayout.LayoutParams) btnLogin
                .getLayoutParams();
        ll2.width = ViewUtil.x(this, 300);
        ll2.height = ViewUtil.x(this, 100);
        btnLogin.setLayoutParams(ll2);

        btnBack.setTextSize(ViewUtil.font(mInstance, 32));
        btnLogin.setTextSize(ViewUtil.font(mInstance, 32));
        btnCancel.setTextSize(ViewUtil.font(mInstance, 32));

    }


    /**
     * Removing pending handler messages keeps the ten-second fallback from calling setSuccess
     * after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        if (uploadManager != null) {
            uploadManager.stopUpload();
            uploadManager = null;
        }
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void quit() {
        if (uploadManager != null) {
            uploadManager.stopUpload();
            uploadManager = null;
        }
        finish();
    }

    private UploadManager.OnUploadListener uploadListener = new UploadManager.OnUploadListener() {

        @Override
        public void onStart() {
            Log.d(TAG, "onStart: 开始上传");
            tvProgress.setText(R.string.ready_push);
        }


        @Override
        public void onProgress(int currentSize, int totalSize) {
            setProgress(currentSize, totalSize);
        }


        // Ignored after a success so a late error cannot overwrite the done state; otherwise the
        // fixed push_error2 text is shown.
        @Override
        public void onError(String e) {
            if (!isSuccess) {
                setError(getString(R.string.push_error2));
            }
        }


        @Override
        public void onSendSuccess() {
            tvProgress.setText(R.string.push_will_be_done);
            // treat as done if no final result arrives within 10 seconds
            mHandler.sendEmptyMessageDelayed(MSG_SENDSUCCESS, 10 * 1000);
        }


        @Override
        public void onSuccess() {
            isSuccess = true;
            setSuccess();
        }


        // The JSON body is parsed into UploadResult. With code 000000, a true finish flag means
        // success; otherwise the current and total sizes are fed to setProgress. Codes other than
        // the three listed are ignored.
        @Override
        public void onResult(String data) {
            Log.d(TAG, "onResult: " + data);
            UploadResult uploadResult = new Gson().fromJson(data, UploadResult.class);
            String result = uploadResult.getResult();
            // 000000: ok, 000001: error, 000002: PC offline
            if (result.equals("000000")) {
                if (uploadResult.getData().isIsFinish()) {
                    isSuccess = true;
                    setSuccess();
                } else {
                    setProgress(uploadResult.getData().getCurrentSize(),
                            uploadResult.getData().getTotalSize());
                }
            } else if (result.equals("000001")) {
                String msg = uploadResult.getResultMsg();
                setError(msg);
            } else if (result.equals("000002")) {
                String msg = uploadResult.getResultMsg();
                setOffline(msg);
            }
        }

    };

    /**
     * The percentage is computed in long because currentSize times 100 can overflow an int, e.g.
     * 30,000,000 × 100 = 3,000,000,000. For 512 of 2048 it gives 25. The ring and text change only
     * when the new value is above the shown one, so repeated or out-of-order reports never move it
     * back.
     */
    private void setProgress(int currentSize, int totalSize) {
        int last = circleProgress.getProgress();
        long temp = currentSize * 100L / totalSize;
        int current = (int) temp;
        if (last < current) {
            Log.d(TAG, "onProgress: currentSize=" + currentSize
                    + " totalSize=" + totalSize);
            tvProgress.setText(String.format(getString(R.string.pushing), temp));
            circleProgress.setProgress(current);
        }
    }

    /**
     * Reached from onSuccess, from a finished onResult, or from the delayed fallback message. It
     * clears any pending fallback, hides both button areas and dismisses an open back dialog. The
     * isUploadFinish check makes only the first call close the activity.
     */
    private void setSuccess() {
        isSuccess = true;
        tvProgress.setText(R.string.resource_push_done);
        circleProgress.setProgress(100);

        mHandler.removeMessages(MSG_SENDSUCCESS);
        layoutButton.setVisibility(View.INVISIBLE);
        btnCancel.setVisibility(View.INVISIBLE);

        if (commonHintDialog != null && commonHintDialog.isShowing()) {
            commonHintDialog.dismiss();
        }

        if (isUploadFinish) {
            return;
        }
         isUploadFinish = true;

         finish();

    }


    /**
     * An empty message falls back to push_error1. The text turns black, the retry/back row
     * replaces cancel, and isUploadFinish lets back quit without the dialog.
     */
    private void setError(String msg) {
        if (TextUtils.isEmpty(msg)) {
            msg = getString(R.string.push_error1);
        }
        tvProgress.setText(msg);
        tvProgress.setTextColor(getResources().getColor(R.color.color_000000));
        isUploadFinish = true;

        mHandler.removeMessages(MSG_SENDSUCCESS);
        layoutButton.setVisibility(View.VISIBLE);
        btnCancel.setVisibility(View.INVISIBLE);
    }


    /**
     * An empty message falls back to the pc_offline string, shown in red with cancel kept visible;
     * the screen then closes itself after one second.
     */
    private void setOffline(String msg) {
        if (TextUtils.isEmpty(msg)) {
            msg = getString(R.string.pc_offline);
        }
        tvProgress.setText(msg);
        tvProgress.setTextColor(getResources().getColor(R.color.color_e60012));
        isUploadFinish = true;

        mHandler.removeMessages(MSG_SENDSUCCESS);
        layoutButton.setVisibility(View.INVISIBLE);
        btnCancel.setVisibility(View.VISIBLE);

        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                finish();
            }
        }, 1000);
    }

}
