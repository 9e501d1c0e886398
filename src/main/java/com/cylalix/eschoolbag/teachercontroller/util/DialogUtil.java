/*
 * Shows modal alert and progress dialogs through static helpers that keep the most recently shown
 * dialog in one static field, so DismissDialog closes only that last one. Only the listener
 * version of showAlertDialog cancels the previous dialog first; the other helpers overwrite the
 * reference.
 */
package com.cylalix.eschoolbag.teachercontroller.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.cylalix.eschoolbag.teachercontroller.R;

public class DialogUtil {
	static Dialog mAlertDialog;
	onButtonListener mButtonListener;

	/**
	 * Returns a fresh plain Dialog on each call. It is not stored, so DismissDialog cannot close
	 * it.
	 */
	public static Dialog getInstance(Context mContext) {
		return new Dialog(mContext);
	}

	public static void showAlertDialog(Context mContext, int title,
			String content, final onButtonListener mButtonListener) {
		// Cancels any dialog still showing from an earlier call, so two confirmation dialogs do
		// not stack.
		DismissDialog();
		mAlertDialog = new AlertDialog.Builder(mContext).setTitle(title)
				.setMessage(content)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// A null listener is allowed; the button then only closes the dialog.
						if (mButtonListener != null) {
							mButtonListener.onPositiveButtonClick();
						}
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (mButtonListener != null) {
							mButtonListener.onNegativeButtonClick();
						}

					}
				}).create();
		// Not cancelable, so the back key and outside taps do not close it; only the two buttons
		// do.
		mAlertDialog.setCancelable(false);
		if (mAlertDialog != null) {
			mAlertDialog.show();
		}
	}

	public static void showProgressDialog(Context context, int title,
			String content) {
		LayoutInflater layout = LayoutInflater.from(context);
		View view = layout.inflate(R.layout.progressbar, null);
		// Shows the progressbar layout beneath the title and message and stores the dialog, so
		// DismissDialog is how it gets closed.
		mAlertDialog = new AlertDialog.Builder(context).setView(view)
				.setTitle(title).setMessage(content).create();
		if (mAlertDialog != null) {
			mAlertDialog.show();
		}
	}

	public static void showAlertDialog(Context mContext, int title, int content) {
		mAlertDialog = new AlertDialog.Builder(mContext).setTitle(title)
				.setMessage(content).create();
		mAlertDialog.show();
	}

	public static void DismissDialog() {
		if (mAlertDialog != null) {
			mAlertDialog.cancel();
		}
	}

	public interface onButtonListener {
		void onPositiveButtonClick();

		void onNegativeButtonClick();
	}

}
