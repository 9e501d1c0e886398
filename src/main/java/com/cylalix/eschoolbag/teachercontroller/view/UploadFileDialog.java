/*
 * Uploads a batch of local files one at a time while a full-screen progress dialog shows the count
 * and percentage. The constructor queues the files and starts the first one. Each file first gets
 * an id from a create call, keyed by its MD5, size and path. The returned data then drives two
 * parallel posts: a multipart file post and a JSON cloud-registration post. Only the multipart
 * post's finish sends message 0 to the Handler, which polls the next file; any error path calls
 * cancleRequest, which closes the dialog, empties the queue and cancels requests.
 */
package com.cylalix.eschoolbag.teachercontroller.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.cylalix.eschoolbag.teachercontroller.R;
import com.cylalix.eschoolbag.teachercontroller.bean.FileCallBackBean;
import com.cylalix.eschoolbag.teachercontroller.bean.FileUploadSucessEvent;
import com.cylalix.eschoolbag.teachercontroller.bean.UploadBean;
import com.cylalix.eschoolbag.teachercontroller.bean.UploadFileBean;
import com.cylalix.eschoolbag.teachercontroller.util.AsyncHttpClientUtils;
import com.cylalix.eschoolbag.teachercontroller.util.LogUtil;
import com.cylalix.eschoolbag.mobclass.util.MD5Utils;
import com.cylalix.eschoolbag.mobclass.util.PreferencesUtil;
import com.cylalix.eschoolbag.teachercontroller.util.ToastUtil;
import com.ypy.eventbus.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.LinkedList;
import java.util.Queue;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Built with the full-screen dialog theme and made non-cancelable, so it closes only through the
 * cancel button, an error path, or the Handler's delayed message 1 after success.
 */
public class UploadFileDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private RoundProgressBar mRoundProgressBar;
    private TextView mUploadNum;
    private UploadBean mUploadBean;
    private TextView mUploadMessage;
    private Button mCancleUpload;
    private boolean isUploadFinish = false;
    /**
     * Result value that every response parser here treats as success; "100000" is handled
     * separately and reported with a timeout toast.
     */
    private static final String RESULT_CODE = "000000";
    private static final String OFFLINE_UPLOAD_FILE_URL = "http://res.upload.example:22022/cms-ft/createFid";//离线创建文件接口
    private static final String RESUME_FILE_URL = "http://res.upload.example:22022/cms-ft/fileResume";//文件续传接口,使用的是post
    /**
     * The host comes from the system property mobclass.lan.address, falling back to the literal
     * default, and is read once when the class is initialised, so changing the property later has
     * no effect on this URL.
     */
    private static final String YUN_UPLOAD_FILE_URL = "http://" + System.getProperty("mobclass.lan.address", "203.0.113.10") + ":21214/coursecenter_api/cloud/cloudUpload";//公有云资源上传接口
    private static final String GET_UNUPLOAD_FILE_URL="http://res.upload.example:22022/cms-ft/uncompletedFiles";//未上传文件查询接口
    private static final String DELETE_UNUPLOAD_FILE_URL="http://res.upload.example:22022/cms-ft/deleteUncompleteFiles";//未完成文件删除接口

    private static final String REQUEST_TYPE = "application/json";
    /**
     * Starts at 1 and is raised by one each time a file's multipart post finishes; upLoad treats
     * the batch as done when uploadNum-1 equals files.length.
     */
    private int uploadNum = 1;
    /**
     * Work queue filled from files in the constructor; offlineUploadData polls one entry per file,
     * and cancel paths clear it so no further file is polled.
     */
    private Queue<File> mFiles = new LinkedList<File>();
    private File[] files;
    private String userId;
    private String userSessionId;
    private String classId;
    private String userName;
    private String platformCode;

    /**
     * A Handler created with no arguments binds to the Looper of the thread that builds the
     * dialog, so the UI updates below run on that thread even when the message is sent from an
     * HTTP callback.
     */
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    uploadNum++;
                    isUploadFinish=false;
                    upLoad();
                    // Shows files completed so far: with 3 files, after the first finish uploadNum
                    // becomes 2 and the text reads 1/3; after the third it becomes 4, upLoad takes
                    // the success branch, and the text reads 3/3.
                    mUploadNum.setText((uploadNum-1)+"/"+files.length);
                    break;
                case 1:
                    // Sent by upLoad with a 3000 ms delay so the success message stays visible
                    // before the dialog closes.
                    dismiss();
                    break;
            }

        }
    };

    public UploadFileDialog(Context context, UploadBean uploadBean, File[] files) {
        super(context, R.style.Theme_Light_FullScreenDialogAct);
        this.mContext = context;
        this.mUploadBean=uploadBean;
        this.files=files;
        setContentView(R.layout.dialog_upload_file);
        initView();
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // These preference values are loaded before upLoad runs because the create, multipart and
        // cloud requests all send userId, and the cloud request also sends the session id, user
        // name and platform code.
        userId = PreferencesUtil.getStringData(mContext, "userId");
        userSessionId = PreferencesUtil.getStringData(mContext, "userSessionId");
        classId = PreferencesUtil.getStringData(mContext, "classId");
        userName = PreferencesUtil.getStringData(mContext, "userName");
        platformCode = PreferencesUtil.getStringData(mContext, "platformCode");
        for(int i=0;i<files.length;i++){
            File file=files[i];
            this.mFiles.add(file);
        }
        // isUploadFinish is still false here, so the first upload always starts. With an empty
        // files array, upLoad goes straight to the success branch (0 == 0) and the counter reads
        // 1/0.
        if(!isUploadFinish){
            upLoad();
            mUploadNum.setText(uploadNum+"/"+files.length);
        }

    }

    /**
     * Either reports completion or starts the next file; it is called once from the constructor
     * and then once per message 0.
     */
    public void upLoad() {
        LogUtil.lsw("队列的数量"+mFiles.size());
        if(mFiles.size()<=0){
            // An empty queue alone is not enough: after cancleRequest empties the queue early,
            // uploadNum-1 is normally below files.length, so this branch is skipped and nothing
            // further happens.
            if(uploadNum-1==files.length){
                mCancleUpload.setEnabled(false);
                mCancleUpload.setBackgroundResource(R.drawable.btn_cancle_uoload_shape);
                mUploadMessage.setText("全部文件上传成功");
                mHandler.sendEmptyMessageDelayed(1,3000);
                EventBus.getDefault().post(new FileUploadSucessEvent("文件上传成功"));
            }
        }else{
            // Marks a file as in flight; the Handler resets it to false just before calling upLoad
            // for the next file.
            isUploadFinish=true;
            offlineUploadData();
        }
    }

    private void initView() {
        mRoundProgressBar = (RoundProgressBar)findViewById(R.id.upload_progress);
        mUploadNum = (TextView)findViewById(R.id.upload_num);
        mUploadMessage = (TextView)findViewById(R.id.tv_upload_msg);
        mCancleUpload = (Button)findViewById(R.id.cancle_upload_file);
        mCancleUpload.setOnClickListener(this);
    }

    @Override
    public void dismiss(){
        super.dismiss();
    }


    /**
     * 离线创建文件上传接口
     */
    public void offlineUploadData() {
        // Any exception thrown while preparing the create request lands in the outer catch, which
        // cancels the whole batch. This includes a null File taken from the queue or a failed MD5
        // computation.
        try {
            File file=mFiles.poll();
            String path = file.getAbsolutePath();
            LogUtil.lsw("请求多个数据" + path);
            // The MD5 and byte length sent here let the server identify the file; the same
            // absolute path is sent as filePathLocal so the response can be matched back to a
            // local File.
            String fileMD5 = MD5Utils.fileMD5(path);//计算出文件的MD5
            LogUtil.lsw("文件MD5值 :" + fileMD5);
            RequestParams mRequestParams=new RequestParams();
            mRequestParams.put("fileMd5", fileMD5);
            mRequestParams.put("userId", userId);
            mRequestParams.put("fileLength", String.valueOf(file.length()));
            mRequestParams.put("filePathLocal", path);
            LogUtil.lsw(mRequestParams.toString());
            AsyncHttpClientUtils.post(OFFLINE_UPLOAD_FILE_URL, mRequestParams, new JsonHttpResponseHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                }
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    // Only 200, 404 and 401 are handled; any other status reaching onSuccess
                    // leaves the dialog open with no further action.
                    if (statusCode == 200) {
                        LogUtil.lsw("创建文件上传接口回调成功");
                        if (response != null) {
                            try {
                                Gson mGson = new Gson();
                                UploadFileBean uploadFileBean = mGson.fromJson((response.toString()), UploadFileBean.class);
                                if (uploadFileBean != null) {
                                    String result = uploadFileBean.getResult();
                                    if (result.equals(RESULT_CODE)) {
                                        // On success, the multipart post and the cloud
                                        // registration start together from the same response data;
                                        // the queue advances only when the multipart post
                                        // finishes.
                                        startUploadFile(uploadFileBean);
                                        uoloadFileByYun(uploadFileBean);
                                    } else if (result.equals("100000")) {
                                        ToastUtil.ShortToast("服务器请求超时");
                                        // Both non-success results and a null bean cancel the
                                        // whole batch, not just this file.
                                        cancleRequest();
                                    } else {
                                        ToastUtil.ShortToast("上传失败,请重试");
                                        cancleRequest();
                                    }
                                }else{
                                    cancleRequest();
                                }
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                                ToastUtil.ShortToast("上传失败,请重试");
                                cancleRequest();
                            }
                        }
                    } else if (statusCode == 404) {
                        ToastUtil.ShortToast("服务器请求连接超时");
                        cancleRequest();
                    }else if(statusCode==401){
                        ToastUtil.ShortToast("服务器请求连接超时");
                        cancleRequest();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.ShortToast("上传失败,请重试");
            cancleRequest();
        }

    }

    /**
     * 文件续传
     *
     * @param uploadFileBean 创建文件接口返回的数据
     */
    public void startUploadFile(UploadFileBean uploadFileBean) {
        // Sends the file body for the id returned by the create call, passing fid, fileMd5,
        // fileLength and filePos back unchanged.
        if (uploadFileBean!=null){
            try {
                UploadFileBean.Data data = uploadFileBean.getData();
                if(data!=null){
                    long fid = data.getFid();
                    String fileSize = data.getFileSize();
                    long fileLength = data.getFileLength();
                    String fileMd5 = data.getFileMd5();
                    String fileNameLocal = data.getFileNameLocal();
                    long filePos = data.getFilePos();
                    String pathLocal = data.getFilePathLocal();
                    // The server's filePathLocal must equal the absolute path of one of the
                    // constructor's files; otherwise the batch is cancelled before any bytes are
                    // sent.
                    File file = findSelectedFile(pathLocal);
                    if (file == null) {
                        ToastUtil.ShortToast("上传文件失败");
                        cancleRequest();
                        return;
                    }
                    RequestParams mParams=new RequestParams();
                    mParams.put("fid", fid);
                    mParams.put("userId", userId);
                    mParams.put("fileLength", fileLength);
                    mParams.put("fileMd5", fileMd5);
                    mParams.put("fileNameLocal", fileNameLocal);
                    mParams.put("filePos", filePos);
                    // The same File is attached under both part names, so the multipart body
                    // carries its contents twice.
                    mParams.put("part", file);
                    mParams.put("file", file);
                    LogUtil.lsw(mParams.toString());
                    AsyncHttpClientUtils.post(mContext, RESUME_FILE_URL, mParams, new JsonHttpResponseHandler() {
                        // Set only by onFailure, so onFinish can tell whether to advance the
                        // queue; onSuccess's cancel paths leave it false.
                        private boolean failed = false;

                        @Override
                        public void onStart() {
                            LogUtil.lsw("开始上传文件");
                            // Resets the ring for each file, because the progress from the
                            // previous file would otherwise remain.
                            mRoundProgressBar.setProgress(0);
                            mUploadMessage.setText("正在压缩文件...");
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            if (statusCode == 200) {
                                LogUtil.lsw("开始上传文件接口回调成功");
                                if (response != null) {
                                    try {
                                        LogUtil.lsw(response.toString());
                                        Gson mGson = new Gson();
                                        FileCallBackBean fileCallBackBean = mGson.fromJson(response.toString(), FileCallBackBean.class);
                                        if (fileCallBackBean != null) {
                                            String result = fileCallBackBean.getResult();
                                            // The success result needs no action here; advancing
                                            // to the next file is left to onFinish.
                                            if (result.equals(RESULT_CODE)) {
                                                // 成功时继续由 onFinish 处理下一个文件
                                            } else if (result.equals("100000")) {
                                                ToastUtil.ShortToast("服务器请求超时");
                                                cancleRequest();
                                            }
                                        }
                                    } catch (JsonSyntaxException e) {
                                        e.printStackTrace();
                                        ToastUtil.ShortToast("上传文件失败");
                                        cancleRequest();
                                    }
                                }
                            } else if (statusCode == 404) {
                                ToastUtil.ShortToast("服务器请求连接超时");
                                cancleRequest();
                            }
                        }

                        @Override
                        public void onProgress(long bytesWritten, long totalSize) {
                            mUploadMessage.setText("正在上传,请稍后...");
                            // Percentage of bytes written: 512 of 2048 gives 0.25*100 = 25. If
                            // totalSize is 0, the double division yields NaN (cast to 0) or
                            // Infinity (cast to Integer.MAX_VALUE).
                            int currentValue = (int) (bytesWritten * 1.0 / totalSize * 100);
                            LogUtil.lsw("进度值" + currentValue);
                            mRoundProgressBar.setProgress(currentValue);
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            LogUtil.lsw(responseString);
                            LogUtil.lsw("上传失败");
                            failed = true;
                            ToastUtil.ShortToast("上传文件失败");
                            cancleRequest();
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                            // Routes JSON-bodied failures through the string variant so both set
                            // failed and cancel the same way.
                            onFailure(statusCode, headers, (String) null, throwable);
                        }

                        @Override
                        public void onFinish() {
                            LogUtil.lsw("请求完成@@@@@@@@@@@@@");
                            // onFinish runs after success or failure alike; the flag keeps a
                            // failed upload from sending message 0 and moving on to the next file.
                            if (!failed) {
                                mHandler.sendEmptyMessage(0);
                            }
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.ShortToast("上传文件失败");
                cancleRequest();
            }
        }

    }

    /**
     * 上传资源到云端
     */
    public void uoloadFileByYun(UploadFileBean uploadFileBean) {
        // Registers the same file id with the cloud course-resource service, attaching the chapter
        // from mUploadBean and the stored session, user and platform values, as a JSON body.
        if(uploadFileBean!=null){
            try {
                UploadFileBean.Data fileCallBackData = uploadFileBean.getData();
                if(fileCallBackData!=null){
                    String size = fileCallBackData.getFileSize();
                    long fileId = fileCallBackData.getFid();
                    String fileExt = fileCallBackData.getFileExt();
                    String md5 = fileCallBackData.getFileMd5();
                    String fileNameLocal = fileCallBackData.getFileNameLocal();
                    String intro = "移动讲台资源";
                    JSONObject mJsonObject = new JSONObject();
                    mJsonObject.put("userSessionId", userSessionId);
                    mJsonObject.put("userId", userId);
                    // The text is encoded with the platform default charset and the bytes are read
                    // back as ISO8859-1, one char per byte. StringEntity(String) encodes with
                    // ISO-8859-1 by default, so the bytes sent equal the original default-charset
                    // bytes.
                    mJsonObject.put("title", fileNameLocal == null ? null : new String(fileNameLocal.getBytes(), "ISO8859-1"));
                    mJsonObject.put("intro", new String(intro.getBytes(), "ISO8859-1"));
                    mJsonObject.put("fileSize", size);
                    mJsonObject.put("userName", new String(userName.getBytes(), "ISO8859-1"));
                    // The numeric fid is sent as a string, and the JSON key is spelled fId, unlike
                    // the fid parameter of the multipart post.
                    mJsonObject.put("fId", fileId + "");
                    mJsonObject.put("courseChapterId", mUploadBean.getChapterId());
                    mJsonObject.put("courseChapterName",mUploadBean.getChapterName());
                    mJsonObject.put("fileExt", fileExt);
                    mJsonObject.put("thumbnailUrl", "");
                    // Fixed values: an empty thumbnail URL and classification type "0" for every
                    // file.
                    mJsonObject.put("classfiitonTypeId", "0");
                    mJsonObject.put("platformCode", platformCode);
                    mJsonObject.put("loginPlatformCode", platformCode);
                    mJsonObject.put("md5", md5);
                    LogUtil.lsw("云盘资源上传json数据" + mJsonObject.toString());
                    StringEntity mEntity = new StringEntity(mJsonObject.toString());
                    // The cloud response only reports errors; it does not advance the queue, so a
                    // file counts as done once its multipart post finishes, even if this request
                    // is still pending.
                    AsyncHttpClientUtils.post(mContext, YUN_UPLOAD_FILE_URL, mEntity, REQUEST_TYPE, new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            if (statusCode == 200) {
                                LogUtil.lsw("云盘资源上传请求成功");
                                if (response != null) {
                                    LogUtil.lsw(response.toString());
                                    try {
                                        JSONObject mJsonObject = new JSONObject(response.toString());
                                        if (mJsonObject != null) {
                                            // getString throws JSONException if result or desc is
                                            // missing, which the catch below turns into a cancel.
                                            String resultCode = mJsonObject.getString("result");
                                            String desc = mJsonObject.getString("desc");
                                            if (resultCode.equals(RESULT_CODE)) {
                                                LogUtil.lsw("文件上传成功");

                                            } else if (resultCode.equals("100000")) {
                                                // For "100000" the batch is cancelled only when desc
                                                // is present; any other non-success result always
                                                // cancels.
                                                if (desc != null) {
                                                    ToastUtil.ShortToast(desc);
                                                    cancleRequest();
                                                }
                                            } else {
                                                ToastUtil.ShortToast(desc);
                                                cancleRequest();
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        ToastUtil.ShortToast("文件上传失败");
                                        cancleRequest();
                                    }

                                }
                            } else if (statusCode == 404) {
                                ToastUtil.ShortToast("服务器请求连接超时");
                                cancleRequest();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            // A transport failure of the cloud call cancels the whole batch,
                            // including a multipart post still running for the same file.
                            ToastUtil.ShortToast("服务器请求连接超时");
                            cancleRequest();
                            LogUtil.lsw(responseString);
                        }

                        @Override
                        public void onProgress(long bytesWritten, long totalSize) {
                            // Progress of the cloud post is only logged; the ring reflects the
                            // multipart post alone.
                            LogUtil.lsw("上传云盘" + bytesWritten + "~~~" + totalSize);
                        }
                    });
                }

            } catch (JSONException e) {
                e.printStackTrace();
                ToastUtil.ShortToast("文件上传失败");
                cancleRequest();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                ToastUtil.ShortToast("文件上传失败");
                cancleRequest();
            }


        }
    }


    @SuppressLint("NewApi")
    public File[] getUploadFiles() {
        // Lists the tianyu folder under external storage; the path always ends in /tianyu/, so it
        // is never empty.
        File[] files = null;
        String path = Environment.getExternalStorageDirectory()+"/tianyu/";
        if(!path.isEmpty()){
            File file = new File(path);
            // File.listFiles returns null when the folder is missing or is not a directory, so
            // callers must check for null.
            files = file.listFiles();
        }else{
            ToastUtil.ShortToast("当前没有文件可上传");
        }
        return files;
    }

    @Override
    public void onClick(View v) {
        // User-initiated cancel: same steps as cancleRequest, plus an EventBus notice.
        if(v.getId()==R.id.cancle_upload_file){
            dismiss();
            // Clearing the queue before cancelling means a later upLoad call, if one still
            // arrives, finds nothing to poll.
            mFiles.clear();
            AsyncHttpClientUtils.cancle();
            Bundle mBundle=new Bundle();
            mBundle.putString("flag","cancle");
            // Subscribers receive a Bundle whose flag key holds "cancle", which tells a user
            // cancel apart from the FileUploadSucessEvent posted on success.
            EventBus.getDefault().post(mBundle);
        }
    }

    /**
     * 获取未上传完成的文件json
     */
    public void getUnunloadFile(){
        // Asks the server for this user's uncompleted uploads; the response is only logged and
        // does not affect the queue.
        RequestParams mParams=new RequestParams();
        mParams.put("userId",userId);
        AsyncHttpClientUtils.post(GET_UNUPLOAD_FILE_URL, mParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if(statusCode==200){
                    if(response!=null){
                        LogUtil.lsw(response.toString());
                    }
                }
            }
        });
    }

    /**
     * Shared exit for every error path. The dialog closes, pending files are dropped and
     * outstanding requests are cancelled, so one failure ends the whole batch.
     */
    public void cancleRequest() {
        dismiss();
        mFiles.clear();
        AsyncHttpClientUtils.cancle();
    }

    private File findSelectedFile(String pathLocal) {
        // Linear search over the constructor's array by exact absolute-path match. It returns null
        // for a null path, a null array or no match, and skips null entries.
        if (pathLocal == null || files == null) {
            return null;
        }
        for (File f : files) {
            if (f != null && pathLocal.equals(f.getAbsolutePath())) {
                return f;
            }
        }
        return null;
    }

    /**
     * Reads the whole file into memory and returns null for a null file or on any IOException.
     */
    public byte[] getBytesFromFile(File f) {
        byte[] bs = null;
        if (f==null) {
            return null;
        }
        FileInputStream stream = null;
        try {
            stream = new FileInputStream(f);
            ByteArrayOutputStream out = new ByteArrayOutputStream(1000);
            byte[] b = new byte[1000];
            int n;
            // Copies in 1000-byte chunks, writing only the n bytes actually read, so a short final
            // read is not padded.
            while ((n = stream.read(b)) != -1) {
                out.write(b, 0, n);
            }
            out.close();
            return out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the file handle even when a read throws.
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only after an IOException, so it returns null.
        return bs;
    }
}
