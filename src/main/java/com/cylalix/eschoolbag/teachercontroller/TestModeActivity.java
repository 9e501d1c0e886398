/*
 * Reuses the offline capture screen and, when started with flag 1, sends each saved photo or video
 * to the preview screen instead of returning it to the caller.
 */
package com.cylalix.eschoolbag.teachercontroller;

import android.content.Intent;
import android.os.Bundle;

/**
 * 课堂上的拍摄（教师端在线时）。由"flag" 1 打开时，拍好的照片或视频直接进预览页，
 * 在那里上传到教师端或重拍；否则像离线拍摄一样把结果交回调用者。
 */
public class TestModeActivity extends OffLineModeActivity {

	/**
	 * Read once in onCreate. Any value other than 1, including the default 0 when the extra is
	 * missing, keeps the parent's return-to-caller behaviour.
	 */
	private int flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		flag = getIntent().getIntExtra("flag", 0);
	}

	@Override
	protected void onPhotoTaken(String path) {
		if (flag == 1) {
			openPreview(path, false, null);
		} else {
			super.onPhotoTaken(path);
		}
	}

	@Override
	protected void onVideoRecorded(String thumbPath, String srcpath, String time) {
		if (flag == 1) {
			openPreview(thumbPath, true, srcpath);
		} else {
			super.onVideoRecorded(thumbPath, srcpath, time);
		}
	}

	/**
	 * Passes the image path, position 0, the video flag and, for a video, the video path (null for
	 * a photo). It then finishes, so going back does not return to the camera.
	 */
	private void openPreview(String path, boolean isVideo, String srcpath) {
		Intent intent = new Intent(this, TestPreviewActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("data", path);
		bundle.putInt("position", 0);
		bundle.putBoolean("isvideo", isVideo);
		bundle.putString("srcpath", srcpath);
		intent.putExtras(bundle);
		startActivity(intent);
		finish();
	}
}
