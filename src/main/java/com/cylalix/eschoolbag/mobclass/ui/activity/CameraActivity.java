/*
 * Drives the android.hardware.Camera API. The permission grant opens the camera, and the preview
 * starts once both the camera and the surface exist, whichever comes second. onPause and onDestroy
 * release the camera and onResume reopens it after a grant, so it is held only while the screen is
 * in front. A shutter press is locked by taking until onPictureTaken writes the JPEG, passes it to
 * FileUtils.insertImage and hands it on.
 */
package com.cylalix.eschoolbag.mobclass.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.FileUtils;
import com.cylalix.eschoolbag.mobclass.ui.mark.service.MarkFileUtils;
import com.cylalix.eschoolbag.mobclass.ui.media.photo.ImageWallNewActivity;
import com.cylalix.eschoolbag.mobclass.ui.media.photo.utils.LocalFileControl;
import com.cylalix.eschoolbag.mobclass.util.MD5Utils;
import com.cylalix.eschoolbag.teachercontroller.ShowPicActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * 拍照上传
 * <p>
 * Shows the camera preview with a shutter and an album button. A picture is written to the
 * app's picture folder (LocalFileControl) and handed on by the "flag" extra: 1 opens the older
 * ShowPicActivity with it, 2 returns it as the result extra "data", anything else opens
 * UploadImagePreviewActivity. This screen stays below the preview and the album until an upload
 * finishes there and they call stopActive().
 */
public class CameraActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PictureCallback {

    /**
     * Request code passed to checkPermissions and matched in each permission callback.
     */
    public static final int PERMISSION_REQUESTCODE_CAMERA = 102;
    /**
     * Request code given to the album launch.
     */
    private static final int ALBUM_REQ = 1;

    /**
     * The most recently created instance, finished by stopActive().
     */
    private static CameraActivity activity;

    private final String[] permissions_camera = new String[]{Manifest.permission.CAMERA};

    private View viewBack;
    private SurfaceView svCamera;
    private View btnTake;
    private View btnAlbum;

    /**
     * Null whenever the camera is not held: before openCamera succeeds and after releaseCamera.
     */
    private Camera mCamera;
    /**
     * Set by the surface callbacks. openCamera starts the preview only when this is true, and
     * otherwise surfaceCreated starts it, so either order of camera and surface ends in a preview.
     */
    private boolean surfaceReady = false;
    /**
     * Set once the camera permission is granted. onResume reopens the camera only then, so a
     * resume before the grant opens nothing.
     */
    private boolean hasPermission = false;
    /**
     * True from a shutter press until onPictureTaken or releaseCamera, so a second press while a
     * capture runs is ignored.
     */
    private boolean taking = false;
    /**
     * The "flag" extra, 0 when absent, which takes the default branch of handOn.
     */
    private int flag;

    /**
     * Finishes the camera screen if one is open.
     */
    public static void stopActive() {
        // activity points at the latest instance and is null when none was created or the latest
        // one was destroyed.
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * The file in the board folder named by the MD5 of the file at path. A copy placed there is
     * found by the mark board as the board image of the same content, so it need not be
     * downloaded again.
     */
    public static File getFileByMD5(String path) {
        // When the MD5 comes back empty, the file name is used instead, so a board file is still
        // found, though not matched by content.
        String md5 = MD5Utils.fileMD5(path);
        if (TextUtils.isEmpty(md5)) {
            md5 = new File(path).getName();
        }
        return MarkFileUtils.getFileByName(md5);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        // Stored before the permission check so stopActive can reach this screen as soon as it
        // exists.
        activity = this;
        checkPermissions(PERMISSION_REQUESTCODE_CAMERA, permissions_camera);
    }

    @Override
    protected void initParams() {
        flag = getIntent().getIntExtra("flag", 0);
    }

    @Override
    protected void initView() {
        viewBack = findViewById(R.id.view_back);
        svCamera = (SurfaceView) findViewById(R.id.sv_camera);
        btnTake = findViewById(R.id.btn_take);
        btnAlbum = findViewById(R.id.btn_album);
        // Registering here lets surfaceCreated start the preview once the surface exists.
        svCamera.getHolder().addCallback(this);

        viewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        btnTake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePicture();
            }
        });
        // The album is for the upload flow only; the older screens pick their own photos.
        if (flag == 1 || flag == 2) {
            btnAlbum.setVisibility(View.GONE);
        }
        btnAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageWallNewActivity.launchForResult(mInstance, new ArrayList<String>(), 6, ALBUM_REQ);
            }
        });
    }

    @Override
    protected void resetViewSize() {
    }

    @Override
    protected void onRequestPermissionsSuccess(boolean needRequest, int requestCode) {
        if (requestCode == PERMISSION_REQUESTCODE_CAMERA) {
            hasPermission = true;
            // The camera opens at once; if the surface is not ready yet, surfaceCreated starts the
            // preview later.
            openCamera();
        }
    }

    @Override
    protected void onRequestPermissionsFailed(int requestCode, int[] params) {
        if (requestCode == PERMISSION_REQUESTCODE_CAMERA) {
            toast(R.string.connot_open_camera_check_premission);
            finish();
        }
    }

    @Override
    protected void onRequestPermissionsDenide(int requestCode, int[] params) {
        // A denial is handled like a failure: a toast, then the screen closes.
        onRequestPermissionsFailed(requestCode, params);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Guarded so that a resume before the grant opens nothing; the null check in openCamera
        // makes a second call harmless.
        if (hasPermission) {
            openCamera();
        }
    }

    @Override
    protected void onPause() {
        // Released before super.onPause so the camera is not held while the screen is in the
        // background.
        releaseCamera();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        releaseCamera();
        // Compared with this so that destroying an older instance does not clear a newer one
        // already stored by its onCreate.
        if (activity == this) {
            activity = null;
        }
        super.onDestroy();
    }

    private void openCamera() {
        // Both the permission grant and onResume call this, and the check keeps them from opening
        // the camera twice.
        if (mCamera != null) {
            return;
        }
        try {
            // Camera.open() returns null when there is no back-facing camera and throws when the
            // camera cannot be opened; both cases reach the null check below.
            mCamera = Camera.open();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "openCamera: " + e.toString());
        }
        if (mCamera == null) {
            toast(R.string.connot_open_camera_check_premission);
            return;
        }
        // Turns the preview by 90 degrees; this does not rotate the JPEG data delivered later.
        mCamera.setDisplayOrientation(90);
        // If the surface already exists, a later surfaceCreated is not certain, so the preview
        // starts here.
        if (surfaceReady) {
            startPreview();
        }
    }

    private void startPreview() {
        if (mCamera == null) {
            return;
        }
        try {
            // The holder must be attached before startPreview; a failure in either call is only
            // logged.
            mCamera.setPreviewDisplay(svCamera.getHolder());
            mCamera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "startPreview: " + e.toString());
        }
    }

    private void releaseCamera() {
        if (mCamera != null) {
            try {
                // Any exception here is printed, and mCamera is still cleared below, so the next
                // openCamera starts afresh.
                mCamera.stopPreview();
                mCamera.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mCamera = null;
        }
        // Cleared so the shutter works again after the camera is reopened, even if a capture was
        // cut short.
        taking = false;
    }

    private void takePicture() {
        if (mCamera == null || taking) {
            return;
        }
        // Set before the call, since the JPEG arrives later in onPictureTaken, which clears it.
        taking = true;
        try {
            mCamera.takePicture(null, null, this);
        } catch (Exception e) {
            e.printStackTrace();
            // Cleared here because no onPictureTaken will follow a call that threw.
            taking = false;
            toast(R.string.take_photo_failed);
        }
    }

    /**
     * The JPEG the camera delivered. It is written to the picture folder and handed on.
     */
    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        // Cleared first so every branch below, including the early returns, leaves the shutter
        // usable.
        taking = false;
        if (data == null || data.length == 0) {
            toast(R.string.take_photo_failed);
            // Taking a picture stops the preview, so it is restarted before the user can shoot
            // again.
            startPreview();
            return;
        }
        // yyyyMMddHHmmss gives 14 digits plus .jpg, so two shots within the same second get the
        // same name and the second overwrites the first.
        String path = LocalFileControl.getInstance(this).getIMGPath() + "/"
                + new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date()) + ".jpg";
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            out.write(data);
        } catch (Exception e) {
            e.printStackTrace();
            toast(R.string.take_photo_failed);
            startPreview();
            return;
        } finally {
            try {
                if (out != null) out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Log.d(TAG, "onPictureTaken: " + path);
        // Reached only once the whole JPEG is written and the stream is closed.
        FileUtils.insertImage(mInstance, path);
        handOn(path);
    }

    private void handOn(String path) {
        // flag 1 and flag 2 finish this screen once the picture is passed on; the default branch
        // leaves it open underneath the upload preview.
        if (flag == 1) {
            Intent intent = new Intent(mInstance, ShowPicActivity.class);
            intent.putExtra("flag", 3);
            intent.putExtra("data", path);
            startActivity(intent);
            finish();
        } else if (flag == 2) {
            Intent intent = new Intent();
            intent.putExtra("data", path);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            ArrayList<String> select = new ArrayList<>();
            select.add(path);
            UploadImagePreviewActivity.launchActivity(mInstance, select, 0);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Marked before starting, so an openCamera that runs later also starts the preview;
        // startPreview returns at once while no camera is open.
        surfaceReady = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared first so openCamera will not start a preview on a surface that is gone.
        surfaceReady = false;
        // Only the preview stops; the camera stays open until onPause or onDestroy releases it.
        if (mCamera != null) {
            mCamera.stopPreview();
        }
    }
}
