/*
 * Base class for the app's screens. It sets each screen up in a fixed order, keeps the display
 * awake, listens on the event bus and wraps runtime permission requests. onCreate calls initParams
 * and then registers with EventBus. A subclass's later setContentView call runs initView,
 * resetViewSize and then takes a wake lock, which onResume takes again and onPause and onDestroy
 * release. Offline and PC-control events close the screen unless a subclass turns that off, and
 * getResources resets a non-default font scale.
 */
package com.cylalix.eschoolbag.mobclass.ui.activity;

import android.annotation.TargetApi;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.cylalix.eschoolbag.mobclass.AppData;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.model.eventdata.EventOffline;
import com.cylalix.eschoolbag.mobclass.model.eventdata.EventPcControl;
import com.cylalix.eschoolbag.mobclass.service.mainsocket.MainSocket;
import com.cylalix.eschoolbag.mobclass.util.CCToast;
import com.cylalix.eschoolbag.mobclass.util.DialogUtil;
import com.cylalix.xplayer.SDLActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivity extends FragmentActivity {
    /**
     * Tag for each subclass's logs, e.g. "AnswerPersonDetailActivity".
     */
    protected final String TAG = getClass().getSimpleName();
    public BaseActivity mInstance;
    protected PowerManager.WakeLock mWakeLock;
    /**
     * Static, so every activity shares it. It holds the code of the latest checkPermissions call
     * in any activity, and only permission results with this code are handled.
     */
    protected static int lastPermsRequestCode = 200;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate...");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mInstance = this;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            // Permits every operation on the main thread, such as disk or network access, with no
            // StrictMode penalty.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        }
        // Runs before any layout exists, so subclasses read their Intent extras here for initView
        // to use later.
        initParams();
        // The check avoids registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(mInstance)) {
            EventBus.getDefault().register(mInstance);
        }
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }


    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initView();
        resetViewSize();
        setMonitorHighLight();
    }


    public void setMonitorHighLight() {
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        // Not reference counted, so the acquires from here and from onResume are all undone by a
        // single release.
        mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "MainActivity");
        mWakeLock.setReferenceCounted(false);
        mWakeLock.acquire();
    }




    /**
     * 布局渲染前初始化相应参数
     */
    protected abstract void initParams();

    /**
     * 初始化VIEW控件
     */
    protected abstract void initView();

    /**
     * 调整界面控件尺寸
     */
    protected abstract void resetViewSize();

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventPcControl pcControl) {
        if (pcControl == null)
            return;
        if (pcControl.isPcControled() && isPcControledNeedFinish) {
            CCToast.toastOnce(R.string.pc_controlled_please_not_control);
            myFinish();
        }
    }

    /**
     * Both this main-thread handler and the async one below receive each EventOffline. Each calls
     * SDLActivity.exit even when the event is null or not offline.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventOffline eventOffline) {
        Log.d(TAG, "onEventMainThread: EventOffline");
        if (eventOffline != null && eventOffline.isOffline()) {
            if (isOffLineNeedFinish) {
                myFinish();
            }
        }
        SDLActivity.exit(mInstance);
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventAsyncThread(EventOffline eventOffline) {
        Log.d(TAG, "onEventAsyncThread: EventOffline");
        if (eventOffline != null && eventOffline.isOffline()) {
            if (isOffLineNeedFinish) {
                myFinish();
            }
        }
        SDLActivity.exit(mInstance);
    }

    protected void myFinish() {
        finish();
    }

    protected boolean sendData(byte[] cmd) {
        return MainSocket.getSocket().sendData(cmd);
    }

    /**
     * Flags read by the event handlers; both default to closing the screen.
     */
    protected boolean isPcControledNeedFinish = true;
    protected boolean isOffLineNeedFinish = true;

    protected void setPcControledNeedFinish(boolean isPcControledNeedFinish) {
        this.isPcControledNeedFinish = isPcControledNeedFinish;
    }

    protected void setOffLineNeedFinish(boolean isOffLineNeedFinish) {
        this.isOffLineNeedFinish = isOffLineNeedFinish;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Log.d(TAG, "onBackPressed");
    }

    /**
     * Created while the activity is constructed, so its messages are handled on the main thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            overridePendingTransition(0, 0);
        }
    };

    @Override
    public void finish() {
        super.finish();
        // Posting the message delays overridePendingTransition(0, 0) until a later pass of the
        // main loop after finish, which turns off the close animation.
        mHandler.sendEmptyMessage(0);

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
        // Takes back the lock that onPause released.
        if (null != mWakeLock) {
            mWakeLock.acquire();
        }
    }

    @Override
    protected void onPause() {
        log("onPause...");
        super.onPause();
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
        super.onDestroy();
        // Matches the register call in onCreate, so the bus stops delivering events to a destroyed
        // activity.
        EventBus.getDefault().unregister(mInstance);
        log("onDestroy...");
        if (null != mWakeLock) {
            mWakeLock.release();
        }
        DialogUtil.dismissDialog();
    }


    /**
     * Goes through this class's getResources, so the font-scale handling below applies here too.
     */
    public int color(int cl) {
        return mInstance.getResources().getColor(cl);
    }

    public String string(int id) {
        return mInstance.getResources().getString(id);
    }

    /**
     * Unless isNeedSystemResConfig returns true, a fontScale other than 1.0 is replaced with a
     * default configuration. For example, a system setting of 1.3 becomes 1.0, so sizes from
     * ViewUtil.font stay as laid out.
     */
    @Override
    public Resources getResources() {
        if (isNeedSystemResConfig()) {
            return super.getResources();
        }
        Resources res = super.getResources();
        Configuration config = res.getConfiguration();
        if (config.fontScale != 1.0f) {
            config = new Configuration();
            config.setToDefaults();
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
        return res;
    }

    /**
     * 使用系统Resources
     *
     * @return
     */
    protected boolean isNeedSystemResConfig() {
        return false;
    }

    protected void log(String content) {
        if (TextUtils.isEmpty(content))
            return;
        Log.d(TAG, content);
    }

    protected void toast(int res) {
        CCToast.toastOnce(res);
    }

    protected void toast(String text) {
        if (TextUtils.isEmpty(text))
            return;
        showToast(text);
    }


    private Toast toast;

    /**
     * Reuses one Toast, so rapid calls replace the text on screen instead of queuing new toasts.
     */
    public void showToast(String hint) {
        if (toast == null) {
            toast = Toast.makeText(this, hint, Toast.LENGTH_SHORT);
        } else {
            toast.setText(hint);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.show();
    }

    /**
     * 检查是否有权限
     *
     * @param perms
     * @return
     */
    protected boolean hasPermissions(String[] perms) {
        // Below Android 6.0 this returns true without checking. From 6.0 on, it returns false as
        // soon as one permission is not granted.
        if (shouldCheckPermission()) {
            for (String value : perms) {
                if (ContextCompat.checkSelfPermission(this, value) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }


    /**
     * If any permission is missing, all of them are requested together. If all are held, or on
     * Android below 6.0, onRequestPermissionsSuccess(false, requestCode) is called at once with no
     * dialog.
     */
    protected void checkPermissions(final int requestCode, final String[] perms) {
        if (shouldCheckPermission()) {
            // Saved before asking, so onRequestPermissionsResult ignores results that carry an
            // older code.
            lastPermsRequestCode = requestCode;
            boolean isRefused = false;
            for (String value : perms) {
                if (ContextCompat.checkSelfPermission(BaseActivity.this, value) != PackageManager.PERMISSION_GRANTED) {
                    isRefused = true;
                    break;
                }
            }
            if (isRefused) {
                ActivityCompat.requestPermissions(BaseActivity.this, perms, requestCode);
            } else {
                onRequestPermissionsSuccess(false, requestCode);
            }
        } else {
            onRequestPermissionsSuccess(false, requestCode);
        }
    }

    /**
     * 是否需要检查权限 6.0 以下不需要
     *
     * @return
     */
    protected boolean shouldCheckPermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }


    /**
     * 处理权限回调的方法
     *
     * @param permsRequestCode
     * @param permissions
     * @param grantResults
     */
    @TargetApi(23)
    @Override
    public void onRequestPermissionsResult(int permsRequestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Log.i(TAG, "BaseActivioty onRequestPermissionsResult:" + permsRequestCode);
        super.onRequestPermissionsResult(permsRequestCode, permissions, grantResults);
        // 判断是否是最近需要权限的请求
        if (permsRequestCode == lastPermsRequestCode) {
            // True once a non-granted result has been reported; if it stays false, success is
            // reported.
            boolean isHasPermProcessed = false;
            // Only the first non-granted result is reported, and then the loop stops. An empty
            // grantResults array skips the loop and is reported as success.
            for (int i = 0, len = grantResults.length; i < len; i++) {
                int result = grantResults[i];
                if (result != PackageManager.PERMISSION_GRANTED) {
                    isHasPermProcessed = true;
                    // 判断是否是因为用户点击了不再提醒而导致的权限拒绝
                    if (result == PackageManager.PERMISSION_DENIED && !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                        // 权限申请不成功,且用户点击了不再提醒
                        onRequestPermissionsDenide(permsRequestCode, null);
                    } else {
                        // 权限申请不成功,但用户没有点击不再提示
                        onRequestPermissionsFailed(permsRequestCode, grantResults);
                    }
                    break;
                }
            }

            // 所有权限都申请成功
            if (!isHasPermProcessed) {
                onRequestPermissionsSuccess(true, permsRequestCode);
            }
        }
    }

    /**
     * 权限请求操作成功后回调
     *
     * @param needRequest 是否需要用户去申请 6.0之前默认授权
     */
    protected void onRequestPermissionsSuccess(boolean needRequest, final int requestCode) {
    }

    /**
     * 用户点击不再提示权限回调
     *
     * @param requestCode 请求的request code
     * @param params      请求时传入的参数
     */
    protected void onRequestPermissionsDenide(int requestCode, int[] params) {
    }

    /**
     * 权限请求操作失败后回调 如果权限申请不成功,且用户没有点击不再提示
     *
     * @param requestCode 请求的request code
     * @param params      请求时传入的参数
     */
    protected void onRequestPermissionsFailed(int requestCode, int[] params) {
    }


    /**
     * Reads the authorization flag of the class that AppData holds as current.
     */
    protected boolean isAuthorized() {
        return AppData.getData().getCurrentClass().isAuthorized();
    }


}
