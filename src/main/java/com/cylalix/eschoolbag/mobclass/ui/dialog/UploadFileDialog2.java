/*
 * Shows a full-screen progress dialog that cannot be cancelled and pushes one local file through
 * UploadFromLocal to the current class's address and reserved port. startUploadFile creates the
 * uploader and hooks up the private upload listener. That listener's callbacks update the text and
 * progress bar, and on success, error or result they dismiss the dialog and notify the
 * OnUploadFileListener. The isSuccess flag is shared across those callbacks, so success is
 * reported once and later errors are ignored. The cancel button stops the uploader and sends a
 * CloseUploadSocket command over the main socket.
 */
package com.cylalix.eschoolbag.mobclass.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.cylalix.eschoolbag.mobclass.AppData;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.FileUtils;
import com.cylalix.eschoolbag.mobclass.service.CommandProtocol;
import com.cylalix.eschoolbag.mobclass.service.mainsocket.MainSocket;
import com.cylalix.eschoolbag.mobclass.ui.upload.UploadFromLocal;
import com.cylalix.eschoolbag.mobclass.ui.upload.UploadManager;
import com.cylalix.eschoolbag.mobclass.util.CCToast;
import com.cylalix.eschoolbag.mobclass.util.GsonUtils;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;
import com.cylalix.eschoolbag.mobclass.view.customize.UploadView2;

public class UploadFileDialog2 extends Dialog {

	private static final String TAG = "UploadFileDialog2";
	
	private Context mContext;

	private UploadView2 uploadView;
	private View viewRoot;

	private OnUploadFileListener listener;

	private UploadFromLocal uploadManager;

	private String uploadPath;

	private boolean isSuccess = false;

	public UploadFileDialog2(Context context) {
		super(context, R.style.ThemeDialog);

		this.mContext = context;

		setContentView(R.layout.dialog_uploadfile2);

		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// Back presses and outside touches are blocked, so the dialog closes only through the
		// cancel button or the upload callbacks.
		setCancelable(false);
		setCanceledOnTouchOutside(false);

		viewRoot = findViewById(R.id.layout_root);
		uploadView = (UploadView2) viewRoot.findViewById(R.id.upload_view);
		ViewUtil.size_y(mContext, 480, 0, uploadView);
		uploadView.setProgress(0);

		uploadView.setOnCancelClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed and the listener told before the uploader is stopped.
				// The manager reference is cleared, so a second click skips stopUpload but still
				// sends the close command.
				dismiss();
				if (listener != null) {
					listener.onCancel();
				}
				if (uploadManager != null) {
					uploadManager.stopUpload();
					uploadManager = null;
				}

				// The close command goes over the shared main socket, not the upload connection,
				// and is sent even when no upload was started.
				byte[] datas = GsonUtils.getByte(CommandProtocol.CloseUploadSocket);
				MainSocket.getSocket().sendData(datas);
			}
		});

	}

	public interface OnUploadFileListener {

		void onSuccess(String filePath);

		void onCancel();

		void onOffLine();
		void onError(String msg);
	}

	public void setOnUploadFileListener(OnUploadFileListener l) {
		this.listener = l;
	}

	@Override
	public void show() {
		// Showing resets the bar to 0 and passes the path from the latest startUploadFile call to
		// the tips, so that call should come before show.
		if (!isShowing()) {
			super.show();
			if (null != uploadView) {
				uploadView.setProgress(0);
				uploadView.showTipsDelayed(uploadPath);
			}
		}
	}

	public void setText(String string) {
		uploadView.setText(string);
	}

	public void setTips(String string) {
		uploadView.setText(string);
	}

	public void setProgress(int progress) {
		uploadView.setProgress(progress);
	}

	public int getProgress() {
		return uploadView.getProgress();
	}

	public void startUploadFile(String path) {
		uploadPath = path;

		// Cleared for each new upload so that its first onSuccess reaches the listener.
		isSuccess = false;

		String ip = AppData.getData().getCurrentClassIP();
		int port = AppData.getData().getCurrentClass().getReservedListenPort1();
		String fileName = FileUtils.getFileName(path);
		String fileExt = FileUtils.getFileExt(path);

		uploadManager = new UploadFromLocal(ip, port, path, fileName, fileExt, 2);

		uploadManager.setOnUploadListener(uploadListener);

		uploadManager.startUpload();
	}

	private UploadManager.OnUploadListener uploadListener = new UploadManager.OnUploadListener() {

		@Override
		public void onError(String msg) {
			// Once success has been reported, errors are dropped. An empty message falls back to
			// the push_error2 string.
			if (!isSuccess) {
				if (TextUtils.isEmpty(msg)) {
					msg = mContext.getString(R.string.push_error2);
				}
				CCToast.toast(msg);
				dismiss();
				if (listener != null) {
					listener.onError(msg);
				}
			}
		}

		@Override
		public void onResult(String result) {
			Log.d(TAG, "onResult: " + result);
			// Any result, even an empty one, is handled as the PC being offline: the text or the
			// pc_offline string is toasted and onOffLine is called.
			CCToast.toast(TextUtils.isEmpty(result) ? mContext.getString(R.string.pc_offline) : result);
			dismiss();

			if (listener != null) {
				listener.onOffLine();
			}

		}

		@Override
		public void onStart() {
			setText(mContext.getString(R.string.ready_push));
		}

		@Override
		public void onProgress(int progress, int maxProgress) {

			// Multiplying in long keeps progress * 100 from overflowing int on large files; for
			// example, 50 of 200 gives 25. The bar only moves forward, never back.
			int percent = (int) (progress * 100L / maxProgress);
			if (percent > getProgress()) {
				setProgress(percent);
			}
		}

		@Override
		public void onSendSuccess() {
			setText(mContext.getString(R.string.push_will_be_done));
		}

		@Override
		public void onSuccess() {
			setProgress(100);
			setText(mContext.getString(R.string.resource_push_done));
			// The text and bar are set on every call, but the listener and dismiss run only the
			// first time.
			if (isSuccess) {
				return;
			}
			if (listener != null) {
				listener.onSuccess(uploadPath);
			}
			isSuccess = true;

			dismiss();

		}
	};
}
