/*
 * Shows the device's photos album by album in a grid, lets the user tick images, edit a tapped one
 * and upload the ticked ones, then closes the screen. bindWidget wires the listeners and starts
 * loadImages, whose background task fetches albums from MediaUtils; initAlbum then builds a
 * combined album, fills the grid through loadWall and the album list through loadFloder. The album
 * list slides in and out over a cover view via showFolder and hideFolder. uploadFile sends the
 * selection to the current class address through UploadService on a worker thread, with one
 * automatic retry. After a successful upload, either uploadedRunnable or the handler finishes the
 * activity and can open the next screen.
 */
package com.cylalix.eschoolbag.mobclass.fileselector.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.cylalix.eschoolbag.mobclass.AppData;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.fileselector.adapter.ImageAdapter;
import com.cylalix.eschoolbag.mobclass.fileselector.adapter.ImageFolderAdapter;
import com.cylalix.eschoolbag.mobclass.fileselector.entity.Album;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.MediaUtils;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TimeImageComparator;
import com.cylalix.eschoolbag.mobclass.globle.NewVersion;
import com.cylalix.eschoolbag.mobclass.model.eventdata.EventUpLoad;
import com.cylalix.eschoolbag.mobclass.service.uploadservice.UploadService;
import com.cylalix.eschoolbag.mobclass.ui.activity.EditPicActivity;
import com.cylalix.eschoolbag.mobclass.ui.activity.ResourceActivity;
import com.cylalix.eschoolbag.mobclass.ui.activity.ViewImageActivity;
import com.cylalix.eschoolbag.mobclass.ui.dialog.UploadFileDialog;
import com.cylalix.eschoolbag.mobclass.ui.fragment.JFragment;
import com.cylalix.count.util.CCLog;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ImageFragment extends JFragment {

    /**
     * Fills the second placeholder of the upload button label, next to the selected count.
     */
    public static int limit = 6;
    private GridView gvImage;
    private ImageAdapter imageAdapter;
    private ImageFolderAdapter folderAdapter;
    private TextView tvFolder;
    private ListView lvFolder;
    private View viewCover;
    private View viewBottom;
    /**
     * Album whose images the grid currently shows; initAlbum starts it on the combined album.
     */
    private Album key;
    /**
     * Index 0 is the combined album and the rest follow in reversed load order; list positions in
     * the album list index this directly.
     */
    private List<Album> mAllAlbums;
    private Button btnUpload;
    /**
     * Passed to the adapter as its selection list; the edit result handler later reassigns it from
     * the adapter.
     */
    private ArrayList<String> selectData = new ArrayList<>();

    private UploadFileDialog uploadFileDialog;
    private UploadService uploadService;
    /**
     * Images of the current album; its positions match grid positions, so tap handling and edit
     * results index it directly.
     */
    private List<String> mImages = new ArrayList<>();

    private AsyncTask loadData;

    /**
     * Automatic retries left after an upload error: starts at 1, is decremented after a retry and
     * is reset to 1 on success.
     */
    private int reconnectNum = 1;
    /**
     * Set on the first success callback so that a later success finishes the activity directly.
     */
    private boolean isUpdateFinish = false;

    /**
     * Grid position of the last tapped image, kept so the edit result can be matched to it on
     * return.
     */
    private int mCurrentSelectedPos = 0;

    public ImageFragment() {
    }

    public static ImageFragment getFragment() {
        return new ImageFragment();
    }

    @Override
    public int initRootView() {
        return R.layout.fragment_file_image;
    }

    @Override
    public void bindWidget(View view) {
        gvImage = (GridView) findViewById(R.id.gv_photo);
        viewCover = findViewById(R.id.view_lv_cover);
        lvFolder = (ListView) findViewById(R.id.lv_folder);
        viewBottom = findViewById(R.id.layout_bottom);
        tvFolder = (TextView) findViewById(R.id.tv_folder);
        btnUpload = (Button) findViewById(R.id.btn_upload);
        // Makes the folder label clickable so it can toggle the album list.
        tvFolder.setEnabled(true);
        tvFolder.setClickable(true);
        tvFolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lvFolder.getVisibility() == View.VISIBLE) {
                    hideFolder();
                } else {
                    showFolder();
                }
            }
        });

        // The cover sits behind the album list, so tapping outside the list closes it.
        viewCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideFolder();
            }
        });//关闭

        // Both start hidden; showFolder makes them visible before animating.
        viewCover.setVisibility(View.GONE);
        lvFolder.setVisibility(View.GONE);

        btnUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadFile();
            }
        });
        gvImage.setFastScrollEnabled(false);
        imageAdapter = new ImageAdapter(mInstance);
        imageAdapter.setSelectData(selectData);
        imageAdapter.setOnItemCheckListener(new ImageAdapter.OnItemCheckListener() {
            @Override
            public void onCheck(List<String> selected) {
                // The count and limit fill the two placeholders of upload2, for example "2" and
                // "6"; with nothing selected the button is disabled.
                if (selected.size() > 0) {
                    btnUpload.setText(String.format(getString(R.string.upload2), selected.size(), limit));
                    btnUpload.setEnabled(true);
                } else {
                    btnUpload.setText(R.string.upload);
                    btnUpload.setEnabled(false);
                }

            }
        });
        gvImage.setAdapter(imageAdapter);
        gvImage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stored because onActivityResult needs the tapped position once the editor
                // returns with request code 400.
                mCurrentSelectedPos = position;

                Intent intent = new Intent();
                intent.setClass(mInstance, EditPicActivity.class);
                intent.putExtra("image", mImages.get(mCurrentSelectedPos));
                startActivityForResult(intent, 400);
            }
        });
        lvFolder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mAllAlbums because the folder adapter was given that same
                // list.
                folderAdapter.setSelectPosition(position);
                key = mAllAlbums.get(position);
                loadWall(key);
                hideFolder();
            }
        });

        // Loading is asynchronous, so the grid stays empty until initAlbum runs.
        loadImages();
    }

    @Override
    public void initWidget() {
        // Clears Glide's in-memory image cache before the grid starts loading thumbnails.
        Glide.get(mInstance).clearMemory();
        // One scaled 10-unit value serves as the grid's side margins and as both cell spacings.
        int dp = ViewUtil.x(mInstance, 10);
        ViewUtil.margins_x(mInstance, 0, dp, 0, dp, gvImage);
        gvImage.setHorizontalSpacing(dp);
        gvImage.setVerticalSpacing(dp);

        // Gives the album list a starting height; loadFloder sets it again from the album count.
        ViewUtil.size_y(mInstance, 0, folderMaxHeigh, lvFolder);
        ViewUtil.size_y(mInstance, 0, bottomHeight, viewBottom);

        ViewUtil.font(mInstance, upldateTextSize, btnUpload);
        ViewUtil.font(mInstance, upldateTextSize, tvFolder);

    }

    /**
     * Sizes below are in the design units ViewUtil scales: one album row, the bottom bar, the
     * album list's starting height and the text size.
     */
    private int folderItemHeight = 180;
    private int bottomHeight = 100;
    private int folderMaxHeigh = 420;
    private int upldateTextSize = 28;

    @Override
    public void initData() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the pending uploadedRunnable and any delayed message 0 so neither finishes an
        // activity or starts a screen after destroy.
        mHandler.removeCallbacksAndMessages(null);
        if (uploadService != null) {
            // The listener is cleared before stopping so the fragment no longer receives this
            // service's callbacks.
            uploadService.setOnUploadListener(null);
            uploadService.stopUpload();
        }
        if (loadData != null) {
            if (!loadData.isCancelled()) {
                // Only a running loader is cancelled; AsyncTask then skips onPostExecute, so
                // initAlbum is not reached.
                if (loadData.getStatus() == AsyncTask.Status.RUNNING) {
                    loadData.cancel(true);
                    loadData = null;
                }
            }
        }
    }

    /**
     * Creates the dialog once and reuses it for every attempt, including retries; dismissing it
     * stops the current upload.
     */
    private UploadFileDialog createUploadDialog() {
        if (uploadFileDialog == null) {
            uploadFileDialog = new UploadFileDialog(mInstance);
            uploadFileDialog.setOnDialogDismissListener(new UploadFileDialog.OnDialogDismissListener() {
                @Override
                public void onDismiss() {
                    if (uploadService != null) {
                        uploadService.stopUpload();
                    }
                }
            });
        }
        return uploadFileDialog;
    }

    private void uploadFile() {
        // Takes the selection from the adapter, so changes made by the edit result handler are
        // included.
        final List<String> uploadFile = imageAdapter.getSelectData();
        createUploadDialog();
        uploadFileDialog.setProgress(0);
        uploadFileDialog.show();
        final String ip = AppData.getData().getCurrentClassIP();
        final int port = AppData.getData().getBigFileListenPort().getMultiBigFileListenPort();
        Log.e(TAG,"port:"+port);
        // A port of 0 means no upload is started, so the dialog shown above is closed again.
        if(port==0){
            uploadFileDialog.dismiss();
            toast(R.string.upload_error_retry);
            return;
        }
        uploadService = new UploadService(ip, port);
            uploadService.setOnUploadListener(new UploadService.OnUploadListener() {
                @Override
                public void onStart() {
                    uploadFileDialog.setText(getString(R.string.start_push));
                }

                @Override
                public void onProgress(int currentSize, int totalSize) {
                    // Multiplying by 100L makes the product a long: with 30,000,000 of 60,000,000
                    // bytes sent, 30,000,000 × 100 would overflow int, while the long gives 50.
                    uploadFileDialog.setProgress((int) (currentSize * 100L / totalSize));
                }

                @Override
                public void onSuccess() {
                    reconnectNum = 1;
                    // A success that arrives after the first one finishes the activity at once
                    // instead of waiting for uploadedRunnable.
                    if (isUpdateFinish) {
                        getActivity().finish();
                    } else {
                        uploadFileDialog.setText(getString(R.string.push_success));
                        isUpdateFinish = true;
                        if(uploadService != null){
                            uploadService.stopUpload();
                            uploadService = null;
                        }
                        // The one-second delay keeps the success text on screen before
                        // uploadedRunnable dismisses it and leaves.
                        mHandler.postDelayed(uploadedRunnable,1000);
                    }
                }

            @Override
            public void onResult(String result) { }

            @Override
            public void onSendSuccess() {

            }

            @Override
            public void onError(String errMsg) {
                // The failed service is stopped and dropped so a retry builds a new one.
                if(uploadService != null){
                    uploadService.stopUpload();
                    uploadService = null;
                }

                // With reconnectNum at 1 the first error retries and lowers it to 0, so the next
                // error gives up: the dialog closes, the message is shown and the button reads
                // resend.
                if (reconnectNum<1){
                    if (uploadFileDialog!=null && uploadFileDialog.isShowing()){
                        uploadFileDialog.dismiss();
                    }
                    toast(errMsg);
                    btnUpload.setText(R.string.resend);
                }else {
                    uploadFile();
                    reconnectNum --;
                }

            }
        });
        // Setting the paths and starting the upload run off the main thread; the field is read
        // when the thread runs.
        new Thread() {
            @Override
            public void run() {
                uploadService.setFilePaths(uploadFile,null);
                uploadService.startUpload();
            }
        }.start();

    }

    /**
     * Replaces mImages with the album's list so grid positions and the tap and edit handlers stay
     * in step.
     */
    private void loadWall(Album floder) {
        tvFolder.setText(floder.getName());
        mImages = floder.getImages2();
        imageAdapter.setData(mImages);
    }

    private void loadImages() {
        Log.d(TAG,"loadImages: 获取图片");
        loadData = new AsyncTask<Void, Void, List<Album>>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected List<Album> doInBackground(Void... params) {
                // Returns null when cancelled before the query; onPostExecute does not run for a
                // cancelled task.
                if (isCancelled()) {
                    return null;
                }
                return MediaUtils.getAlbums(mInstance);
            }

            @Override
            protected void onPostExecute(List<Album> result) {
                super.onPostExecute(result);
                initAlbum(result);
            }

            @Override
            protected void onProgressUpdate(Void... values) {
                if (loadData.isCancelled()) {
                }
            }
        }.execute();
    }

    private void loadFloder() {
        folderAdapter = new ImageFolderAdapter(mInstance);
        folderAdapter.setData(mAllAlbums);
        lvFolder.setAdapter(folderAdapter);
        // Shows at most four rows: 7 albums give 4 × 180 = 720 units, 2 albums give 2 × 180 = 360.
        int itemHeigh = 4;
        if (mAllAlbums.size() <= 4) {
            itemHeigh = mAllAlbums.size();
        }
        ViewUtil.size_y(mInstance, 0, itemHeigh * folderItemHeight, lvFolder);
    }

    private void initAlbum(List<Album> result) {
        log("result initAlbum1");
        // The combined album gets id "-1" and starts checked as the default choice.
        Album folder = new Album();
        folder.setId("-1");
        folder.setName(getString(R.string.all_album));
        folder.setCheck(true);
        List allImages = new ArrayList<>();
        for (int i = 0; i < result.size(); i++) {
            Album tmpfolder = result.get(i);
            // Every album's images go into one list, and each album's own list is sorted by
            // TimeImageComparator as well.
            allImages.addAll(tmpfolder.getImages());
            //将每个文件夹下的文件按照时间排序
            Collections.sort(tmpfolder.getImages(), new TimeImageComparator());
        }
        //将所有照片按照时间排序
        Collections.sort(allImages, new TimeImageComparator());
        folder.addImage(allImages);
        // 默认
        key = folder;
        mAllAlbums = new ArrayList<>();
        mAllAlbums.add(folder);
        // Reversing result before appending sets the order of the entries after the combined
        // album.
        Collections.reverse(result);  // 倒序
        mAllAlbums.addAll(result);
        // With no albums the bottom bar with the folder label and upload button is hidden.
        if (result == null || result.isEmpty()) {
            viewBottom.setVisibility(View.GONE);
        }
        loadWall(key);
        loadFloder();
    }

    /**
     * Returns early until albums exist, so the list cannot open before loading finishes.
     */
    private void showFolder() {
        if (mAllAlbums == null || mAllAlbums.isEmpty()) {
            return;
        }
        int height = gvImage.getMeasuredHeight();
        int num = mAllAlbums.size() <= 4 ? mAllAlbums.size() : 4;
        // The slide distance is the height of the visible rows, at most four, scaled by
        // ViewUtil.y.
        int itemHeigh = ViewUtil.y(mInstance, num * folderItemHeight);
        int fromY = 1 * itemHeigh;

        ObjectAnimator lv_show = ObjectAnimator.ofFloat(lvFolder, "translationY", fromY, 0f);
        lv_show.setDuration(200);
        lv_show.setInterpolator(new LinearInterpolator());

        ObjectAnimator va_show = ObjectAnimator.ofFloat(viewCover, "alpha", 0f, 1f);
        va_show.setDuration(200);
        va_show.setInterpolator(new LinearInterpolator());

        AnimatorSet animators = new AnimatorSet();
        animators.playTogether(lv_show, va_show);
        // Start values are applied before the views become visible so the first frame already
        // matches the animation.
        lvFolder.setTranslationY(fromY);
        viewCover.setAlpha(0);
        lvFolder.setVisibility(View.VISIBLE);
        viewCover.setVisibility(View.VISIBLE);
        animators.start();
    }

    /**
     * Reverses showFolder: the list slides down by the visible row height while the cover fades
     * out, and both are hidden only when the animation ends.
     */
    private void hideFolder() {
        int height = gvImage.getMeasuredHeight();
        int num = mAllAlbums.size() <= 4 ? mAllAlbums.size() : 4;
        int itemHeigh = ViewUtil.y(mInstance, num * folderItemHeight);
        int toY = 1 * itemHeigh;
        ObjectAnimator lv_hide = ObjectAnimator.ofFloat(lvFolder, "translationY", 0f, toY);
        lv_hide.setDuration(200);
        lv_hide.setInterpolator(new LinearInterpolator());
        ObjectAnimator va_hide = ObjectAnimator.ofFloat(viewCover, "alpha", 1f, 0f);
        va_hide.setDuration(200);
        va_hide.setInterpolator(new LinearInterpolator());
        AnimatorSet animators = new AnimatorSet();
        animators.playTogether(lv_hide, va_hide);
        lvFolder.setTranslationY(toY);
        viewCover.setAlpha(1);
        lvFolder.setVisibility(View.VISIBLE);
        viewCover.setVisibility(View.VISIBLE);

        animators.start();
        animators.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                lvFolder.setVisibility(View.GONE);
                viewCover.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Request code 100 returns a whole selection list in the "select" extra, which
            // replaces the adapter's selection and updates the button label as in onCheck.
            if (requestCode == 100) {
                ArrayList<String> select = data.getStringArrayListExtra("select");
                imageAdapter.setSelectData(select);
                if (select.size() > 0) {
                    btnUpload.setText(String.format(getString(R.string.upload2), select.size(), limit));
                    btnUpload.setEnabled(true);
                } else {
                    btnUpload.setText(R.string.upload);
                    btnUpload.setEnabled(false);
                }
            } else if (requestCode == 400) {
                Log.i("eee", "requestCode == 400   mCurrentSelectedPos:" + mCurrentSelectedPos);
                try {
                    String editPic = data.getStringExtra("image");
                    Log.i("eee", "editpic == " + editPic);
                    if (editPic != null && mImages != null) {
                        selectData = imageAdapter.getSelectData();
                        Log.i("eee", "selectData:" + selectData.toString());
                        for (int j = 0; j < selectData.size(); j++) {
                            // Selection entries equal to the tapped original are replaced by the
                            // edited path, so the edited file is the one uploaded.
                            if (selectData.get(j).equals(mImages.get(mCurrentSelectedPos))) {
                                selectData.set(j, editPic);
                            }
                        }
                        // The edited path is inserted before the original: with [a, b, c],
                        // position 1 and edit b' the list becomes [a, b', b, c].
                        mImages.add(mCurrentSelectedPos, editPic);
                        Log.i("eee", selectData.toString());
                    }
                    imageAdapter.setData(mImages);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A finished event closes the screen via message 0 after one second; an unfinished event
     * closes the dialog and shows a retry message.
     */
    public void onUploadFinish(EventUpLoad eventUpLoad) {
        if (eventUpLoad!=null && eventUpLoad.isFinish){
            Log.d(TAG,"onEventMainThread: isFinish="+eventUpLoad.isFinish);
            mHandler.sendEmptyMessageDelayed(0,1000);
        }else if (eventUpLoad!=null && !eventUpLoad.isFinish){
            if (uploadFileDialog!=null){
                uploadFileDialog.dismiss();
            }
            toast(R.string.upload_error_retry);
        }
    }

    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // The runnable is removed for every message, so when this handler closes the screen,
            // uploadedRunnable does not also run.
            mHandler.removeCallbacks(uploadedRunnable);
            if (msg.what==0 && getActivity() != null && !getActivity().isFinishing()){
                getActivity().finish();
                // NewVersion.isLow240() chooses which activity opens after this one finishes.
                if (NewVersion.isLow240()) {
                    Intent intent = new Intent(mInstance, ViewImageActivity.class);
                    ImageFragment.this.startActivity(intent);

                } else {
                    Intent intent = new Intent(mInstance, ResourceActivity.class);
                    ImageFragment.this.startActivity(intent);
                }
            }
        }
    };

    private Runnable uploadedRunnable = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "T: 上传成功");
            try {
                // A failure to dismiss is only logged, so the toast and the closing steps still
                // run.
                uploadFileDialog.dismiss();
            }catch (Exception e){
                CCLog.d(TAG,e.toString());
            }
            toast(R.string.push_success);
            try {
                // If finishing throws, the trace is printed and the next screen is still opened.
                getActivity().finish();
            }catch (Exception e){
                try {
                   e.printStackTrace();
                }catch (Exception e1){
                    e1.printStackTrace();
                    return;
                }
            }
              try {
                int remoteControlObjetType = AppData.getData().getRemoteControlObjetType();
                Log.i(TAG, "remoteControlObjetType:" + remoteControlObjetType);
                // When the remote control type is 2, only the current activity closes and no new
                // screen opens.
                if (remoteControlObjetType != 2) {
                    if (NewVersion.isLow240()) {
                        Intent intent = new Intent(mInstance, ViewImageActivity.class);
                        ImageFragment.this.startActivity(intent);

                    } else {
                        Intent intent = new Intent(mInstance, ResourceActivity.class);
                        ImageFragment.this.startActivity(intent);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };
}
