/*
 * Uploads one local file in three chained HTTP requests, then clears a local folder and broadcasts
 * completion. onStartCommand stores the UploadBean and File from the intent and calls
 * offlineUploadData, which posts the file's MD5, length and path. Its JSON reply becomes an
 * UploadFileBean for startUploadFile, which posts the file itself with the returned fid and
 * position and broadcasts progress. That reply becomes a FileCallBackBean for uoloadFileByYun,
 * which posts a JSON record built from it and mUploadBean. Each step starts only from the previous
 * step's onSuccess with status 200 and a non-null body, so any other outcome ends the chain with
 * no further request or broadcast.
 */
package com.cylalix.eschoolbag.teachercontroller.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.cylalix.eschoolbag.teachercontroller.bean.FileCallBackBean;
import com.cylalix.eschoolbag.teachercontroller.bean.UploadBean;
import com.cylalix.eschoolbag.teachercontroller.bean.UploadFileBean;
import com.cylalix.eschoolbag.teachercontroller.util.LogUtil;
import com.cylalix.eschoolbag.mobclass.util.MD5Utils;
import com.cylalix.eschoolbag.mobclass.util.PreferencesUtil;
import com.cylalix.eschoolbag.teachercontroller.util.ToastUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfflineModeUploadFileService extends Service {
    /**
     * One client serves every request this service sends, including those started from callbacks
     * of earlier ones.
     */
    private AsyncHttpClient mAsyncHttpClient;
    private static final String OFFLINE_UPLOAD_FILE_URL = "http://files.example:12003/cms-ft/createFid"; // 秒传接口
    private static final String RESUME_FILE_URL = "http://files.example:12003/cms-ft/fileResume";// 断点续传接口
    /**
     * Built once when the class loads, from a system property or its fallback host, so setting the
     * property later does not change it.
     */
    private static final String YUN_UPLOAD_FILE_URL = "http://" + System.getProperty("mobclass.lan.address", "203.0.113.10") + ":21212/coursecenter_api/cloud/cloudUpload"; // 云盘上传接口
    private static final String QUQEY_UNDONE_UPLOAD_FILE_URL = "http://files.example:12003/cms-ft/uncompletedFiles";// 查询用户未上传完成文件
    private static final String DELETE_UNDONE_FILE_URL = "http://files.example:12003/cms-ft/deleteUncompleteFiles";// 删除用户未上传完成文件
    /**
     * Set on each start command and read when the cloud record is built, so a newer start replaces
     * the chapter used by a chain already running.
     */
    private UploadBean mUploadBean;
    /**
     * Holds the file of the latest start; startUploadFile goes on only when the server's returned
     * path resolves to this file.
     */
    private File mUploadFile;

    /**
     * Content type for the two posts whose bodies are JSON strings rather than form parameters.
     */
    private static final String REQUEST_TYPE = "application/json";
    private String userId;
    private String classId;
    private String userName;
    private String userSessionId;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes the service start-only: clients cannot bind to it.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The four user values are read from preferences once per service instance, so later
        // changes are seen only after the service is recreated.
        mAsyncHttpClient = new AsyncHttpClient();
        userId = PreferencesUtil.getStringData(this, "userId");
        userSessionId = PreferencesUtil.getStringData(this, "userSessionId");
        classId = PreferencesUtil.getStringData(this, "classId");
        userName = PreferencesUtil.getStringData(this, "userName");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ToastUtil.ShortToast("服务开启了");


        // A null intent arrives when the system restarts the service after killing it, and then
        // nothing is uploaded.
        if (intent != null) {
            mUploadBean = (UploadBean) intent.getSerializableExtra("UploadBean");
            // A missing UploadFile extra gives null, and the exception from using it is caught and
            // printed inside offlineUploadData.
            File file = (File) intent.getSerializableExtra("UploadFile");
            offlineUploadData(file);
        }

        // The default return value asks the system to recreate the service if it is killed, which
        // is why the null check above is needed.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 离线模式上传文件
     *
     * @param file
     */
    public void offlineUploadData(File file) {


        try {

            String path = file.getAbsolutePath();
            // Stored before any request so the path check in startUploadFile has a file to compare
            // against.
            mUploadFile = file;

            LogUtil.lsw("请求多个数据" + path);
            // The MD5, byte length and absolute path go out as form fields; the reply echoes the
            // path, which the next step checks.
            String fileMD5 = MD5Utils.fileMD5(path);
            LogUtil.lsw("文件MD5值 :" + fileMD5);
            RequestParams mRequestParams = new RequestParams();
            mRequestParams.put("fileMd5", fileMD5);
            mRequestParams.put("userId", userId);
            mRequestParams.put("fileLength", String.valueOf(file.length()));
            mRequestParams.put("filePathLocal", path);
            LogUtil.lsw(mRequestParams.toString());
            mAsyncHttpClient.post(OFFLINE_UPLOAD_FILE_URL, mRequestParams, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    // JsonHttpResponseHandler calls onSuccess for any 2xx reply, so a 201 still
                    // arrives here but goes no further.
                    if (statusCode == 200) {
                        ToastUtil.ShortToast("请求成功");
                        if (response != null) {
                            ToastUtil.ShortToast("返回的数据不为空");
                            Gson mGson = new Gson();
                            // Gson maps the reply onto UploadFileBean, whose data part supplies
                            // the fid, length, MD5, name, position and path for the next request.
                            UploadFileBean uploadFileBean = mGson.fromJson(response.toString(), UploadFileBean.class);
                            LogUtil.lsw(response.toString());
                            LogUtil.lsw(uploadFileBean.toString());
                            startUploadFile(uploadFileBean);

                        }

                    }
                }

                @Override
                public void onStart() {
                    super.onStart();
                    ToastUtil.ShortToast("开始请求");
                }
            });

        } catch (Exception e) {
            // A failure before the request is sent, such as a null file or an MD5 error, is only
            // printed, and no request goes out.
            e.printStackTrace();
        }
    }

    /**
     * 上传文件
     */
    public void startUploadFile(UploadFileBean uploadFileBean) {
        // A null bean ends the chain without a request.
        if (uploadFileBean != null) {    //  文件上传接口
            try {

                UploadFileBean.Data data = uploadFileBean.getData();
                long fid = data.getFid();
                data.getFileSize();
                long fileLength = data.getFileLength();
                String fileMd5 = data.getFileMd5();
                String fileNameLocal = data.getFileNameLocal();


                // The server's position is sent back unchanged, while the whole local file is
                // still attached as part.
                long filePos = data.getFilePos();
                String pathLocal = data.getFilePathLocal();
                // The server echoes the local path; this check stops a different returned path
                // from making the service read and send whichever local file it names.
                if (!isRequestedFile(pathLocal)) {
                    return;
                }
                File file = new File(pathLocal);
                RequestParams mParams = new RequestParams();
                mParams.put("fid", fid);
                mParams.put("userId", userId);
                mParams.put("fileLength", fileLength);
                mParams.put("fileMd5", fileMd5);
                mParams.put("fileNameLocal", fileNameLocal);
                mParams.put("filePos", filePos);
                // put(String, File) throws FileNotFoundException when the file is absent; the
                // catch below only prints it, and no request is sent.
                mParams.put("part", file);
                LogUtil.lsw(mParams.toString());
                mAsyncHttpClient.post(this, RESUME_FILE_URL, mParams, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        if (statusCode == 200) {
                            ToastUtil.ShortToast("文件上传请求成功");
                            if (response != null) {
                                LogUtil.lsw(response.toString());
                                Gson mGson = new Gson();
                                // The reply, parsed as FileCallBackBean, feeds the third request
                                // in uoloadFileByYun.
                                FileCallBackBean fileCallBackBean = mGson.fromJson(response.toString(), FileCallBackBean.class);
                                uoloadFileByYun(fileCallBackBean);
                            }

                        }
                    }

                    @Override
                    public void onProgress(long bytesWritten, long totalSize) {
                        // Percent is truncated: 512 of 2048 bytes gives 0.25 × 100 = 25, and 2047
                        // of 2048 gives 99.95, cast to 99. A totalSize of 0 makes the double
                        // division NaN or infinite, which the cast turns into 0 or
                        // Integer.MAX_VALUE.
                        int count = (int) ((bytesWritten * 1.0 / totalSize) * 100);
                        LogUtil.lsw("进度值" + count);
                        // Each progress callback sends one broadcast, and any receiver for this
                        // action gets the int extra progress.
                        Intent mIntent = new Intent();
                        mIntent.setAction("com.android.upload.file.progress");
                        mIntent.putExtra("progress", count);
                        sendBroadcast(mIntent);
                    }

                    @Override
                    public void onFinish() {
                    }

                });

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Returns true only when both paths resolve to the same canonical file, so paths that differ
     * only by . or .. segments or symbolic links still match; a null path, an unset mUploadFile or
     * an IOException gives false.
     */
    private boolean isRequestedFile(String pathLocal) {
        if (pathLocal == null || mUploadFile == null) {
            return false;
        }
        try {
            return new File(pathLocal).getCanonicalFile().equals(mUploadFile.getCanonicalFile());
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 上传文件到云盘
     */
    public void uoloadFileByYun(FileCallBackBean fileCallBackBean) {

        // Does nothing for a null bean; the record mixes reply values with user fields from
        // onCreate and chapter fields from the start intent.
        if (fileCallBackBean != null) {
            try {

                FileCallBackBean.Data fileCallBackData = fileCallBackBean.getData();

                String size = fileCallBackData.getFileSize();
                long fileId = fileCallBackData.getFid();
                String fileExt = fileCallBackData.getFileExt();
                String md5 = fileCallBackData.getFileMd5();
                String fileNameLocal = fileCallBackData.getFileNameLocal();
                JSONObject mJsonObject = new JSONObject();
                mJsonObject.put("userSessionId", userSessionId);
                mJsonObject.put("userId", userId);
                mJsonObject.put("title", fileNameLocal);
                mJsonObject.put("intro", "移动展台上传资源");
                mJsonObject.put("fileSize", size);
                mJsonObject.put("userName", userName);
                // Concatenation turns the long into a string, so a fid of 42 is sent as "42".
                mJsonObject.put("fId", fileId + "");
                mJsonObject.put("courseChapterId", mUploadBean.getChapterId());
                mJsonObject.put("courseChapterName", mUploadBean.getChapterName());
                mJsonObject.put("fileExt", fileExt);
                mJsonObject.put("thumbnailUrl", "");
                mJsonObject.put("classfiitonTypeId", "0");
                mJsonObject.put("platformCode", "420100");
                mJsonObject.put("md5", md5);
                // the payload carries the session id, so only the file title is logged
                LogUtil.lsw("云盘资源上传json数据" + fileNameLocal);
                // Passing UTF-8 keeps non-Latin characters, such as the Chinese intro text, intact
                // in the body.
                StringEntity mEntity = new StringEntity(mJsonObject.toString(), "UTF-8");
                mAsyncHttpClient.post(this, YUN_UPLOAD_FILE_URL, mEntity, REQUEST_TYPE, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        if (statusCode == 200) {
                            if (response != null) {
                                LogUtil.lsw(response.toString());
                                try {
                                    JSONObject mObject = new JSONObject(response.toString());
                                    // getString throws when result is absent; the catch below then
                                    // prints a trace, and no toast or broadcast follows.
                                    String status = mObject.getString("result");
                                    // Only this exact code leads to the deletions and the
                                    // completion broadcast; any other result is ignored.
                                    if (status.equals("000000")) {
                                        ToastUtil.ShortToast("文件上传成功");
                                        // Deletes every entry listed in the folder from
                                        // getUploadFiles, not just the uploaded file; delete
                                        // results are ignored, and non-empty subdirectories stay
                                        // because File.delete fails on them.
                                        File[] files = getUploadFiles();
                                        for (int i = 0; files != null && i < files.length; i++) {
                                            File file = files[i];
                                            file.delete();
                                        }
                                        // The completion broadcast carries no extras and is sent
                                        // after the deletions.
                                        Intent mIntent = new Intent();
                                        mIntent.setAction("com.uplode.file.sussecc");
                                        sendBroadcast(mIntent);


                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }


                            }
                        }

                    }

                    @Override
                    public void onProgress(long bytesWritten, long totalSize) {
                        LogUtil.lsw("上传云盘" + bytesWritten + "~~~" + totalSize);
                    }

                });
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Reads a whole file into memory through an 8 × 1024 × 1024 = 8,388,608-byte buffer allocated
     * per call; it returns null for a null file, after a toast, or on any read error.
     */
    protected byte[] fileToByte(File file) {


        try {
            byte[] buff = null;
            if (file != null) {
                FileInputStream mFileInputStream = new FileInputStream(file);
                ByteArrayOutputStream mByteArrayOutputStream = new ByteArrayOutputStream();
                byte[] bytes = new byte[8 * 1024 * 1024];
                int len = 0;
                while ((len = mFileInputStream.read(bytes)) != -1) {
                    mByteArrayOutputStream.write(bytes, 0, len);

                }
                mFileInputStream.close();
                mByteArrayOutputStream.close();
                buff = mByteArrayOutputStream.toByteArray();
                return buff;
            } else {
                ToastUtil.ShortToast("文件为空");

            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;

    }

    @SuppressLint("NewApi")
    public File[] getUploadFiles() {
        File[] files = null;
        // The path is rebuilt on each call from the external storage root plus a fixed folder
        // name.
        String path = Environment.getExternalStorageDirectory() + "/tianyu/";
        if (!path.isEmpty()) {
            File dir = new File(path);
            // listFiles returns null when the folder is missing or is not a directory, and the
            // caller's loop guards against that.
            files = dir.listFiles();
        }

        return files;

    }

    /**
     * Sends userId as a query parameter and only logs the reply; nothing is stored or returned.
     */
    public void queryUndoneFile() {
        RequestParams mParams = new RequestParams();
        mParams.put("userId", userId);
        mAsyncHttpClient.get(this, QUQEY_UNDONE_UPLOAD_FILE_URL, mParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (statusCode == 200) {
                    LogUtil.lsw("查询用户未上传完成文件请求成功");
                    if (response != null) {
                        LogUtil.lsw(response.toString());
                    }

                }
            }
        });
    }

    /**
     * The userId parameter shadows the field, so the body carries the caller's value, not the one
     * read in onCreate.
     */
    public void deleteUndoneFile(Long[] fids, String userId) {
        try {
            JSONObject mJsonObject = new JSONObject();
            JSONArray mArray = new JSONArray();
            // A null fids array throws NullPointerException here, which neither catch handles; an
            // empty array sends "fids": [].
            for (Long fid : fids) {
                mArray.put(fid);
            }
            mJsonObject.put("fids", mArray);
            mJsonObject.put("userId", userId);
            LogUtil.lsw(mJsonObject.toString());
            // The one-argument StringEntity uses the library's default charset, unlike the UTF-8
            // given for the cloud upload body.
            StringEntity mEntity = new StringEntity(mJsonObject.toString());
            mAsyncHttpClient.post(this, DELETE_UNDONE_FILE_URL, mEntity, REQUEST_TYPE, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    if (statusCode == 200) {
                        LogUtil.lsw("删除用户未上传完成文件接口请求成功");
                        if (response != null) {
                            LogUtil.lsw(response.toString());
                            try {
                                JSONObject mJsonObject = new JSONObject(response.toString());
                                String resultCode = mJsonObject.getString("result");
                                // Each of the two codes shows its own toast; any other value, or a
                                // missing result field, shows nothing.
                                if (resultCode.equals("000000")) {
                                    ToastUtil.ShortToast("删除成功");
                                } else if (resultCode.equals("100000")) {
                                    ToastUtil.ShortToast("删除失败");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

}
