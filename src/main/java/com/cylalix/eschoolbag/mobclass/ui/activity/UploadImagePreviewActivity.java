/*
 * Shows a swipeable preview of the chosen images above a thumbnail strip of the current selection,
 * and uploads that selection to a server. The user can toggle an image in or out of the selection
 * (up to six), rotate it, draw on it or crop it. Intent extras fill photoData (the pager pages)
 * and selectData (the chosen paths); pos indexes the current page and drives the title, the check
 * icon and the highlighted thumbnail. Rotations are stored per path in rotateimgs and are only
 * written into new JPEG files by savelocal, just before uploadFile runs. uploadFile starts
 * UploadService on a worker thread; its listener, the handler and the EventBus subscriber then
 * close this screen and open the next one.
 */
package com.cylalix.eschoolbag.mobclass.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.cylalix.count.util.InterfaceException;
import com.cylalix.eschoolbag.mobclass.AppData;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.FileUtils;
import com.cylalix.eschoolbag.mobclass.globle.NewVersion;
import com.cylalix.eschoolbag.mobclass.model.eventdata.EventUpLoad;
import com.cylalix.eschoolbag.mobclass.service.uploadservice.UploadService;
import com.cylalix.eschoolbag.mobclass.ui.adapter.GenericAdapter;
import com.cylalix.eschoolbag.mobclass.ui.dialog.CommonCallback;
import com.cylalix.eschoolbag.mobclass.ui.dialog.CommonDialog;
import com.cylalix.eschoolbag.mobclass.ui.dialog.UploadFileDialog;
import com.cylalix.eschoolbag.mobclass.ui.dialog.WaitingDialog;
import com.cylalix.eschoolbag.mobclass.ui.media.photo.ImageWallNewActivity;
import com.cylalix.eschoolbag.mobclass.ui.media.photo.adapter.ImagePreAdapter;
import com.cylalix.eschoolbag.mobclass.ui.media.photo.utils.LocalFileControl;
import com.cylalix.eschoolbag.mobclass.util.BitmapUtils;
import com.cylalix.count.util.CCLog;
import com.cylalix.eschoolbag.mobclass.util.CCToast;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;
import com.cylalix.eschoolbag.mobclass.view.BackView;
import com.cylalix.eschoolbag.mobclass.view.HorizontalListView;
import com.cylalix.eschoolbag.mobclass.view.SlideViewPager;
import com.cylalix.rtmpstreamer.utils.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UploadImagePreviewActivity extends BaseActivity {
    /**
     * Static so the launch helpers can set it before the activity exists; each of the three
     * helpers writes it. initView hides the check icon when it is false.
     */
    private static boolean iSdel = true;
    private CommonDialog commonHintDialog;
    private ImageView currentImageView;
    private ImageView ivDelete;
    private View viewTitle;
    private BackView viewBack;
    private TextView tvTitle;
    private SlideViewPager viewPager;
    /**
     * Paths chosen for upload, in thumbnail order. They are returned to the caller under "select",
     * and the check icon caps them at six.
     */
    private ArrayList<String> selectData = new ArrayList<>();
    /**
     * Pages shown in the pager; pos indexes this list whenever it is non-empty.
     */
    private ArrayList<String> photoData = new ArrayList<>();
    /**
     * Committed rotation angle per image path; a path with no entry counts as unrotated.
     */
    private Map<String, Float> rotateimgs = new HashMap<>();
    /**
     * Index of the current pager page, updated by onPageSelected and by thumbnail clicks.
     */
    private int pos;
    private TextView upload_tv;
    private UploadFileDialog uploadFileDialog;
    private Toast toast;
    /**
     * Automatic retries left after an upload error. The upload click and onSuccess reset it to 1,
     * so one failure triggers exactly one retry.
     */
    private int reconnectNum = 1;
    /**
     * Set by the first onSuccess; any later onSuccess then only finishes the screen.
     */
    private boolean isUpdateFinish = false;
    /**
     * Current upload connection. It is nulled after being stopped, so the dismiss listener and the
     * hint dialog skip it later.
     */
    private UploadService uploadService;

    private HorizontalListView horizontalListView;
    private GenericAdapter<String> picGvAdapter;
    private ImagePreAdapter preAdapter;
    private WaitingDialog waitingDialog;

    private LinearLayout result_layout;
    private ImageView img_pen, img_crop, img_rotate;

    /**
     * Pending rotation for the page at lastrotatepos that is not yet stored in rotateimgs;
     * saveRotate commits it and resets it to 0.
     */
    private int lastrotatepos = 0;
    private float rotateangle = 0;


    /**
     * Runs on the main thread. Message 0 closes this screen after the finish event, 1 shows the
     * waiting dialog and 2 hides it.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Message 0 comes from the finished-upload event; removing uploadedRunnable keeps the
            // success path from navigating a second time, and a runnable that already ran has
            // finished the screen. Type 2 only closes the screens, as in the runnable.
            if (msg.what == 0 && !isFinishing()) {
                mHandler.removeCallbacks(uploadedRunnable);
                finish();
                CameraActivity.stopActive();
                ImageWallNewActivity.stopActive();

                // Type 2 stays off the resource page, matching uploadedRunnable.
                if (AppData.getData().getRemoteControlObjetType() == 2) {
                    return;
                }
                // NewVersion.isLow240 chooses ViewImageActivity instead of ResourceActivity.
                if (NewVersion.isLow240()) {
                    Intent intent = new Intent(mInstance, ViewImageActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mInstance, ResourceActivity.class);
                    startActivity(intent);
                }
            }
            if (msg.what == 1) {
                waitingDialog.setWaitingText(getString(R.string.waiting));
                waitingDialog.show();
            }
            if (msg.what == 2) {
                if (waitingDialog != null && waitingDialog.isShowing()) {
                    waitingDialog.dismiss();
                }
            }

        }
    };
    /**
     * Paths actually sent, which may be compressed copies of selectData entries; each uploadFile
     * call rebuilds it.
     */
    private List<String> uploadFile = new ArrayList<>();
    /**
     * Compressed temporary copies for delfile to remove; entries are added here but never removed.
     */
    private List<String> compressFile = new ArrayList<>();
    /**
     * Posted one second after the first onSuccess, so the success text and full progress stay
     * visible before the screen closes.
     */
    private Runnable uploadedRunnable = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "T: 上传成功");

            try {
                // Any exception from dismissing is only logged, so the navigation below still
                // runs.
                uploadFileDialog.dismiss();
            } catch (Exception e) {
                CCLog.d(TAG, e.toString());
            }
            toast(R.string.push_success);

            // Stopping CameraActivity and ImageWallNewActivity as well leaves the whole picking
            // flow before the next screen opens.
            finish();
            CameraActivity.stopActive();
            ImageWallNewActivity.stopActive();

            int remoteControlObjetType = AppData.getData().getRemoteControlObjetType();
            Log.i(TAG, "remoteControlObjetType:" + remoteControlObjetType);
            //类型为2时不进入资源页
            if (remoteControlObjetType != 2) {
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

    /**
     * The caller gets the edited selection back in onActivityResult under "select". Without a
     * photoData extra, the pager pages over the selection itself.
     */
    public static void launchForResult(Activity context, ArrayList<String> selectData, int position, int requestCode) {
        iSdel = true;
        Intent intent = new Intent(context, UploadImagePreviewActivity.class);
        intent.putStringArrayListExtra("select", selectData);
        intent.putExtra("position", position);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * The pager pages over photoData, and selectData marks which of those pages are chosen, so the
     * check icon toggles instead of deleting.
     */
    public static void launchForResult(Activity context, ArrayList<String> selectData,
                                       ArrayList<String> photoData, int position, int requestCode) {
        iSdel = true;
        Intent intent = new Intent(context, UploadImagePreviewActivity.class);
        intent.putStringArrayListExtra("select", selectData);
        intent.putStringArrayListExtra("photoData", photoData);
        intent.putExtra("position", position);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Starts without expecting a result and sets iSdel to false, which hides the check icon so the
     * selection cannot change.
     */
    public static void launchActivity(Context context, ArrayList<String> selectData, int position) {
        iSdel = false;
        Intent intent = new Intent(context, UploadImagePreviewActivity.class);
        intent.putStringArrayListExtra("select", selectData);
        intent.putExtra("position", position);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upload_image_preview_activity);
    }

    /**
     * Fills selectData, pos and photoData from the intent; initView relies on these being set
     * first. With no photoData extra, photoData becomes a copy of the selection, so the photoData
     * branches below handle both launch modes whenever at least one image was passed.
     */
    @Override
    protected void initParams() {
        ArrayList<String> list = getIntent().getStringArrayListExtra("select");
        if (list != null) {
            selectData.addAll(list);
        }
        pos = getIntent().getIntExtra("position", 0);
        photoData.clear();
        ArrayList<String> photoList = getIntent().getStringArrayListExtra("photoData");
        if (photoList != null) {
            photoData.addAll(photoList);
        } else {
            photoData.addAll(list);
        }
    }

    /**
     * Updates the upload button. With 3 chosen it reads 上传(3/6) in the active style; with 0 it
     * uses the disabled style. The 6 matches the cap the check icon enforces.
     */
    private void changenum(int num) {
        upload_tv.setText("上传(" + num + "/6)");
        if (num > 0) {
            upload_tv.setBackgroundResource(R.drawable.btn_vote_push);
            upload_tv.setTextColor(Color.parseColor("#FFFFFF"));
        } else {
            upload_tv.setBackgroundResource(R.drawable.btn_vote_disable);
            upload_tv.setTextColor(Color.parseColor("#71787F"));
        }
    }

    @Override
    protected void initView() {
        waitingDialog = new WaitingDialog(mInstance);
        viewTitle = findViewById(R.id.layout_title);
        viewBack = (BackView) findViewById(R.id.view_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        ivDelete = (ImageView) findViewById(R.id.iv_delete);
        upload_tv = (TextView) findViewById(R.id.upload_tv);
        result_layout = (LinearLayout) findViewById(R.id.result_layout);
        img_pen = (ImageView) findViewById(R.id.img_pen);
        img_crop = (ImageView) findViewById(R.id.img_crop);
        img_rotate = (ImageView) findViewById(R.id.img_rotate);
        // Hidden only for launchActivity.
        if (!iSdel) {
            ivDelete.setVisibility(View.GONE);
        }

        viewPager = (SlideViewPager) findViewById(R.id.pic_viewpage);
        viewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        // The title is one-based, e.g. pos 0 of 4 pages gives 1/4.
        if (photoData != null && photoData.size() > 0) {
            tvTitle.setText((pos + 1) + "/" + photoData.size());
        } else {
            tvTitle.setVisibility(View.GONE);
        }

        // Sets the check icon's Boolean tag before the click listener below reads it.
        delstatus();
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A false tag means the current page is not chosen. With six already chosen,
                // adding is refused and nothing changes.
                if (selectData.size() >= 6 && (!(Boolean) view.getTag())) {
                    return;
                }
                // Commits any pending rotation before selectData changes, because the pending
                // angle is tied to a page index.
                saveRotate();
                if ((Boolean) view.getTag()) {
                    if (photoData != null && photoData.size() > 0) {
                        // Removes by matching path, because pos indexes photoData, not selectData.
                        String temp = photoData.get(pos);
                        for (int i = 0; i < selectData.size(); i++)
                            if (selectData.get(i).equals(temp)) {
                                selectData.remove(i);
                                break;
                            }
                        picGvAdapter.setData(selectData);
                    } else {
                        // Without photoData, pos indexes selectData directly. The pager data is
                        // reset, and an empty selection leaves the screen with an empty result.
                        selectData.remove(pos);
                        preAdapter.setData(selectData);
                        picGvAdapter.setData(selectData);

                        if (selectData.isEmpty()) {
                            onBackPressed();
                        }
                    }
                } else {
                    // Appends the current page, so thumbnail order follows the order in which
                    // pages were chosen.
                    String temp = photoData.get(pos);
                    selectData.add(temp);
                    picGvAdapter.setData(selectData);
                }

                changenum(selectData.size());
                delstatus();
            }
        });
        // Opens the editor in mode 1 with the current page's path. onActivityResult, under request
        // code 500, puts the returned path in place.
        img_pen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(mInstance, EditPicActivity.class);
                intent.putExtra("code", 500);
                intent.putExtra("type", 1);
                if (photoData != null && photoData.size() > 0) {
                    intent.putExtra("image", photoData.get(pos));
                } else {
                    intent.putExtra("image", selectData.get(pos));
                }
                startActivityForResult(intent, 500);
            }
        });
        // Same as the pen button, but with mode 3.
        img_crop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(mInstance, EditPicActivity.class);
                intent.putExtra("code", 500);
                intent.putExtra("type", 3);
                if (photoData != null && photoData.size() > 0) {
                    intent.putExtra("image", photoData.get(pos));
                } else {
                    intent.putExtra("image", selectData.get(pos));
                }
                startActivityForResult(intent, 500);
            }
        });
        // Only records the angle as pending and turns the highlighted thumbnail; saveRotate stores
        // it when the page or the selection changes.
        img_rotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lastrotatepos = pos;
                // The angle returned by the pager adapter for this page becomes the pending value,
                // replacing any earlier pending one.
                rotateangle = preAdapter.rotate(pos);

                if (currentImageView != null) {
                    currentImageView.setRotation(rotateangle);
                }
            }
        });


        TextView btn = (TextView) findViewById(R.id.upload_tv);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rotations are written to new files first, so selectData holds the rotated copies
                // before uploadFile reads it.
                if (selectData.size() > 0) {
                    // savelocal runs on this thread before either queued message is handled, and
                    // message 2 is always handled after message 1.
                    mHandler.sendEmptyMessage(1);
                    savelocal();
                    mHandler.sendEmptyMessage(2);

                    // Allows one automatic retry for this upload.
                    reconnectNum = 1;
                    uploadFile();
                } else {
                    CCToast.toast("请选择图片再上传");
                }
            }
        });

        preAdapter = new ImagePreAdapter(mInstance);

        // The pager uses photoData when present, otherwise the selection.
        if (photoData != null && photoData.size() > 0) {
            preAdapter.setData(photoData);
        } else {
            preAdapter.setData(selectData);
        }
        viewPager.setAdapter(preAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Commits the rotation of the page being left before pos changes, because
                // saveRotate keys it by lastrotatepos.
                saveRotate();
                pos = i;
                boolean isupdate = true;
                if (photoData != null && photoData.size() > 0) {
                    tvTitle.setText((pos + 1) + "/" + photoData.size());
                    // The strip is only rebound when the new page is in the selection, since only
                    // then does a thumbnail gain the highlight.
                    isupdate = selectData.contains(photoData.get(pos));
                } else {
                    tvTitle.setText((pos + 1) + "/" + selectData.size());
                    isupdate = true;
                }

                delstatus();
                if (picGvAdapter != null && isupdate)
                    picGvAdapter.notifyDataSetChanged();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        viewPager.setCurrentItem(pos);


        horizontalListView = (HorizontalListView) findViewById(R.id.horizontalListView);
        picGvAdapter = new GenericAdapter<String>(R.layout.pic_prev_item) {

            @Override
            public void initViewsSize(View view) {
            }

            // Binds one selectData entry. postion indexes selectData, so the highlight compares
            // this path with the path of the current page.
            @Override
            public void bindView(final ViewHolder holder, String data, final int postion) {
                ViewUtil.size_x(mInstance, 112, 112, holder.getView(R.id.item_iv));
                float rotateRotationAngle = 0;
                // rotateimgs.get returns null for a path that was never rotated. Unboxing that
                // into a float throws, so the catch falls back to 0.
                try {
                    rotateRotationAngle = rotateimgs.get(selectData.get(postion));
                } catch (Exception e) {
                    e.printStackTrace();
                    rotateRotationAngle = 0;
                    Log.e(TAG, postion + " rotateRotationAngle " + e.toString());
                }

                Log.e(TAG, "rotateRotationAngle " + rotateRotationAngle);

                Bitmap source = BitmapUtils.getBitmapFromPath(selectData.get(postion), 200, 200);

                RoundedBitmapDrawable bitmapDrawable2 = RoundedBitmapDrawableFactory.create(getResources(), source);
                bitmapDrawable2.setAntiAlias(true);
                bitmapDrawable2.setCornerRadius(6);
                ((ImageView) holder.getView(R.id.item_iv)).setImageDrawable(bitmapDrawable2);

                if (photoData != null && photoData.size() > 0) {
                    String temp = selectData.get(postion);
                    String temp2 = photoData.get(pos);
                    if (temp2.equals(temp)) {
                        holder.getView(R.id.item_iv).setBackgroundResource(R.drawable.frame_32cd32_bg);
                        // Remembered so the rotate button can turn the highlighted thumbnail
                        // immediately.
                        currentImageView = (ImageView) holder.getView(R.id.item_iv);
                    } else {
                        holder.getView(R.id.item_iv).setBackgroundResource(R.color.transparent);
                    }
                } else {
                    if (postion == pos) {
                        holder.getView(R.id.item_iv).setBackgroundResource(R.drawable.frame_32cd32_bg);
                        currentImageView = (ImageView) holder.getView(R.id.item_iv);
                    } else {
                        holder.getView(R.id.item_iv).setBackgroundResource(R.color.transparent);
                    }
                }

                ((ImageView) holder.getView(R.id.item_iv)).setRotation(rotateRotationAngle);

                holder.getView(R.id.item_iv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.e(TAG, "postion -> " + postion);
                        // Maps the thumbnail's path back to its pager index and jumps there
                        // without animation. onPageSelected then refreshes the title and the check
                        // icon.
                        if (photoData != null && photoData.size() > 0) {
                            String temp = selectData.get(postion);
                            for (int i = 0; i < photoData.size(); i++) {
                                if (temp.equals(photoData.get(i))) {
                                    pos = i;
                                    viewPager.setCurrentItem(pos, false);
                                    break;
                                }

                            }
                        } else {
                            // The title is set here directly, because strip and pager share
                            // indexes in this mode.
                            pos = postion;
                            tvTitle.setText((pos + 1) + "/" + selectData.size());
                            viewPager.setCurrentItem(pos, false);
                        }
                    }
                });

            }
        };
        horizontalListView.setAdapter(picGvAdapter);

        int sup = selectData.size();
        Log.e(TAG, "picPathList.size-> " + sup + "");
        changenum(sup);

    }


    /**
     * Stores a non-zero pending angle under the path at lastrotatepos, replacing any earlier angle
     * for that path, and passes the map to the pager adapter. It always clears the pending angle
     * and the highlight. The rotate button then has no thumbnail to turn until the strip rebinds.
     */
    private void saveRotate() {
        if (rotateangle != 0) {

            if (photoData != null && photoData.size() > 0) {
                String temp = photoData.get(lastrotatepos);
                rotateimgs.put(temp, rotateangle);
                preAdapter.setrotateData(rotateimgs);
            } else {
                String temp = selectData.get(lastrotatepos);
                rotateimgs.put(temp, rotateangle);
                preAdapter.setrotateData(rotateimgs);
            }
        }
        rotateangle = 0;

        if (currentImageView != null) {
            currentImageView.setBackgroundResource(R.color.transparent);
            currentImageView = null;
        }
    }

    /**
     * Replaces each selected path that has a non-zero stored angle with a rotated JPEG copy from
     * savePic(String, int). For example, a path stored at 90 is rewritten and its new path goes
     * into selectData. The new path has no entry in rotateimgs, so a second upload does not rotate
     * it again.
     */
    private void savelocal() {
        for (int i = 0; i < selectData.size(); i++) {
            String temp = selectData.get(i);
            try {
                // A path with no entry throws when unboxed here; the catch keeps the original
                // path.
                float v = rotateimgs.get(temp) + 0;
                if (v != 0) {
                    String saved = savePic(temp, (int) v);
                    // An empty result means writing failed, so the original path stays.
                    if (!TextUtils.isEmpty(saved))
                        temp = saved;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            selectData.set(i, temp);
        }
    }

    /**
     * Writes p, rotated by the pending rotateangle field rather than a stored angle, as a
     * quality-100 JPEG under a timestamped name in the image folder. It then passes the file to
     * insertImage for media indexing.
     */
    public String savePic(String p) {
        String file = "";
        try {
            file = LocalFileControl.getInstance(mInstance).getIMGPath() +
                    "/" + _getPhotoFilename(new Date());
            File files = new File(file);
            // Missing folders and the file are created before the stream opens.
            if (!files.exists()) {
                files.getParentFile().mkdirs();
                files.createNewFile();
            }
            FileOutputStream fileOutStr = new FileOutputStream(files);
            Bitmap bitmap = BitmapUtils.getBitmapFromPath(p);
            bitmap = rotateBitmap(bitmap, (int) rotateangle);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutStr);
            fileOutStr.flush();
            fileOutStr.close();
            // Only a file that exists is handed to the media scanner.
            if (files.exists()) {
                insertImage(files);
            }
            Log.e(TAG, "R.id.tv_right.........................." +
                    files.getName() + "  " + files.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "R.id.tv_right.........................." + e.toString());
        }
        return file;
    }

    /**
     * Writes p rotated by f degrees as a quality-100 JPEG under the image folder and returns the
     * new path. On failure the returned path is empty. Unlike
     * savePic(String), it does not notify the media scanner.
     */
    public String savePic(String p, int f) {
        String file = "";
        try {
            file = LocalFileControl.getInstance(mInstance).getIMGPath() +
                    "/" + _getPhotoFilename(new Date());
            File files = new File(file);
            if (!files.exists()) {
                files.getParentFile().mkdirs();
                files.createNewFile();
            }
            FileOutputStream fileOutStr = new FileOutputStream(files);
            boolean ok;
            // The inner finally closes the stream even when decoding or compressing throws. The
            // exception then reaches the outer catch, and the result becomes empty.
            try {
                Bitmap bitmap = BitmapUtils.getBitmapFromPath(p);
                // A null decode makes rotateBitmap return null, so compress throws and the result
                // is empty.
                bitmap = rotateBitmap(bitmap, f);
                ok = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutStr);
                fileOutStr.flush();
            } finally {
                fileOutStr.close();
            }
            // compress returning false also gives an empty path, which savelocal treats as
            // failure.
            if (!ok) {
                file = "";
            }
            Log.e(TAG, "R.id.tv_right.........................." +
                    files.getName() + "  " + files.getAbsolutePath());
        } catch (Exception e) {
            file = "";
            e.printStackTrace();
            Log.e(TAG, "R.id.tv_right.........................." + e.toString());
        }
        return file;
    }


    /**
     * Sets the check icon and its Boolean tag from whether the current page's path is in
     * selectData; the check icon's click and onActivityResult read the tag. Without photoData,
     * every page is part of the selection, so the icon is always on.
     */
    private void delstatus() {
        boolean isselect = true;
        if (photoData != null && photoData.size() > 0) {
            String temp = photoData.get(pos);
            isselect = selectData.contains(temp);
            if (isselect) {
                ivDelete.setImageResource(R.drawable.icon_ck_on);
                ivDelete.setTag(true);
            } else {
                ivDelete.setImageResource(R.drawable.icon_ck_off);
                ivDelete.setTag(false);
            }
        } else {
            ivDelete.setImageResource(R.drawable.icon_ck_on);
            ivDelete.setTag(true);
        }

    }

    /**
     * Sizes the title bar, and a square check icon padded by a quarter of ViewUtil.titleHeight; a
     * height of 96 gives 24 on each side. It uses picGvAdapter, so it must run after initView. The
     * delayed notify rebinds the thumbnails 200 ms later.
     */
    @Override
    protected void resetViewSize() {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) viewTitle.getLayoutParams();
        lp.height = ViewUtil.titleHeight(mInstance);
        viewTitle.setLayoutParams(lp);
        tvTitle.setTextSize(ViewUtil.font(mInstance, 34));
        int viewSize = ViewUtil.titleHeight(mInstance);
        RelativeLayout.LayoutParams ivDeleteLp = (RelativeLayout.LayoutParams) ivDelete.getLayoutParams();
        ivDeleteLp.height = viewSize;
        ivDeleteLp.width = viewSize;
        ivDelete.setLayoutParams(ivDeleteLp);
        int padding = viewSize / 4;
        ivDelete.setPadding(padding, padding, padding, padding);

        ViewUtil.font(mInstance, 27, (TextView) this.findViewById(R.id.upload_tv));
        ViewUtil.size_x(mInstance, 0, 114, this.findViewById(R.id.horizontalListView));
        ViewUtil.size_x(mInstance, 0, 96, this.findViewById(R.id.bottom_layout));
        ViewUtil.size_x(mInstance, 0, 72, this.findViewById(R.id.img_pen));
        ViewUtil.size_x(mInstance, 0, 72, this.findViewById(R.id.img_crop));
        picGvAdapter.setData(selectData);
        horizontalListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                picGvAdapter.notifyDataSetChanged();
            }
        }, 200);
    }

    /**
     * While the upload dialog is showing, asks before quitting. Otherwise it returns the current
     * selection to the caller under "select" with RESULT_OK.
     */
    @Override
    public void onBackPressed() {
        if (uploadFileDialog != null && uploadFileDialog.isShowing()) {
            showHintDialog();
        } else {
            Intent intent = new Intent();
            intent.putStringArrayListExtra("select", selectData);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Receives the edited image path from the editor that the pen or crop button started.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 500) {
                Log.i("eee", "requestCode == 500   mCurrentSelectedPos:" + pos);
                String str = "";
                // The catch ignores a bad result, such as a null data intent, whose getStringExtra
                // call throws.
                try {
                    str = data.getStringExtra("image");
                    Log.i("eee", "imagePath == " + str);
                    if (photoData != null && photoData.size() > 0) {
                        // The edited file replaces the current page. If that page is chosen, the
                        // same old path in selectData is swapped, so the upload sends the edited
                        // image.
                        String old = photoData.get(pos);
                        photoData.set(pos, str);
                        preAdapter.setData(photoData);
                        preAdapter.notifyDataSetChanged();
                        if ((Boolean) ivDelete.getTag()) {
                            // pos indexes photoData, so replace the matching entry in selectData
                            int index = selectData.indexOf(old);
                            if (index >= 0) {
                                selectData.set(index, str);
                            }
                            picGvAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // In this mode an empty path leaves the selection unchanged.
                        if (TextUtils.isEmpty(str)) {
                            return;
                        }
                        selectData.set(pos, str);
                        picGvAdapter.notifyDataSetChanged();
                        preAdapter.setData(selectData);
                        preAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Creates the upload dialog once and reuses it; its dismiss listener stops a running upload.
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

    /**
     * Builds uploadFile from selectData, picks the server address from the connection type, copies
     * the files on one worker thread and starts UploadService on another. The upload button calls
     * it, and onError calls it again for the retry.
     */
    private void uploadFile() {
        uploadFile.clear();

        createUploadDialog();
        uploadFileDialog.setProgress(0);
        uploadFileDialog.show();
        int port;
        String ip;
        // Connection type 1 goes through the forwarding server from the scanned code and
        // compresses large images first. Other types send the originals straight to the class IP
        // and its big-file port.
        if (AppData.getData().getConnectType() == 1) {

            InterfaceException.getInstance().customizeExceptionReport(
                    TAG + " uploadFile  " + (selectData != null ? selectData.toString() : null));


            for (int i = 0; i < selectData.size(); i++) {
                // 1024 * 1024 is 1,048,576 bytes. A 2 MB photo is saved at quality 30 under a name
                // prefixed with its index, e.g. 0_, and that copy is sent instead. If compressing
                // fails, the original is sent.
                if (FileUtils.getFileSize(selectData.get(i)) > 1024 * 1024) {
                    String file = LocalFileControl.getInstance(mInstance).getIMGPath() +
                            "/" + i + "_" + BitmapUtils._getPhotoFilename(new Date());
                    if (BitmapUtils.saveCompress(selectData.get(i), 30, file)) {
                        Log.e(TAG, "saveCompress ... " + file);
                        uploadFile.add(file);
                        // Recorded so delfile can remove the copy once the upload ends.
                        compressFile.add(file);
                    } else {
                        Log.e(TAG, "saveCompress error...");
                        uploadFile.add(selectData.get(i));
                    }
                } else {
                    uploadFile.add(selectData.get(i));
                }
            }
            ip = AppData.getData().getScanCodeBean().getForwardsvrip();
            port = AppData.getData().getScanCodeBean().getForwardsvrport();
        } else {
            uploadFile.addAll(selectData);
            ip = AppData.getData().getCurrentClassIP();
            port = AppData.getData().getBigFileListenPort().getMultiBigFileListenPort();
        }
        // The copy thread works on a snapshot, so a later uploadFile call that clears uploadFile
        // does not affect it.
        final List<String> copyFiles = new ArrayList<>(uploadFile);
        new Thread() {
            @Override
            public void run() {
                super.run();
                for (int i = 0; i < copyFiles.size(); i++) {
                    String fp = copyFiles.get(i);
                    // Copies each file in 1024-byte chunks to the File that
                    // CameraActivity.getFileByMD5 returns for its path; failures are only logged.
                    File newf = CameraActivity.getFileByMD5(fp);
                    Log.e(TAG, "copy ... " + fp + "           " + newf.getPath());
                    FileInputStream fileInput = null;
                    FileOutputStream fileOutput = null;
                    try {
                        fileInput = new FileInputStream(fp);
                        fileOutput = new FileOutputStream(newf.getPath());

                        byte[] buff = new byte[1024];
                        int remain = 0;
                        while ((remain = fileInput.read(buff)) > 0) {
                            fileOutput.write(buff, 0, remain);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            if (fileInput != null) {
                                fileInput.close();
                            }
                            if (fileOutput != null) {
                                fileOutput.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }.start();

        Log.e(TAG, "port:" + port);
        // A port of 0 means no usable server address: a toast shows, the dialog closes and nothing
        // is sent.
        if (port != 0) {
            uploadService = new UploadService(ip, port);
            uploadService.setOnUploadListener(new UploadService.OnUploadListener() {
                @Override
                public void onSendSuccess() {

                }

                @Override
                public void onStart() {
                    uploadFileDialog.setText(getString(R.string.start_push));
                }

                @Override
                public void onProgress(int current, int total) {
                    // Widened to long before multiplying, because 30,000,000 times 100 is
                    // 3,000,000,000, which exceeds the int limit of 2,147,483,647. With current
                    // 512 and total 2048 the result is 25.
                    uploadFileDialog.setProgress((int) (((long) current) * 100 / total));
                }

                @Override
                public void onError(String msg) {
                    // Drops the failed connection and the compressed copies. With reconnectNum at
                    // 1 it retries once through uploadFile, which compresses again, and lowers the
                    // count to 0. The next error closes the dialog, shows the message and relabels
                    // the button.
                    if (uploadService != null) {
                        uploadService.stopUpload();
                        uploadService = null;
                    }
                    delfile();
                    if (reconnectNum < 1) {
                        uploadFileDialog.dismiss();
                        toast(msg);
                        ((TextView) findViewById(R.id.upload_tv)).setText(R.string.resend);
                    } else {
                        uploadFile();
                        --reconnectNum;
                    }
                }

                @Override
                public void onResult(String msg) {

                }

                @Override
                public void onSuccess() {
                    // On the first success the dialog shows 100 and the success text, the
                    // connection and the compressed copies are released, and navigation follows
                    // one second later.
                    reconnectNum = 1;
                    if (isUpdateFinish) {
                        finish();
                    } else {
                        uploadFileDialog.setText(getString(R.string.push_success));
                        isUpdateFinish = true;
                        if (uploadService != null) {
                            uploadService.stopUpload();
                            uploadService = null;
                        }
                        uploadFileDialog.setProgress(100);
                        delfile();
                        // Message 0 from the finish event removes this runnable if the message is
                        // handled first.
                        mHandler.postDelayed(uploadedRunnable, 1000);
                    }
                }
            });
        } else {
            toast(getString(R.string.data_error));
            uploadFileDialog.dismiss();
            return;
        }

        // setFilePaths and startUpload run off the main thread. Exceptions here are only logged,
        // and the listener callbacks are left to close the dialog.
        new Thread() {
            @Override
            public void run() {
                try {
                    // Hands over both the sent paths and the selected paths.
                    uploadService.setFilePaths(uploadFile, selectData);
                    uploadService.startUpload();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }


    /**
     * 删除压缩文件
     */
    private void delfile() {
        // compressFile is not cleared here, so each call also deletes the copies from earlier
        // attempts again.
        if (compressFile != null) {
            for (String path : compressFile) {
                FileUtil.deleteFile(path);
            }
        }
    }

    @Override
    protected void toast(int strId) {
        CCToast.toastOnce(strId);
    }

    /**
     * Empty messages are ignored, so an onError with empty text shows no toast.
     */
    @Override
    protected void toast(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            showToast(msg);
        }
    }

    /**
     * Reuses one Toast, so a new message replaces the one on screen instead of queuing behind it.
     */
    @Override
    public void showToast(String msg) {
        if (toast == null) {
            toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        } else {
            toast.setText(msg);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.show();
    }

    /**
     * Built once. Confirming stops the upload and finishes without setting a result here, unlike
     * onBackPressed.
     */
    private void showHintDialog() {
        if (commonHintDialog == null) {
            commonHintDialog = new CommonDialog(mInstance);
            commonHintDialog.setMessage(getString(R.string.make_sure_quit_with_pushing_in_server));
            commonHintDialog.setCancleButton(getString(R.string.waiting_pushing));
            commonHintDialog.setConfirmButton(getString(R.string.quit_anyway));
            commonHintDialog.setOnCommonCallback(new CommonCallback() {
                @Override
                public void onConfirm() {
                    if (uploadService != null) {
                        uploadService.stopUpload();
                        uploadService = null;
                    }
                    finish();
                }
            });
        }
        commonHintDialog.show();
    }

    /**
     * EventBus calls this on the main thread. A finished event closes the screen through handler
     * message 0 after one second; a failed event closes the upload dialog and asks the user to
     * retry.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventUpLoad eventUpLoad) {
        if (eventUpLoad != null && eventUpLoad.isFinish) {
            Log.d(TAG, "onEventMainThread: isFinish=" + eventUpLoad.isFinish);
            mHandler.sendEmptyMessageDelayed(0, 1000);
        } else if (eventUpLoad != null && !eventUpLoad.isFinish) {
            if (uploadFileDialog != null) {
                uploadFileDialog.dismiss();
            }
            toast(R.string.upload_error_retry);
        }
    }


    @Override
    protected void onPause() {
        // Dismissed before pausing, so the waiting dialog is not left showing.
        if (waitingDialog != null && waitingDialog.isShowing()) {
            Log.e(TAG, "eeeeeeeeeeeeeeeeee3");
            waitingDialog.dismiss();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissal errors are only logged, so the Glide memory cache is still cleared.
        if (uploadFileDialog != null) {
            try {
                uploadFileDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        Glide.get(mInstance).clearMemory();
    }


    private String _getPhotoFilename(Date date) {
        // HH, mm, ss and SSS are padded, so 15:05:07.042 gives the time part 150507042.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        return dateFormat.format(date) + ".jpg";
    }

    /**
     * Held in a field so the scanner client callbacks can reach the connection.
     */
    private MediaScannerConnection msc;

    /**
     * Requests media indexing in two ways: a scan broadcast with a file URI, and a
     * MediaScannerConnection whose client scans the path once connected and disconnects when the
     * scan completes.
     */
    public void insertImage(File file) {
        try {
            final String path = file.getAbsolutePath();

            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));

            MediaScannerConnection.MediaScannerConnectionClient client = new MediaScannerConnection.MediaScannerConnectionClient() {
                @Override
                public void onMediaScannerConnected() {
                    msc.scanFile(path, null);
                }

                @Override
                public void onScanCompleted(String path, Uri uri) {
                    msc.disconnect();
                }
            };
            msc = new MediaScannerConnection(this, client);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a new bitmap of origin rotated by alpha degrees with filtering, sized to the rotated
     * bounds; a 400 by 300 bitmap turned 90 degrees comes back 300 by 400. A null input, or a
     * failure in createBitmap, gives null.
     */
    public static Bitmap rotateBitmap(Bitmap origin, int alpha) {
        if (origin == null) {
            return null;
        }
        try {
            int width = origin.getWidth();
            int height = origin.getHeight();
            Matrix matrix = new Matrix();
            matrix.postRotate(alpha);
            return Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
