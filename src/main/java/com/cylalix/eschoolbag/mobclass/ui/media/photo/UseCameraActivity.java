/*
 * Takes one photo with the device camera and returns its file path. onCreate asks for camera
 * permission. Once it is granted, initialUI builds a time-stamped path in LocalFileControl's image
 * directory, and cameraMethod starts ACTION_IMAGE_CAPTURE with a FileProvider URI for it, aimed at
 * a camera app found by its label when possible. On RESULT_OK, onActivityResult registers the file
 * and returns its path under IMAGE_PATH. The path is saved across recreation so that a restored
 * instance can still report it.
 */
package com.cylalix.eschoolbag.mobclass.ui.media.photo;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.FileUtils;
import com.cylalix.eschoolbag.mobclass.ui.activity.BaseActivity;
import com.cylalix.eschoolbag.mobclass.ui.media.photo.utils.LocalFileControl;
import com.cylalix.eschoolbag.mobclass.ui.media.photo.utils.MiscUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 使用相机
 */
public class UseCameraActivity extends BaseActivity {

    public final static int PERMISSION_REQUESTCODE_CAMERA_PIC = 101;
    public static final String IMAGE_PATH = "image_path";
    public static final String IMAGEFILEPATH = "ImageFilePath";
    /**
     * Set in every onCreate. onActivityResult sets the result and finishes through this reference.
     */
    static Activity mContext;
    final String[] permissions_camera = new String[]{Manifest.permission.CAMERA};
    private String mImageFilePath;


    @Override
    protected void initView() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the saved path is restored. If the camera already wrote the file, the
        // path is returned at once. Otherwise the instance waits for the camera result without
        // asking for permission again.
        if (savedInstanceState != null) {
            mImageFilePath = savedInstanceState.getString(IMAGEFILEPATH);
            File img = new File(mImageFilePath);
            if (img.exists()) {
                Intent data = new Intent();
                data.putExtra(IMAGE_PATH, mImageFilePath);
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        }

        mContext = this;

        // Only a fresh start asks for permission. A restored instance expects the camera result
        // that is already pending.
        if (savedInstanceState == null) {
            checkPermissions(PERMISSION_REQUESTCODE_CAMERA_PIC, permissions_camera);
        }
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void resetViewSize() {

    }

    @Override
    protected void onRequestPermissionsSuccess(boolean alreadyHas, int requestCode) {
        if (requestCode == PERMISSION_REQUESTCODE_CAMERA_PIC) {
            initialUI();
        }
    }

    @Override
    protected void onRequestPermissionsFailed(int requestCode, int[] grantResults) {
        if (requestCode == PERMISSION_REQUESTCODE_CAMERA_PIC) {
            Toast.makeText(this, R.string.connot_open_camera_check_premission, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    public void initialUI() {

        // The file name is the capture time plus ".jpg" inside the app's image directory. Two
        // captures within the same second get the same name.
        mImageFilePath = LocalFileControl.getInstance(this).getIMGPath() + "/" + _getPhotoFilename(new Date());
        cameraMethod(new File(mImageFilePath));
    }


    /**
     * 获得照片的文件名
     */
    private String _getPhotoFilename(Date date) {
        // HH is the hour from 00 to 23, and mm and ss are zero-padded. 14:05:09 yields "140509" after the
        // yyyyMMdd digits.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        return dateFormat.format(date) + ".jpg";
    }

    /**
     * This launch does not aim at any camera package. It is used when building the targeted intent
     * throws.
     */
    private void showCamera(File photoFile) {
        Uri cameraUri = MiscUtils.getCameraUri(this, getApplication().getPackageName() + ".fileprovider", photoFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        startActivityForResult(intent, 1); // 参数常量为自定义的request code, 在取返回结果时有用
    }

    public void cameraMethod(File photoFile) {
        Intent intent = null;
        try {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            Uri cameraUri = MiscUtils.getCameraUri(this, getApplication().getPackageName() + ".fileprovider", photoFile);
            try {

                // Lookup failures are caught here, so the intent still launches without a target
                // package. A package is set only when it has a launch intent. For example, the
                // "com.android.camera" default is dropped if no such app exists.
                String cameraPackageName = getCameraPhoneAppInfos(this);
                Log.d("camera", "cameraMethod: cameraPackageName=" + cameraPackageName);
                if (cameraPackageName == null || cameraPackageName.isEmpty()) {
                    cameraPackageName = "com.android.camera";
                }
                if (getPackageManager().getLaunchIntentForPackage(cameraPackageName) != null) {
                    intent.setPackage(cameraPackageName);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
            startActivityForResult(intent, 1); // 参数常量为自定义的request code, 在取返回结果时有用
        } catch (Exception e) {
            e.printStackTrace();
            showCamera(photoFile);
            return;
        }
    }

    /**
     * 遍历手机中的所有应用，找出相机应用
     **/
    public String getCameraPhoneAppInfos(Activity activity) {
        // A label matches when it appears anywhere inside this list, so "Camera" and "相机" match
        // and so does a shorter piece such as "Cam". A later match replaces an earlier non-system
        // one, and the first system app that matches stops the search.
        String name = "相机,照相机,照相,拍照,摄像,Camera,camera";
        try {
            String packageName = "";
            List<PackageInfo> packages = activity.getPackageManager().getInstalledPackages(0);
            for (int index = 0; index < packages.size(); index++) {
                try {
                    PackageInfo packageInfo = packages.get(index);
                    String label = packageInfo.applicationInfo.loadLabel(activity.getPackageManager()).toString();
                    if (name.contains(label)) {
                        packageName = packageInfo.packageName;
                        // 系统应用的包名
                        if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    continue;
                }
            }
            // packageName starts as "" and is never null here, so an empty string means no match.
            // null is returned only when listing the packages throws.
            if (packageName != null) {
                return packageName;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The photo is registered through FileUtils.insertImage before its path is returned. Any
        // other outcome finishes with no result set.
        if (1 == requestCode && resultCode == Activity.RESULT_OK) {
            FileUtils.insertImage(mInstance, mImageFilePath);
            Intent intent = new Intent();
            intent.putExtra(IMAGE_PATH, mImageFilePath);
            mContext.setResult(Activity.RESULT_OK, intent);
            mContext.finish();
        } else {
            mContext.finish();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The concatenation stores the text "null" when no path was built yet. The restore in
        // onCreate therefore passes a non-null string to File.
        outState.putString(IMAGEFILEPATH, "" + mImageFilePath);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

    }
}
