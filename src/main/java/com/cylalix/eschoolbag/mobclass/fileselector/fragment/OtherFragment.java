/*
 * Lets the user browse storage volumes and folders and upload a chosen file. initData loads the
 * volume root paths on a background AsyncTask and adds one clickable row per root to layoutRoot.
 * Root rows, folder items, the header and the back key all lead to uploadListView. That method
 * either shows the root rows again or shows the list and starts a LoadCurrentPageFilelistThrad for
 * the path. Each thread posts its listing to mHandler, which applies it only if that thread is
 * still the one in mLoadCurrPageThread. Upload clicks go either to the upload dialog or to
 * CommonFileUpload, depending on the remote control object type.
 */
package com.cylalix.eschoolbag.mobclass.fileselector.fragment;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.AppData;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.fileselector.CommonFileUpload;
import com.cylalix.eschoolbag.mobclass.fileselector.FileSelectorActivity;
import com.cylalix.eschoolbag.mobclass.fileselector.OnUploadClickListener;
import com.cylalix.eschoolbag.mobclass.fileselector.ViewFileHeader;
import com.cylalix.eschoolbag.mobclass.fileselector.adapter.OtherAdapter;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.FileUtils;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.StorageUtils;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;
import com.cylalix.eschoolbag.mobclass.ui.dialog.UploadFileDialog2;
import com.cylalix.eschoolbag.mobclass.ui.fragment.JFragment;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;

import java.io.File;
import java.util.List;

public class OtherFragment extends JFragment {
    private ListView lvFile;

    private OtherAdapter fileAdapter;

    private LinearLayout layoutRoot;

    /**
     * Most recently started listing thread. mHandler compares each incoming result against this
     * reference, so a slow earlier listing cannot overwrite a newer one.
     */
    private LoadCurrentPageFilelistThrad mLoadCurrPageThread = null;

    /**
     * Volume root paths from the last load, assigned in onPostExecute before the rows are built.
     */
    private List<String> rootPath;

    private ViewFileHeader header;

    /**
     * Pending volume-path task, kept so onDestroy can cancel it while it still runs.
     */
    private AsyncTask loadData;

    public static OtherFragment getFragment() {
        return new OtherFragment();
    }

    @Override
    public int initRootView() {
        return R.layout.fragment_file_other2;
    }

    @Override
    public void bindWidget(View view) {
        layoutRoot = (LinearLayout) findViewById(R.id.layout_rootpath);
        lvFile = (ListView) view.findViewById(R.id.lv_file);

    }

    /**
     * 初始化控件
     */
    @Override
    public void initWidget() {
        // Obtains StorageUtils with the activity here, before uploadListView and
        // createRootPathView call getUtils(null).
        StorageUtils.getUtils(getActivity());

        fileAdapter = new OtherAdapter(mInstance);
        header = new ViewFileHeader(mInstance);
        // The header is added before setAdapter, which older ListView versions require for header
        // views.
        lvFile.addHeaderView(header);
        lvFile.setAdapter(fileAdapter);
        // Tapping the header moves one level up: the parent of the header's current path is loaded
        // only if it is a directory.
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String path = FileUtils.getParentString(header.getCurrentPath());
                if (FileUtils.isDirectory(path)) {
                    uploadListView(path);
                }

            }


        });
        // Adapter callbacks: onExpand navigates into a folder, and onOpen does nothing in this
        // tab.
        fileAdapter.setOnUploadClickListener(new OnUploadClickListener() {
            @Override
            public void onOpen(String path) {

            }

            @Override
            public void onExpand(String path) {
                uploadListView(path);
            }

            @Override
            public void onUpload(String path) {
                // Type 2 sends the file through CommonFileUpload and skips the size check and
                // dialog in uploadFile.
                int type = AppData.getData().getRemoteControlObjetType();
                Log.i(TAG, "remoteControlObjetType:" + type);
                if (type != 2) {
                    uploadFile(path);
                } else {
                    new CommonFileUpload(mInstance).commonUploadFile(path);
                }
            }
        });
        // The fragment starts on the root rows, and the file list stays hidden until a root or
        // folder is chosen.
        layoutRoot.setVisibility(View.VISIBLE);
        lvFile.setVisibility(View.GONE);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancels only a task that is still running; a finished task is left alone.
        if (loadData != null && !loadData.isCancelled() && loadData.getStatus() == AsyncTask.Status.RUNNING) {
            loadData.cancel(true);
            loadData = null;
        }

    }

    /**
     * 加载数据
     */
    @Override
    public void initData() {
        // Clears earlier root rows so that a repeated initData does not add each root twice.
        layoutRoot.removeAllViews();
        loadData = new AsyncTask<Void, Void, List<String>>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();

            }

            @Override
            protected List<String> doInBackground(Void... params) {
                // A cancelled task yields null.
                if (isCancelled()) {
                    return null;
                }
                return StorageUtils.getUtils(getActivity()).getVolumePaths();
            }

            @Override
            protected void onPostExecute(List<String> roots) {
                super.onPostExecute(roots);
                rootPath = roots;
                // Each root gets a full-width row 140 scaled units high, followed by a 1px divider
                // line.
                for (int i = 0; i < rootPath.size(); i++) {
                    layoutRoot.addView(createRootPathView(rootPath.get(i)),
                            LinearLayout.LayoutParams.MATCH_PARENT, ViewUtil.y(mInstance, 140));
                    layoutRoot.addView(createLineView(), LinearLayout.LayoutParams.MATCH_PARENT, 1);

                }
            }

            @Override
            protected void onProgressUpdate(Void... values) {
                if (loadData.isCancelled()) {
                    return;
                }
            }
        }.execute();

    }

    /**
     * Returns false while the root rows are showing, so the caller handles back. Otherwise it
     * loads the parent directory when there is one and returns true to consume the event.
     */
    @Override
    public boolean onBackPressed() {

        if (layoutRoot.getVisibility() == View.VISIBLE) {
            return false;
        } else {
            String path = FileUtils.getParentString(header.getCurrentPath());
            if (FileUtils.isDirectory(path)) {
                uploadListView(path);
            }
        }
        return true;
    }

    /**
     * Central navigation step. If StorageUtils reports the path as a parent of a root path, the
     * root rows come back. Otherwise the header takes the path and a new listing thread replaces
     * mLoadCurrPageThread, so mHandler ignores results from any earlier thread.
     */
    private void uploadListView(String path) {
        Log.d(TAG, "uploadListView: path=" + path + " time=" + System.currentTimeMillis());

        if (StorageUtils.getUtils(null).isRootPathParent(path)) {
            layoutRoot.setVisibility(View.VISIBLE);
            lvFile.setVisibility(View.INVISIBLE);

            Log.d(TAG, "uploadListView: path1=" + path + " time=" + System.currentTimeMillis());
        } else {
            layoutRoot.setVisibility(View.INVISIBLE);
            lvFile.setVisibility(View.VISIBLE);
            header.setCurrentPath(path);

            // The previous thread is not stopped; it only becomes stale, and its result is dropped
            // when it arrives.
            mLoadCurrPageThread = new LoadCurrentPageFilelistThrad(path);
            mLoadCurrPageThread.start();
            Log.d(TAG, "uploadListView: path2=" + path + " time=" + System.currentTimeMillis());
        }
    }


    /**
     * 获取根目录
     */
    private View createRootPathView(final String path) {
        // Builds one root row: a folder icon of 100x100 scaled units with 20-unit side margins,
        // followed by white text in font size 28.
        LinearLayout root = new LinearLayout(mInstance);
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setBackgroundResource(R.drawable.btn_file_item_bg);
        root.setGravity(Gravity.CENTER_VERTICAL);

        ImageView lcon = new ImageView(mInstance);
        TextView text = new TextView(mInstance);

        root.addView(lcon);
        root.addView(text);
        text.setTextColor(getResources().getColor(R.color.color_ffffff));
        ViewUtil.size_y(mInstance, 100, 100, lcon);
        ViewUtil.margins_y(mInstance, 20, 0, 20, 0, lcon);
        ViewUtil.font(mInstance, 28, text);
        lcon.setImageResource(R.drawable.type_folder);
        // Known roots show the display name from StorageUtils; any other path shows its file name.
        if (StorageUtils.getUtils(null).isRootPath(path)) {
            text.setText(StorageUtils.getUtils(null).getRootPathName(path));
        } else {
            text.setText(FileUtils.getFileName(path));
        }
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadListView(path);

            }

        });

        return root;
    }

    private View createLineView() {
        // Plain coloured view used as a divider; its 1px height comes from the caller's layout
        // params.
        View line = new View(mInstance);
        line.setBackgroundColor(this.getResources().getColor(R.color.color_2b303a));
        return line;
    }

    /**
     * Lists the children of one path and posts a what=1 message carrying this thread.
     */
    class LoadCurrentPageFilelistThrad extends Thread {
        /**
         * The default is replaced by the constructor argument before run uses it.
         */
        private String path = "/";

        /**
         * Written on the worker thread and read by mHandler only after the message is delivered.
         */
        private List<String> result;

        public LoadCurrentPageFilelistThrad(String path) {
            this.path = path;
        }

        @Override
        public void run() {
            // The directory listing runs off the UI thread. The thread passes itself as msg.obj so
            // the handler can tell which request finished.
            result = FileUtils.getChildPaths(path);
            Message message = new Message();
            message.what = 1;
            message.obj = this;
            mHandler.sendMessage(message);

        }
    }

    /**
     * This Handler is built without a Looper, so it runs on the thread that created the fragment.
     * Only what=1 is handled, and it replaces the adapter data when it comes from the latest
     * listing thread.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    LoadCurrentPageFilelistThrad thread = (LoadCurrentPageFilelistThrad) msg.obj;
                    // The result comes from a superseded thread, so it is discarded.
                    if (thread != mLoadCurrPageThread) {
                        break;
                    }
                    fileAdapter.setData(thread.result);
                    break;
            }
        }
    };

    /**
     * One dialog instance is reused while it exists. It is cleared on dismiss, so the next upload
     * builds a fresh dialog with the listener attached.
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
            // Records the uploaded path and redraws the list, then passes the path to the host
            // activity.
            AppData.getData().addUploadedFile(sourcePath);
            fileAdapter.notifyDataSetChanged();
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
            // Going offline closes the whole host activity.
            getActivity().finish();
        }

    };

    private void uploadFile(String path) {
        File file = new File(path);
        // Only an existing regular file is size-checked, and a file that is too large shows a
        // toast and never reaches the dialog. Any other path goes straight to the dialog.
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
}
