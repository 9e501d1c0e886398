/*
 * Lets a user collect photos and videos in a grid and sends the first listed item over a TCP
 * socket. Items come from a camera screen (request 100) or a multiple-image picker (request 400),
 * and a preview screen (request 200) can remove one. Picked images are resampled, saved as JPEG
 * and copied into a "tianyu" folder on external storage. picList is the state every path shares:
 * each change is followed by setting an adapter on the grid, and index 0 is what the next button
 * uploads. Leaving through back, logout or account switch, and an upload-success event from
 * EventBus, delete the files in the "tianyu" and "tianyu_1" folders.
 */
package com.cylalix.eschoolbag.teachercontroller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.cylalix.eschoolbag.teachercontroller.adapter.OfflineShowPicAdapter;
import com.cylalix.eschoolbag.teachercontroller.bean.FileUploadSucessEvent;
import com.cylalix.eschoolbag.teachercontroller.bean.SendVideo;
import com.cylalix.eschoolbag.teachercontroller.bean.ShowPicBean;
import com.cylalix.eschoolbag.teachercontroller.pick.ImageFile;
import com.cylalix.eschoolbag.mobclass.ui.media.photo.utils.LocalFileControl;
import com.cylalix.eschoolbag.teachercontroller.service.CommandProtocol;
import com.cylalix.eschoolbag.mobclass.util.StackMsgUtil;
import com.cylalix.eschoolbag.teachercontroller.service.model.CommandData;
import com.cylalix.eschoolbag.teachercontroller.util.LogUtil;
import com.cylalix.eschoolbag.mobclass.util.NetUtil;
import com.cylalix.eschoolbag.mobclass.util.PreferencesUtil;
import com.cylalix.eschoolbag.teachercontroller.util.ToastUtil;
import com.cylalix.eschoolbag.teachercontroller.view.CommonHintDialog;
import com.cylalix.eschoolbag.teachercontroller.view.HintDialog;
import com.ypy.eventbus.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for the toolbar buttons, the user photo and the buttons of both
 * popups, and onClick tells them apart by view id.
 */
public class TestShowPicActivity extends Activity implements View.OnClickListener
{
    /**
     * Bottom popup offering camera, local gallery and cancel; it is built once in
     * initPopWoindownLayout and reused for every showing.
     */
    private PopupWindow mPopupWindow;
    /**
     * Grid contents in display order; index 0 is the upload candidate, and the preview screen's
     * returned index is used to address this list.
     */
    private List<ShowPicBean> picList = new ArrayList<ShowPicBean>();
    /**
     * Replaced by a new adapter over picList whenever items are added, then set on the grid again.
     */
    private OfflineShowPicAdapter mPicAdapter;
    private GridView mShowGridView;
    private Button mNext;
    private RelativeLayout mParent;
    private View mUserPhoto; // the shared layout's user_photo is the offline screen's TextView
    /**
     * Bottom popup with logout, switch account and cancel, opened by tapping the user photo.
     */
    private PopupWindow mUserPopWindow;
    /**
     * Held in a field so the dialog's own confirm and cancel callbacks can dismiss it.
     */
    private CommonHintDialog mHintDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_showpic);

        // Pairs with the unregister in onDestroy; while registered, posted FileUploadSucessEvent
        // objects reach onEventMainThread.
        EventBus.getDefault().register(TestShowPicActivity.this);

        // 初始化视图
        initView();

        // 初始化pop_window
        initPopWoindownLayout();

        // Both popups must be built before any click can reach showPopWindown or
        // showUserPopWindown, which use them without null checks.
        initUserPopLayout();
    }

    private void initUserPopLayout()
    {
        // Inflated with no parent, so the popup's size comes only from the LayoutParams given to
        // the PopupWindow below.
        View view  = View.inflate(this, R.layout.user_pop_layout, null);
        Button mLogout = (Button)view.findViewById(R.id.btn_user_logout);
        Button mUserCheck = (Button)view.findViewById(R.id.btn_user_check);
        Button mUserCancel = (Button)view.findViewById(R.id.btn_user_cancel);

        mLogout.setOnClickListener(TestShowPicActivity.this);
        mUserCheck.setOnClickListener(TestShowPicActivity.this);
        mUserCancel.setOnClickListener(TestShowPicActivity.this);

        // Full screen width, height fitted to the buttons.
        mUserPopWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // A non-null background is what lets the popup close on outside touches and the back key
        // on older platform versions.
        mUserPopWindow.setBackgroundDrawable(new BitmapDrawable());
        //设置SelectPicPopupWindow弹出窗体动画效果
        mUserPopWindow.setAnimationStyle(R.style.pop_anim_style);
        //添加pop窗口关闭事件
        mUserPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores full window opacity after the dim set in showUserPopWindown, however
                // the popup was closed.
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
    }

    private void showUserPopWindown()
    {
        // Anchored to the root layout and pinned to the bottom edge of the screen.
        mUserPopWindow.showAtLocation(mParent, Gravity.BOTTOM, 0, 0);
        // Focus and outside touch are set after showing, so update() is needed to apply them to
        // the window already on screen.
        mUserPopWindow.setFocusable(true);
        mUserPopWindow.setOutsideTouchable(true);
        mUserPopWindow.update();

        // Dims the whole activity window to 30 % opacity while the popup is open; the dismiss
        // listener sets it back to 1.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha=0.3f;
        getWindow().setAttributes(lp);

    }

    /**
     * Built the same way as the user popup, but its camera, gallery and cancel buttons lead to
     * picking new grid items.
     */
    protected void initPopWoindownLayout()
    {
        View view = View.inflate(this, R.layout.pop_layout, null);
        Button mCamera = (Button)view.findViewById(R.id.btn_camera);
        Button mLocalPhoto = (Button)view.findViewById(R.id.btn_local_photo);
        Button mCancel = (Button)view.findViewById(R.id.btn_cancel);

        mCamera.setOnClickListener(TestShowPicActivity.this);
        mLocalPhoto.setOnClickListener(TestShowPicActivity.this);
        mCancel.setOnClickListener(TestShowPicActivity.this);

        mPopupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        //设置SelectPicPopupWindow弹出窗体动画效果
        mPopupWindow.setAnimationStyle(R.style.pop_anim_style);
        //添加pop窗口关闭事件
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });

    }

    private void showPopWindown()
    {
        // Shown and dimmed exactly like the user popup; the dismiss listener set in
        // initPopWoindownLayout undoes the dim.
        mPopupWindow.showAtLocation(mParent, Gravity.BOTTOM, 0, 0);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.update();

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha=0.3f;
        getWindow().setAttributes(lp);

    }

    private void initView()
    {
        mParent = (RelativeLayout)findViewById(R.id.parent_rl);
        mShowGridView = (GridView)findViewById(R.id.offline_show_pic_gv);
        // A transparent selector keeps the grid from drawing a highlight behind a tapped cell.
        mShowGridView.setSelector(android.R.color.transparent);
        mPicAdapter = new OfflineShowPicAdapter(TestShowPicActivity.this, picList);
        mShowGridView.setAdapter(mPicAdapter);

        mUserPhoto = findViewById(R.id.user_photo);
        mUserPhoto.setOnClickListener(TestShowPicActivity.this);

        // width takes the display's heightPixels and height its widthPixels; width then loses 90
        // dp converted to pixels with rounding, e.g. density 2.0 and 1920 height pixels give 1920
        // − 180 = 1740.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        width = dm.heightPixels;
        height = dm.widthPixels;

        float scale =  getResources().getDisplayMetrics().density;

        width = width - (int) (45 * 2 * scale + 0.5f);
        LogUtil.lsw("宽高:" + width + "~~" + height + "屏幕宽高:" + dm.widthPixels + "~~~" + dm.heightPixels);


        mNext = (Button)findViewById(R.id.btn_next);
        // Build.BRAND is compared ignoring case, so any capitalisation of the brand gets the
        // smaller text size.
        if(Build.BRAND.equalsIgnoreCase("HUAWEI"))
        {
            mNext.setTextSize(10);
        }
        mNext.setOnClickListener(this);
        // picList is a freshly created empty list on first create, so this first branch is the one
        // that runs here; onResume repeats the background choice each time the screen returns.
        if(picList.isEmpty())
        {
            mNext.setText("上传");
            mNext.setBackgroundResource(R.drawable.icno_next_no_press);
        }
        else
        {
            mNext.setBackgroundResource(R.drawable.btn_receive_bg);
        }

        findViewById(R.id.btn_back).setOnClickListener(this);


        mShowGridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap one past the last entry opens the source popup and any lower position
                // opens the preview; with 3 entries, position 3 opens the popup and 0 to 2 open
                // the preview.
                if(position == picList.size())
                {
                    showPopWindown();
                }
                else
                {
                    // The preview receives the photo path, the grid position, a video flag that is
                    // the inverse of isPhoto, and the source path; request code 200 routes its
                    // reply to the removal branch of onActivityResult.
                    Intent mIntent = new Intent(TestShowPicActivity.this, OfflinePreviewActivity.class);
                    ShowPicBean mPicBean = (ShowPicBean)mPicAdapter.getItem(position);
                    String path = mPicBean.getPhotoPath();
                    Bundle mBundle = new Bundle();
                    mBundle.putString("data", path);
                    mBundle.putInt("position", position);
                    mBundle.putBoolean("isvideo", !mPicBean.isPhoto());
                    mBundle.putString("srcpath",mPicBean.getSrcPath());
                    mIntent.putExtras(mBundle);
                    startActivityForResult(mIntent, 200);
                }
            }
        });
    }

    // byte数组
    private byte[] data;

    /**
     * Both are set once in initView from the display metrics, with width holding the reduced
     * display height as computed there.
     */
    private int width;
    private int height;

    // 拍照后显示图片，并放到集合中
    public void showPic()
    {
        // Reads the captured bytes and a rotation value from the launching intent's extras; when
        // the intent carries no extras nothing happens.
        Intent intent = getIntent();
        Bundle datas = intent.getExtras();
        if (datas != null)
        {
            data = datas.getByteArray("data");
            degree = datas.getInt("degree");

            LogUtil.lsw("照片数据:" + data);

            // A null byte array falls back to the bundled icon resource, so a missing "data" extra
            // still yields a bitmap.
            Bitmap cameraBitmap = getBitmapFromByte(data);
            LogUtil.i("uuu", cameraBitmap.getWidth() + "    width   height   " + cameraBitmap.getHeight());

            // 判断当前的bitmap是否满足最大的尺寸
            scaleByHieght(cameraBitmap);

            LogUtil.lsw("img path = " + path);
            // 如果拍照后显示照片不为空，则将照片添加到集合中
            if (cameraBitmap != null)
            {
                // The new bean only has its photo flag set, with no path, and is put at index 0,
                // so it becomes the entry the next button looks at.
                ShowPicBean mPicBean = new ShowPicBean();
                mPicBean.setPhoto(true);
                picList.add(0, mPicBean);
                // A new adapter is built over the updated list and set on the grid before the
                // change is announced.
                mPicAdapter = new OfflineShowPicAdapter(TestShowPicActivity.this, picList);
                mShowGridView.setAdapter(mPicAdapter);
                mPicAdapter.notifyDataSetChanged();
            }

            // 在最后一次数据处理操作后检查一遍
            scalePic(cameraBitmap);

            LogUtil.i("uuu",cameraBitmap.getWidth() + "    width   height   " + cameraBitmap.getHeight());

        }
    }

    // 判断当前拍摄照片大小，如果满足最大的宽高后，对bitmap进行的拉伸操作
    public void scaleByHieght(Bitmap cameraBitmap)
    {
        // Enlarges when either side is below 1280, using a factor that maps the longer side to
        // 1280. For 800x600 the factor is 1280/800 = 1.6, giving 1280x960; the height is still
        // below 1280, so scalePic is called, and it returns at once because neither side exceeds
        // 1280.
        int MAX = 1280;
        if (cameraBitmap.getWidth() < MAX || cameraBitmap.getHeight() < MAX)
        {
            float scale = 0f;

            // 判断拉伸的缩放参考值
            if(cameraBitmap.getWidth() > cameraBitmap.getHeight())
            {
                scale = MAX / (float) cameraBitmap.getWidth();
            }
            else
            {
                scale = MAX / (float) cameraBitmap.getHeight();
            }

            Matrix matrix = new Matrix();
            // 重新设置尺寸
            matrix.postScale(scale, scale);

            // createBitmap with a matrix returns a new scaled bitmap and leaves cameraBitmap
            // unchanged; the copy is used only for the check below.
            Bitmap bitmap = Bitmap.createBitmap(cameraBitmap, 0, 0, cameraBitmap.getWidth(), cameraBitmap.getHeight(), matrix, true);
            if(bitmap.getWidth() < MAX || bitmap.getHeight() < MAX)
            {
                scalePic(bitmap);
            }
        }
    }

    // 判断拍摄照片的宽高是否超出申明的高度
    public void scalePic(Bitmap cameraBitmap)
    {
        // Shrinks when either side exceeds 1280, again mapping the longer side to 1280. For
        // 4000x3000 the factor is 1280/4000 = 0.32, giving 1280x960, so there is no second pass;
        // recursion only happens if rounding leaves a side above 1280.
        int MAX = 1280;
        if (cameraBitmap.getWidth() > MAX || cameraBitmap.getHeight() > MAX)
        {
            float scale = 0f;

            // 判断拉伸比例的大小
            if(cameraBitmap.getWidth() > cameraBitmap.getHeight())
            {
                scale = MAX / (float) cameraBitmap.getWidth();
            }
            else
            {
                scale = MAX / (float) cameraBitmap.getHeight();
            }

            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);

            Bitmap bitmap = Bitmap.createBitmap(cameraBitmap, 0, 0, cameraBitmap.getWidth(), cameraBitmap.getHeight(), matrix, true);
            if(bitmap.getWidth() > MAX || bitmap.getHeight() > MAX)
            {
                scalePic(bitmap);
            }

        }
    }

    public Bitmap getBitmapFromByte(byte[] temp)
    {
        if (temp != null)
        {
            // decodeByteArray returns null when the bytes are not a decodable image.
            return BitmapFactory.decodeByteArray(temp, 0, temp.length);
        }
        else
        {
            return BitmapFactory.decodeResource(getResources(), R.drawable.icon);
        }
    }

    public void uploadvideo(String path)
    {

    }

    /**
     * Copies subSize bytes from startindex into a new array; arraycopy throws if that range runs
     * past the end of src. UploadThread uses it to send only the filled part of the last chunk.
     */
    private byte[] splitAry(byte[] src, int startindex, int subSize) {
        byte[] data = new byte[subSize];
        System.arraycopy(src, startindex, data, 0, subSize);
        return data;
    }

    /**
     * Only read by the log in showPic; the local variables named path in onActivityResult shadow
     * it.
     */
    private String path;

    @SuppressWarnings("deprecation")
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_back:
                // An empty list closes the screen and clears both folders; a non-empty list only
                // shows HintDialog and deletes nothing here.
                if(picList.isEmpty())
                {
                    // finish() only schedules closing, so the deletions below still run during
                    // this click.
                    finish();

                    // null when the folder does not exist, which is why the check below covers
                    // null as well as an empty array.
                    File[] files = getUploadFiles();
                    if(null == files || files.length == 0)
                    {
                        LogUtil.lsw("当前没有文件可以删除");
                    }
                    else
                    {
                        // 删除图片文件
                        for(int i=0;i<files.length;i++)
                        {
                            File file = files[i];
                            if(file.exists())
                            {
                                file.delete();
                            }
                        }
                    }

                    // 删除缩略图文件
                    File[] thumbFiles = getThumbFiles();
                    // Thumbnails are deleted without an exists check, because listFiles only
                    // returns entries present when it lists the folder.
                    if(null == thumbFiles || thumbFiles.length==0)
                    {
                    }
                    else
                    {
                        for(int i =0;i<thumbFiles.length;i++)
                        {
                            File file = thumbFiles[i];
                            file.delete();
                        }
                    }
                }
                else
                {
                    HintDialog mHintDialog = new HintDialog(TestShowPicActivity.this);
                    mHintDialog.show();
                }
                break;
            case R.id.user_photo:

                showUserPopWindown();
                break;
            case R.id.btn_next:
                // With an empty list the button does nothing, not even a toast.
                if(!picList.isEmpty())
                {
                    ToastUtil.ShortToast("开始上传!");

                    // The port comes from the preference "bigFileListenPort"; only the first
                    // listed entry is sent: a video from its source path, a photo from its own
                    // copy. A camera photo has no file, so nothing is sent for it.
                    int port = PreferencesUtil.getIntData(this, "bigFileListenPort");

                    ShowPicBean first = picList.get(0);
                    String uploadPath = first.isPhoto() ? first.getPhotoPath() : first.getSrcPath();
                    if (uploadPath != null) {
                        // Each tap starts another thread, so tapping again sends the same file
                        // again on a new connection.
                        UploadThread uploadThread = new UploadThread(port, uploadPath);
                        uploadThread.start();
                    }
                }
                break;
            case R.id.btn_camera:
                // Request code 100 sends the camera screen's reply to the first branch of
                // onActivityResult; dismissing the popup also restores the window opacity.
                Intent mIntent = new Intent(TestShowPicActivity.this, TestModeActivity.class);
                startActivityForResult(mIntent, 100);

                mPopupWindow.dismiss();
                break;
            case R.id.btn_local_photo:
                Intent intent = new Intent(
                        "com.cylalix.eschoolbag.teachercontroller.ACTION_MULTIPLE_PICK");
                // The picker is told how many more items fit under six, e.g. 2 listed items give a
                // limit of 4.
                int size = picList.size();
                int limit = 6-size;
                intent.putExtra("limit", limit);
                startActivityForResult(intent, 400);

                mPopupWindow.dismiss();
                break;
            case R.id.btn_cancel:
                // The popup is dismissed only when it is actually showing.
                if(mPopupWindow.isShowing())
                {
                    mPopupWindow.dismiss();
                }

                break;
            case R.id.btn_user_logout:
                // Closing the popup first restores window opacity before the confirmation dialog
                // appears.
                mUserPopWindow.dismiss();

                mHintDialog = new CommonHintDialog(this);
                mHintDialog.setMessage("确定要退出登录吗?");
                mHintDialog.showTitle();
                mHintDialog.setTitleMsg("确定退出");
                mHintDialog.setOkOnclickListener(new CommonHintDialog.OkOnclickListener() {

                    @Override
                    public void confirm() {
                        mHintDialog.dismiss();

                        // On confirm the main screen is started before this one finishes; then six
                        // stored login values are removed and both folders are cleared as on back.
                        Intent logoutIntent = new Intent(TestShowPicActivity.this, MainActivity.class);
                        startActivity(logoutIntent);
                        finish();

                        PreferencesUtil.removeStringData(TestShowPicActivity.this, "username");
                        PreferencesUtil.removeStringData(TestShowPicActivity.this, "password");
                        PreferencesUtil.removeStringData(TestShowPicActivity.this, "userId");
                        PreferencesUtil.removeStringData(TestShowPicActivity.this, "userSessionId");
                        PreferencesUtil.removeStringData(TestShowPicActivity.this, "platformCode");
                        PreferencesUtil.removeStringData(TestShowPicActivity.this, "flag");
                        File[] files = getUploadFiles();
                        if(null == files || files.length == 0)
                        {
                            LogUtil.lsw("当前没有文件可以删除");
                        }
                        else
                        {
                            // 删除图片文件
                            for(int i=0;i<files.length;i++)
                            {
                                File file = files[i];
                                if(file.exists())
                                {
                                    file.delete();
                                }
                            }
                        }

                        // 删除缩略图文件
                        File[] thumbFiles = getThumbFiles();
                        if(null == thumbFiles || thumbFiles.length==0)
                        {
                        }
                        else
                        {
                            for(int i =0;i<thumbFiles.length;i++)
                            {
                                File file = thumbFiles[i];
                                file.delete();
                            }
                        }
                    }
                });
                mHintDialog.setCancleOnclickListener(new CommonHintDialog.CancleOnclickListener() {

                    @Override
                    public void cancle() {
                        mHintDialog.dismiss();
                    }
                });
                mHintDialog.show();

                break;

            case R.id.btn_user_check:
                mUserPopWindow.dismiss();

                mHintDialog = new CommonHintDialog(this);
                mHintDialog.setMessage("确定要切换帐号吗?");
                mHintDialog.showTitle();
                mHintDialog.setTitleMsg("确定切换");
                mHintDialog.setOkOnclickListener(new CommonHintDialog.OkOnclickListener() {

                    @Override
                    public void confirm() {
                        mHintDialog.dismiss();

                        // Switching account opens the login screen and removes only "flag",
                        // leaving the username, password and session values that logout deletes.
                        Intent logoutIntent = new Intent(TestShowPicActivity.this, LoginActivity.class);
                        startActivity(logoutIntent);
                        finish();

                        PreferencesUtil.removeStringData(TestShowPicActivity.this, "flag");
                        File[] files = getUploadFiles();
                        if(null == files || files.length == 0)
                        {
                            LogUtil.lsw("当前没有文件可以删除");
                        }
                        else
                        {
                            // 删除图片文件
                            for(int i=0;i<files.length;i++)
                            {
                                File file = files[i];
                                if(file.exists())
                                {
                                    file.delete();
                                }
                            }
                        }

                        // 删除缩略图文件
                        File[] thumbFiles = getThumbFiles();
                        if(null == thumbFiles || thumbFiles.length==0)
                        {
                        }
                        else
                        {
                            for(int i =0;i<thumbFiles.length;i++)
                            {
                                File file = thumbFiles[i];
                                file.delete();
                            }
                        }
                    }
                });
                mHintDialog.setCancleOnclickListener(new CommonHintDialog.CancleOnclickListener() {

                    @Override
                    public void cancle() {
                        mHintDialog.dismiss();
                    }
                });
                mHintDialog.show();
                break;
            case R.id.btn_user_cancel:
                if(mUserPopWindow.isShowing())
                {
                    mUserPopWindow.dismiss();
                }
                break;
        }
    }

    /**
     * Shows the upload-success toast for any message it gets, whatever its what or obj; returning
     * false lets the Handler's own empty handleMessage run too. Created during construction on the
     * UI thread, so it runs on that thread's looper.
     */
    private Handler mHandler = new Handler(new Handler.Callback()
    {
        @Override
        public boolean handleMessage(Message msg)
        {
            ToastUtil.showShort(getApplicationContext(), R.string.teacher_upload_pic_success);
            return false;
        }
    });

    private byte[] byteArrays;
    private byte[] bytes;
    /**
     * Set from the "degree" extra in showPic; nothing in this class reads it afterwards.
     */
    private int degree;

    // 拍照(亮屏),调用相机类
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes: 100 is the camera screen, 200 the preview, 400 the multiple picker; any
        // other code is ignored.
        if (requestCode == 100)
        {
            if (resultCode == RESULT_OK)
            {
                Bundle bundle = data.getExtras();
                if (bundle != null)
                {
                    String path = bundle.getString("data");

                    // With zero bounds deCodeBitmap decodes at sample size 1; the result is only
                    // tested for null, so a path that cannot be decoded adds nothing to the list.
                    Bitmap bitmap =  deCodeBitmap(path, 0, 0);

                    final String srcpath = data.getStringExtra("srcpath");
                    final String time = data.getStringExtra("video_time");

                    if (bitmap != null)
                    {
                           // A non-null srcpath makes the entry a video carrying its duration;
                           // otherwise it is a photo with a null source path. Both keep the
                           // decoded image's path.
                           if(null != srcpath)
                           {
                               picList.add(new ShowPicBean(srcpath, false, time, path));
                           }
                            else
                           {
                               picList.add(new ShowPicBean(srcpath, true, "", path));
                           }

                            // Built fresh over the updated list, as in every other add path,
                            // before notifying.
                            mPicAdapter = new OfflineShowPicAdapter(TestShowPicActivity.this, picList);
                            mShowGridView.setAdapter(mPicAdapter);
                            mPicAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
        else if(requestCode == 200)
        {
            // Result code 300 from the preview means the shown item should be removed; the "index"
            // extra is the position that was sent in, and it defaults to 0.
            if(resultCode == 300)
            {
                if(null != data)
                {
                    int position = data.getIntExtra("index", 0);
                    ShowPicBean removed = picList.get(position);
                    // The path is chosen the same way as for upload in onClick, so the file
                    // deleted below is the one that would have been sent.
                    String photoPath = removed.isPhoto() ? removed.getPhotoPath() : removed.getSrcPath();
                    picList.remove(position);

                    // The existing adapter is set again rather than replaced; it was built over
                    // picList, which now has one entry fewer.
                    mShowGridView.setAdapter(mPicAdapter);
                    mPicAdapter.notifyDataSetChanged();

                    // 删除对应的图片文件
                    File[] files = getUploadFiles();

                    if(files != null)
                    {
                        for (File file : files)
                        {
                            // File.equals compares path strings, so only a file whose listed path
                            // matches the stored path spelling is deleted.
                            if (photoPath != null && file.equals(new File(photoPath)))
                            {
                                file.delete();
                            }
                        }
                    }
                }                
            }
        }
        else if(requestCode == 400)
        {
            // For each picked path the image is resampled, saved as a JPEG under the app's image
            // folder, copied into tianyu and then listed.
            if(resultCode == RESULT_OK)
            {
                if (data != null)
                {
                    String[] all_path = data
                            .getStringArrayExtra("all_path");
                    for (String one_path : all_path)
                    {
                        // An empty path ends the whole loop with return, so later picks are
                        // dropped while earlier ones stay listed.
                        if(TextUtils.isEmpty(one_path))
                        {
                            ToastUtil.ShortToast("图片失效,请重新选择");
                            return;
                        }
                        ImageFile imgFile = new ImageFile(one_path);
                        // The ImageFile helper receives -1 and 1048576 (1024 × 1024) as its two
                        // sampling arguments.
                        Bitmap bmp = imgFile.getBitmapSample(-1, 1048576);

                        one_path = LocalFileControl.getInstance(this)
                                .getIMGPath()
                                + File.separator
                                + System.currentTimeMillis()
                                + ".jpg";
                        // A failed write skips only this pick through continue, unlike the
                        // empty-path case above.
                        if (!imgFile.writeBitmapToFile(bmp, one_path,
                                Bitmap.CompressFormat.JPEG, 50 * 1024))
                        {
                            ToastUtil.ShortToast("图片失效,请重新选择");
                            continue;
                        }


                        //展示在list列表中
                        String path=Environment.getExternalStorageDirectory()+"/tianyu/";
                        // mkdir creates only the last folder level and its result is not checked;
                        // the storage root is expected to exist.
                        File dir=new File(path);
                       // 如果文件夹的路径不存在则创建
                        if(!dir.exists()){
                            dir.mkdir();
                        }

                        // Copies are named "photo-" plus the current milliseconds, so two copies
                        // made within the same millisecond would get the same name.
                        String fileName="photo-"+String.valueOf(System.currentTimeMillis());
                        File photoFile=new File(dir,fileName+".jpg");
                        String filePath=photoFile.getAbsolutePath();
                        // copyFile catches its own exceptions, so the bean below is added even if
                        // the copy failed.
                        copyFile(one_path,filePath);


                        // Listed as a photo with an empty source and no duration; its photo path
                        // is the tianyu copy, which is the file the next button sends for it.
                        picList.add(new ShowPicBean("", true,"",filePath));
                        mPicAdapter = new OfflineShowPicAdapter(TestShowPicActivity.this, picList);
                        mShowGridView.setAdapter(mPicAdapter);
                        mPicAdapter.notifyDataSetChanged();


                    }

                }
            }
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // Without this the bus would keep a reference to the finished activity and keep delivering
        // events to it.
        EventBus.getDefault().unregister(TestShowPicActivity.this);

        // Clears the list the grid adapter was built over, on the way out.
        picList.clear();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Runs each time the screen returns; onActivityResult is delivered before onResume, so
        // items just added already count here.
        if(picList.isEmpty())
        {
            mNext.setBackgroundResource(R.drawable.icno_next_no_press);
        }
        else
        {
            Log.i("sss", picList.toString());

            mNext.setBackgroundResource(R.drawable.btn_receive_bg);
        }
    }


    public Bitmap resizeBitmap(byte[] bytes)
    {
        // The first pass only reads bounds. The sample size is the height divided by 200,
        // truncated, with a minimum of 1: height 1000 gives 5, height 150 gives 0, which becomes
        // 1. The decoder may round the sample size down to a power of two.
        BitmapFactory.Options options = new BitmapFactory.Options();

        options.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);

        options.inJustDecodeBounds = false;
        int be = (int) (options.outHeight / (float) 200);
        if (be <= 0)
        {
            be = 1;
        }

        options.inSampleSize = be;// 重新读入图片，读取缩放后的bitmap，注意这次要把options.inJustDecodeBounds 设为 false;
        bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        LogUtil.lsw("压缩后的bitmap宽高: = " + w + "~~~" + h);

        return bitmap;
    }

    // 当按下返回键时，弹出是否提醒对话框
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {

        // Same rule as the back button: an empty list opens the main screen and clears both
        // folders; otherwise only HintDialog is shown.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            if (picList.isEmpty())
            {
                Intent intent = new Intent(TestShowPicActivity.this, MainActivity.class);
                startActivity(intent);
                finish();

                // finish() above only schedules closing, so this cleanup still runs before the
                // method returns.
                File[] files = getUploadFiles();
                if(null == files || files.length == 0)
                {
                    LogUtil.lsw("当前没有文件可以删除");
                }
                else
                {
                    // 删除图片文件
                    for(int i=0;i<files.length;i++)
                    {
                        File file = files[i];
                        if(file.exists())
                        {
                            file.delete();
                        }
                    }
                }

                // 删除缩略图文件
                File[] thumbFiles = getThumbFiles();
                if(null == thumbFiles || thumbFiles.length==0)
                {
                }
                else
                {
                    for(int i =0;i<thumbFiles.length;i++)
                    {
                        File file = thumbFiles[i];
                        file.delete();
                    }
                }
            }
            else
            {
                HintDialog mHintDialog = new HintDialog(TestShowPicActivity.this);
                mHintDialog.show();
            }

        }

        // Every key, back included, is reported as unhandled, and super.onKeyDown is never called
        // here.
        return false;
    }

    /**
     * This EventBus library delivers events to methods named onEventMainThread on the main thread,
     * so the grid can be updated directly.
     */
    @SuppressWarnings("unchecked")
    public void onEventMainThread(FileUploadSucessEvent event)
    {
        if(event != null)
        {
            String msg = event.getMsg();
            if(msg != null)
            {
                LogUtil.lsw(msg);
            }

            // 清空图片集合，当图片上传成功后，将集合的图片全部清空
            picList.clear();
            // The existing adapter is set again after the list behind it was emptied.
            mShowGridView.setAdapter(mPicAdapter);
            mPicAdapter.notifyDataSetChanged();

            // 删除图片文件
            File[] files = getUploadFiles();
            // Unlike the back and logout paths, files here are deleted without an exists check and
            // without logging an empty folder.
            if(files != null)
            {
                for(int i=0;i<files.length;i++)
                {
                    File file = files[i];
                    file.delete();
                }
            }

            // 删除缩略图文件
            File[] thumbFiles = getThumbFiles();
            if(thumbFiles != null)
            {
                for(int i=0;i<thumbFiles.length;i++)
                {
                    File file = thumbFiles[i];
                    file.delete();
                }
            }
        }
    }

    // 获取要上传的文件，即是保存在/tianyu文件夹下的所有文件
    @SuppressLint("NewApi")
    public File[] getUploadFiles()
    {
        // The folder is the external storage root plus "/tianyu/"; listFiles returns null when it
        // is missing or unreadable, and every caller checks for null.
        String path=Environment.getExternalStorageDirectory()+"/tianyu/";
        File dir=null;
        File[] files = null;

        if(!path.isEmpty())
        {
            dir = new File(path);
            files = dir.listFiles();
        }
        else
        {
            ToastUtil.ShortToast("当前没有文件可上传");
        }

        return files;
    }

    @SuppressLint("NewApi")
    public File[] getThumbFiles()
    {
        // Same lookup for "/tianyu_1/", which callers treat as the thumbnail folder.
        String path=Environment.getExternalStorageDirectory()+"/tianyu_1/";
        File dir=null;
        File[] files = null;

        if(!path.isEmpty())
        {
            dir = new File(path);
            files = dir.listFiles();
        }
        else
        {
            ToastUtil.ShortToast("当前没有文件可上传");
        }

        return files;
    }

    /**
     * 压缩图片(根据路径，输入宽高)
     *
     * @param filePath
     *            文件路径
     * @param width
     *            宽度
     * @param height
     *            高度
     */
    public Bitmap deCodeBitmap(String filePath, int width, int height) {
        // The first pass only fills outWidth and outHeight; the second decodes with the chosen
        // sample size and returns null when the file cannot be decoded.
        BitmapFactory.Options opt = new BitmapFactory.Options();

        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, opt);

        opt.inSampleSize = deCodeSampleSize(opt, width, height);

        // 真实解析图片
        opt.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, opt);
    }

    /**
     * 压缩图片
     */
    public int deCodeSampleSize(BitmapFactory.Options opt, int activity_width,int activity_height)
    {
        // Stays 1 unless both requested sizes exceed outHeight; then each requested size is
        // divided by the actual one, rounded, and the larger is taken. Asking 800x600 for a
        // 400x300 image gives round(2.0) and round(2.0), so 2; the zero sizes passed from
        // onActivityResult keep 1 for any decoded image.
        int sampleSize = 1;

        int outWidth = opt.outWidth;
        int outHeight = opt.outHeight;

        if (activity_width > outHeight && activity_height > outHeight) {
            int widthSize = Math.round((float) activity_width / (float) outWidth);
            int heightSize = Math.round((float) activity_height / (float) outHeight);

            sampleSize = Math.max(widthSize, heightSize);
        }

        return sampleSize;

    }

    /**
     * Compresses as JPEG at quality 80 into memory and returns the encoded bytes.
     */
    public byte[] Bitmap2Bytes(Bitmap bm){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 80, baos);
        return baos.toByteArray();
    }


    /**
     * Copies in 1444-byte reads and creates or overwrites the destination. A missing source does
     * nothing, and any exception is printed and swallowed, so the caller gets no sign of failure.
     */
    public void copyFile(String oldPath, String newPath)
    {
        try
        {
            int bytesum = 0;

            File oldfile = new File(oldPath);
            if (oldfile.exists())// 文件存在时
            {
                InputStream inStream = new FileInputStream(oldPath);// 读入原文件
                FileOutputStream fs = new FileOutputStream(newPath);
                byte[] buffer = new byte[1444];
                int byteread = 0;
                while ((byteread = inStream.read(buffer)) != -1)
                {
                    // bytesum is only used for the console print of the running total.
                    bytesum += byteread;// 字节数 文件大小
                    System.out.println(bytesum);
                    fs.write(buffer, 0, byteread);
                }
                inStream.close();
                fs.close();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Sends one file to the address in GlobalApplication.ip on the given port, on its own thread
     * so socket writes stay off the UI thread. Completion is toasted only after the whole file is
     * sent; a failure is only logged.
     */
    class UploadThread extends Thread {
        int port;
        String path;

        public UploadThread(int port, String path) {
            this.port = port;
            this.path = path;
        }

        @Override
        public void run() {
            super.run();
            // The path is trimmed before use, so surrounding spaces in the stored path do not
            // matter.
            File tempFile = new File(path.trim());
            System.out.println("文件大小：" + tempFile.length() + "B");
            Log.i("sss","文件大小：" + tempFile.length() + "B");
            // The length is cast to int for the header and progress; a file longer than
            // Integer.MAX_VALUE bytes would wrap.
            int sumcount = (int) tempFile.length();
            String fileName = tempFile.getName();
            Log.i("sss",port+"  "+fileName+"  "+sumcount);
            RandomAccessFile raf = null;
            try {
                // Opened in "rw" mode, which creates an empty file if the path does not exist;
                // such a file sends only the header.
                raf = new RandomAccessFile(tempFile, "rw");
                // GlobalApplication.ip is read when the thread runs, not when it is created.
                Socket cmmSocket = new Socket(GlobalApplication.ip, port);
                cmmSocket.setSoTimeout(10 * 1000);
                OutputStream ops = cmmSocket.getOutputStream();

                // Chunk size 64 × 1024 = 65536 bytes, also announced in the header so the receiver
                // knows the maximum chunk.
                int batelength = 64 * 1024;

                // The header is the JSON of a SendVideoInfo command carrying the file name, total
                // size and chunk size.
                byte[] data_command = new Gson().toJson(
                        new CommandData(CommandProtocol.SendVideoInfo,
                                new SendVideo(fileName, sumcount, batelength)))
                        .getBytes();
                byte[] dataLength = NetUtil
                        .int2byteArray_spin(data_command.length);

                // A length prefix precedes the JSON so the receiver knows how many header bytes to
                // read; every chunk below is framed the same way.
                ops.write(dataLength);
                ops.write(data_command);

                ops.flush();
                byte[] b = new byte[batelength];
                int tep = 0;
                int pross = 0;
                // A 150,000-byte file is sent as chunks of 65536, 65536 and 18928 bytes, each
                // after its own length prefix. An empty file ends the loop at once, so the
                // percentage below never divides by zero.
                while ((tep = raf.read(b, 0, batelength)) != -1) {
                    Log.i("sss", "pross " + pross + "    " + (pross * 100)
                            / sumcount + "%  tep" + tep);
                    ops.write(NetUtil.int2byteArray_spin(tep));

                    // A short read means the buffer is only partly filled, so only the first tep
                    // bytes are sent, keeping the payload equal to the prefix just written.
                    if (tep < batelength) {
                        byte[] tempbyte = splitAry(b, 0, tep);
                        ops.write(tempbyte);
                    } else {
                        ops.write(b);
                    }

                    pross += tep;
                }

                // Closing the socket's output stream also closes the socket; the explicit close
                // after it is the same step made visible.
                ops.close();
                cmmSocket.close();
                ToastUtil.ShortToast("上传完成!");
            } catch (Exception e1) {
                // Any failure, including a refused connection, is only logged; the completion
                // toast is skipped.
                Log.i("sss", e1.toString() + "   " + StackMsgUtil.getStackMsg(e1));
            } finally {
                // The file handle is released here whether the transfer succeeded or not.
                if (raf != null) {
                    try {
                        raf.close();
                    } catch (Exception e2) {
                        Log.i("sss", e2.toString() + "   " + StackMsgUtil.getStackMsg(e2));
                    }
                }
            }
        }
    }


}
