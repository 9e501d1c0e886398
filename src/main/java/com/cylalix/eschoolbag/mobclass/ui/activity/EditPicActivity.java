/*
 * Loads the image named by the "image" intent extra and undoes its EXIF rotation. It then lets the
 * user draw strokes on a CanvasViewLib, paint a mosaic on a MosaicView, or crop and rotate on a
 * Crop_ImageView, and finally writes the result as a JPEG and returns RESULT_OK. currentBitmap is
 * the working image the modes share. Confirming a mode copies that mode's output into
 * currentBitmap and reloads it into the canvas and mosaic views, so the next mode starts from it.
 * Which mode the tv_right button confirms is decided only by which controls are visible, so the
 * visibility switches in onClick and previewStatus act as the state machine. Crop output arrives
 * later, through onCropImageComplete.
 */
package com.cylalix.eschoolbag.mobclass.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.ui.media.photo.utils.LocalFileControl;
import com.cylalix.eschoolbag.mobclass.util.ImageUtils;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;
import com.cylalix.eschoolbag.mobclass.view.cropper.Crop_ImageView;
import com.cylalix.eschoolbag.mobclass.view.graffiti.CanvasViewLib;
import com.cylalix.eschoolbag.mobclass.view.graffiti.MosaicView;
import com.cylalix.eschoolbag.mobclass.view.graffiti.OnCanvasCallback;
import com.cylalix.eschoolbag.mobclass.view.pickerview.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class EditPicActivity extends BaseActivity implements View.OnClickListener, Crop_ImageView.OnSetImageUriCompleteListener, Crop_ImageView.OnCropImageCompleteListener {

    private static final String TAG = EditPicActivity.class.getSimpleName();

    /**
     * The six palette buttons; setLinerColorAndBtnState walks this array so that exactly the
     * tapped button ends up selected.
     */
    private static final int[] COLOR_BTN_IDS = new int[]{R.id.color_btn_0, R.id.color_btn_1, R.id.color_btn_2, R.id.color_btn_3, R.id.color_btn_4, R.id.color_btn_5};

    public static final int EDIT_PHOTO_BY_CUSTOM = 550;
    public static final int GAIN_PHOTO_BY_CUSTOM = 551;
    //标记是否有修改
    public boolean iSedit = false;
    /**
     * Read from the "code" extra, default 400. On a save from preview with no edits, 500 deletes
     * the source file, while 400 deletes the newly written copy and leaves the path out of the
     * result.
     */
    public int srcCode = 0;
    /**
     * Read from the "type" extra. 1 opens straight into pen mode and 3 straight into crop mode.
     * For both, confirming writes a file after a delay and finishes instead of returning to
     * preview.
     */
    public int type = 0;
    public int status = 0;
    /**
     * Source image path; an empty value ends the activity before any layout is set.
     */
    private String mFilePath;
    ImageView img_back;
    TextView tv_left;
    TextView tv_title;
    TextView tv_right;
    RelativeLayout status_undo_layout;
    ImageView img_pen;
    ImageView img_mosaic;
    ImageView img_crop;

    ImageView img_prev;
    LinearLayout color_select_layout;
    RelativeLayout cover_view;
    ImageView img_mosaic_edit;
    ImageView img_rotate_edit;

    /**
     * Working image shared across modes; each confirm replaces it with the active view's rendered
     * output.
     */
    private Bitmap currentBitmap;
    /**
     * Only assigned in insertImage, whose callbacks use it to scan and then disconnect.
     */
    private MediaScannerConnection msc;
    private CanvasViewLib mCanvasView;
    private MosaicView mMosaicView;

    private Crop_ImageView mCrop_ImageView;
    private Handler mHandler;

    /**
     * Chooses the branch in handleCropResult: false reloads the crop into the drawing views, true
     * saves it to a file on a worker thread.
     */
    private boolean isConfirmClick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to 400 when the caller passes no "code" extra.
        srcCode = getIntent().getIntExtra("code", 400);
        mFilePath = getIntent().getStringExtra("image");
        type = getIntent().getIntExtra("type", 0);
        if (TextUtils.isEmpty(mFilePath)) {
            finish();
            return;
        }
        setContentView(R.layout.activity_edit_pic);

        // 屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Sets the starting pen colour and marks color_btn_3 as selected. From here on the view
        // fields are used, so they must already be bound.
        setLinerColorAndBtnState(R.id.color_btn_3);
        currentBitmap = Utils.getBmpFromLocal(mFilePath);

        // If reading or rotating fails, the exception is logged and the bitmap stays unrotated; a
        // degree of 0 skips the rotation.
        int degree = 0;
        try {
            degree = ImageUtils.getBitmapExifRotate(mFilePath);
            if (degree > 0) currentBitmap = ImageUtils.rotate(currentBitmap, degree, false);
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(TAG,"degree:"+e.toString());
        }
        Log.i(TAG,"degree:"+degree);
        // Checked after rotation so that a failed decode ends the activity before any view
        // receives a null bitmap.
        if (currentBitmap == null) {
            Toast.makeText(this, "图片加载失败", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // Gives the crop view the loaded image up front, so it has content even before crop mode
        // is entered.
        loadCropData(currentBitmap);
        // Bound to the main looper so that a worker thread, such as the one in handleCropResult
        // that posts 1005, can end the activity on the UI thread; 1004 and 1005 both finish with
        // RESULT_OK.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1004:
                        String filePath = (String) msg.obj;
                        Log.v(TAG, "filePath = " + filePath);
                        setResultIntentFinished(filePath);
                        break;
                    case 1005:
                        setResultIntentFinished((String) msg.obj);
                        break;
                }
            }
        };
        // Sizes the canvas and mosaic views to fit the bitmap and loads it into both, clearing
        // earlier strokes.
        loadGraffitData(currentBitmap);

        // Default start state: only the drawing canvas is visible.
        mCanvasView.setVisibility(View.VISIBLE);
        mCrop_ImageView.setVisibility(View.GONE);
        mMosaicView.setVisibility(View.GONE);
        // Same control layout as tapping img_pen, so the first tv_right tap takes the pen-confirm
        // branch.
        if (type == 1) {
            status_undo_layout.setVisibility(View.GONE);
            tv_title.setVisibility(View.GONE);
            img_prev.setVisibility(View.VISIBLE);
            color_select_layout.setVisibility(View.VISIBLE);
            cover_view.setVisibility(View.GONE);
            img_back.setVisibility(View.GONE);
            tv_left.setVisibility(View.VISIBLE);
        } else if (type == 3) {
            status_undo_layout.setVisibility(View.GONE);
            tv_title.setVisibility(View.GONE);
            img_rotate_edit.setVisibility(View.VISIBLE);
            cover_view.setVisibility(View.GONE);
            mCanvasView.setVisibility(View.GONE);
            mCrop_ImageView.setVisibility(View.VISIBLE);
            img_rotate_edit.setVisibility(View.INVISIBLE);
            mCanvasView.getMarkBitmap();
            if (currentBitmap != null) {
                loadCropData(currentBitmap.copy(Bitmap.Config.RGB_565, true));
            } else {
                Toast.makeText(this, getString(R.string.data_error), Toast.LENGTH_SHORT).show();
            }
            img_back.setVisibility(View.GONE);
            tv_left.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initView() {
        // Registers this activity for both crop callbacks; every clickable control below is sent
        // to the one onClick.
        mCrop_ImageView = findViewById(R.id.cropImageView);
        mCrop_ImageView.setOnSetImageUriCompleteListener(this);
        mCrop_ImageView.setOnCropImageCompleteListener(this);

        cover_view = findViewById(R.id.cover_view);
        img_back = findViewById(R.id.img_back);
        tv_left = findViewById(R.id.tv_left);
        tv_title = findViewById(R.id.tv_title);
        tv_right = findViewById(R.id.tv_right);
        status_undo_layout = findViewById(R.id.status_undo_layout);
        img_pen = findViewById(R.id.img_pen);
        img_mosaic = findViewById(R.id.img_mosaic);
        img_crop = findViewById(R.id.img_crop);
        img_prev = findViewById(R.id.img_prev);
        color_select_layout = findViewById(R.id.color_select_layout);
        img_mosaic_edit = findViewById(R.id.img_mosaic_edit);
        img_rotate_edit = findViewById(R.id.img_rotate_edit);
        img_back.setOnClickListener(this);
        tv_left.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        img_pen.setOnClickListener(this);
        img_mosaic.setOnClickListener(this);
        img_crop.setOnClickListener(this);
        img_rotate_edit.setOnClickListener(this);
        img_prev.setOnClickListener(this);

        mCanvasView = findViewById(R.id.canvasViewlib);
        // A single tap on the canvas calls hideOrShowOperationLayout.
        mCanvasView.setOnCallback(new OnCanvasCallback() {
            @Override
            public void onSingleTap() {
                hideOrShowOperationLayout();
            }

            @Override
            public void onUndoStateChanged(boolean isNoneContent) {

            }
        });
        mMosaicView = findViewById(R.id.mosaicView);
        cover_view.setOnClickListener(this);
        findViewById(R.id.color_btn_0).setOnClickListener(this);
        findViewById(R.id.color_btn_1).setOnClickListener(this);
        findViewById(R.id.color_btn_2).setOnClickListener(this);
        findViewById(R.id.color_btn_3).setOnClickListener(this);
        findViewById(R.id.color_btn_4).setOnClickListener(this);
        findViewById(R.id.color_btn_5).setOnClickListener(this);
    }

    @Override
    protected void resetViewSize() {
        // The back icon is 42 units scaled by ViewUtil.x, while the 36 margins are raw pixels and
        // are not scaled.
        RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        params.width = ViewUtil.x(mInstance, 42);
        params.height = ViewUtil.x(mInstance, 42);
        params.setMargins(36, 0,36,0);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        img_back.setLayoutParams(params);

        ViewUtil.font(this, 28, (TextView) findViewById(R.id.tv_left));
        ViewUtil.font(this, 32, (TextView) findViewById(R.id.tv_title));
        ViewUtil.font(this, 28, (TextView) findViewById(R.id.tv_right));
    }

    /**
     * Ends the activity with RESULT_OK and an Intent that carries no extras.
     */
    private void setResultIntentFinished(String filePath) {
        setResult(RESULT_OK, new Intent());
        finish();
    }

    /**
     * Available height is the screen height minus two 56 dp bars and the status bar. At 1920 px,
     * density 3 and a 72 px status bar: 1920 - 2*168 - 72 = 1512.
     */
    private void loadCropData(Bitmap bitmap) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int widthPixels = displayMetrics.widthPixels;
        int heightPixels = displayMetrics.heightPixels - 2 * dp2px(mInstance, 56) - statusbar_height(mInstance);

        mCrop_ImageView.setImageBitmap(bitmap
                , widthPixels, heightPixels, ViewUtil.x(this,0), ViewUtil.x(this,10));
    }

    /**
     * Fits the bitmap inside the area below the bars while keeping its aspect ratio. With a
     * 1080x1512 area (ratio 0.714), a 4000x3000 bitmap (1.333) gets 1080x810, and a 1000x2000
     * bitmap (0.5) gets 756x1512.
     */
    private void loadGraffitData(Bitmap bitmap) {
        if (bitmap == null)
            return;

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int widthPixels = displayMetrics.widthPixels;
        int heightPixels = displayMetrics.heightPixels - 2 * dp2px(mInstance, 56) - statusbar_height(mInstance);

        float contentTimeRatio = widthPixels * 1.0f / heightPixels;
        float bitmapRatio = bitmap.getWidth() * 1.0f / bitmap.getHeight();
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mCanvasView.getLayoutParams();
        if (bitmapRatio >= contentTimeRatio) {
            params.width = widthPixels;
            params.height = (int) (1.0f * widthPixels / bitmapRatio);
        } else {
            params.height = heightPixels;
            params.width = (int) (1.0f * heightPixels * bitmapRatio);
        }
        // clearAll runs before setBitmap so that strokes or mosaic paths from the previous image
        // are dropped.
        mCanvasView.setLayoutParams(params);
        mCanvasView.clearAll();
        mCanvasView.setBitmap(bitmap);

        //马赛克view的处理
        mMosaicView.setLayoutParams(params);
        mMosaicView.clearAll();
        mMosaicView.setImageBitmap(bitmap);
    }

    /**
     * A path-based variant. It rotates by the EXIF tag, fits the bitmap against the full screen
     * size with no bars subtracted, and loads only the canvas, not the mosaic view.
     */
    private void loadGraffitData(String filePath) {

        //按EXIF方向旋转图片
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(filePath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        int exifRotation = 0;
        if (exif != null) {
            // A missing tag defaults to FLIP_VERTICAL, which, like any flip or transpose value,
            // matches no case and leaves the rotation at 0.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_FLIP_VERTICAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    exifRotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    exifRotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    exifRotation = 270;
                    break;
            }
        }
        Bitmap bitmap = Utils.getBmpFromLocal(filePath);
        if (exifRotation != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(exifRotation);
            // Matrix.postRotate plus createBitmap yields a new rotated bitmap whose width and
            // height swap at 90 and 270 degrees.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int widthPixels = dm.widthPixels;
        int heightPixels = dm.heightPixels;

        float contentTimeRatio = widthPixels * 1.0f / heightPixels;
        float bitmapRatio = bitmap.getWidth() * 1.0f / bitmap.getHeight();
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mCanvasView.getLayoutParams();
        if (bitmapRatio >= contentTimeRatio) {
            params.width = widthPixels;
            params.height = (int) (1.0f * widthPixels / bitmapRatio);
        } else {
            params.height = heightPixels;
            params.width = (int) (1.0f * heightPixels * bitmapRatio);
        }
        mCanvasView.setLayoutParams(params);
        mCanvasView.clearAll();
        mCanvasView.setBitmap(bitmap);
    }

    /**
     * Returns to the top-level toolbar with only the canvas showing. Because status_undo_layout
     * becomes visible again, the next tv_right tap takes the save branch.
     */
    public void previewStatus() {
        status = 0;
        status_undo_layout.setVisibility(View.VISIBLE);
        tv_title.setVisibility(View.VISIBLE);
        img_prev.setVisibility(View.GONE);
        img_mosaic_edit.setVisibility(View.GONE);
        img_rotate_edit.setVisibility(View.GONE);
        color_select_layout.setVisibility(View.GONE);
        mCanvasView.setVisibility(View.VISIBLE);
        mCrop_ImageView.setVisibility(View.GONE);
        mMosaicView.setVisibility(View.GONE);
        cover_view.setVisibility(View.VISIBLE);
        img_back.setVisibility(View.VISIBLE);
        tv_left.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Separate ifs rather than else-if; ids are distinct, so each tap matches one branch.
        int id = v.getId();
        if (id == R.id.img_back) {
            finish();
        }
        // Cancel. For types 1 and 3 it leaves the activity; otherwise it returns to preview, drops
        // pending strokes and mosaic paths, and resets the canvas scale to 1.
        if (id == R.id.tv_left) {
            if (type == 1 || type == 3) {
                finish();
            } else {
                previewStatus();
                mCanvasView.clearAll();
                mCanvasView.setScale(1);
                mMosaicView.clearAll();
            }
        }
        if (id == R.id.tv_right) {// 保存
            Log.i(TAG, "R.id.tv_right..........................");
            // status_undo_layout is visible only in preview, so this branch is the final save;
            // every edit mode hides it.
            if (status_undo_layout.isShown()) {
                String filName = "";
                try {
                    // The file name comes from the current second, so two saves within one second
                    // target the same file.
                    filName = LocalFileControl.getInstance(mInstance).getIMGPath() + "/" + _getPhotoFilename(new Date());
                    File f = new File(filName);
                    // Creates missing parent directories before the stream opens; FileOutputStream
                    // fails if the parent is absent.
                    if (!f.exists()) {
                        f.getParentFile().mkdirs();
                        f.createNewFile();
                    }
                    FileOutputStream fOut = new FileOutputStream(f);
                    // The canvas's marked bitmap is what gets saved at JPEG quality 100.
                    currentBitmap = mCanvasView.getMarkBitmap();
                    currentBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                    fOut.flush();

                    fOut.close();
                    Log.e(TAG, "iSedit2...." + this.iSedit + "  " + srcCode);
                    try {
                        //未修改时删除不再需要的文件
                        if (!this.iSedit && srcCode == 500) {
                            File oldBitmap = new File(mFilePath);
                            if (oldBitmap.exists()) {
                                oldBitmap.delete();
                            }
                        }
                        // With code 400 and no edits, the new copy is removed, and the intent
                        // below then carries no "image" extra.
                        if (!this.iSedit && srcCode == 400) {
                            if (f.exists()) {
                                f.delete();
                            }
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        Log.e(TAG, "del...." + e2.toString());
                    }
                } catch (final Exception e1) {
                    e1.printStackTrace();
                    Log.e(TAG, "R.id.tv_right.........................." + e1.toString());
                }
                Intent intent = new Intent();
                if (this.iSedit || srcCode != 400) {
                    intent.putExtra("image", filName);
                }
                setResult(RESULT_OK, intent);
                finish();
            } else {
                // Pen confirm. Any recorded path marks the image as edited, and the marked bitmap
                // is reloaded as a mutable RGB_565 copy so that later modes build on it.
                // previewStatus runs first and hides img_mosaic_edit and img_rotate_edit, so the
                // mosaic and crop branches below stay skipped.
                if (color_select_layout.isShown()) {
                    previewStatus();
                    if (mCanvasView.getmPathStack() != null && mCanvasView.getmPathStack().size() > 0) {
                        iSedit = true;
                    }
                    Log.e(TAG, "iSedit 0...." + this.iSedit);
                    currentBitmap = mCanvasView.getMarkBitmap();
                    if (currentBitmap != null) {
                        loadGraffitData(currentBitmap.copy(Bitmap.Config.RGB_565, true));
                    }
                }
                // Mosaic confirm. The drawing cache is turned on only long enough to take the
                // snapshot, which becomes currentBitmap and is reloaded into both views.
                if (img_mosaic_edit.isShown()) {
                    previewStatus();
                    if (mMosaicView.getmPaths() != null && mMosaicView.getmPaths().size() > 0) {
                        iSedit = true;
                    }
                    Log.e(TAG, "iSedit 1...." + this.iSedit);
                    mMosaicView.setDrawingCacheEnabled(true);
                    currentBitmap = Bitmap.createBitmap(mMosaicView.getDrawingCache());
                    mMosaicView.setDrawingCacheEnabled(false);
                    if (currentBitmap != null) {
                        loadGraffitData(currentBitmap.copy(Bitmap.Config.RGB_565, true));
                    }
                }
                // Crop confirm, also taken for type 3 whatever is visible. The crop runs
                // asynchronously; its bitmap reaches handleCropResult, which reloads the drawing
                // views while isConfirmClick is false.
                if (img_rotate_edit.isShown() || type == 3) {
                    v.setSelected(true);
                    previewStatus();
                    if (mCrop_ImageView.isChange) {
                        iSedit = true;
                    }
                    mCrop_ImageView.getCroppedImageAsync();

                }
                // The 800 ms delay gives the asynchronous crop time to reload the canvas before
                // getMarkBitmap is read for types 1 and 3.
                tv_right.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // For other types the delayed task does nothing, leaving the user in
                        // preview after a confirm.
                        if (type == 1 || type == 3) {
                            String filName = "";
                            try {
                                filName = LocalFileControl.getInstance(mInstance).getIMGPath() + "/" + _getPhotoFilename(new Date());
                                File f = new File(filName);
                                if (!f.exists()) {
                                    f.getParentFile().mkdirs();
                                    f.createNewFile();
                                }
                                FileOutputStream fOut = new FileOutputStream(f);
                                currentBitmap = mCanvasView.getMarkBitmap();
                                currentBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                                fOut.flush();

                                fOut.close();
                                Log.e(TAG, "iSedit2...." + iSedit + "  " + srcCode);
                                Log.e(TAG, "R.id.tv_right.........................." + f.getName() + "  "+f.getAbsolutePath());
                            } catch (final Exception e1) {
                                e1.printStackTrace();
                                Log.e(TAG, "R.id.tv_right.........................." + e1.toString());
                            }
                            Intent intent = new Intent();
                            // Unlike the preview save, this path always includes the "image"
                            // extra.
                            intent.putExtra("image", filName);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }
                }, 800);
            }
        }
        // Pen mode keeps the canvas visible and shows the palette and undo button.
        if (id == R.id.img_pen) {
            status_undo_layout.setVisibility(View.GONE);
            tv_title.setVisibility(View.GONE);
            img_prev.setVisibility(View.VISIBLE);
            color_select_layout.setVisibility(View.VISIBLE);
            cover_view.setVisibility(View.GONE);
            img_back.setVisibility(View.GONE);
            tv_left.setVisibility(View.VISIBLE);
        }
        // Mosaic mode swaps the canvas for the mosaic view; undo still goes through img_prev.
        if (id == R.id.img_mosaic) {
            status_undo_layout.setVisibility(View.GONE);
            tv_title.setVisibility(View.GONE);
            img_prev.setVisibility(View.VISIBLE);
            img_mosaic_edit.setVisibility(View.VISIBLE);
            cover_view.setVisibility(View.GONE);
            img_back.setVisibility(View.GONE);
            tv_left.setVisibility(View.VISIBLE);

            mCanvasView.setVisibility(View.GONE);
            mCrop_ImageView.setVisibility(View.GONE);
            mMosaicView.setVisibility(View.VISIBLE);
        }
        // Crop mode loads the canvas's current marked bitmap, as a mutable RGB_565 copy, into the
        // crop view; if that bitmap is null, a data error toast is shown.
        if (id == R.id.img_crop) {
            status_undo_layout.setVisibility(View.GONE);
            tv_title.setVisibility(View.GONE);
            img_rotate_edit.setVisibility(View.VISIBLE);
            cover_view.setVisibility(View.GONE);
            mCanvasView.setVisibility(View.GONE);
            mCrop_ImageView.setVisibility(View.VISIBLE);
            currentBitmap = mCanvasView.getMarkBitmap();
            if (currentBitmap != null) {
                loadCropData(currentBitmap.copy(Bitmap.Config.RGB_565, true));
            } else {
                Toast.makeText(this, getString(R.string.data_error), Toast.LENGTH_SHORT).show();
            }
            img_back.setVisibility(View.GONE);
            tv_left.setVisibility(View.VISIBLE);
        }
        // Undo is applied to both the canvas and the mosaic view, whichever is showing.
        if (id == R.id.img_prev) {
            mCanvasView.clearOnce();
            mMosaicView.undo();
        }
        if (id == R.id.img_rotate_edit) {
            // Each tap turns the crop image another 90 degrees.
            mCrop_ImageView.rotateImage(90);
        }
        if (id == R.id.color_btn_0 || id == R.id.color_btn_1 || id == R.id.color_btn_2 || id == R.id.color_btn_3 || id == R.id.color_btn_4 || id == R.id.color_btn_5) {
            setLinerColorAndBtnState(v.getId());
        }
    }

    /**
     * Maps each palette id to a paint colour. An id not in the palette sets no colour but still
     * deselects every button in the loop below.
     */
    private void setLinerColorAndBtnState(int viewId) {
        if (viewId == R.id.color_btn_0) {
            mCanvasView.setPaintColor(Color.parseColor("#96da3e"));
        } else if (viewId == R.id.color_btn_1) {
            mCanvasView.setPaintColor(Color.parseColor("#21c0ff"));
        } else if (viewId == R.id.color_btn_2) {
            mCanvasView.setPaintColor(Color.parseColor("#ff8200"));
        } else if (viewId == R.id.color_btn_3) {
            mCanvasView.setPaintColor(Color.parseColor("#ff1100"));
        } else if (viewId == R.id.color_btn_4) {
            mCanvasView.setPaintColor(Color.parseColor("#ffffff"));
        } else if (viewId == R.id.color_btn_5) {
            mCanvasView.setPaintColor(Color.parseColor("#000000"));
        }
        for (int colorBtnId : COLOR_BTN_IDS) {
            if (colorBtnId == viewId) {
                findViewById(colorBtnId).setSelected(true);
            } else {
                findViewById(colorBtnId).setSelected(false);
            }
        }
    }

    @Override
    public void onCropImageComplete(Crop_ImageView view, Crop_ImageView.CropResult result) {
        // All crop results, successful or failed, go through handleCropResult.
        handleCropResult(result);
    }

    @Override
    public void onSetImageUriComplete(Crop_ImageView view, Uri uri, Exception error) {
        if (error == null) {
            Toast.makeText(EditPicActivity.this, "Image load successful", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(EditPicActivity.this, "Image load failed: " + error.getMessage(), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * A failed crop is logged and shown in a toast, and the current views stay unchanged.
     */
    private void handleCropResult(final Crop_ImageView.CropResult result) {
        if (result.getError() == null) {
            if (isConfirmClick) {
                // Writes under the fixed name eschoolbag_cropper.jpg in the app's external
                // pictures directory, so each crop overwrites the previous file; the path is then
                // posted to the main handler as message 1005.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String path = Utils.saveBitmap(getExternalFilesDir
                                (Environment.DIRECTORY_PICTURES).getAbsolutePath(), "eschoolbag_cropper.jpg", result.getBitmap());
                        Message m = mHandler.obtainMessage(1005);
                        m.obj = path;
                        mHandler.sendMessage(m);
                    }
                }).start();
            } else {
                // Replaces the canvas and mosaic content with the cropped bitmap, clearing their
                // strokes.
                loadGraffitData(result.getBitmap());
            }
        } else {
            Log.e("AIC", "Failed to crop image", result.getError());
            Toast.makeText(
                    EditPicActivity.this,
                    "Image crop failed: " + result.getError().getMessage()
                    , Toast.LENGTH_SHORT
            ).show();
        }
    }

    private void hideOrShowOperationLayout() {

    }

    private int dp2px(Context context, float dpValue) {
        // Adding 0.5 before truncation rounds to the nearest pixel: 56 dp at density 2.625 gives
        // 147.0 + 0.5, truncated to 147.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    private int statusbar_height(Context context) {
        // Looks up the platform dimension by name; if it is not found, the status bar counts as 0
        // px.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * Formats with the device's default time zone and locale.
     */
    private String _getPhotoFilename(Date date) {
        // HH is the hour from 00 to 23, and mm and ss are zero-padded, so 14:05:07 gives "140507".
        // Saves within the same second still share a name.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        return dateFormat.format(date) + ".jpg";
    }

    public void insertImage(final File file) {
        try {
            final String path = file.getAbsolutePath();
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.parse("file://" + path)));
            msc = new MediaScannerConnection(this, new MediaScannerConnection.MediaScannerConnectionClient() {
                public void onMediaScannerConnected()
                {
                    msc.scanFile(path, null);
                }

                public void onScanCompleted(String path, Uri uri) {
                    msc.disconnect();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setViewSelected(View v) {
    }

}
