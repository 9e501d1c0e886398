/*
 * Login screen built on ScanQRActivity: it sets up ViewUtil and EventCache, can send the user to
 * Wi-Fi settings when launched with that request, and implements the loginClass and entry hooks by
 * opening the teacher controller for a class or the WkActivity screen.
 */
package com.cylalix.eschoolbag.mobclass.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.cylalix.count.Count;
import com.cylalix.count.util.InterfaceException;
import com.cylalix.eschoolbag.mobclass.AppContext;
import com.cylalix.eschoolbag.mobclass.analytics.EventCache;
import com.cylalix.eschoolbag.mobclass.service.heartbeat.bean.ClassSuperBean;
import com.cylalix.eschoolbag.mobclass.util.StackMsgUtil;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;

/**
 * 登录界面
 */
public class LoginActivity extends ScanQRActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try{
            ViewUtil.designH = 1338;
            // From API 29 the flag is true when the app is not using legacy external storage;
            // below 29 it is always false. Any failure here is printed and sent as a custom
            // exception report after Count.CountInit runs.
            EventCache.setContext(Build.VERSION.SDK_INT >= 29 ? !Environment.isExternalStorageLegacy() : false,this);
        }catch (Exception e){
            e.printStackTrace();
            Count.CountInit(this,"","","","","",0);
            InterfaceException.getInstance().customizeExceptionReport("LoginActivity:  "+e.toString()+"   "+ StackMsgUtil.getStackMsg(e));
        }

        String src = getIntent().getStringExtra("src");
        // isEmpty guards against a missing extra; only the exact value gotowifisetting opens Wi-Fi
        // settings in a new task, and this activity is not finished.
        if(!TextUtils.isEmpty(src) && src.equals("gotowifisetting")){
            Intent netIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            netIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(netIntent);
        }
    }

    @Override
    protected void loginClass(ClassSuperBean classSuperBean) {
        Log.e(TAG, "classSuperBean" + classSuperBean);
        Intent intent = new Intent(mInstance, TeacherControllerActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra("CLASSINFO", classSuperBean);
        intent.putExtra("from", "--"+TAG+" loginClass");
        startActivity(intent);
        // The login screen is finished only when AppContext.isDiandi() is true; otherwise it stays
        // on the back stack beneath the new screen.
        if(AppContext.isDiandi()){
            finish();
        }
    }

    @Override
    protected void entry() {
        Log.e(TAG, "entry  WK.............");
        Intent intent = new Intent(mInstance, WkActivity.class);
        intent.putExtra("type", 2);
        intent.putExtra("from", "--"+TAG+" loginClass");
        startActivity(intent);
        if(AppContext.isDiandi()){
            finish();
        }
    }

    @Override
    protected void onFinish() {
        finish();
    }

}
