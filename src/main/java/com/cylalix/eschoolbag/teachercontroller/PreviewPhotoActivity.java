/*
 * Shows a full-screen, zoomable preview of the image file passed in the "path" extra and lets the
 * user go back or delete it. Delete finishes with result code 300 and returns the item's
 * "position" as "index", so the launching screen knows which entry to remove. The bitmap decoded
 * in onCreate is recycled in onDestroy.
 */
package com.cylalix.eschoolbag.teachercontroller;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import uk.co.senab.photoview.PhotoView;
import com.cylalix.eschoolbag.teachercontroller.util.BitmapByArrayUtil;

public class PreviewPhotoActivity extends BaseActivity implements View.OnClickListener {

	private Button back;
	private Button delete;
	private PhotoView mCropImageView;
	private Bitmap bitmap;
	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, since window features cannot be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preview_photo);
		mCropImageView = (PhotoView) findViewById(R.id.preview_pic);
		back = (Button) findViewById(R.id.right_back);
		delete = (Button) findViewById(R.id.iv_delete);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		String path = bundle.getString("path");
		position = bundle.getInt("position");
		// Requested sizes of 0 keep the sample size at 1, so the image is decoded at full size; a
		// null result just leaves the view empty.
		bitmap = deCodeBitmap(path, 0, 0);
		if (bitmap != null) {
			mCropImageView.setImageBitmap(bitmap);
		}
		back.setOnClickListener(this);
		delete.setOnClickListener(this);
		mCropImageView.setOnClickListener(this);
	}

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
		// Recycling frees the pixel memory at once. The view must not draw this bitmap afterwards,
		// which holds because the activity is being destroyed.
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
			setResult(300, mIntent);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * The first decode only fills outWidth and outHeight; the second decodes pixels with the
	 * sample size computed from them.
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
	 * Stays at 1 unless both requested sizes exceed the image height, which never happens for the
	 * 0, 0 passed in onCreate.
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

}
