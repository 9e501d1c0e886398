/*
 * Base activity for camera screens that keeps the screen on and the CPU awake while it is in
 * front. It runs a permission flow through EasyPermissions for storage, plus fine location on
 * Android P and later. It also manages one lazily created loading dialog and replays MotionEvents
 * posted on the default EventBus into its own view tree. onCreate must run first: it builds the
 * permission list, sets window flags and registers on EventBus, and onDestroy undoes the
 * registration. The wake lock is created when a layout is set, acquired again in onResume and
 * released in onPause and onDestroy.
 */
package com.cylalix.eschoolbag.mobclass.ui.activity;

import android.Manifest;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.PowerManager;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import com.cylalix.eschoolbag.library.R;
import com.cylalix.eschoolbag.mobclass.ui.dialog.LoadingDialog;
import com.cylalix.eschoolbag.mobclass.util.StackMsgUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class BaseCameraActivity extends FragmentActivity implements EasyPermissions.PermissionCallbacks, EasyPermissions.RationaleCallbacks {
    /**
     * Created in setMonitorHighLight when a layout is set through setContentView(int); it stays
     * null if that never happens or creation threw, which is why every lifecycle use checks for
     * null.
     */
    protected PowerManager.WakeLock mWakeLock;
    protected final String TAG = getClass().getSimpleName();
    /**
     * Set to this in onCreate; color and string resolve resources through it, so they only work
     * after onCreate has run.
     */
    public BaseCameraActivity mInstance;
    /**
     * Filled in onCreate according to the SDK level; requestPermission and hasPermission read it,
     * so calling them before onCreate passes null.
     */
    protected String[] permissions;
    /**
     * True only between onResume and onPause; monitorTouchEvent replays events only while it is
     * set.
     */
    public boolean bIsResuming = false;
    private LoadingDialog mDialog;
    /**
     * Request code for the system permission dialog; the answer comes back through
     * onRequestPermissionsResult.
     */
    private static final int PERMISSION_REQUEST_CODE = 110;
    /**
     * Asks for every permission in the list at once. A denial leads to onPermissionsDenied, which
     * calls this again unless a permission was permanently denied, so the request repeats until
     * the user grants or picks never ask again.
     */
    public void requestPermission() {
        Log.d(TAG, "requestPermission");
        ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE);
    }

    public boolean hasPermission() {
        return EasyPermissions.hasPermissions(this, permissions);
    }

    /**
     * Does nothing once all permissions are granted. Otherwise it opens the dialog that sends the
     * user to the app settings screen, with text that mentions location only on P and later,
     * matching the list built in onCreate.
     */
    private void showRequestSettingDialog() {
        if (!hasPermission()) {
            String remindInfo;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                remindInfo = "没有存储权限，移动讲台可能无法正常工作。打开应用设置界面以修改应用权限";
            } else {
                remindInfo = "没有存储或定位权限，移动讲台可能无法正常工作。打开应用设置界面以修改应用权限";
            }
            new AppSettingsDialog.Builder(this)
                    .setRationale(remindInfo)
                    .setTitle("必需权限")
                    .build().show();
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate...");
        // Window features must be requested before any content view is set, so this cannot move
        // after a layout is loaded.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mInstance = this;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            // Lets every kind of main-thread operation, such as disk or network access, run
            // without StrictMode penalties.
            StrictMode.ThreadPolicy policy =
                    new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // An empty builder means the new VM policy enables no checks at all.
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        }
        // Keeps the display on while this window is visible; the partial wake lock taken later
        // covers only the CPU.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Before P only the two storage permissions are requested; from P on, fine location is
        // added as a third.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            permissions = new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
            };
        } else {
            permissions = new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_FINE_LOCATION,
            };
        }
        // Lets monitorTouchEvent receive MotionEvents; it must stay balanced by the unregister in
        // onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void setContentView(int layout) {
        super.setContentView(layout);
        // Every layout set this way creates and acquires a new wake lock as well.
        setMonitorHighLight();
    }

    public void setMonitorHighLight()
    {
        try
        {
            PowerManager pm = (PowerManager)getSystemService(POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "teach");
            // Without reference counting, one release frees the lock however many times it was
            // acquired. The acquire calls from setContentView and each onResume are therefore all
            // undone by the single release in onPause.
            mWakeLock.setReferenceCounted(false);
            mWakeLock.acquire();
        }
        catch (Exception e)
        {
            Log.e(TAG, "设置长亮异常: " + StackMsgUtil.getStackMsg(e));
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Log.d(TAG, "onBackPressed");
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "onStart...");
    }

    @Override
    protected void onResume() {
        super.onResume();

        log("onResume...");
        if (null != mWakeLock) {
            mWakeLock.acquire();
        }
        bIsResuming = true;
    }


    @Override
    protected void onPause() {
        log("onPause...");
        super.onPause();
        // Cleared before the lock is released, so touch replay stops as soon as the activity
        // leaves the foreground.
        bIsResuming = false;
        if (null != mWakeLock) {
            mWakeLock.release();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "onStop...");
    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy because dismissDialog returns early once isDestroyed is
        // true, which would leave the dialog showing.
        dismissDialog();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        log("onDestroy...");
        if (null != mWakeLock) {
            mWakeLock.release();
        }
    }

    public int color(int colorResId) {
        return mInstance.getResources().getColor(colorResId);
    }

    public String string(int textId) {
        return mInstance.getResources().getString(textId);
    }

    protected void log(String log) {
        if (TextUtils.isEmpty(log)) {
            return;
        }
        Log.d(TAG, log);
    }

    /**
     * Compares className with the top activity of the most recent running task. It returns false
     * for an empty name or an empty task list. Since Android 5.0, getRunningTasks may report only
     * the caller's own tasks.
     */
    protected boolean isForeground(String className, Context context) {
        if (TextUtils.isEmpty(className))
            return false;

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
        if (list != null && list.size() > 0) {
            ComponentName cpn = list.get(0).topActivity;
            if (className.equals(cpn.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same check as the two-argument form, using this activity's fully qualified class name and
     * its own context.
     */
    protected boolean isForeground() {
        String className = getClass().getName();
        if (TextUtils.isEmpty(className))
            return false;
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
        if (list != null && list.size() > 0) {
            ComponentName cpn = list.get(0).topActivity;
            if (className.equals(cpn.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult, requestCode = " +requestCode+ ", resultCode = " + resultCode );
        // The EasyPermissions settings dialog starts the settings screen with this request code.
        if(requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            // Back from the app settings screen: ask again if permissions are still missing
            showRequestSettingDialog();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions_, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions_, grantResults);
        Log.d(TAG, "onRequestPermissionsResult, requestCode = " +requestCode );
        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions_, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        Log.d(TAG, "onPermissionsGranted:" + requestCode + ":" + perms.size());
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> permissions) {
        Log.d(TAG, "onPermissionsDenied:" + requestCode + ":" + permissions.size());
        // A permanently denied permission can only be granted in the settings screen; any other
        // denial simply shows the system dialog again.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, permissions)) {
            showRequestSettingDialog();
        } else{
            requestPermission();
        }
    }

    @Override
    public void onRationaleAccepted(int requestCode) {
        Log.d(TAG, "onRationaleAccepted:" + requestCode );
    }

    @Override
    public void onRationaleDenied(int requestCode) {
        Log.d(TAG, "onRationaleDenied:" + requestCode );
        // Declining the rationale still triggers another request, so the flow keeps asking while
        // permissions are missing.
        requestPermission();
    }

    @Override
    public boolean shouldShowRequestPermissionRationale(@NonNull String permission) {
        // Only logged; the value actually returned comes from a second call to the framework.
        boolean bRet = super.shouldShowRequestPermissionRationale(permission);
        Log.d(TAG, "shouldShowRequestPermissionRationale, permission = " + permission+", return " + bRet);

        return super.shouldShowRequestPermissionRationale(permission);
    }

    protected void showDialog() {
        showDialog(getString(R.string.pls_waiting));
    }

    /**
     * Creates the dialog on first use and reuses it afterwards; if it is already showing, only its
     * message changes. It does nothing once the activity is destroyed.
     */
    protected void showDialog(String msg) {
        if(isDestroyed()){
            return;
        }
        if (mDialog == null) {
            mDialog = new LoadingDialog(this);
        }
        if (mDialog != null) {
            if (!mDialog.isShowing()) {
                mDialog.show();
            }
            mDialog.setMessage(msg);
        }
    }

    protected void dismissDialog() {
        if(isDestroyed()){
            return;
        }
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * False when the activity is destroyed, when the dialog was never created, or when it is
     * hidden.
     */
    protected boolean isShowDialog(){
        if(isDestroyed()){
            return false;
        }
        if (mDialog != null && mDialog.isShowing()) {
            return true;
        }
        return false;
    }

    @Override
    public Resources getResources() {
        int screenOrientation = super.getResources().getConfiguration().orientation;
        Looper currentThreadLooper = Looper.myLooper();
        Looper mainLooper = Looper.getMainLooper();
        return super.getResources();
    }

    /**
     * Delivered on the main thread whichever thread posted it, so dispatchTouchEvent runs on the
     * UI thread; events that arrive while paused are dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void monitorTouchEvent(MotionEvent motionEvent)
    {
        if(bIsResuming) {
            dispatchMonitorEvent(motionEvent);
        }
    }

    public void dispatchMonitorEvent(MotionEvent motionEvent)
    {
        Log.i(TAG,"BaseActivity::dispatchMonitorEvent:" + motionEvent.getX() + "," + motionEvent.getY());
        try {
            // Feeds the event through this activity's normal touch dispatch as if the screen had
            // been touched; exceptions thrown by handlers are caught and printed.
            dispatchTouchEvent(motionEvent);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
}
