/*
 * Login screen reused for files shared into the app: it reads the UploadFile and optional class
 * info from the Intent and skips login when a target class is already known. The class comes first
 * from the Intent, then from AppData if the main socket is connected; with either one,
 * UploadMainActivity opens and this screen finishes. Otherwise it shows a hint and waits for the
 * inherited login flow to call loginClass. The same routing runs in initView when permissions are
 * already granted and in onRequestPermissionsSuccess once they are granted, both using the fields
 * set by initParams.
 */
package com.cylalix.eschoolbag.mobclass.ui.upload;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.cylalix.eschoolbag.mobclass.AppData;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.service.heartbeat.bean.ClassSuperBean;
import com.cylalix.eschoolbag.mobclass.service.mainsocket.MainSocket;
import com.cylalix.eschoolbag.mobclass.ui.activity.LoginActivity;

/**
 * 外源文件登录页面
 */
public class UploadLoginActivity extends LoginActivity {
    private ClassSuperBean classInfo; //课堂数据
    private UploadFile uploadFile; //上传文件数据

    /**
     * When all three are granted, initView routes at once; otherwise routing happens only in
     * onRequestPermissionsSuccess.
     */
    final String[] permissions_camera = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION,
    };

    /**
     * classSuperBean may be null, as UploadEngine passes; initParams reads both extras back under
     * the keys "file" and "classinfo".
     */
    public static void launch(Context context, UploadFile pushFile, ClassSuperBean classSuperBean) {
        Intent intent = new Intent(context, UploadLoginActivity.class);
        intent.putExtra("file", pushFile);
        intent.putExtra("classinfo", classSuperBean);
        context.startActivity(intent);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPcControledNeedFinish(false); //接收到pc控制信息时，不需要销毁
        setOffLineNeedFinish(false); //主连socket断开连接，不需要销毁
    }

    @Override
    protected void onRequestPermissionsSuccess(boolean isTemplate, int requestCode) {
        super.onRequestPermissionsSuccess(isTemplate, requestCode);

        // A missing file, e.g. a launch without the "file" extra, shows an error toast and closes
        // the screen, since there is nothing to upload.
        if(uploadFile==null){
            Log.d(TAG, "initParams: uploadFile is null");
            toast(getString(R.string.resource_error));
            finish();
            return;
        }else{
            if(classInfo!=null){ //不为null直接跳转
                UploadMainActivity.launch(mInstance, uploadFile, classInfo);
                finish();
                return;
            }else{
                // AppData's current class is checked only while the main socket is connected; when
                // it is disconnected or no class is current, the hint text is shown and the user
                // logs in through the normal flow.
                if(MainSocket.getSocket().isConnected()) {
                    classInfo = AppData.getData().getCurrentClass();
                    if(classInfo!=null){ //如果存在班级信息，直接跳转
                        UploadMainActivity.launch(mInstance, uploadFile, classInfo);
                        finish();
                        return;
                    }
                }
                setTipsText(R.string.push_resource_to_board);
            }
        }
    }

    @Override
    protected void onRequestPermissionsFailed(int requestCode, int[] grantResults) {
        super.onRequestPermissionsFailed(requestCode, grantResults);
    }

    @Override
    protected void onRequestPermissionsDenide(int requestCode, int[] grantResults) {
        super.onRequestPermissionsDenide(requestCode, grantResults);
    }

    @Override
    protected boolean hasPermissions(String[] permissions) {
        // When shouldCheckPermission returns false, every permission counts as granted; otherwise
        // the first denied one returns false.
        if (shouldCheckPermission()) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    protected void initParams() {
        Intent intent = getIntent();
        // Either extra is null when it was not put in the Intent; the routing code handles both
        // nulls.
        uploadFile = (UploadFile) intent.getSerializableExtra("file");
        classInfo = (ClassSuperBean) intent.getSerializableExtra("classinfo");
    }

    @Override
    protected void initView() {
        // super.initView runs in both branches, so the base login view is always built before any
        // routing or finish.
        if(hasPermissions(permissions_camera)){
            super.initView();
            if(uploadFile==null){
                Log.d(TAG, "initParams: uploadFile is null");
                toast(getString(R.string.resource_error));
                finish();
                return;
            }else{
                if(classInfo!=null){ //不为null直接跳转
                    UploadMainActivity.launch(mInstance, uploadFile, classInfo);
                    finish();
                    return;
                }else{
                    // AppData's current class is used only while the main socket is connected, as
                    // in onRequestPermissionsSuccess.
                    if(MainSocket.getSocket().isConnected()) {
                        classInfo = AppData.getData().getCurrentClass();
                        if(classInfo!=null){ //如果存在班级信息，直接跳转
                            UploadMainActivity.launch(mInstance, uploadFile, classInfo);
                            finish();
                            return;
                        }
                    }
                    setTipsText(R.string.push_resource_to_board);
                }
            }
        }else{
            super.initView();
        }
    }

    @Override
    protected void loginClass(ClassSuperBean item) {
        // The class picked in the inherited login flow becomes the target, and finish removes this
        // screen from the back stack.
        UploadMainActivity.launch(mInstance, uploadFile, item);
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
