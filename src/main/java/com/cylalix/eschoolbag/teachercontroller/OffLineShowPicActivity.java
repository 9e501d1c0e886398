/*
 * Shows a grid of offline photos and videos waiting to be uploaded. The items are held in picList
 * and drawn by OfflineShowPicAdapter. Items arrive through activity results: request 100 from
 * OffLineModeActivity, request 400 from a multiple-pick action whose images are recompressed and
 * copied into the tianyu folder on external storage, and request 200 from OfflinePreviewActivity,
 * which can ask for an item to be removed. Each add or remove rebuilds or reattaches the grid
 * adapter, and the Next button's background shows whether the list is empty. Leaving with an empty
 * list, logging out, switching account, or an EventBus flag or upload-success event deletes the
 * files in the tianyu and tianyu_1 folders. The activity registers with EventBus in onCreate and
 * unregisters in onDestroy.
 */
package com.cylalix.eschoolbag.teachercontroller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylalix.eschoolbag.teachercontroller.adapter.OfflineShowPicAdapter;
import com.cylalix.eschoolbag.teachercontroller.bean.FileUploadSucessEvent;
import com.cylalix.eschoolbag.teachercontroller.bean.ShowPicBean;
import com.cylalix.eschoolbag.teachercontroller.pick.ImageFile;
import com.cylalix.eschoolbag.mobclass.ui.media.photo.utils.LocalFileControl;
import com.cylalix.eschoolbag.teachercontroller.util.BitmapByArrayUtil;
import com.cylalix.eschoolbag.teachercontroller.util.LogUtil;
import com.cylalix.eschoolbag.mobclass.util.PreferencesUtil;
import com.cylalix.eschoolbag.teachercontroller.util.ToastUtil;
import com.cylalix.eschoolbag.teachercontroller.view.CommonHintDialog;
import com.cylalix.eschoolbag.teachercontroller.view.CommonHintDialog.CancleOnclickListener;
import com.cylalix.eschoolbag.teachercontroller.view.CommonHintDialog.OkOnclickListener;
import com.cylalix.eschoolbag.teachercontroller.view.HintDialog;
import com.ypy.eventbus.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class OffLineShowPicActivity extends Activity implements OnClickListener {
	
	private TextView mUserPhoto;
	private GridView mShowGridView;
	/**
	 * Backing list for the grid; grid positions index into it, and the preview's delete request
	 * addresses it by the same index.
	 */
	private List<ShowPicBean> picList = new ArrayList<ShowPicBean>();
	private OfflineShowPicAdapter mPicAdapter;
	/**
	 * Raw image bytes taken from the launching intent's "data" extra in showPic.
	 */
	private byte[] data;
	private byte[] bytes;
	private Button mNext;
	private RelativeLayout mParent;
	private PopupWindow mPopupWindow;
	private PopupWindow mUserPopWindow;
	private String path;
	private String name;
	private int degree;
	/**
	 * Kept in a field because the anonymous confirm and cancel callbacks dismiss the dialog
	 * through it; each logout or switch-account click replaces it with a new dialog.
	 */
	private CommonHintDialog mHintDialog;
	private int width;
	private int height;
	private byte[] byteArrays;
	
	/**
	 * Shows the upload-success toast for any message it receives; returning false lets the
	 * Handler's own handleMessage run afterwards.
	 */
	private Handler mHandler = new Handler(new Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			ToastUtil.showShort(getApplicationContext(),
					R.string.teacher_upload_pic_success);
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_offline_showpic);
		// Registers the onEventMainThread methods below; onDestroy unregisters so the bus drops
		// its reference to this activity.
		EventBus.getDefault().register(this);
		
		
		// Stored user name, shown on the user_photo text that opens the account popup.
		name = PreferencesUtil.getStringData(OffLineShowPicActivity.this, "userName");
		
		mParent =(RelativeLayout)findViewById(R.id.parent_rl);
		mShowGridView = (GridView) findViewById(R.id.offline_show_pic_gv);
		mShowGridView.setSelector(android.R.color.transparent);
		mPicAdapter = new OfflineShowPicAdapter(this,picList);
		mShowGridView.setAdapter(mPicAdapter);
		mUserPhoto = (TextView) findViewById(R.id.user_photo);
		mUserPhoto.setText(name);
		mUserPhoto.setOnClickListener(this);
	
		
		//计算屏幕宽高
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Width takes heightPixels and height takes widthPixels, so the two are swapped from the
		// screen's reported orientation. Width then loses 90dp in pixels, rounded with +0.5f: at
		// density 3.0 a 1920-pixel height gives 1920 - 270 = 1650.
		width = dm.heightPixels;
		height = dm.widthPixels;
		float scale = getResources().getDisplayMetrics().density;
		width = width - (int) (90 * scale + 0.5f);
		LogUtil.lsw("宽高:"+width+"~~"+height+"屏幕宽高:"+dm.widthPixels+"~~~"+dm.heightPixels);
		
		
		mNext = (Button) findViewById(R.id.btn_next);
		// Devices of the HUAWEI brand get a 10sp label on Next; others keep the layout's text
		// size.
		if(Build.BRAND.equalsIgnoreCase("HUAWEI")){
			mNext.setTextSize(10);
		}
		mNext.setOnClickListener(this);
		
		// Greyed background while there is nothing to upload; onResume repeats this check because
		// items are added and removed while the activity is paused.
		if (picList.isEmpty()) {
			mNext.setBackgroundResource(R.drawable.icno_next_no_press);
		} else {
			mNext.setBackgroundResource(R.drawable.btn_receive_bg);
		}
		findViewById(R.id.btn_back).setOnClickListener(this);

		mShowGridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A position equal to picList.size(), one past the last bean, opens the
				// camera/album popup instead of a preview.
				if (position == picList.size()) {
					showPopWindown();
				} else {
					
					// The preview gets the item's photoPath, its position, whether it is a video
					// (not isPhoto) and its srcPath; request code 200 routes a delete request back
					// to onActivityResult.
					Intent mIntent = new Intent(OffLineShowPicActivity.this,OfflinePreviewActivity.class);
					ShowPicBean mPicBean = (ShowPicBean) mPicAdapter.getItem(position);
					String photoPath = mPicBean.getPhotoPath();
					Bundle mBundle = new Bundle();
					mBundle.putString("data", photoPath);
					mBundle.putInt("position", position);
					mBundle.putBoolean("isvideo", !mPicBean.isPhoto());
					mBundle.putString("srcpath", mPicBean.getSrcPath());
					mIntent.putExtras(mBundle);
					startActivityForResult(mIntent,200);

				}
			}
		});
		initPopWoindownLayout();
		initUserPopLayout();
	}
	
	
	private void initUserPopLayout(){
		View view = View.inflate(this, R.layout.user_pop_layout, null);
		Button mLogout = (Button)view.findViewById(R.id.btn_user_logout);
		Button mUserCheck = (Button)view.findViewById(R.id.btn_user_check);
		Button mUserCancel = (Button)view.findViewById(R.id.btn_user_cancel);
		mLogout.setOnClickListener(this);
		mUserCheck.setOnClickListener(this);
		mUserCancel.setOnClickListener(this);
		// Full-width popup holding logout, switch account and cancel, anchored at the bottom of
		// mParent by showUserPopWindown.
		mUserPopWindow = new PopupWindow(view,  ViewGroup.LayoutParams.MATCH_PARENT,  ViewGroup.LayoutParams.WRAP_CONTENT);
		// A non-null background lets touches outside and the back key dismiss the popup; the
		// dismiss listener then restores the window alpha that showUserPopWindown dimmed to 0.3.
		mUserPopWindow.setBackgroundDrawable(new BitmapDrawable());
		mUserPopWindow.setAnimationStyle(R.style.pop_anim_style);
		mUserPopWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);

			}
		});
	}

	private void showUserPopWindown(){
		
		mUserPopWindow.showAtLocation(mParent, Gravity.BOTTOM,0,0);
		// Focus and outside-touch are changed after the popup is already showing, so update() is
		// needed for them to take effect now.
		mUserPopWindow.setFocusable(true);
		mUserPopWindow.setOutsideTouchable(true);
		mUserPopWindow.update();
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Dims the activity window behind the popup; the dismiss listener sets it back to 1.
		lp.alpha = 0.3f;
		getWindow().setAttributes(lp);
		
	}
	
	
	
	/**
	 * Builds the camera / local album / cancel popup opened from the grid's extra cell, set up
	 * like the user popup with the same dimming and restore.
	 */
	protected void initPopWoindownLayout() {

		View view = View.inflate(this, R.layout.pop_layout, null);
		Button mCamera = (Button) view.findViewById(R.id.btn_camera);
		Button mLocalPhoto = (Button) view.findViewById(R.id.btn_local_photo);
		Button mCancel = (Button) view.findViewById(R.id.btn_cancel);
		mCamera.setOnClickListener(this);
		mLocalPhoto.setOnClickListener(this);
		mCancel.setOnClickListener(this);
		mPopupWindow = new PopupWindow(view,  ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setAnimationStyle(R.style.pop_anim_style);

		mPopupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);

			}
		});

	}

	private void showPopWindown() {
		mPopupWindow.showAtLocation(mParent, Gravity.BOTTOM,0,0);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.update();

		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.3f;
		getWindow().setAttributes(lp);
	}
	
	/**
	 * Reads the "data" bytes and "degree" from the launching intent; null bytes decode to the app
	 * icon instead. When a bitmap is decoded, an empty photo bean is added and the adapter is
	 * rebuilt around picList.
	 */
	public void showPic() {
		Intent intent = getIntent();
		Bundle datas = intent.getExtras();
		if(datas != null){
			data = datas.getByteArray("data");
			degree = datas.getInt("degree");
			
			LogUtil.lsw("照片数据:"+ data);
			
			Bitmap cameraBitmap = getBitmapFromByte(data);
			LogUtil.i("uuu", cameraBitmap.getWidth() + "    width   height   " + cameraBitmap.getHeight());
			this.scaleByHieght(cameraBitmap);
			
			
			LogUtil.lsw("img path = " + path);
			if (cameraBitmap != null) {
				ShowPicBean mPicBean = new ShowPicBean();
				mPicBean.setPhoto(true);
				// Inserted at index 0, so it becomes the first grid cell and shifts every existing
				// position up by one.
				picList.add(0,mPicBean);
				mPicAdapter = new OfflineShowPicAdapter(OffLineShowPicActivity.this, picList);
				mShowGridView.setAdapter(mPicAdapter);
				mPicAdapter.notifyDataSetChanged();
			}
			this.scalePic(cameraBitmap);
			LogUtil.i("uuu", cameraBitmap.getWidth() + "    width   height   " + cameraBitmap.getHeight());
		}
	}
	
	/**
	 * Upscaling pass that runs when either side is under 1280: both sides are multiplied by 1280
	 * divided by the longer side. For 800x600 the ratio is 1.6, giving 1280x960; 960 is still
	 * under 1280, so scalePic is called, but it only shrinks sides above 1280 and leaves this one
	 * alone.
	 */
	public void scaleByHieght(Bitmap cameraBitmap){
		final int MAX = 1280;
		if(cameraBitmap.getWidth() < MAX || cameraBitmap.getHeight() < MAX){
			float ratio;
			if(cameraBitmap.getWidth()>cameraBitmap.getHeight()){
				ratio=(float)MAX/(float)(cameraBitmap.getWidth());
			}else{
				ratio=(float)MAX/(float)(cameraBitmap.getHeight());	
			}
			Matrix matrix = new Matrix();
			matrix.postScale(ratio, ratio);
			cameraBitmap = Bitmap.createBitmap(cameraBitmap, 0, 0, cameraBitmap.getWidth(), cameraBitmap.getHeight(), matrix, true);
			if(cameraBitmap.getWidth() < MAX || cameraBitmap.getHeight() < MAX){
				scalePic(cameraBitmap);
			}
		}
	}
	/**
	 * Shrinks a bitmap whose longer side exceeds 1280 to that length, keeping the aspect ratio.
	 * For 4000x3000 the ratio is 0.32, giving 1280x960, and the recursion stops. The recursive
	 * call covers a result that is still over 1280 after createBitmap rounds the scaled size.
	 */
	public void scalePic(Bitmap cameraBitmap){
		final int MAX = 1280;
		if(cameraBitmap.getWidth() > MAX || cameraBitmap.getHeight() > MAX){
			float ratio;
			if(cameraBitmap.getWidth()>cameraBitmap.getHeight()){
				ratio=(float)MAX/(float)(cameraBitmap.getWidth());
			}else{
				ratio=(float)MAX/(float)(cameraBitmap.getHeight());	
			}
			Matrix matrix = new Matrix();
			matrix.postScale(ratio, ratio);
			cameraBitmap = Bitmap.createBitmap(cameraBitmap, 0, 0, cameraBitmap.getWidth(), cameraBitmap.getHeight(), matrix, true);
			
			if(cameraBitmap.getWidth() > MAX || cameraBitmap.getHeight() > MAX){
				scalePic(cameraBitmap);
			}
		}
	}
	

	/**
	 * The null case yields the app's icon drawable rather than null.
	 */
	public Bitmap getBitmapFromByte(byte[] temp) {

		if (temp != null) {
			return BitmapByArrayUtil.byteToBitmap(temp);
		} else {
			return BitmapFactory.decodeResource(this.getResources(),
					R.drawable.icon);
		}
	}

	/**
	 * One handler for the activity's buttons and for both popups' buttons, chosen by view id.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			// With an empty list, back returns to MainActivity and clears leftover files in tianyu
			// and tianyu_1. finish() does not end this method, so the deletions still run after
			// it. With items present, a HintDialog is shown and the activity stays.
			if (picList.isEmpty()) {
				Intent intent = new Intent(OffLineShowPicActivity.this,
						MainActivity.class);
				startActivity(intent);
				finish();
				File[] files = getUploadFiles();
				if (files != null) {
					if (files.length == 0) {
						LogUtil.lsw("当前没有文件可以删除");
					} else {
						for (int i = 0; i < files.length; i++) {
							File file = files[i];
							if (file.exists()) {
								file.delete();
							}

						}
					}

				} else {
					LogUtil.lsw("当前没有文件可以删除");
				}
				File[] thumbFiles = getThumbFiles();
				if (thumbFiles != null) {
					if (thumbFiles.length == 0) {
						return;
					} else {
						for (int i = 0; i < thumbFiles.length; i++) {
							File file = thumbFiles[i];
							file.delete();
						}
					}

				}
			} else {
				HintDialog mHintDialog = new HintDialog(OffLineShowPicActivity.this);
				mHintDialog.show();
			}
			break;
		case R.id.user_photo:
			showUserPopWindown();
			break;
		case R.id.btn_next:
			// Next does nothing while the list is empty, matching its greyed background.
			if (!picList.isEmpty()) {
				Intent intent = new Intent(OffLineShowPicActivity.this,
						OffLineUploadActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.btn_camera:
			Intent mIntent = new Intent(OffLineShowPicActivity.this,
					OffLineModeActivity.class);
			// Request 100: the result carries the captured file's path in "data", plus "srcpath"
			// and "video_time" when it is a video.
			startActivityForResult(mIntent, 100);
			mPopupWindow.dismiss();
			break;
		case R.id.btn_local_photo:
			
			Intent intent = new Intent("com.cylalix.eschoolbag.teachercontroller.ACTION_MULTIPLE_PICK");
			
    		// Caps the picker so the grid holds at most six items: with four beans present the
    		// limit is 2.
    		int size = picList.size();
    		int limit = 6-size;
    		intent.putExtra("limit", limit);
    		// Request 400 returns the chosen paths in the "all_path" string array.
    		startActivityForResult(intent, 400);
			mPopupWindow.dismiss();
			break;
		case R.id.btn_cancel:
			if(mPopupWindow.isShowing()){
				mPopupWindow.dismiss();
			}
			break;
		case R.id.btn_user_logout:
			
			mUserPopWindow.dismiss();
			
			// On confirm, logout returns to MainActivity, removes the stored password, userId,
			// userSessionId, platformCode and flag, then deletes the pending files; cancel only
			// dismisses.
			mHintDialog = new CommonHintDialog(OffLineShowPicActivity.this);
			mHintDialog.setMessage("确定要退出登录吗?");
			mHintDialog.showTitle();
			mHintDialog.setTitleMsg("确定退出");
			mHintDialog.setOkOnclickListener(new OkOnclickListener() {
				
				@Override
				public void confirm() {
					mHintDialog.dismiss();
					startActivity(new Intent(OffLineShowPicActivity.this,MainActivity.class));
					finish();
					
					PreferencesUtil.removeStringData(OffLineShowPicActivity.this, "password");
					PreferencesUtil.removeStringData(OffLineShowPicActivity.this, "userId");
					PreferencesUtil.removeStringData(OffLineShowPicActivity.this, "userSessionId");
					PreferencesUtil.removeStringData(OffLineShowPicActivity.this, "platformCode");
					PreferencesUtil.removeStringData(OffLineShowPicActivity.this, "flag");
					
					
					File[] files = getUploadFiles();
					if (files != null) {
						if (files.length == 0) {
							LogUtil.lsw("当前没有文件可以删除");
						} else {
							for (int i = 0; i < files.length; i++) {
								File file = files[i];
								if (file.exists()) {
									file.delete();
								}
							}
						}
					} else {
						LogUtil.lsw("当前没有文件可以删除");
					}
					File[] thumbFiles = getThumbFiles();
					if (thumbFiles != null) {
						if (thumbFiles.length == 0) {
							return;
						} else {
							for (int i = 0; i < thumbFiles.length; i++) {
								File file = thumbFiles[i];
								file.delete();
							}
						}
					}
				}
			});
			mHintDialog.setCancleOnclickListener(new CancleOnclickListener() {
				
				@Override
				public void cancle() {
					mHintDialog.dismiss();
				}
			});
			mHintDialog.show();
			
			break;
		case R.id.btn_user_check:
			
			mUserPopWindow.dismiss();
			
			// On confirm, switching account goes to LoginActivity and removes only "flag" from
			// preferences, keeping the other stored values, then deletes pending files as logout
			// does.
			mHintDialog = new CommonHintDialog(OffLineShowPicActivity.this);
			mHintDialog.setMessage("确定要切换帐号吗?");
			mHintDialog.showTitle();
			mHintDialog.setTitleMsg("确定切换");
			mHintDialog.setOkOnclickListener(new OkOnclickListener() {
				
				@Override
				public void confirm() {
					mHintDialog.dismiss();
					startActivity(new Intent(OffLineShowPicActivity.this,LoginActivity.class));
					finish();
					
					PreferencesUtil.removeStringData(OffLineShowPicActivity.this, "flag");
					File[] files = getUploadFiles();
					if (files != null) {
						if (files.length == 0) {
							LogUtil.lsw("当前没有文件可以删除");
						} else {
							for (int i = 0; i < files.length; i++) {
								File file = files[i];
								if (file.exists()) {
									file.delete();
								}
							}
						}
					} else {
						LogUtil.lsw("当前没有文件可以删除");
					}
					File[] thumbFiles = getThumbFiles();
					if (thumbFiles != null) {
						if (thumbFiles.length == 0) {
							return;
						} else {
							for (int i = 0; i < thumbFiles.length; i++) {
								File file = thumbFiles[i];
								file.delete();
							}
						}
					}
				
				}
			});
			mHintDialog.setCancleOnclickListener(new CancleOnclickListener() {
				
				@Override
				public void cancle() {
					mHintDialog.dismiss();
				}
			});
			mHintDialog.show();
			
			
			break;
		case R.id.btn_user_cancel:
			if(mUserPopWindow.isShowing()){
				mUserPopWindow.dismiss();
			}
			break;
		default:
			break;

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	
		// Camera/video result. The bitmap is only tested for null, so an entry is added only when
		// the file at path decodes.
		if (requestCode == 100) {
			if (resultCode == Activity.RESULT_OK) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					String path = bundle.getString("data");
					Bitmap bitmap = deCodeBitmap(path, 0, 0);
					//记录视频路径
					
					String srcpath = data.getStringExtra("srcpath");
					
					String time = data.getStringExtra("video_time");
					
					if (bitmap != null) {
						
						// A non-null srcpath makes a video bean carrying the video_time extra;
						// otherwise a photo bean with an empty time is added.
						if(srcpath != null){
							ShowPicBean mPicBean = new ShowPicBean(srcpath,false,time,path);
							picList.add(mPicBean);	
						}else{
							ShowPicBean mPicBean = new ShowPicBean(srcpath,true,"",path);
							picList.add(mPicBean);
						}
						mPicAdapter = new OfflineShowPicAdapter(OffLineShowPicActivity.this, picList);
						mShowGridView.setAdapter(mPicAdapter);
						mPicAdapter.notifyDataSetChanged();
					}

				}
			}

		}else if(requestCode == 200){
			// Result code 300 from the preview is the delete request; other result codes change
			// nothing.
			if (resultCode == 300) {
			
				if(data != null){
					int position = data.getIntExtra("index",0);
					// The bean is read before removal so its path is still available; an index
					// outside picList throws IndexOutOfBoundsException.
					ShowPicBean removed = picList.get(position);
					// A video's file in /tianyu/ is its srcPath; its photoPath is the thumbnail.
					String photoPath = removed.isPhoto() ? removed.getPhotoPath() : removed.getSrcPath();
					picList.remove(position);
					
					mShowGridView.setAdapter(mPicAdapter);
					mPicAdapter.notifyDataSetChanged();
					File[] files = getUploadFiles();
					if(files!=null){
						// The preview returns resultCode 300 with the "index" extra to delete an
						// item. The index defaults to 0 and addresses picList; the file in
						// /tianyu/ is matched by the item's path.
						for (File file : files) {
							if (photoPath != null && file.equals(new File(photoPath))) {
								file.delete();
							}
						}
					}
				}
				
			}
		} else if (requestCode == 400) {
        	if (resultCode == Activity.RESULT_OK && data != null) {
				
				String[] all_path =  data.getStringArrayExtra("all_path");
				
				// For each picked path, the image is resampled, written as JPEG into the
				// LocalFileControl image folder, then copied into tianyu. An empty entry shows a
				// toast and abandons the rest of the batch, while a failed write skips only that
				// entry.
				for (String one_path : all_path) {
					
					if (TextUtils.isEmpty(one_path)) {
						ToastUtil.ShortToast("图片失效,请重新选择");				
						return;
					}
					
					ImageFile imgFile = new ImageFile(one_path);
					Bitmap bmp = imgFile.getBitmapSample(-1, 1024*1024);
					
					// one_path is reused to name the recompressed copy, timestamped in
					// milliseconds.
					one_path = LocalFileControl.getInstance(OffLineShowPicActivity.this).getIMGPath() + File.separator + System.currentTimeMillis() + ".jpg";
					
					if (!imgFile.writeBitmapToFile(bmp, one_path, Bitmap.CompressFormat.JPEG, 50*1024)) {
						ToastUtil.ShortToast("图片失效,请重新选择");
						continue;
					}
					
					String path = Environment.getExternalStorageDirectory() + "/tianyu/";
			        File dir = new File(path);
			        if (!dir.exists())
			        {
			            // mkdir creates only the last path segment, so this depends on the
			            // external storage root already existing.
			            dir.mkdir();
			        }

			        String fileName = "photo-" + String.valueOf(System.currentTimeMillis());
			        
			        File photoFile = new File(dir, fileName + ".jpg");
			        
			        path = photoFile.getAbsolutePath();
			        
			        // The bean points at the tianyu copy, which is the folder getUploadFiles lists
			        // and the delete paths clear. copyFile reports no failure, so the bean is
			        // added whether or not the copy succeeded.
			        copyFile(one_path, path);
					
					ShowPicBean mPicBean = new ShowPicBean("", true, "", path);
					
					picList.add(mPicBean);	
					
					mPicAdapter = new OfflineShowPicAdapter(OffLineShowPicActivity.this, picList);
					mShowGridView.setAdapter(mPicAdapter);
					mPicAdapter.notifyDataSetChanged();
					
				}
				
    	    }
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		EventBus.getDefault().unregister(this);
		
		// Empties the list as the activity goes away; the grid is not refreshed here.
		picList.clear();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// onActivityResult runs before onResume, so this updates the Next button after a result
		// has added or removed items.
		if (picList.isEmpty()) {
			mNext.setBackgroundResource(R.drawable.icno_next_no_press);
		} else {
			mNext.setBackgroundResource(R.drawable.btn_receive_bg);
		}
	}
	
	

	/**
	 * 压缩减少inSampleSize
	 */
	public Bitmap resizeBitmap(byte[] bytes) {
		// Two-pass decode: the first pass reads only the bounds, the second decodes with a sample
		// size of outHeight/200, truncated and raised to at least 1. For a 1000-pixel-tall image
		// that is 5, which BitmapFactory rounds down to the power of two 4, giving a height of
		// 250; a 150-pixel image gets 1.
		int sampleSize = 0;
		Options options = new Options();

		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);

		options.inJustDecodeBounds = false;

		sampleSize = (int) (options.outHeight / 200.0F);

		if (sampleSize <= 0) {
			sampleSize = 1;
		}
		options.inSampleSize = sampleSize;

		Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length,
				options);

		int bwidth = bitmap.getWidth();
		int bheight = bitmap.getHeight();

		LogUtil.lsw("压缩后的bitmap宽高: = " + bwidth + "~~~" + bheight);

		return bitmap;
	}

	//实体机返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key repeats the btn_back branch of onClick. Every path returns false, so no key
		// event is reported as handled here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (picList.isEmpty()) {
				Intent intent = new Intent(OffLineShowPicActivity.this,
						MainActivity.class);
				startActivity(intent);
				finish();
				File[] files = getUploadFiles();
				if (files != null) {
					if (files.length == 0) {
						LogUtil.lsw("当前没有文件可以删除");
					} else {
						for (int i = 0; i < files.length; i++) {
							File file = files[i];
							if (file.exists()) {
								file.delete();
							}

						}
					}

				} else {
					LogUtil.lsw("当前没有文件可以删除");
				}
				File[] thumbFiles = getThumbFiles();
				if (thumbFiles != null) {
					if (thumbFiles.length == 0) {
						return false;
					} else {
						for (int i = 0; i < thumbFiles.length; i++) {
							File file = thumbFiles[i];
							file.delete();
						}
					}

				}
			} else {
				HintDialog mHintDialog = new HintDialog(OffLineShowPicActivity.this);
				mHintDialog.show();
				
			}
		}
		
		return false;
	}

	/**
	 * EventBus delivers any posted Bundle here on the main thread; only one with a non-empty
	 * "flag" string clears the grid and deletes the pending files.
	 */
	public void onEventMainThread(Bundle bundle){
		if(bundle!=null){
			String flag = bundle.getString("flag");
			if(!TextUtils.isEmpty(flag)){
				picList.clear();
				mShowGridView.setAdapter(mPicAdapter);
				mPicAdapter.notifyDataSetChanged();
				deleteFiles();
			}
		}
		
	}
	
	/**
	 * Upload success: the message is only logged, and the grid and pending files are cleared
	 * whether or not msg is null.
	 */
	public void onEventMainThread(FileUploadSucessEvent event){
		if(event!=null){
			String msg = event.getMsg();
			if(msg!=null){
				LogUtil.lsw(msg);
			}
			
			picList.clear();

			mShowGridView.setAdapter(mPicAdapter);
			mPicAdapter.notifyDataSetChanged();
			deleteFiles();
			
		}
		
	}

	/**
	 * Deletes every listed entry in both folders without an exists check and without logging when
	 * nothing is found.
	 */
	public void deleteFiles() {
		//删除本地文件
				File[] uploadFiles = getUploadFiles();
				if(uploadFiles!=null){
					for (int i = 0; i < uploadFiles.length; i++) {
						File file = uploadFiles[i];
						file.delete();
					}	
				}
				
				//删除本地缩略图
				File[] thumbFiles = getThumbFiles();
				if(thumbFiles!=null){
					for (int i = 0; i < thumbFiles.length; i++) {
						File file = thumbFiles[i];
						file.delete();
					}
				
				}
	}
	

	
	@SuppressLint("NewApi")
	public File[] getUploadFiles(){
		File[] files;
		
		String path = Environment.getExternalStorageDirectory()+ "/tianyu/";
		if(!path.isEmpty()){
			File dir = new File(path);
			files = dir.listFiles();	
		}else{
			ToastUtil.ShortToast("当前没有文件可上传");
			return null;
		}
		
		return files;
	}
	
	
	@SuppressLint("NewApi")
	public File[] getThumbFiles(){
		File[] files;
		
		String path = Environment.getExternalStorageDirectory()+ "/tianyu_1/";
		if(!path.isEmpty()){
			File dir = new File(path);
			files = dir.listFiles();	
		}else{
			ToastUtil.ShortToast("当前没有文件可上传");
			return null;
		}
		
		return files;
	}
	
	/**
	 * Two-pass file decode: bounds first, then the pixels with the sample size from
	 * deCodeSampleSize. A missing or undecodable file yields null.
	 */
	public Bitmap deCodeBitmap(String filePath, int width, int height){
		
		Options opt = new Options();
		opt.inJustDecodeBounds = true;
		// 解析出照片的长宽
		BitmapFactory.decodeFile(filePath, opt);
		opt.inSampleSize = deCodeSampleSize(opt, width, height);
		// 普通转换压缩
		opt.inJustDecodeBounds = false;
		
		return BitmapFactory.decodeFile(filePath, opt);
	}
	
	/**
	 * The sample size stays 1 unless both requested sizes exceed the image's outHeight. For a
	 * 2000x2000 request and a 500x400 image, widthScale is 4, heightScale is 5, and 5 is returned.
	 * With the 0,0 that onActivityResult passes, the test fails for any image whose bounds decode,
	 * so the result is 1.
	 */
	public int deCodeSampleSize(Options opt, int width, int height){
		 int scale = 1;
		 int outWidth = opt.outWidth;
		 int outHeight = opt.outHeight;
		 
		 if((width > outHeight) && (height > outHeight)){
			 
			 int widthScale = Math.round((float) width / outWidth);
			 int heightScale = Math.round((float) height / outHeight);
				
			 scale = Math.max(widthScale, heightScale);
		 }
		 		
		 return scale;
	}
	
	/**
	 * Encodes the bitmap as JPEG at quality 80 into memory and returns the whole encoded byte
	 * array.
	 */
	public byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.JPEG, 80, baos);
		return baos.toByteArray();
	}
	
	/**
	 * Copies only when oldPath exists, in 1444-byte chunks, printing the running byte total for
	 * each chunk and closing both streams in finally. Any exception is printed and not rethrown,
	 * so callers cannot tell whether newPath was fully written.
	 */
	public void copyFile(String oldPath, String newPath) { 
        try { 
            int bytesum = 0; 
            int byteread = 0; 
            File oldfile = new File(oldPath); 
            if (oldfile.exists()) {
                InputStream inStream = new FileInputStream(oldPath); 
                FileOutputStream fs = null;
                try {
                fs = new FileOutputStream(newPath); 
                byte[] buffer = new byte[1444]; 
                while ( (byteread = inStream.read(buffer)) != -1) { 
                    bytesum += byteread;
                    System.out.println(bytesum); 
                    fs.write(buffer, 0, byteread); 
                } 
                } finally {
                inStream.close(); 
                if (fs != null) {
                    fs.close(); 
                }
                }
            } 
        } 
        catch (Exception e) { 
            e.printStackTrace(); 

        } 

    } 
	
	
}
