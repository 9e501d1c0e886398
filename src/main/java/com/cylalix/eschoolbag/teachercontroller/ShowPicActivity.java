/*
 * Collects photo file paths in a grid, lets the user preview or delete them, and uploads them as
 * one command. Paths come from the launching intent (flag 3) or from CameraActivity results
 * (request 100). PreviewPhotoActivity can hand back an index to remove (request 200, result 300),
 * which also deletes the matching file under the external tianyu_2 directory. On upload, each path
 * is decoded, compressed, Base64-encoded and wrapped by Gson into an UploadImage command that is
 * stored through SPUtil before UploadImgService is started. EventBus Bundles then report
 * "success", which clears that directory, or "finish", which closes the screen three seconds later
 * through mHandler.
 */
package com.cylalix.eschoolbag.teachercontroller;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.cylalix.eschoolbag.mobclass.ui.activity.CameraActivity;
import com.cylalix.eschoolbag.teachercontroller.adapter.ShowPicAdapter;
import com.cylalix.eschoolbag.teachercontroller.imgutils.UploadImgService;
import com.cylalix.eschoolbag.teachercontroller.service.CommandProtocol;
import com.cylalix.eschoolbag.teachercontroller.service.model.CommandData;
import com.cylalix.eschoolbag.teachercontroller.service.model.command.SendImageDatas;
import com.cylalix.eschoolbag.teachercontroller.util.BitmapByArrayUtil;
import com.cylalix.eschoolbag.teachercontroller.util.BitmapUtil;
import com.cylalix.eschoolbag.teachercontroller.util.ButtonClickutil;
import com.cylalix.eschoolbag.teachercontroller.util.FileUtil;
import com.cylalix.eschoolbag.teachercontroller.util.LogUtil;
import com.cylalix.eschoolbag.teachercontroller.util.SPUtil;
import com.ypy.eventbus.EventBus;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class ShowPicActivity extends BaseActivity implements View.OnClickListener {
	private Button mBack;
	private Button mUploadPic;
	private GridView mShowGridView;
	private List<String> picList = new ArrayList<String>();
	private ShowPicAdapter mPicAdapter;
	private Toast mToast;
	private byte[] bytes;
	private byte[] data;
	private byte[] byteArrays;
	private int width;
	private int height;
	private LinearLayout progress_upload;
	private TextView main_upload;
	// 屏幕高度像数
	private int heightPixels;
	// 屏幕宽度像数
	private int widthPixels;
	private int degree;

	/**
	 * Points at the live instance: set in onCreate and reset to null in onDestroy, so it is null
	 * whenever no such screen exists.
	 */
	public static ShowPicActivity instack = null;
	private String path;

	/**
	 * Only message what 0 is handled, and it closes this screen; onEventMainThread posts it with a
	 * 3000 ms delay when a "finish" event arrives.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				ShowPicActivity.this.finish();
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_showpic);
		// Needed for onEventMainThread to receive Bundles; paired with the unregister in
		// onDestroy.
		EventBus.getDefault().register(this);
		instack = this;
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		widthPixels = metrics.widthPixels;
		heightPixels = metrics.heightPixels;
		progress_upload = (LinearLayout) findViewById(R.id.progress_upload);
		mBack = (Button) findViewById(R.id.back);
		mBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		main_upload = (TextView) findViewById(R.id.main_upload);
		main_upload.setText("正在上传图片...");

		progress_upload.setVisibility(View.GONE);
		mShowGridView = (GridView) findViewById(R.id.show_pic_gv);
		mShowGridView.setSelector(android.R.color.transparent);
		mPicAdapter = new ShowPicAdapter(this, picList);
		mShowGridView.setAdapter(mPicAdapter);

		DisplayMetrics dm = this.getResources().getDisplayMetrics();
		// The names are crossed: width takes the display's heightPixels and height its
		// widthPixels. Then 90 dp is subtracted from width, e.g. at density 2.0 that is
		// (int)(90*2+0.5) = 180 px.
		width = dm.heightPixels;
		height = dm.widthPixels;
		final float scale = this.getResources().getDisplayMetrics().density;
		width = width - (int) (90 * scale + 0.5f);
		LogUtil.lsw("宽高:" + width + "~~" + height + "屏幕宽高:" + dm.widthPixels + "~~~" + dm.heightPixels);

		mUploadPic = (Button) findViewById(R.id.uploadPic);
		mUploadPic.setOnClickListener(this);

		Intent intent = getIntent();
		int flag = intent.getIntExtra("flag", 0);
		// Only a flag 3 launch whose "data" extra is non-null starts with a picture; the adapter
		// is rebuilt over the same picList so the grid shows it.
		if (mPicAdapter.getCount() == 1 && flag == 3) {
			Bundle mBundle = intent.getExtras();
			String filePath = mBundle.getString("data");
			if (filePath != null) {
				picList.add(filePath);
				mPicAdapter = new ShowPicAdapter(this, picList);
				mShowGridView.setAdapter(mPicAdapter);
				mPicAdapter.notifyDataSetChanged();
			}
		}
		mShowGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A position equal to picList.size() is the tile after the last picture and opens
				// the camera, whose path returns under request 100. Any other position opens the
				// preview, whose result returns under request 200.
				if (position == picList.size()) {
					Intent mIntent = new Intent(ShowPicActivity.this, CameraActivity.class);
					mIntent.putExtra("flag", 2);
					startActivityForResult(mIntent, 100);
				} else {
					// Shares lastClick with the upload button's check, so a grid tap within a
					// second of an accepted button tap is ignored too.
					if (!noDoubleClick()) {
						Intent mIntent = new Intent(ShowPicActivity.this, PreviewPhotoActivity.class);
						String path = (String) mPicAdapter.getItem(position);
						Bundle mBundle = new Bundle();
						mBundle.putString("path", path);
						mBundle.putInt("position", position);
						mIntent.putExtras(mBundle);
						startActivityForResult(mIntent, 200);
					}
				}
			}
		});
	}

	/**
	 * Time in ms of the last accepted tap; starting at 0 lets the first tap through.
	 */
	long lastClick = 0;

	/**
	 * Returns false and records the time when more than 1000 ms have passed since the last
	 * accepted tap, otherwise true without updating. Example: accepted at t=5000, a tap at 5600 is
	 * rejected, a tap at 6100 is accepted.
	 */
	public boolean noDoubleClick() {
		if (System.currentTimeMillis() - lastClick > 1000) {
			lastClick = System.currentTimeMillis();
			return false;
		} else {
			return true;
		}
	}

	// 有的时候所选图片比较小，我们需要先把图片放大
	public void scaleByHieght(Bitmap cameraBitmap) {
		final int MAX = 1280;
		// Acts when either side is under 1280 and scales so the longer side becomes 1280, e.g.
		// 640x480 gives scale 2.0 and 1280x960. A result still under 1280 on a side goes to
		// scalePic, which only shrinks sides above 1280.
		if (cameraBitmap.getWidth() < MAX || cameraBitmap.getHeight() < MAX) {
			float scale;
			if (cameraBitmap.getWidth() > cameraBitmap.getHeight()) {
				scale = (float) MAX / cameraBitmap.getWidth();
			} else {
				scale = (float) MAX / cameraBitmap.getHeight();
			}
			Matrix matrix = new Matrix();
			matrix.postScale(scale, scale);
			Bitmap bitmap = Bitmap.createBitmap(cameraBitmap, 0, 0, cameraBitmap.getWidth(),
					cameraBitmap.getHeight(), matrix, true);
			if (bitmap.getWidth() < MAX || bitmap.getHeight() < MAX) {
				scalePic(bitmap);
			}
		}
	}

	/**
	 * 等比例缩小图片，使长边不超过1280
	 * @param cameraBitmap
	 */
	public void scalePic(Bitmap cameraBitmap) {
		final int MAX = 1280;
		// Scale is 1280 over the longer side (height when sides are equal), e.g. 2560x1440 gives
		// 0.5 and 1280x720. The recursion repeats only if filtering or rounding still leaves a
		// side above 1280.
		if (cameraBitmap.getWidth() > MAX || cameraBitmap.getHeight() > MAX) {
			float scale;
			if (cameraBitmap.getWidth() > cameraBitmap.getHeight()) {
				scale = (float) MAX / cameraBitmap.getWidth();
			} else {
				scale = (float) MAX / cameraBitmap.getHeight();
			}
			Matrix matrix = new Matrix();
			matrix.postScale(scale, scale);
			Bitmap bitmap = Bitmap.createBitmap(cameraBitmap, 0, 0, cameraBitmap.getWidth(),
					cameraBitmap.getHeight(), matrix, true);
			if (bitmap.getWidth() > MAX || bitmap.getHeight() > MAX) {
				scalePic(bitmap);
			}
		}
	}

	/**
	 * A null array yields the app icon decoded from resources instead of a null bitmap.
	 */
	public Bitmap getBitmapFromByte(byte[] temp) {
		if (temp != null) {
			return BitmapByArrayUtil.byteToBitmap(temp);

		} else {
			return BitmapFactory.decodeResource(getResources(), R.drawable.icon);
		}
	}

	@Override
	public void onClick(View v) {
		// Two guards must both pass: noDoubleClick with its one-second window, and
		// ButtonClickutil.isFastDoubleClick.
		if (!noDoubleClick()) {
			switch (v.getId()) {
			case R.id.uploadPic:
				if (!ButtonClickutil.isFastDoubleClick()) {
					int size = picList.size();
					// An empty list returns here, before the progress view is shown or the button
					// disabled.
					if (size == 0) {
						showToast("至少选择一张图片在进行上传~");
						return;
					}
					progress_upload.setVisibility(View.VISIBLE);
					ArrayList<String> imageDatas = new ArrayList<String>();
					// Targets 0,0 never satisfy the size check in deCodeSampleSize for a decoded
					// image, so each picture decodes at full size. Empty paths and failed decodes
					// are skipped, so imageDatas can hold fewer entries than picList.
					for (int i = 0; i < size; i++) {
						String path = (String) mPicAdapter.getItem(i);
						if (!TextUtils.isEmpty(path)) {
							Bitmap bitmap = deCodeBitmap(path, 0, 0);
							if (bitmap != null) {
								bytes = BitmapUtil.readBitmap2Bytes(bitmap, 60);
								// Recycled once its bytes are taken, since only the Base64 string
								// is kept.
								bitmap.recycle();
								String imageData = FileUtil.Image2Base64(bytes);
								imageDatas.add(imageData);
							}
						}
					}
					mUploadPic.setClickable(false);
					LogUtil.i("test", "start upload ready...");
					// The full JSON travels to the service through SPUtil under key "command". The
					// intent carries only the "command" extra and the byte length of the JSON in
					// the platform default charset.
					String command = new Gson().toJson(new CommandData(CommandProtocol.UploadImage,
							new SendImageDatas(imageDatas)));
					LogUtil.i("test", "old......" + command);
					byte[] datas = command.getBytes();
					LogUtil.i("test", command);
					SPUtil.setParam(this, "command", command);

					Intent intent = new Intent();
					intent.putExtra("command", path);
					intent.putExtra("length", datas.length);
					intent.setClass(this, UploadImgService.class);
					startService(intent);
					LogUtil.i("test", "start ready  over...");
					// The button stays disabled and the progress view stays visible until a
					// "finish" event closes the screen.
					mUploadPic.setClickable(false);
				}
				break;

			}
		}
	}

	/**
	 * Inflates the progressbar layout into a plain Dialog and shows it at once.
	 */
	private void showDialog() {
		View customDialog = getLayoutInflater().inflate(R.layout.progressbar, null);
		Dialog dialog = new Dialog(this);
		dialog.setTitle("I am a Dialog");
		dialog.setContentView(customDialog);
		dialog.show();
	}

	/**
	 * Shows the progress view through mHandler2, then sends the content bytes straight through
	 * TeacherControllerActivity.mService, which must already be set.
	 */
	private void uploadimg(String content) {
		mHandler2.sendEmptyMessage(0);
		TeacherControllerActivity.mService.uploadimg(content.getBytes());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The camera returns its file path in the "data" extra; only RESULT_OK with a non-null
		// bundle and path adds a picture.
		if (requestCode == 100) {
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					String filePath = bundle.getString("data");
					if (filePath != null) {
						picList.add(filePath);
						mPicAdapter = new ShowPicAdapter(this, picList);
						mShowGridView.setAdapter(mPicAdapter);
						mPicAdapter.notifyDataSetChanged();
					}
				}
			}
		} else if (requestCode == 200) {
			// Result 300 from the preview means delete: "index" (default 0) is removed from
			// picList, and an index outside the list throws IndexOutOfBoundsException.
			if (resultCode == 300) {
				int position = data.getIntExtra("index", 0);
				String removed = picList.remove(position);
				mShowGridView.setAdapter(mPicAdapter);
				mPicAdapter.notifyDataSetChanged();
				File[] files = getUploadFiles();
				if (files != null && files.length > 0) {
					for (int i = 0; i < files.length; i++) {
						File file = files[i];
						// File.equals compares abstract pathnames, so a file is deleted only when
						// its path matches the removed string as a path.
						if (file.equals(new File(removed))) {
							file.delete();
						}
					}
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the static reference and the list, then stops EventBus delivery to this instance.
		instack = null;
		picList.clear();

		EventBus.getDefault().unregister(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Encodes with quality 60 and passes the bytes in the "imageData" extra. onBackPressed runs
	 * even for a null bitmap, and because it is called directly it still leaves despite the
	 * onKeyDown override.
	 */
	public void uploadimg(Bitmap bitmap) {
		if (bitmap != null) {

			bytes = BitmapUtil.readBitmap2Bytes(bitmap, 60);

			LogUtil.i("test", "upload...   " + bytes.length);
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putByteArray("imageData", bytes);
			intent.setClass(ShowPicActivity.this, UploadImgService.class);
			intent.putExtras(bundle);
			startService(intent);
		}
		onBackPressed();

	}

	/**
	 * A bounds-only pass reads the height, which picks the divisor: up to 720 divides by 500, up
	 * to 1080 by 450, above that by 400. The result is truncated and floored at 1, e.g. 1920 gives
	 * 4 (4.8) and 1000 gives 2 (2.22).
	 */
	public Bitmap resizeBitmap(byte[] byt) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inJustDecodeBounds = true;
		options.inPurgeable = true;
		options.inInputShareable = true;
		BitmapFactory.decodeByteArray(byt, 0, byt.length, options);
		options.inJustDecodeBounds = false;
		LogUtil.i("fff", "options.outHeight" + options.outHeight);
		int b = 0;

		b = options.outHeight;// 高
		if (b <= 720) {
			b = (int) (options.outHeight / 500f);
		} else if (b > 720 && b <= 1080) {
			b = (int) (options.outHeight / 450f);
		} else {
			b = (int) (options.outHeight / 400f);
		}
		if (b <= 0) {
			b = 1;
		}
		options.inSampleSize = b;
		return BitmapFactory.decodeByteArray(byt, 0, byt.length, options);
	}

	/**
	 * PNG is lossless, so the quality value 100 does not change the output.
	 */
	public byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	/**
	 * First encodes as JPEG at 100 and drops to 50 if that exceeds 1024 KB (integer KB division).
	 * A landscape image wider than 768 is sampled by outWidth/768 and a portrait image taller than
	 * 1366 by outHeight/1366, e.g. 3000x2000 gives 3; square images keep 1.
	 */
	private Bitmap comp(Bitmap image) {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		if (baos.toByteArray().length / 1024 > 1024) {// 判断如果图片大于1M,进行压缩
			baos.reset();// 重置baos即清空baos
			image.compress(Bitmap.CompressFormat.JPEG, 50, baos);// 这里压缩50%，把压缩后的数据存放到baos中
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// 开始读入图片，此时把options.inJustDecodeBounds 设回true了
		newOpts.inJustDecodeBounds = true;
		// With inJustDecodeBounds set this returns null and only fills outWidth and outHeight.
		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);
		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		float hh = 1366f;// 这里设置高度为1366f
		float ww = 768f;// 这里设置宽度为768f
		// 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
		int be = 1;// be=1表示不缩放
		if (w > h && w > ww) {// 如果宽度大的话根据宽度固定大小缩放
			be = (int) (newOpts.outWidth / ww);
		} else if (w < h && h > hh) {// 如果高度高的话根据高度固定大小缩放
			be = (int) (newOpts.outHeight / hh);
		}
		if (be <= 0) be = 1;
		newOpts.inSampleSize = be;// 设置缩放比例
		// 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
		isBm = new ByteArrayInputStream(baos.toByteArray());
		bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);
		return compressImage(bitmap);// 压缩好比例大小后再进行质量压缩
	}

	private Bitmap compressImage(Bitmap image) {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
		int options = 100;
		// The first pass re-encodes at 100, the same as the line above, then 90, 80 and so on,
		// stepping down by 10 while the output exceeds 200 KB.
		while (baos.toByteArray().length / 1024 > 200) {// 循环判断如果压缩后图片是否大于200kb,大于继续压缩
			baos.reset();// 重置baos即清空baos
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
			options -= 10;// 每次都减少10
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
		return bitmap;
	}

	/**
	 * Decodes bounds first, picks a sample size, then decodes for real. The SoftReference is read
	 * back at once, so the caller gets the bitmap, or null if decoding failed.
	 */
	public Bitmap deCodeBitmap(String filePath, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		options.inSampleSize = deCodeSampleSize(options, width, height);
		options.inJustDecodeBounds = false;
		SoftReference<Bitmap> mSoftReference = new SoftReference<Bitmap>(BitmapFactory.decodeFile(filePath,
				options));
		return mSoftReference.get();
	}

	/**
	 * Stays 1 unless both targets exceed the real height. Then each target is divided by its real
	 * dimension, rounded, and the larger ratio is used.
	 */
	public int deCodeSampleSize(BitmapFactory.Options options, int width, int height) {
		int inSampleSize = 1;
		final int realWidth = options.outWidth;
		final int realHeight = options.outHeight;
		if (width > realHeight && height > realHeight) {
			int widthRatio = Math.round((float) width / (float) realWidth);
			int heightRatio = Math.round((float) height / (float) realHeight);
			inSampleSize = Math.max(widthRatio, heightRatio);
		}
		return inSampleSize;
	}

	/**
	 * Any message shows the upload progress view.
	 */
	Handler mHandler2 = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			progress_upload.setVisibility(View.VISIBLE);
		}

	};

	@SuppressLint("NewApi")
	public File[] getUploadFiles() {
		// Built by concatenation, so the path is never empty. listFiles returns null when the
		// directory is absent or unreadable, which callers check.
		String path = Environment.getExternalStorageDirectory() + "/tianyu_2/";
		File[] files = null;
		if (!path.isEmpty()) {
			File dir = new File(path);
			files = dir.listFiles();
		}
		return files;
	}

	/**
	 * "success" deletes every file in tianyu_2, not only those listed in picList. "finish"
	 * schedules mHandler to close the screen after 3000 ms.
	 */
	public void onEventMainThread(Bundle bundle) {
		if (bundle != null) {
			String msg = bundle.getString("msg");
			if (msg.equals("success")) {
				LogUtil.lsw("拍照上传回传消息");
				File[] files = getUploadFiles();
				if (files != null && files.length > 0) {
					for (int i = 0; i < files.length; i++) {
						File file = files[i];
						file.delete();
					}
				}
			} else if (msg.equals("finish")) {
				mHandler.sendEmptyMessageDelayed(0, 3000);
			}
		}
	}

	/**
	 * Reuses one Toast, so a quick second call replaces the text instead of queueing another
	 * toast.
	 */
	public void showToast(String text) {
		if (mToast == null) {
			mToast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(text);
			mToast.setDuration(Toast.LENGTH_SHORT);
		}
		mToast.show();
	}

	/**
	 * 屏蔽返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns true for the back key, so the hardware back key does nothing. Only the on-screen
		// back button leaves.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			LogUtil.lsw("返回键点击");
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
