/*
 * Runs a camera preview for offline capture and hands the saved file paths back to the caller. The
 * camera is opened in onResume and freed in onPause, and the preview starts only once the camera
 * is open and the preview surface exists, whichever of the two happens last. A photo goes from the
 * button through takePicture to onPictureTaken, which writes the JPEG and calls onPhotoTaken. A
 * video goes to the system recorder and comes back through onActivityResult, which copies it,
 * makes a thumbnail and calls onVideoRecorded. Subclasses change where results go by overriding
 * those two protected methods.
 */
package com.cylalix.eschoolbag.teachercontroller;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.cylalix.eschoolbag.teachercontroller.util.LogUtil;
import com.cylalix.eschoolbag.teachercontroller.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 离线模式的拍摄：相机预览上拍照，或调系统录像。照片和视频存到 /tianyu/（待上传目录），
 * 视频的缩略图存到 /tianyu_1/。结果交回调用者：extra "data" 为照片（视频时为缩略图）路径，
 * 视频另有 "srcpath"（视频路径）和 "video_time"（时长 mm:ss）。
 */
public class OffLineModeActivity extends Activity implements SurfaceHolder.Callback,
		Camera.PictureCallback, View.OnClickListener {

	/**
	 * Request code that lets onActivityResult ignore results from any other activity started here.
	 */
	private static final int REQUEST_VIDEO = 1;

	private SurfaceView mPreview;
	private Button mTakePhoto;
	private Button mRecordVideo;
	private Camera mCamera;
	/**
	 * Set and cleared by the surface callbacks; openCamera starts the preview only when the
	 * surface already exists, otherwise surfaceCreated starts it.
	 */
	private boolean mSurfaceReady;
	/**
	 * Blocks a second takePicture call while a shot is still pending; it is cleared when the
	 * picture arrives, when the call throws, and on release.
	 */
	private boolean mTaking;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before setContentView, which is why this call
		// comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_offline_mode_tc);
		mPreview = (SurfaceView) findViewById(R.id.camera_preview);
		mTakePhoto = (Button) findViewById(R.id.btn_take_photo);
		mRecordVideo = (Button) findViewById(R.id.btn_record_video);
		findViewById(R.id.camera_back).setOnClickListener(this);
		mTakePhoto.setOnClickListener(this);
		mRecordVideo.setOnClickListener(this);
		mPreview.getHolder().addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		openCamera();
	}

	@Override
	protected void onPause() {
		releaseCamera();
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_take_photo:
			takePicture();
			break;
		case R.id.btn_record_video:
			// The camera is freed first so the system recorder can open it; if no app handles the
			// intent, the preview camera is opened again.
			releaseCamera();
			Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
			if (intent.resolveActivity(getPackageManager()) != null) {
				startActivityForResult(intent, REQUEST_VIDEO);
			} else {
				ToastUtil.ShortToast("无法打开录像");
				openCamera();
			}
			break;
		case R.id.camera_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Does nothing if a camera is already held, so the calls from onResume and onActivityResult
	 * never open it twice. If Camera.open throws or returns null, the user sees a toast and
	 * mCamera stays null, which the other methods check for.
	 */
	private void openCamera() {
		if (mCamera != null) {
			return;
		}
		try {
			mCamera = Camera.open();
		} catch (Exception e) {
			LogUtil.e("OffLineModeActivity", "openCamera: " + e);
		}
		if (mCamera == null) {
			ToastUtil.ShortToast("无法打开相机");
			return;
		}
		mCamera.setDisplayOrientation(90);
		if (mSurfaceReady) {
			startPreview();
		}
	}

	private void startPreview() {
		if (mCamera == null) {
			return;
		}
		try {
			mCamera.setPreviewDisplay(mPreview.getHolder());
			mCamera.startPreview();
		} catch (Exception e) {
			LogUtil.e("OffLineModeActivity", "startPreview: " + e);
		}
	}

	/**
	 * Stops the preview before releasing, then drops the reference even if release threw, so a
	 * later openCamera starts fresh.
	 */
	private void releaseCamera() {
		if (mCamera != null) {
			try {
				mCamera.stopPreview();
				mCamera.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mCamera = null;
		}
		// Cleared here too, so a freshly opened camera accepts a new shot.
		mTaking = false;
	}

	private void takePicture() {
		if (mCamera == null || mTaking) {
			return;
		}
		mTaking = true;
		try {
			mCamera.takePicture(null, null, this);
		} catch (Exception e) {
			mTaking = false;
			ToastUtil.ShortToast("拍照失败");
		}
	}

	@Override
	public void onPictureTaken(byte[] data, Camera camera) {
		// On each failure the preview is restarted because the camera stops previewing once a
		// picture is taken; on success the activity finishes, so no restart is needed.
		mTaking = false;
		if (data == null || data.length == 0) {
			ToastUtil.ShortToast("拍照失败");
			startPreview();
			return;
		}
		File file = new File(getDir("/tianyu/"), timeName() + ".jpg");
		if (!writeFile(data, file)) {
			ToastUtil.ShortToast("拍照失败");
			startPreview();
			return;
		}
		onPhotoTaken(file.getAbsolutePath());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_VIDEO) {
			return;
		}
		// A cancelled or empty result keeps this screen open and reopens the camera. This runs
		// before onResume, whose own openCamera call then returns early.
		if (resultCode != RESULT_OK || data == null || data.getData() == null) {
			openCamera();
			return;
		}
		// The video and its thumbnail share this timestamp name and sit in the two different
		// folders, so the two files can be matched by name.
		String name = timeName();
		File video = new File(getDir("/tianyu/"), name + ".mp4");
		if (!copyUri(data.getData(), video)) {
			ToastUtil.ShortToast("视频保存失败");
			openCamera();
			return;
		}
		File thumb = new File(getDir("/tianyu_1/"), name + ".jpg");
		Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(video.getAbsolutePath(),
				MediaStore.Images.Thumbnails.MINI_KIND);
		if (bitmap == null || !writeBitmap(bitmap, thumb)) {
			ToastUtil.ShortToast("视频保存失败");
			openCamera();
			return;
		}
		onVideoRecorded(thumb.getAbsolutePath(), video.getAbsolutePath(), videoTime(video));
	}

	/**
	 * 照片已存到 path，把它交回调用者
	 */
	protected void onPhotoTaken(String path) {
		Intent intent = new Intent();
		intent.putExtra("data", path);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * 视频已存到 srcpath，缩略图在 thumbPath，把它们交回调用者
	 */
	protected void onVideoRecorded(String thumbPath, String srcpath, String time) {
		Intent intent = new Intent();
		intent.putExtra("data", thumbPath);
		intent.putExtra("srcpath", srcpath);
		intent.putExtra("video_time", time);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Appends name to the external storage root, so name must start with a separator; missing
	 * folders are created.
	 */
	private static File getDir(String name) {
		File dir = new File(Environment.getExternalStorageDirectory() + name);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	/**
	 * Names have one-second resolution, so two captures made in the same second get the same name.
	 */
	private static String timeName() {
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date());
	}

	private static boolean writeFile(byte[] data, File file) {
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			out.write(data);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			closeQuietly(out);
		}
	}

	private static boolean writeBitmap(Bitmap bitmap, File file) {
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// Encodes as JPEG at quality 80; compress returns false when encoding fails, and the
			// caller treats that like a write error.
			return bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			closeQuietly(out);
		}
	}

	/**
	 * Copies the recorder's content URI into the file in 8 KB chunks; a null stream from the
	 * resolver counts as failure. Both streams are closed in finally, however the method ends.
	 */
	private boolean copyUri(Uri uri, File file) {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = getContentResolver().openInputStream(uri);
			if (in == null) {
				return false;
			}
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			closeQuietly(in);
			closeQuietly(out);
		}
	}

	/**
	 * Close errors are only logged, so they never replace the caller's result.
	 */
	private static void closeQuietly(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 视频时长，如 "01:05"；读不出时为 "00:00"
	 */
	private static String videoTime(File video) {
		long ms = 0;
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(video.getAbsolutePath());
			String d = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			if (d != null) {
				ms = Long.parseLong(d);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		} finally {
			try {
				retriever.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Works in whole seconds and never caps the minutes: 3723000 ms gives s = 3723, which
		// prints as "62:03".
		long s = ms / 1000;
		return String.format(Locale.getDefault(), "%02d:%02d", s / 60, s % 60);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The preview starts here when onResume has already opened the camera.
		mSurfaceReady = true;
		startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Cleared so that a camera reopened later waits for the next surfaceCreated before it
		// previews.
		mSurfaceReady = false;
		if (mCamera != null) {
			mCamera.stopPreview();
		}
	}
}
