/*
 * Builds and starts an answer session. The user picks a question kind, a choice count from 2 to 6,
 * single or multiple selection, and optionally one image. With no image, the start button sends
 * the StartAnswer command directly, and on success mHandler opens AnswerDetailActivity. With an
 * image, the settings go into config and an UploadService on a worker thread sends the files. Its
 * listener drives the progress dialog, retries once on error and, on success, posts
 * uploadedRunnable. EventBus handlers react to answer results and to an "exit" string, and leaving
 * by back sends CloseAnswer.
 */
package com.cylalix.eschoolbag.mobclass.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cylalix.eschoolbag.mobclass.AppData;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.analytics.EventAgent;
import com.cylalix.eschoolbag.mobclass.analytics.EventID;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;
import com.cylalix.eschoolbag.mobclass.model.bean.MutualBean;
import com.cylalix.eschoolbag.mobclass.service.CommandProtocol;
import com.cylalix.eschoolbag.mobclass.service.command.SendResponse;
import com.cylalix.eschoolbag.mobclass.service.uploadservice.UploadService;
import com.cylalix.eschoolbag.mobclass.ui.answer.bean.AnswerResultInfo;
import com.cylalix.eschoolbag.mobclass.ui.answer.bean.SendRequestAnswer;
import com.cylalix.eschoolbag.mobclass.ui.dialog.UploadFileDialog;
import com.cylalix.eschoolbag.mobclass.ui.dialog.WaitingDialog;
import com.cylalix.eschoolbag.mobclass.ui.media.photo.ImageWallActivity;
import com.cylalix.eschoolbag.mobclass.ui.vote.adapter.VoteImageAdapter;
import com.cylalix.eschoolbag.mobclass.ui.vote.bean.VoteDetailInfo;
import com.cylalix.eschoolbag.mobclass.ui.vote.utils.CornerTransform;
import com.cylalix.count.util.CCLog;
import com.cylalix.eschoolbag.mobclass.util.GsonUtils;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;
import com.cylalix.eschoolbag.mobclass.view.BackView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressWarnings("deprecation")
public class AnswerActivity extends BaseActivity {
	private BackView viewback;
	private ImageView add_img,del_img,sub_options_img,add_options_img;
	private TextView letter_text,number_text,judge_text,multi_text,radio_text,tvRight,tvTitle,options_num_textview;
	private View viewTitle;
	private Button answer_start;
	private Context mContext;
	private VoteImageAdapter mPicAdapter;
	/**
	 * Request code passed to ImageWallActivity.launchForResult and matched again in
	 * onActivityResult.
	 */
	private int PHOTO_REQ=1;
	/**最大选择图片的张数*/
	private int limit = 1;
	/**
	 * Selected image paths, shared with mPicAdapter. Whether this list is empty decides whether
	 * the start button sends a plain command or uploads.
	 */
	private ArrayList<String> mData = new ArrayList<String>();
	/**
	 * Paths the picker reported as camera shots (source extra 1). dealCameraData trims it to paths
	 * still in mData, and it is handed to the upload beside mData.
	 */
	private ArrayList<String> cameraData = new ArrayList<String>();
	/**
	 * questionType is 0 letter, 1 number or 2 judge; optionsType is 0 radio or 1 multi; optionsNum
	 * stays within 2..6, and judge forces it to 2. AnswerType is recomputed from the first two on
	 * each start click.
	 */
	private int questionType=0,optionsType = 0, AnswerType = 3,optionsNum=4;
	private UploadService uploadService;
	private UploadFileDialog uploadFileDialog;
	/**
	 * Set by the first onSuccess, so a repeated success callback only finishes the activity.
	 */
	private boolean isUpdateFinish = false;
	private WaitingDialog waitingDialog;
	/**
	 * Retry budget read by onError.
	 */
	private int reconnectNum = 1;
	/**
	 * Filled only on the upload path, because the upload thread reads it after the click handler
	 * returns.
	 */
	SendRequestAnswer config;
	VoteDetailInfo currentVoteDetailInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_answer);
		mContext=this;

		// Records the ANSWERTIMES analytics event each time the screen is created.
		EventAgent.onEvent(EventID.ANSWERTIMES);
	}

	@Override
	protected void initView() {
		waitingDialog = new WaitingDialog(mInstance);
		waitingDialog.setWaitingText(this.getString(R.string.waiting));
		viewTitle = findViewById(R.id.layout_title);
		viewback = (BackView) findViewById(R.id.view_back);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvRight = (TextView) findViewById(R.id.tv_right);
		letter_text = (TextView) findViewById(R.id.letter_text);
		number_text = (TextView) findViewById(R.id.number_text);
		judge_text = (TextView) findViewById(R.id.judge_text);
		options_num_textview = (TextView) findViewById(R.id.options_num_textview);
		sub_options_img= (ImageView) findViewById(R.id.sub_options_img);
		add_options_img= (ImageView) findViewById(R.id.add_options_img);
		radio_text= (TextView) findViewById(R.id.radio_text);
		multi_text= (TextView) findViewById(R.id.multi_text);
		add_img= (ImageView) findViewById(R.id.add_img);
		del_img= (ImageView) findViewById(R.id.del_img);
		answer_start = (Button) findViewById(R.id.answer_start);
		mPicAdapter = new VoteImageAdapter(this, mData);
		// Removes the deleted position from mData and rebinds the adapter. A bad position throws
		// and is caught, so the list is left unchanged.
		mPicAdapter.setListener(new VoteImageAdapter.OnDelListener() {
			@Override
			public void onDel(int postion) {
				try {
					mData.remove(postion);
					mPicAdapter.setData(mData);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		viewback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// Selects letter mode, resets the count to 4 and shows the count and selection-type
		// sections that judge mode hides.
		letter_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					letter_text.setBackgroundResource(R.drawable.answer_type_pressed_bg);
					number_text.setBackgroundResource(R.color.transparent);
					judge_text.setBackgroundResource(R.color.transparent);
					letter_text.setTextColor(Color.parseColor("#ffffff"));
					number_text.setTextColor(Color.parseColor("#a5a6aa"));
					judge_text.setTextColor(Color.parseColor("#a5a6aa"));
					questionType=0;
					optionsNum=4;
					options_num_textview.setText(optionsNum+"");
					findViewById(R.id.options_layout).setVisibility(View.VISIBLE);
					findViewById(R.id.question_type_text).setVisibility(View.VISIBLE);
					findViewById(R.id.question_type_layout).setVisibility(View.VISIBLE);
			}
		});
		number_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					letter_text.setBackgroundResource(R.color.transparent);
					number_text.setBackgroundResource(R.drawable.answer_type_pressed_bg);
					judge_text.setBackgroundResource(R.color.transparent);
					letter_text.setTextColor(Color.parseColor("#a5a6aa"));
					number_text.setTextColor(Color.parseColor("#ffffff"));
					judge_text.setTextColor(Color.parseColor("#a5a6aa"));
					questionType=1;
					optionsNum=4;
					options_num_textview.setText(optionsNum+"");
					findViewById(R.id.options_layout).setVisibility(View.VISIBLE);
					findViewById(R.id.question_type_text).setVisibility(View.VISIBLE);
					findViewById(R.id.question_type_layout).setVisibility(View.VISIBLE);
			}
		});
		// Judge mode fixes two choices and hides the count controls, so the counter text is not
		// updated. Returning to letter or number mode resets the count to 4.
		judge_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				letter_text.setBackgroundResource(R.color.transparent);
				number_text.setBackgroundResource(R.color.transparent);
				judge_text.setBackgroundResource(R.drawable.answer_type_pressed_bg);
				letter_text.setTextColor(Color.parseColor("#a5a6aa"));
				number_text.setTextColor(Color.parseColor("#a5a6aa"));
				judge_text.setTextColor(Color.parseColor("#ffffff"));
				questionType=2;
				optionsNum=2;
				findViewById(R.id.options_layout).setVisibility(View.GONE);
				findViewById(R.id.question_type_text).setVisibility(View.GONE);
				findViewById(R.id.question_type_layout).setVisibility(View.GONE);
			}
		});
		sub_options_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Floor of 2: at optionsNum 2, 2-1=1 is below 2, so the click does nothing.
				if(optionsNum-1<2){
					return;
				}
				optionsNum--;
				options_num_textview.setText(optionsNum+"");
			}
		});
		add_options_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ceiling of 6: at 6, 6+1=7 exceeds 6, so the click does nothing.
				if(optionsNum+1>6){
					return;
				}
				optionsNum++;
				options_num_textview.setText(optionsNum+"");
			}
		});
		radio_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				radio_text.setBackgroundResource(R.drawable.answer_question_type_pressed_bg);
					multi_text.setBackgroundResource(R.color.transparent);
				radio_text.setTextColor(Color.parseColor("#a5a6aa"));
					multi_text.setTextColor(Color.parseColor("#ffffff"));
				// Radio selection, which maps to AnswerType 3 or 1 at start.
				optionsType=0;

			}
		});
		multi_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				radio_text.setBackgroundResource(R.color.transparent);
				multi_text.setBackgroundResource(R.drawable.answer_question_type_pressed_bg);
				radio_text.setTextColor(Color.parseColor("#ffffff"));
				multi_text.setTextColor(Color.parseColor("#a5a6aa"));
				// Multiple selection, which maps to AnswerType 4 or 2 at start.
				optionsType=1;
			}
		});
		add_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the picker with the current selection and a limit of one image; the choice
				// comes back through onActivityResult.
				ImageWallActivity.launchForResult(mInstance, mData, limit, PHOTO_REQ);
			}
		});
		del_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Emptying mData sends the next start click down the no-upload path.
				mData.clear();
				add_img.setImageResource(R.drawable.answer_add_img);
				del_img.setVisibility(View.GONE);
			}
		});
		answer_start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Maps the mode pair to the protocol type: letter/radio 3, letter/multi 4,
				// number/radio 1, number/multi 2, judge 5 whatever optionsType holds. For example,
				// number mode with multi selected gives 2.
				switch (questionType){
					case 0:
						if(optionsType==0){
							AnswerType=3;
						}else{
							AnswerType=4;
						}
						break;
					case 1:
						if(optionsType==0){
							AnswerType=1;
						}else{
							AnswerType=2;
						}
						break;
					case 2:
						AnswerType=5;
						break;
				}
				// With no image, the command is sent directly. Message 0 then finishes this screen
				// and opens the detail screen with detailType 0.
				if(mData.size()<1){
					if(sendData(GsonUtils.getByte(CommandProtocol.StartAnswer,new SendRequestAnswer(AnswerType, optionsNum)))){
						mHandler.sendEmptyMessage(0);
					}else{
						// Stays on this screen so the user can press start again.
						Toast.makeText(mContext,getString(R.string.upload_error_retry), Toast.LENGTH_SHORT).show();
					}
				}else{
					config = new SendRequestAnswer(AnswerType, optionsNum);
					uploadFile();
				}
			}
		});
	}

	@Override
	protected void initParams() {

	}

	@Override
	protected void resetViewSize() {
		// Scales the title bar height and the title and right-hand text sizes to the screen
		// through ViewUtil.
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) viewTitle.getLayoutParams();
		linearParams.height = ViewUtil.titleHeight(mInstance);
		viewTitle.setLayoutParams(linearParams);
		tvTitle.setTextSize(ViewUtil.font(mInstance, 34));
		tvRight.setTextSize(ViewUtil.font(mInstance, 32));
	}

	/**
	 * Sends OpenAnswer. If the intent carries a MutualBean, it adds a SendResponse built from "1"
	 * and the bean's running and to-start modules; otherwise it sends the bare command. A failed
	 * send shows a toast.
	 */
	public void OpenAnswer() {
		Log.i(TAG, "OpenAnswer()");
		MutualBean mb = (MutualBean) getIntent().getSerializableExtra("MutualBean");
		boolean result;
		if (mb != null) {
			result = sendData(GsonUtils.getByte(CommandProtocol.OpenAnswer,new SendResponse("1",mb.RunningModule,mb.ToStartModule)));
		} else {
			result = sendData(GsonUtils.getByte(CommandProtocol.OpenAnswer));
		}
		if (result) {
			Log.i(TAG, "OpenAnswer() success");

		} else {
			showToast(getString(R.string.start_answer_error));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result for PHOTO_REQ is handled; cancelled or other requests leave the
		// selection unchanged.
		if (resultCode == RESULT_OK && requestCode == PHOTO_REQ) {
			if (data != null) {
				ArrayList<String> select = data.getStringArrayListExtra("select");
				Log.i(TAG,"select:"+select);
				// A null or empty selection keeps the previous images.
				if (select != null && !select.isEmpty()) {
					mData.clear();
					mData.addAll(select);
					// Source 1 marks the returned paths as camera shots; they are added to
					// cameraData before the stale ones are pruned.
					if(data.getIntExtra("source",0)==1){
						cameraData.addAll(select);
					}
					dealCameraData();
					if(mData.size()>0){
						// Rounds all four corners by 8dp, since no corner is excepted.
						CornerTransform transformation = new CornerTransform(mContext, ViewUtil.dip2px(mContext,8));
						transformation.setExceptCorner(false, false, false, false);
						String url = mData.get(0);
						// Shows the first selected path as the add button's thumbnail, skipping
						// the memory cache and caching the transformed resource on disk.
						Glide.with(mContext)
								.asBitmap()
								.load(url)
								.skipMemoryCache(true)
								.diskCacheStrategy(DiskCacheStrategy.RESOURCE)
								.placeholder(R.drawable.no_media)
								.centerCrop()
								.transform(transformation)
								.into(add_img);
						del_img.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}
	/**处理照相照片*/
	private void dealCameraData() {
		for (int i = 0; i < cameraData.size(); i++) {
			String path = cameraData.get(i);
			if (!mData.contains(path)) {
				cameraData.remove(path);
				i--;
			}
		}
	}

	long lastClick = 0;
	/**
	 * Returns false and records the time when more than 1000 ms have passed since the last
	 * accepted click, otherwise true. The first call always returns false because lastClick starts
	 * at 0.
	 */
	public boolean noDoubleClick(){
		if (System.currentTimeMillis() - lastClick > 1000) {
			lastClick = System.currentTimeMillis();
			return false;
		}
		return true;
	}
	/**
	 * Message 0 drops any pending uploadedRunnable before finishing, so the detail screen is
	 * opened once from here.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				mHandler.removeCallbacks(uploadedRunnable);
				finish();
				startActivity(new Intent(mInstance, AnswerDetailActivity.class).putExtra("detailType", 0));
			}
		}
	};
	/**
	 * Runs after a successful upload. dismiss is wrapped in try so that a failure there is only
	 * logged, and the toast and navigation still happen.
	 */
	private Runnable uploadedRunnable = new Runnable() {
		@Override
		public void run() {
			Log.w(TAG, "T: 上传成功");
			try {
				uploadFileDialog.dismiss();
			} catch (Exception e) {
				CCLog.d(TAG, e.toString());
			}
			toast(R.string.push_success);
			finish();
			startActivity(new Intent(mInstance, AnswerDetailActivity.class).putExtra("detailType", 0));
		}
	};

	/**
	 * Creates the dialog once and reuses it, so retries from onError show the same dialog.
	 */
	private UploadFileDialog createUploadDialog() {
		if (uploadFileDialog == null) {
			uploadFileDialog = new UploadFileDialog(mInstance);
			uploadFileDialog.setOnDialogDismissListener(new UploadFileDialog.OnDialogDismissListener() {
				@Override
				public void onDismiss() {

				}
			});
		}
		return uploadFileDialog;
	}
	ArrayList<VoteDetailInfo> voteDetailInfos = new ArrayList<>();
	private void uploadFile() {
		// The same list object as mData, not a copy.
		List<String> filePaths = mData;
		createUploadDialog();
		uploadFileDialog.setProgress(0);
		uploadFileDialog.show();
		String ip = AppData.getData().getCurrentClassIP();
		int port = AppData.getData().getBigFileListenPort().getMultiBigFileListenPort();
		Log.e(TAG, "ip:" + ip + "port:" + port);
		// A port of 0 is treated as no listener: the user is told and the dialog is closed without
		// uploading.
		if (port != 0) {
			uploadService = new UploadService(ip, port);
			uploadService.setOnUploadListener(new UploadService.OnUploadListener() {

				@Override
				public void onStart() {
					uploadFileDialog.setText(getString(R.string.start_push));
				}

				@Override
				public void onProgress(int currentSize, int totalSize) {
					// Multiplies as long so large byte counts do not overflow int. For example,
					// 30,000,000 * 100 is past the int range, but 15,000,000 of 30,000,000 still
					// gives 50.
					long progress = currentSize * 100L / totalSize;
					uploadFileDialog.setProgress((int) progress);
				}

				@Override
				public void onError(String msg) {
					// The first failure retries once, because reconnectNum starts at 1. It calls
					// uploadFile again and then drops the count to 0. A second failure closes the
					// dialog, shows the message and relabels the start button. onSuccess and giving
					// up put the count back to 1.
					if (uploadService != null) {
						uploadService.stopUpload();
						uploadService = null;
					}
					if (reconnectNum < 1) {
						reconnectNum = 1;
						uploadFileDialog.dismiss();
						toast(msg);
						answer_start.setText(R.string.resend);
					} else {
						uploadFile();
						reconnectNum--;
					}
				}

				@Override
				public void onSuccess() {
					reconnectNum = 1;
					// A second success after the first one only closes the screen.
					if (isUpdateFinish) {
						finish();
						return;
					}
					uploadFileDialog.setText(getString(R.string.push_success));
					isUpdateFinish = true;
					if (uploadService != null) {
						uploadService.stopUpload();
						uploadService = null;
					}
					uploadFileDialog.setProgress(100);
					// Navigation goes through mHandler, so uploadedRunnable runs on the main
					// thread.
					mHandler.post(uploadedRunnable);
				}

				@Override
				public void onSendSuccess() {

				}

				@Override
				public void onResult(String result) {
				}
			});
			// The upload runs on its own thread. It passes the selected and camera paths, the
			// StartAnswer command and config, then starts sending.
			new Thread() {
				public void run() {
					uploadService.setAnswerFilePaths(filePaths,cameraData,CommandProtocol.StartAnswer,config);
					uploadService.startUpload();
				}
			}.start();
		} else {
			toast(getString(R.string.data_error));
			uploadFileDialog.dismiss();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(AnswerResultInfo resultInfo) {
		if (resultInfo != null){
			Intent intent = new Intent();
			switch(resultInfo.getAnswerState()) {
				case 2: {
					intent.setClass(mInstance, AnswerDetailActivity.class);
					intent.putExtra("detailType", 2);
					intent.putExtra(AnswerResultInfo.class.getSimpleName(), resultInfo);
					startActivity(intent);
				}
				break;
				case 3:{
					intent.setClass(mInstance, AnswerDetailActivity.class);
					intent.putExtra("detailType", 2);
					intent.putExtra(AnswerResultInfo.class.getSimpleName(), resultInfo);
					startActivity(intent);
				}
				break;
			}
		}
	}


	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(String result) {
		if (!TextUtil.isEmpty(result)) {
			if(result.equals("exit")){
				finish();
			}
		}
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		sendData(GsonUtils.getByte(CommandProtocol.CloseAnswer));
	}
}
