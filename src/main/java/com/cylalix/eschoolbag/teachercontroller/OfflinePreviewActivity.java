/*
 * Shows a full-screen preview of an image file and, when the launcher marks the item as a video,
 * plays the video source in a SurfaceView in place of the image. The play button toggles between
 * starting and pausing. The first start swaps the image for the surface, and the surface callback
 * creates, prepares and starts a MediaPlayer. That player is released on completion, on error,
 * when the surface is destroyed or in onDestroy. Delete returns the item's position to the caller
 * with result code 300.
 */
package com.cylalix.eschoolbag.teachercontroller;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import uk.co.senab.photoview.PhotoView;
import com.cylalix.eschoolbag.teachercontroller.util.BitmapByArrayUtil;
import com.cylalix.eschoolbag.teachercontroller.util.LogUtil;
import com.cylalix.eschoolbag.teachercontroller.util.ToastUtil;

public class OfflinePreviewActivity extends Activity implements View.OnClickListener {

	private Button back;
	private Button delete;
	private Button paly_btn;
	private PhotoView mCropImageView;
	private Bitmap bitmap;
	private int position;
	private SurfaceView surfaceView;
	private SurfaceHolder holder;
	private MediaPlayer player;
	private boolean is_video = false;
	private int vWidth, vHeight;
	boolean isPlay = false;
	private String srcpath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, so this call precedes
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_offline_preview);
		back = (Button) findViewById(R.id.right_back);
		paly_btn = (Button) findViewById(R.id.paly_btn);
		delete = (Button) findViewById(R.id.iv_delete);
		mCropImageView = (PhotoView) findViewById(R.id.preview_pic);
		Intent intent = getIntent();
		// getExtras() returns null when the launching intent carries no extras, so callers must
		// always supply them. "data" is the image path and "srcpath" the video source.
		Bundle bundle = intent.getExtras();
		String path = bundle.getString("data");
		LogUtil.lsw(path + "###");
		position = bundle.getInt("position");
		is_video = bundle.getBoolean("isvideo");
		srcpath = bundle.getString("srcpath");
		// Passing 0 for both requested sizes leaves the sample size at 1, so the image is decoded
		// at full resolution.
		bitmap = deCodeBitmap(path, 0, 0);
		if (bitmap != null) {
			LogUtil.lsw("bitmap不为空   ");
			mCropImageView.setImageBitmap(bitmap);
		} else {
			ToastUtil.ShortToast("bitmap为空");
		}
		if (is_video) {
			LogUtil.i("uuu", "is_video   " + is_video);
			// The play button is made visible only for videos; otherwise it keeps the visibility
			// the layout gives it.
			paly_btn.setVisibility(View.VISIBLE);
		}
		back.setOnClickListener(this);
		delete.setOnClickListener(this);
		paly_btn.setOnClickListener(this);
		mCropImageView.setOnClickListener(this);
		surfaceView = (SurfaceView) findViewById(R.id.video_surfaceView);

	}

	/**
	 * Returns the decoded bytes, or the default icon resource when the array is null.
	 */
	public Bitmap bytesToBitmap(byte[] imgByte) {

		Bitmap prebitmap = null;

		if (imgByte != null) {
			prebitmap = BitmapByArrayUtil.byteToBitmap(imgByte);
		} else {
			prebitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.icon);
		}
		return prebitmap;

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releasing here covers the activity closing while a video is still loaded.
		if (player != null) {
			player.release();
			player = null;
		}
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_back:
			finish();
			break;
		case R.id.iv_delete:
			Intent mIntent = new Intent();
			mIntent.putExtra("index", position);
			// Result code 300 with "index" tells the caller which item to delete.
			setResult(300, mIntent);
			finish();
			break;
		case R.id.paly_btn:
			// isPlay mirrors the button: it shows the pause drawable while playing and the start
			// drawable otherwise.
			if (!isPlay) {
				paly_btn.setBackgroundResource(R.drawable.btn_video_pause_bg);
				isPlay = true;
				play();
			} else {
				paly_btn.setBackgroundResource(R.drawable.btn_video_start_bg);
				isPlay = false;
				stop();
			}
			break;

		default:
			break;
		}
	}

	public void play() {
		LogUtil.i("uuu", "play........");
		// With no player yet, showing the surface makes it create its Surface, which calls
		// surfaceCreated to build the player. The callback is added only once and stays
		// registered, so showing the surface again after completion or an error builds a fresh
		// player.
		if (player == null) {
			mCropImageView.setVisibility(View.GONE);
			surfaceView.setVisibility(View.VISIBLE);
			if (holder == null) {
				holder = surfaceView.getHolder();
				holder.addCallback(new callback());
				holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			}
		} else {
			// An existing player was paused by stop(), so start() resumes from the paused
			// position.
			player.start();
		}
	}

	public void stop() {
		if (player != null) {
			player.pause();
		}
	}

	/**
	 * Decodes in two passes. The first, with inJustDecodeBounds, only fills outWidth and
	 * outHeight; the second decodes pixels using the computed sample size.
	 */
	public Bitmap deCodeBitmap(String filePath, int requestWidth,
			int requestHeight) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true; // 只解析图片边沿,获取宽高
		BitmapFactory.decodeFile(filePath, options);
		options.inSampleSize = deCodeSampleSize(options, requestWidth,
				requestHeight);
		// 把标志位置回false
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, options);
	}

	/**
	 * Returns 1 unless both requested sizes exceed the image height. With the 0, 0 passed by
	 * onCreate, that condition never holds for a real image.
	 */
	public int deCodeSampleSize(BitmapFactory.Options options, int requestWidth,
			int requestHeight) {
		// 先保存原始图片大小
		final int oldWidth = options.outWidth;
		final int oldHeight = options.outHeight;
		// 默认为1
		int sampleSize = 1;
		if (requestWidth > oldHeight && requestHeight > oldHeight) {
			final int widthRatio = Math.round((float) requestWidth
					/ oldWidth);
			final int heightRatio = Math.round((float) requestHeight
					/ oldHeight);
			sampleSize = Math.max(widthRatio, heightRatio);
		}
		return sampleSize;
	}

	public class callback implements SurfaceHolder.Callback {

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {

		}

		@Override
		public void surfaceCreated(final SurfaceHolder holder) {
			LogUtil.i("uuu", "new MediaPlayer()   " + is_video);
			player = new MediaPlayer();
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.setDisplay(holder);
			// A failed open or prepare is logged, and the image and play button are shown again.
			try {
				player.setDataSource(srcpath);
				player.prepare();
				player.start();
				// On completion the image and start button return, and the player is released and
				// nulled so the next play builds a new one.
				player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						mCropImageView.setVisibility(View.VISIBLE);
						surfaceView.setVisibility(View.GONE);
						paly_btn.setBackgroundResource(R.drawable.btn_video_start_bg);
						isPlay = false;
						mp.release();
						player = null;
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				player.release();
				player = null;
				mCropImageView.setVisibility(View.VISIBLE);
				surfaceView.setVisibility(View.GONE);
				paly_btn.setBackgroundResource(R.drawable.btn_video_start_bg);
				isPlay = false;
			}
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			// Releases a player still in use when the surface goes away, for example when the
			// activity leaves the screen. player is already null if completion or an error
			// released it first.
			if (player != null) {
				player.release();
				player = null;
			}
		}
	}
}
