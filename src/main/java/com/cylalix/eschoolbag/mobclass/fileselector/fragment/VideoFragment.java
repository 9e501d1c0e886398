/*
 * Lists videos obtained through MediaUtils and lets the user upload one. initData starts an
 * AsyncTask that fetches the videos in the background. initVideo then sorts them with
 * TimeVideoComparator, hands them to VideoAdapter and shows the empty-state text only when none
 * were found. Upload clicks split by remote control object type: type 2 goes to CommonFileUpload,
 * and any other type goes through a size check into a reused UploadFileDialog2, whose listener
 * records successes and closes the activity when offline.
 */
package com.cylalix.eschoolbag.mobclass.fileselector.fragment;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.AppData;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.fileselector.CommonFileUpload;
import com.cylalix.eschoolbag.mobclass.fileselector.FileSelectorActivity;
import com.cylalix.eschoolbag.mobclass.fileselector.OnUploadClickListener;
import com.cylalix.eschoolbag.mobclass.fileselector.adapter.VideoAdapter;
import com.cylalix.eschoolbag.mobclass.fileselector.entity.Video;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.MediaUtils;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TimeVideoComparator;
import com.cylalix.eschoolbag.mobclass.ui.dialog.UploadFileDialog2;
import com.cylalix.eschoolbag.mobclass.ui.fragment.JFragment;

import java.io.File;
import java.util.Collections;
import java.util.List;

public class VideoFragment extends JFragment {

    private ListView lvFile;

    private TextView tvEmpty;

    private VideoAdapter adapter;

    /**
     * Pending video query, kept so onDestroy can cancel it while it still runs.
     */
    private AsyncTask loadData;

    public static VideoFragment getFragment() {
        return new VideoFragment();
    }

    @Override
    public int initRootView() {
        return R.layout.fragment_file_other;
    }

    @Override
    public void bindWidget(View view) {
        lvFile = ((ListView) view.findViewById(R.id.lv_file));
        tvEmpty = ((TextView) view.findViewById(R.id.tv_empty));

    }

    /**
     * 初始化控件
     */
    @Override
    public void initWidget() {
        adapter = new VideoAdapter(mInstance);
        lvFile.setAdapter(adapter);
        // onOpen only logs the path in this tab.
        adapter.setOnUploadClickListener(new OnUploadClickListener() {
            @Override
            public void onOpen(String path) {
                Log.d(TAG, "onOpen: " + path);
            }

            @Override
            public void onUpload(String path) {
                // Type 2 bypasses the size check and dialog and uploads through CommonFileUpload.
                int type = AppData.getData().getRemoteControlObjetType();
                Log.i(TAG, "remoteControlObjetType:" + type);
                if (type != 2) {
                    uploadFile(path);
                } else {
                    new CommonFileUpload(mInstance).commonUploadFile(path);
                }
            }
        });
    }

    /**
     * 加载数据
     */
    @Override
    public void initData() {
        loadData();

    }

    /**
     * One dialog instance is reused while it exists. The dismiss listener clears it, so the next
     * upload builds a new dialog with uploadFileListener attached.
     */
    private UploadFileDialog2 uploadFileDialog;

    private UploadFileDialog2 createUploadDialog() {
        if (uploadFileDialog == null) {
            uploadFileDialog = new UploadFileDialog2(mInstance);
            uploadFileDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    uploadFileDialog = null;
                }
            });

            uploadFileDialog.setOnUploadFileListener(uploadFileListener);
        }

        return uploadFileDialog;
    }

    private UploadFileDialog2.OnUploadFileListener uploadFileListener = new UploadFileDialog2.OnUploadFileListener() {

        @Override
        public void onSuccess(String sourcePath) {
            // Records the uploaded path and redraws the list, then hands the path to the host
            // FileSelectorActivity.
            AppData.getData().addUploadedFile(sourcePath);
            adapter.notifyDataSetChanged();
            ((FileSelectorActivity) getActivity()).sendUploadMsg(sourcePath);
        }

        @Override
        public void onError(String msg) {
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onOffLine() {
            // Going offline finishes the host activity.
            getActivity().finish();
        }

    };

    private void uploadFile(String path) {
        File file = new File(path);
        // Only an existing regular file is size-checked, and a file that is too large stops here
        // with a toast. Other paths go straight to the dialog.
        if (file.isFile() && file.exists()) {
            if (TextUtil.isBigFile(file)) {
                toast(getString(R.string.too_lager));
                return;
            }
        }
        // The return value is not used; the call sets uploadFileDialog, which the next lines use
        // directly.
        createUploadDialog();
        uploadFileDialog.startUploadFile(path);
        uploadFileDialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels only a task that is still running; a completed query is left alone.
        if(loadData != null && !loadData.isCancelled() && loadData.getStatus() == AsyncTask.Status.RUNNING){
            loadData.cancel(true);
            loadData = null;
        }
    }
    /**
     * 查找视频
     */
    private void loadData() {

        loadData = new AsyncTask<Void,Void,List<Video>>(){
            @Override
            protected void onPreExecute() {
                super.onPreExecute();

            }

            @Override
            protected List<Video> doInBackground(Void... params) {
                // A task cancelled before it starts its work returns null instead of querying.
                if(isCancelled()){
                    return null;
                }
                return MediaUtils.getVideosFromMedia();
            }

            @Override
            protected void onPostExecute(List<Video> videoList) {
                super.onPostExecute(videoList);
                // Runs on the UI thread, so initVideo can touch the adapter and views directly.
                initVideo(videoList);
            }

            @Override
            protected void onProgressUpdate(Void... values) {
                if(loadData.isCancelled()){

                }
            }
        }.execute();

    }

    private void initVideo(List<Video> videos) {
        // Sorted in place before the adapter receives the list; the order is whatever
        // TimeVideoComparator defines.
        Collections.sort(videos, new TimeVideoComparator());
        adapter.setData(videos);
        // For example, three videos hide the empty text and zero videos show it.
        if (videos.size() > 0) {
            tvEmpty.setVisibility(View.GONE);
        } else {
            tvEmpty.setVisibility(View.VISIBLE);
        }
    }

}
