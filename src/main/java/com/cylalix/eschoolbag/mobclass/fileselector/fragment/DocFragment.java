/*
 * Lists the document paths from MediaUtils.getDocFormMedia and lets the user upload one. The views
 * must be bound before initWidget creates the adapter, and the adapter must exist before initData
 * starts the background load. initDoc uses both once the load ends. Uploads take one of two
 * routes, chosen by AppData's remote control object type. The dialog route stores the returned
 * guid and notifies FileSelectorActivity. onDestroy cancels a load that has not finished.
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
import com.cylalix.eschoolbag.mobclass.fileselector.adapter.DocAdapter;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.MediaUtils;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TimeFileComparator;
import com.cylalix.eschoolbag.mobclass.ui.dialog.UploadFileDialog2;
import com.cylalix.eschoolbag.mobclass.ui.fragment.JFragment;

import java.io.File;
import java.util.Collections;
import java.util.List;

public class DocFragment extends JFragment {

    private ListView lvFile;
    private DocAdapter adapter;

    private UploadFileDialog2 uploadFileDialog;

    private TextView tvEmpty;

    /**
     * Lets onDestroy find and cancel the load.
     */
    private AsyncTask loadData;

    public static DocFragment getFragment() {
        return new DocFragment();
    }

    @Override
    public int initRootView() {
        return R.layout.fragment_file_other;
    }

    @Override
    public void bindWidget(View view) {
        lvFile = (ListView) view.findViewById(R.id.lv_file);
        tvEmpty = (TextView) view.findViewById(R.id.tv_empty);
    }

    @Override
    public void initWidget() {
        // Depends on lvFile from bindWidget. The empty-text view starts hidden and is reconsidered
        // in initDoc.
        adapter = new DocAdapter(mInstance);
        lvFile.setAdapter(adapter);
        adapter.setOnUploadClickListener(new OnUploadClickListener() {
            @Override
            public void onUpload(String path) {
                int remoteControlObjetType = AppData.getData().getRemoteControlObjetType();
                Log.i(TAG, "remoteControlObjetType:" + remoteControlObjetType);
                // When the type equals 2, CommonFileUpload takes the path with no local size
                // check. Otherwise uploadFile checks the size and drives the dialog.
                if (remoteControlObjetType != 2) {
                    uploadFile(path);
                } else {
                    new CommonFileUpload(mInstance).commonUploadFile(path);
                }
            }

            @Override
            public void onOpen(String path) {
                Log.d(TAG, "onOpen: " + path);
            }
        });
        tvEmpty.setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        loadData();
    }

    /**
     * Returns the open dialog if there is one. On dismiss the field is nulled, so a later upload
     * gets a newly built dialog with the listener attached again.
     */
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

    private void uploadFile(String path) {
        final File file = new File(path);
        // The too-large toast appears only for an existing regular file. A path that is not one
        // still goes to the dialog.
        if (file.isFile() && file.exists() && TextUtil.isBigFile(file)) {
            toast(getString(R.string.too_lager));
            return;
        }
        createUploadDialog();
        uploadFileDialog.startUploadFile(path);
        uploadFileDialog.show();
    }

    private UploadFileDialog2.OnUploadFileListener uploadFileListener = new UploadFileDialog2.OnUploadFileListener() {
        @Override
        public void onSuccess(String guid) {
            // Stores the guid before the list redraws and before the host activity is told. The
            // cast requires the host to be a FileSelectorActivity.
            AppData.getData().addUploadedFile(guid);
            adapter.notifyDataSetChanged();
            ((FileSelectorActivity) getActivity()).sendUploadMsg(guid);
        }

        @Override
        public void onOffLine() {
            // Going offline finishes the host activity.
            getActivity().finish();
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onError(String msg) {
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadData != null) {
            // A finished or already-cancelled task is left alone. Cancelling a running one
            // prevents onPostExecute, so initDoc is not called on destroyed views.
            if (!loadData.isCancelled() && loadData.getStatus() == AsyncTask.Status.RUNNING) {
                loadData.cancel(true);
                loadData = null;
            }
        }
    }

    private void loadData() {
        loadData = new AsyncTask<Void, Void, List<String>>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected List<String> doInBackground(Void... params) {
                // Skips the media query when cancelled before it starts. Cancellation also keeps
                // the null from reaching onPostExecute.
                if (isCancelled()) {
                    return null;
                }
                return MediaUtils.getDocFormMedia();
            }

            @Override
            protected void onPostExecute(List<String> result) {
                super.onPostExecute(result);
                initDoc(result);
            }

            @Override
            protected void onProgressUpdate(Void... values) {
                super.onProgressUpdate(values);
                if (loadData.isCancelled()) {
                    return;
                }
            }
        }.execute();
    }

    private void initDoc(List<String> list) {
        // Sorts the paths in place with TimeFileComparator before the adapter gets them.
        Collections.sort(list, new TimeFileComparator());
        adapter.setData(list);
        // Zero documents makes the empty-text view visible; any result hides it.
        if (list.size() > 0) {
            tvEmpty.setVisibility(View.GONE);
        } else {
            tvEmpty.setVisibility(View.VISIBLE);
        }
    }
}
