/*
 * Lets the user pick local images from the device's albums and then either return the selection to
 * the calling screen or upload it to a classroom server. An AsyncTask loads the albums, initAlbum
 * puts a combined album of every image in front of them, and loadWall fills the grid adapter; the
 * folder list slides over the grid to switch albums. The selection lives in selectData, which the
 * grid adapter, the preview screens and onActivityResult replace or update. uploadFile builds the
 * list of files to send, runs UploadService on a worker thread and retries once after an error.
 * After a success, uploadedRunnable or an EventUpLoad message closes the screen, whichever fires
 * first.
 */
package com.cylalix.eschoolbag.mobclass.ui.media.photo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.cylalix.count.util.InterfaceException;
import com.cylalix.eschoolbag.mobclass.AppData;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.FileUtils;
import com.cylalix.eschoolbag.mobclass.globle.NewVersion;
import com.cylalix.eschoolbag.mobclass.model.eventdata.EventUpLoad;
import com.cylalix.eschoolbag.mobclass.service.uploadservice.UploadService;
import com.cylalix.eschoolbag.mobclass.ui.activity.BaseActivity;
import com.cylalix.eschoolbag.mobclass.ui.activity.CameraActivity;
import com.cylalix.eschoolbag.mobclass.ui.activity.ResourceActivity;
import com.cylalix.eschoolbag.mobclass.ui.activity.UploadImagePreviewActivity;
import com.cylalix.eschoolbag.mobclass.ui.activity.ViewImageActivity;
import com.cylalix.eschoolbag.mobclass.ui.dialog.CommonDialog;
import com.cylalix.eschoolbag.mobclass.ui.dialog.UploadFileDialog;
import com.cylalix.eschoolbag.mobclass.ui.dialog.WaitingDialog;
import com.cylalix.eschoolbag.mobclass.ui.media.photo.adapter.ImageFolderAdapter;
import com.cylalix.eschoolbag.mobclass.ui.media.photo.adapter.ImageWallNewAdapter;
import com.cylalix.eschoolbag.mobclass.ui.media.photo.utils.Album;
import com.cylalix.eschoolbag.mobclass.ui.media.photo.utils.ImageItem;
import com.cylalix.eschoolbag.mobclass.ui.media.photo.utils.ImageUtils;
import com.cylalix.eschoolbag.mobclass.ui.media.photo.utils.LocalFileControl;
import com.cylalix.eschoolbag.mobclass.ui.media.photo.utils.TimeFilePathComparator;
import com.cylalix.eschoolbag.mobclass.util.BitmapUtils;
import com.cylalix.count.util.CCLog;
import com.cylalix.eschoolbag.mobclass.util.CCToast;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;
import com.cylalix.rtmpstreamer.utils.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ImageWallNewActivity extends BaseActivity {
    
    /**
     * Set in onCreate and cleared in onDestroy only while it still points at the same instance, so
     * destroying an older instance never clears a newer one; stopActive uses it to close the
     * screen from outside.
     */
    private static ImageWallNewActivity activity;
    private ImageWallNewAdapter wallAdapter;
    private ImageFolderAdapter folderAdapter;
    private CommonDialog commonHintDialog;
    
    private View       viewTitle,      // 标题栏
            viewBack,       // 返回按钮
            viewGrid,       // 网格布局
            viewCover;      // 底层蒙层布局
    
    private GridView gvImage;       // 网格控件
    private ListView lvFolder;      // 文件夹列表
    
    private View      viewBottom; // 底部布局
    private TextView  tvFolder;   // 文件夹按钮
    private Button    btnPreview; // 预览按钮
    private View      viewEmpty;  // 空布局
    private ImageView ivEmpty;    // 空图标
    private TextView  tvEmpty;    // 空文字
    
    private TextView tvTitle, tvRight;
    private List<Album> mAllAlbums;
    /**
     * The album shown in the grid; initAlbum sets it to the combined album and a folder tap sets
     * it to the tapped album.
     */
    private Album key;

    
    // ——————————————————————————————————————
    // —————————————— 启动相关 ——————————————————
    // ——————————————————————————————————————
    
    public static void launchForResult(Activity context, ArrayList<String> select, int limit, int requestCode) {
        // The extras "select" (paths already chosen) and "limit" are read back in initParams; the
        // picked list returns to the caller's onActivityResult under requestCode.
        Intent intent = new Intent(context, ImageWallNewActivity.class);
        intent.putStringArrayListExtra("select", select);
        intent.putExtra("limit", limit);
        context.startActivityForResult(intent, requestCode);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before content is added, so this comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.media_image_new_activity);
        activity = this;
    }
    
    @Override
    protected void initParams() {
        // Pre-selected paths are added to selectData rather than replacing it; a missing extra
        // leaves the list empty.
        ArrayList<String> selectT = getIntent().getStringArrayListExtra("select");
        if (selectT != null) selectData.addAll(selectT);
        // With no "limit" extra the cap falls back to 6. Because limit is static, the value from
        // the latest launch is the one every reader sees.
        limit=getIntent().getIntExtra("limit",6);
        Log.e("eeeeeeeeeeeeeeeeee","limit:"+limit);
        Glide.get(mInstance).clearMemory();//清理内存缓存 ，必须在主线程运行
    }

    private void changenum(int num){
        // The label shows the count against limit, for example 上传(3/6) for three images when
        // limit is 6. A count above zero switches to the active style.
        upload_tv.setText("上传(" + num +"/" + limit + ")");
        if(num > 0){
            upload_tv.setBackgroundResource(R.drawable.btn_vote_push);
            upload_tv.setTextColor(Color.parseColor("#FFFFFF"));
        }else{
            upload_tv.setBackgroundResource(R.drawable.btn_vote_disable);
            upload_tv.setTextColor(Color.parseColor("#71787F"));
        }
    }
    
    /**
     * Static and public, so it is shared by all instances; initParams overwrites it on each
     * launch.
     */
    public static int limit=6;

    private TextView upload_tv;

    /**
     * Reads selectData and limit, so it expects initParams to have run first; it ends by starting
     * the album scan and drawing the upload count.
     */
    @Override
    protected void initView() {
        viewTitle = findViewById(R.id.layout_title);
        viewBack = findViewById(R.id.view_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvRight = (TextView) findViewById(R.id.tv_right);

        upload_tv = findViewById(R.id.upload_tv);
        
        viewGrid = findViewById(R.id.layout_gridview);
        gvImage = (GridView) findViewById(R.id.gv_photo);

        viewCover = findViewById(R.id.view_lv_cover);
        
        lvFolder = (ListView) findViewById(R.id.lv_folder);
        
        viewBottom = findViewById(R.id.layout_bottom);
        tvFolder = (TextView) findViewById(R.id.tv_folder);
        btnPreview = (Button) findViewById(R.id.btn_preview);
        btnPreview.setVisibility(View.GONE);
        
        viewEmpty = findViewById(R.id.view_empty);
        ivEmpty = (ImageView) findViewById(R.id.iv_empty);
        tvEmpty = (TextView) findViewById(R.id.tv_empty);
        
        tvTitle.setText(R.string.all_images);
        
        viewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        
        tvRight.setText(R.string.preview);
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UploadImagePreviewActivity.launchForResult(mInstance,
                        selectData, 0, PHOTO_REQ);
            }
        });
        // When the caller passed a selection, the upload button is enabled and shows that count
        // from the start.
        if(selectData.size() > 0){
            changenum(selectData.size());
            upload_tv.setEnabled(true);
        }
        upload_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(selectData.size() > 0){
                    // Each upload the user starts gets a fresh retry budget of one, which onError
                    // in uploadFile uses up.
                    ImageWallNewActivity.this.reconnectNum = 1;
                    uploadFile();
                }else{
                    CCToast.toast("请选择图片再上传");
                }
            }
        });

        tvFolder.setEnabled(true);
        tvFolder.setClickable(true);
        tvFolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The folder button toggles the list, using the list's visibility as the open or
                // closed state.
                if (lvFolder.getVisibility() == View.VISIBLE) hideFolder();
                else showFolder();
            }
        });
        viewCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideFolder(); // 蒙层的点击事件用来隐藏文件夹列表
            }
        });
        // Both start hidden; showFolder makes them visible and hideFolder hides them again once
        // its animation ends.
        viewCover.setVisibility(View.GONE);
        lvFolder.setVisibility(View.GONE);
        
        btnPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImagePreviewEditActivity.launchForResult(mInstance,
                        wallAdapter.getSelectData(),
                        0, BROWSE_CODE_EDIT);
            }
        });
        
        // 设置图片网格适配器
        gvImage.setFastScrollEnabled(false);
        // The adapter gets the same limit and starting selection as the activity, so its checks
        // match the count on the upload button.
        wallAdapter = new ImageWallNewAdapter(mInstance);
        wallAdapter.setLimit(limit);
        wallAdapter.setSelectData(selectData);
        wallAdapter.setOnItemCheckListener(new ImageWallNewAdapter.OnItemCheckListener() {
            @Override
            public void onCheck(List<String> data) {
                // The adapter's list replaces selectData, and the preview and upload buttons
                // follow it: enabled above zero, disabled at zero.
                selectData.clear();
                selectData.addAll(data);
                if (selectData.size() > 0) {
                    tvRight.setEnabled(true);
                    btnPreview.setEnabled(true);
                    changenum(selectData.size());
                    upload_tv.setEnabled(true);
                } else {
                    tvRight.setEnabled(false);
                    btnPreview.setEnabled(false);
                    changenum(0);
                    upload_tv.setEnabled(false);
                }
            }
        });
        gvImage.setAdapter(wallAdapter);
        // A tap opens the preview screen with the current selection, the whole grid list and the
        // tapped position; its result comes back under PHOTO_REQ, which rescans the albums and
        // replaces the selection.
        gvImage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 点击图片，预览大图；此时需要输入当前数据与所在位置
                UploadImagePreviewActivity.launchForResult(mInstance,
                            selectData, (ArrayList<String>) mImages,
                            position, PHOTO_REQ);

            }
        });
        
        lvFolder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The folder adapter marks the tapped row, the grid is refilled from that album,
                // and the list slides away.
                folderAdapter.setSelectPosition(position);

                key = mAllAlbums.get(position);
                loadWall(key);

                hideFolder();
            }
        });
        viewEmpty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ImageWallNewActivity.this.mInstance, UseCameraActivity.class);
                // The camera result goes to the PHOTO_REQ branch of onActivityResult.
                ImageWallNewActivity.this.startActivityForResult(intent, PHOTO_REQ);
            }
        });
        // The album scan runs asynchronously, so the grid fills later in initAlbum; changenum
        // draws the counter straight away, for example 上传(0/6) when nothing is selected.
        loadImages();
        changenum(selectData.size());
    }

    private WaitingDialog waitingDialog = null;

    /**
     * The dialog is created once and shown only if not already showing, so repeated calls to
     * loadImages do not stack dialogs.
     */
    public void showDialog(){
        if (waitingDialog == null) {
            waitingDialog = new WaitingDialog(mInstance);
        }
        if(!waitingDialog.isShowing()){
            waitingDialog.show();
        }
    }

    /**
     * The waiting dialog opens on the UI thread, ImageUtils.getAlbums runs on a background thread,
     * and initAlbum gets the result back on the UI thread.
     */
    private void loadImages() {
        new AsyncTask<Void, Void, List<Album>>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showDialog();
            }

            @Override
            protected List<Album> doInBackground(Void... params) {
                return ImageUtils.getAlbums(ImageWallNewActivity.this);
            }

            @Override
            protected void onPostExecute(List<Album> albums) {
                super.onPostExecute(albums);
                initAlbum(albums);
            }
        }.execute();
    }

    @Override
    protected void resetViewSize() {
        ViewUtil.titleHeight(mInstance, viewTitle);
        ViewUtil.font(mInstance, 34, tvTitle);
        ViewUtil.font(mInstance, 32, tvRight);
        // One six-unit margin serves as both the outer margin and the gaps between cells, so the
        // space around the grid matches the space between images.
        int margin = ViewUtil.x(mInstance, 6);
        ViewUtil.margins_x(mInstance, margin, margin, margin, margin, gvImage);
        gvImage.setHorizontalSpacing(margin);
        gvImage.setVerticalSpacing(margin);
        ViewUtil.size_y(mInstance, 0, 420, lvFolder);
        ViewUtil.size_y(mInstance, 0, 100, viewBottom);
        ViewUtil.font(mInstance, 28, btnPreview);
        
        ViewUtil.font(mInstance, 28, tvFolder);
        
        // ivEmpty and tvEmpty belong to the empty view that initAlbum shows when no albums are
        // found.
        ViewUtil.size_y(mInstance, 106, 90, ivEmpty);
        ViewUtil.font(mInstance, 28, tvEmpty);
        ViewUtil.margins_y(mInstance, 0, 20, 0, 0, tvEmpty);

        ViewUtil.font(mInstance, 27, upload_tv);

    }
    
    @Override
    protected void myFinish() {
        onBackPressed();
    }
    
    // ——————————————————————————————————————
    // —————————————— 生命周期 ——————————————————
    // ——————————————————————————————————————
    
    @Override
    protected void onDestroy() {
        // The dialog is dismissed inside try so that an exception there is only logged and the
        // Glide cache is still cleared.
        super.onDestroy();
        if (activity == this) activity = null;
        if(uploadFileDialog!=null){
            try{
                uploadFileDialog.dismiss();
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        Glide.get(mInstance).clearMemory();//清理内存缓存 ，必须在主线程运行
    }

    /**
     * The folder button shows the album's name, and the grid is given mImages rebuilt for that
     * album.
     */
    private void loadWall(Album album) {
        tvFolder.setText(album.getName());

        // The combined album is recognised by this text in its name, which initAlbum sets from
        // R.string.all_album.
        if(album.getName().contains("所有")){
            mImages.clear();
            //我的上传
            List<String> loadmodles = FileUtils.getChildPathsByTime(LocalFileControl.getInstance(this).getIMGPath());
            Log.e(TAG,loadmodles.size() + "  " + loadmodles.toString());
            Collections.reverse(loadmodles);
            mImages.addAll(loadmodles);
            // contains skips duplicates, so a picture that is both in the app folder and in an
            // album appears once. Each lookup scans the whole list.
            for(int i = 0; i < album.getImages2().size(); i++) {
               if(!loadmodles.contains(album.getImages2().get(i))){
                   mImages.add(album.getImages2().get(i));
               }
            }
            //按时间排序
            Collections.sort(mImages, new TimeFilePathComparator());
        }else{
            // Other albums are shown with their own image list, in the order getImages2 returns.
            mImages = album.getImages2();
        }

        wallAdapter.setData(mImages);
    }

    /**
     * The folder list is given as many 180-unit rows as there are albums, capped at four. For
     * example, two albums give 360 and six albums give 720.
     */
    private void loadFloder() {
        folderAdapter = new ImageFolderAdapter(mInstance);
        folderAdapter.setData(mAllAlbums);
        lvFolder.setAdapter(folderAdapter);
        int height = 0;
        if(mAllAlbums.size()<=4){
            height = mAllAlbums.size();
        }else{
            height = 4;
        }
        ViewUtil.size_y(mInstance, 0, height * 180, lvFolder);
    }
    
    /**
     * The list starts pushed down by the height of its visible rows and slides to zero over 200 ms
     * while the cover fades in. Without albums there is nothing to show, so it returns at once.
     */
    private void showFolder() {
        if (mAllAlbums == null || mAllAlbums.isEmpty()) return;
        
        int wallHeight = gvImage.getMeasuredHeight();
        int row = 0;
        if(mAllAlbums.size()<=4){
            row = mAllAlbums.size();
        }else{
            row = 4;
        }
        final int endY = (ViewUtil.y(mInstance, row * 180) * 1);
        final int startY = endY;
        ObjectAnimator enterAnimator = ObjectAnimator.ofFloat(lvFolder, "translationY", startY, 0);
        enterAnimator.setDuration(200);
        enterAnimator.setInterpolator(new LinearInterpolator());
        
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(viewCover, "alpha", 0, 1);
        alphaAnimator.setDuration(200);
        alphaAnimator.setInterpolator(new LinearInterpolator());
        
        AnimatorSet set = new AnimatorSet();
        set.playTogether(enterAnimator, alphaAnimator);
        
        // Start values are set before the views become visible, so the first drawn frame is
        // already at the start of the animation.
        lvFolder.setTranslationY(startY);
        viewCover.setAlpha(0);
        lvFolder.setVisibility(View.VISIBLE);
        viewCover.setVisibility(View.VISIBLE);
        
        set.start();
    }
    
    /**
     * The reverse of showFolder: it slides the list down from zero to the height of its rows and
     * fades the cover out over 200 ms.
     */
    private void hideFolder() {
        int wallHeight = gvImage.getMeasuredHeight();
        int row = 0;
        if(mAllAlbums.size()<=4){
            row = mAllAlbums.size();
        }else{
            row = 4;
        }
        final int startY = 0;
            final int endY = (ViewUtil.y(mInstance, row * 180) * 1);
        ObjectAnimator enterAnimator = ObjectAnimator.ofFloat(lvFolder, "translationY", startY, endY);
        enterAnimator.setDuration(200);
        enterAnimator.setInterpolator(new LinearInterpolator());
        
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(viewCover, "alpha", 1, 0);
        alphaAnimator.setDuration(200);
        alphaAnimator.setInterpolator(new LinearInterpolator());
        
        AnimatorSet set = new AnimatorSet();
        set.playTogether(enterAnimator, alphaAnimator);
        
        lvFolder.setTranslationY(endY);
        viewCover.setAlpha(1);
        lvFolder.setVisibility(View.VISIBLE);
        viewCover.setVisibility(View.VISIBLE);
        set.start();
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                
            }
            
            @Override
            public void onAnimationEnd(Animator animation) {
                // The views become GONE only when the animation ends; until then the cover stays
                // on screen and still takes clicks.
                lvFolder.setVisibility(View.GONE);
                viewCover.setVisibility(View.GONE);
            }
            
            @Override
            public void onAnimationCancel(Animator animation) {
                
            }
            
            @Override
            public void onAnimationRepeat(Animator animation) {
                
            }
        });
    }
    
    /**
     * Leaving the screen by back, or through myFinish, still returns RESULT_OK with the adapter's
     * current selection, so the caller always gets the latest choice.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putStringArrayListExtra("select", wallAdapter.getSelectData());
        setResult(RESULT_OK, intent);
        finish();
    }
    
    // ——————————————————————————————————————
    // —————————————— 功能相关 ——————————————————
    // ——————————————————————————————————————

    private void initAlbum(List<Album> list) {
        // With no albums, the grid and the bottom bar are hidden and the empty view is shown;
        // tapping it opens the camera.
        if (list == null || list.isEmpty()) {
            viewGrid.setVisibility(View.GONE);
            viewBottom.setVisibility(View.GONE);
            viewEmpty.setVisibility(View.VISIBLE);
            return;
        }
        
        viewGrid.setVisibility(View.VISIBLE);
        viewBottom.setVisibility(View.VISIBLE);
        viewEmpty.setVisibility(View.GONE);

        log("result initAlbum1");

        // The combined album has id "-1", is marked checked and holds every image of every scanned
        // album, in scan order.
        Album all = new Album();
        all.setId("-1");
        all.setName(getString(R.string.all_album));
        all.setCheck(true);

        List<ImageItem> allImage = new ArrayList<>();
        for(int i = 0; i < list.size(); i++) {
            allImage.addAll(list.get(i).getImages());
        }
        all.addImage(allImage);
        key = all;

        mAllAlbums = new ArrayList<>();
        mAllAlbums.add(all);
        // reverse changes the list passed in. The folder list then shows the combined album first,
        // followed by the scanned albums in reverse order.
        Collections.reverse(list);
        mAllAlbums.addAll(list);
        
        if (key == null || list.isEmpty()) {
            viewBottom.setVisibility(View.GONE);
        }
        
        // The grid must be filled before the folder list because loadWall reads key, which was
        // just set to the combined album.
        loadWall(key);
        // 加载文件夹列表
        loadFloder();


        if(waitingDialog!=null&&waitingDialog.isShowing()){
            waitingDialog.dismiss();
        }
    }
    
    /**
     * Request codes passed to other screens; onActivityResult tells their results apart by these
     * values.
     */
    private static final int PHOTO_REQ     = 1;
    private static final int BROWSE_CODE   = 100;
    private static final int BROWSE_CODE_EDIT = 300;
    private static final int BROWSE_CODE_EDIT1 = 400;
    private static final int BROWSE_CODE_EDIT_PIC = 500;
    private int mCurrentSelectedPos=0; //当前编辑图片的position
    /**
     * The list currently in the grid; loadWall refills it, and grid taps and the image-edit result
     * use positions in it.
     */
    private List<String> mImages = new ArrayList<String>();
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e(TAG,resultCode + "&&&" + requestCode + "&&&"  + PHOTO_REQ);

        // A cancelled child screen returns before any branch runs, so the selection stays
        // unchanged.
        if (resultCode != RESULT_OK) return;
        
        // The BROWSE_CODE and BROWSE_CODE_EDIT branches do the same thing: put the returned
        // selection into the adapter and show the count against limit on tvRight.
        if (requestCode == BROWSE_CODE) { // 从图片预览界面返回
            ArrayList<String> data1 = data.getStringArrayListExtra("select");
            wallAdapter.setSelectData(data1); // 这里只回刷了选择数据，未做回刷过滤列表操作
            
            if (data1.size() > 0) {
                tvRight.setText(String.format(getString(R.string.confirm2), data1.size(), limit));
                tvRight.setEnabled(true);
                btnPreview.setEnabled(true);
            } else {
                tvRight.setText(R.string.confirm);
                tvRight.setEnabled(false);
                btnPreview.setEnabled(false);
            }
        } else if (requestCode == BROWSE_CODE_EDIT) { // 从图片预览编辑界面返回
            ArrayList<String> data1 = data.getStringArrayListExtra("select");
            wallAdapter.setSelectData(data1); // 这里只回刷了选择数据，未做回刷过滤列表操作
            
            if (data1.size() > 0) {
                tvRight.setText(String.format(getString(R.string.confirm2), data1.size(), limit));
                tvRight.setEnabled(true);
                btnPreview.setEnabled(true);
            } else {
                tvRight.setText(R.string.confirm);
                tvRight.setEnabled(false);
                btnPreview.setEnabled(false);
            }
        } else if (requestCode == BROWSE_CODE_EDIT1) { // 图片编辑
            Log.i("eee","requestCode == 400   mCurrentSelectedPos:"+mCurrentSelectedPos);
            try{
                String editpic = data.getStringExtra("image");
                Log.i("eee","editpic == "+editpic);
                if(editpic!=null&&mImages!=null) {
                    // Any selected entry equal to the image at mCurrentSelectedPos is replaced by
                    // the edited path. The edited path is then inserted at that position and the
                    // original moves one place right. For example, [a,b,c] with position 1 and
                    // edit e gives [a,e,b,c].
                    selectData = wallAdapter.getSelectData();
                    Log.i("eee", "selectData:" + selectData.toString());
                    for (int i = 0; i < selectData.size(); i++) {
                        if (selectData.get(i).equals(mImages.get(mCurrentSelectedPos))) {
                            selectData.set(i, editpic);
                        }
                    }
                    mImages.add(mCurrentSelectedPos, editpic);
                    Log.i("eee", selectData.toString());
                }
                wallAdapter.setData(mImages);
            }catch(Exception e){
                e.printStackTrace();
            }
        } else if (requestCode == BROWSE_CODE_EDIT_PIC) {
            Log.i("eee","requestCode == 500   mCurrentSelectedPos:"+mCurrentSelectedPos);
            try{
                ArrayList<String> data1 = null;
                String imagePath = data.getStringExtra("image");
                Log.i("eee","imagePath == "+imagePath);

                // The returned image is added to the adapter's selection and the screen closes at
                // once. "source" is 1 so the caller can tell this result from the one sent by
                // onBackPressed.
                data1 = wallAdapter.getSelectData();
                data1.add(imagePath);

                Intent intent = new Intent();
                intent.putStringArrayListExtra("select", data1);
                intent.putExtra("source", 1);
                setResult(RESULT_OK, intent);
                finish();

            }catch(Exception e){
                e.printStackTrace();
            }
        } else if (requestCode == PHOTO_REQ) {
            // The albums are rescanned so that a photo just taken shows up; the returned "select"
            // list then replaces the selection, and the buttons and counter follow it as in the
            // adapter's onCheck.
            loadImages();
            if(data != null){
                ArrayList<String> datanew = data.getStringArrayListExtra("select");
                Log.e(TAG,"select:" + datanew);
                selectData.clear();
                selectData.addAll(datanew);
                if (selectData.size() > 0) {
                    tvRight.setEnabled(true);
                    btnPreview.setEnabled(true);
                    changenum(selectData.size());
                    upload_tv.setEnabled(true);
                } else {
                    tvRight.setEnabled(false);
                    btnPreview.setEnabled(false);
                    changenum(0);
                    upload_tv.setEnabled(false);
                }
                wallAdapter.setSelectData(selectData);
            }
        }
    }

    // ——————————————————————————————————————
    // —————————————— 手机图片上传相关 ————————————
    // ——————————————————————————————————————

    private UploadService    uploadService;
    private UploadFileDialog uploadFileDialog;

    /**
     * The one selection list: the adapter, the preview screens and the upload all read or replace
     * it.
     */
    private ArrayList<String> selectData     = new ArrayList<>();      // 从图片预览界面回返的数据

    /**
     * Rebuilt by each uploadFile call: original paths, or compressed copies where compression was
     * applied.
     */
    private List<String> uploadFile = new ArrayList<>(); //待上传图片

    /**
     * Paths of compressed copies; delfile deletes each of them after a success or an error.
     */
    private List<String> compressFile = new ArrayList<>(); //压缩图片 上传结束后会删除

    /**
     * 创建上传进度条
     */
    private UploadFileDialog createUploadDialog() {
        // Built once. Dismissing the dialog, by the user or by code, stops any running upload.
        if (uploadFileDialog == null) {
            uploadFileDialog = new UploadFileDialog(mInstance);
            uploadFileDialog.setOnDialogDismissListener(new UploadFileDialog.OnDialogDismissListener() {
                @Override
                public void onDismiss() {
                    if (uploadService != null) uploadService.stopUpload();
                }
            });
        }
        return uploadFileDialog;
    }

    private int reconnectNum = 1;// 重连次数
    /**
     * Resets the list and the progress bar, picks the target host and port from the connection
     * type, copies files in the background, then starts UploadService on its own thread. A port of
     * 0 means no target is known, so the dialog closes with a data error.
     */
    private void uploadFile() {
        uploadFile.clear();
        createUploadDialog();
        uploadFileDialog.setProgress(0);//显示信息前设置进度，使文字不错乱
        uploadFileDialog.show();
        String host="";
        int port=0;
        // On connection type 1, files over 1024*1024 bytes are compressed into the app's image
        // folder and sent via the forwarding server. Other types send the originals to the class
        // IP on the big-file port.
        if(AppData.getData().getConnectType() == 1){
            InterfaceException.getInstance().customizeExceptionReport(TAG+ " uploadFile  " + (selectData != null ? selectData.toString() : null));
            for(int i = 0; i < selectData.size(); i++) {
                if (FileUtils.getFileSize(selectData.get(i)) > 1024 * 1024){
                    // The index prefix keeps names from one pass distinct even when the date-based
                    // part is the same, for example 0_… and 1_… for two files compressed in the
                    // same moment.
                    String path = LocalFileControl.getInstance(mInstance).getIMGPath() + "" +
                            "/" + i + "_" + BitmapUtils._getPhotoFilename(new Date());
                    // If compression fails, the original path is sent instead, so every selected
                    // image is still uploaded.
                    if(BitmapUtils.saveCompress(selectData.get(i), 30, path)){
                        Log.e(TAG,"saveCompress ... " + path);
                        uploadFile.add(path);
                        compressFile.add(path);
                    }else{
                        Log.e(TAG,"saveCompress error...");
                        uploadFile.add(selectData.get(i));
                    }
                } else  uploadFile.add(selectData.get(i));
            }

            host= AppData .getData().getScanCodeBean().getForwardsvrip();
            port= AppData.getData().getScanCodeBean().getForwardsvrport();
        }else{
            uploadFile.addAll(selectData);
            host=AppData .getData().getCurrentClassIP();
            port= AppData.getData().getBigFileListenPort().getMultiBigFileListenPort();
        }
        // The copy thread works on its own snapshot, so a retry that clears uploadFile does not
        // change the list it loops over.
        final List<String> copyPaths = new ArrayList<>(uploadFile);
        new Thread(){
            public void run() {
                super.run();
                for (int i = 0; i < copyPaths.size(); i++) {
                    String oldpath = copyPaths.get(i);
                    // Each file is copied byte for byte to the file named by
                    // CameraActivity.getFileByMD5 in 1024-byte chunks. A failure only logs and
                    // moves on, and the finally block closes both streams.
                    File file = CameraActivity.getFileByMD5(oldpath);
                    Log.e(TAG, "copy ... " + oldpath + "           "+file.getPath());

                    InputStream inStream = null;
                    OutputStream outStream = null;
                    try {
                        inStream = new FileInputStream(oldpath); //读入原文件
                        outStream = new FileOutputStream(file.getPath());
                        byte[] buffer = new byte[1024];

                        int length;
                        //复制文件
                        while ((length = inStream.read(buffer)) > 0) {
                            outStream.write(buffer, 0, length);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally{
                        try {
                            if (inStream != null) inStream.close();
                            if (outStream != null) outStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            };
        }.start();

        Log.e(TAG,"ip:" + host + "   port:" + port);
        if(port!=0){
            uploadService = new UploadService(host, port);
            uploadService.setOnUploadListener(new UploadService.OnUploadListener() {
                @Override
                public void onStart() {
                    uploadFileDialog.setText(getString(R.string.start_push));
                }

                @Override
                public void onProgress(int now, int total) {
                    // Multiplying by 100L does the math in long, so large byte counts cannot
                    // overflow int. For example, now=5 and total=20 give 25.
                    uploadFileDialog.setProgress((int) (now * 100L / total));
                }

                @Override
                public void onSuccess() {
                    reconnectNum = 1;
                    // isUpdateFinish is set on the first success. Any later onSuccess call just
                    // finishes the screen instead of running the success steps again.
                    if (isUpdateFinish) {
                        finish();
                        return;
                    }
                    uploadFileDialog.setText(getString(R.string.push_success));
                    isUpdateFinish = true;

                    if (uploadService != null) {
                        uploadService.stopUpload(); // 手动断开连接
                        uploadService = null;
                    }

                    uploadFileDialog.setProgress(100);

                    delfile();

                    // The success text and the full bar stay on screen for one second before
                    // uploadedRunnable closes the screen.
                    mHandler.postDelayed(uploadedRunnable, 1000);
                }

                @Override
                public void onError(String error) {
                    if (uploadService != null) {
                        uploadService.stopUpload();
                        uploadService = null;
                    }
                    delfile();
                    // The first error, with reconnectNum at 1, calls uploadFile again and then
                    // lowers reconnectNum to 0. A second error finds it below 1, so it closes the
                    // dialog, shows the error and relabels the button to resend.
                    if(reconnectNum < 1){
                        uploadFileDialog.dismiss();
                        toast(error);
                        TextView upload_tv = ImageWallNewActivity.this.findViewById(R.id.upload_tv);
                        upload_tv.setText(R.string.resend);
                    }else{
                        uploadFile();
                        reconnectNum--;
                    }

                }

                @Override
                public void onResult(String result) {

                }

                @Override
                public void onSendSuccess() {

                }
            });
            // setFilePaths and startUpload run off the UI thread. Exceptions are only logged, so
            // the dialog stays open unless a listener callback closes it.
            new Thread(){
                @Override
                public void run() {
                    try {
                        uploadService.setFilePaths(uploadFile,selectData);
                        uploadService.startUpload();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }else{
            toast(getString(R.string.data_error));
            uploadFileDialog.dismiss();
        }

    }

    /**
     * Deletes every path gathered in compressFile; the selected originals are never touched.
     */
    private void delfile(){
        if(compressFile != null){
            for(String path : compressFile){
                FileUtil.deleteFile(path);
            }
        }
    }

    /**
     * Posted one second after onSuccess. It closes the dialog, ends the camera screen and this
     * one, and then opens the image viewer or the resource screen depending on
     * NewVersion.isLow240().
     */
    private Runnable uploadedRunnable = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "T: 上传成功");
            try{
                // A failure to dismiss is only logged, so the toast, finish and navigation still
                // run.
                uploadFileDialog.dismiss();
            }catch (Exception e){
                CCLog.d(TAG,e.toString());
            }

            toast(R.string.push_success);
            CameraActivity.stopActive();
            finish();

            // The next screen opens only when the remote-control object type is not 2, as on the
            // EventUpLoad path in mHandler.
            int controlType = AppData.getData().getRemoteControlObjetType();
            Log.i(TAG, "remoteControlObjetType:" + controlType);
            if (controlType != 2) {
                if (NewVersion.isLow240()) {
                    Intent intent = new Intent(mInstance, ViewImageActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mInstance, ResourceActivity.class);
                    startActivity(intent);
                }
            }

        }
    };

    private boolean isUpdateFinish = false;


    public static void stopActive() { 
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * EventBus delivers this on the main thread, so it can touch the dialog and post to mHandler
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventUpLoad uploadfinish) {
        if(uploadfinish!=null&&uploadfinish.isFinish){
            Log.d(TAG, "onEventMainThread: isFinish="+uploadfinish.isFinish);
            // A finished upload is handled one second later through message 0. A failed one closes
            // the dialog and asks the user to retry.
            mHandler.sendEmptyMessageDelayed(0,1000);
        }else if(uploadfinish!=null&&!uploadfinish.isFinish){
            if(uploadFileDialog!=null) uploadFileDialog.dismiss();
            toast(R.string.upload_error_retry);
        }
    }

    /**
     * Created together with the activity, so it is bound to the main thread's looper and runs on
     * the main thread.
     */
    private Handler mHandler = new Handler()
    {

        @Override
        public void handleMessage(Message msg)
        {
            // isFinishing skips this when uploadedRunnable has already closed the screen.
            if (msg.what == 0 && !isFinishing())
            {

                // The EventUpLoad success message and uploadedRunnable both finish and open the
                // next screen. Removing the pending runnable here, or finding the screen finished
                // by one that already ran, stops a second navigation when both fire. Type 2 only
                // closes the screen, as in the runnable.
                mHandler.removeCallbacks(uploadedRunnable);
                CameraActivity.stopActive();
                finish();

                if (AppData.getData().getRemoteControlObjetType() == 2) {
                    return;
                }
                if (NewVersion.isLow240()) {
                    Intent intent = new Intent(mInstance, ViewImageActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mInstance, ResourceActivity.class);
                    startActivity(intent);
                }

            }
        }

    };
}
