/*
 * Builds and shows the app's confirmation, warning and waiting dialogs through static helpers.
 * Each helper creates a fresh CommonDialog or WaitingDialog, sets its text and buttons, shows it
 * and returns it so the caller can act on it. Each dialog is kept in a static field that the next
 * call of the same helper overwrites. dismissDialog closes and clears only some of these fields;
 * dialogs held in the other fields stay open until a caller dismisses the returned instance.
 */
package com.cylalix.eschoolbag.mobclass.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.cylalix.eschoolbag.mobclass.AppContext;
import com.cylalix.eschoolbag.mobclass.AppData;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.ui.dialog.CommonDialog;
import com.cylalix.eschoolbag.mobclass.ui.dialog.WaitingDialog;

public class DialogUtil {
	
	
	
	/**
	 * Public so other classes can reach the permission dialog directly; dismissDialog resets it to
	 * null, as it does noServerDialog.
	 */
	public static CommonDialog authorizedDialog;
	
	private static CommonDialog exitShareDialog;
	
	private static WaitingDialog waitingDialog;
	
	public static CommonDialog noServerDialog;
	private static CommonDialog versionDialog;
	
	
	/**
	 * The message text is resolved through AppContext, not through the passed context.
	 */
	public static CommonDialog showAuthorizedDialog(Context context){
		authorizedDialog = new CommonDialog(context);
		authorizedDialog.setMessage(AppContext.getString(R.string.operate_no_auth));
		authorizedDialog.show();
		return authorizedDialog;
	}
	
	/**
	 * Only the first extra string is used as the message. A null or empty array falls back to the
	 * default no-server text. The dialog has one button.
	 */
	public static CommonDialog showNoServerDialog(Context context, String... strings){
		noServerDialog = new CommonDialog(context);
		noServerDialog.setOneButton();
		if(strings != null && strings.length > 0){
			noServerDialog.setMessage(strings[0]);
		}else{
			noServerDialog.setMessage(context.getString(R.string.device_no_server_please_shutdown));
		}
		noServerDialog.show();
		return noServerDialog;
	}
	
	public static CommonDialog showExitShareDialog(Context context){
		exitShareDialog = new CommonDialog(context);
		exitShareDialog.setMessage(context.getString(R.string.make_sure_end_shrae));
		exitShareDialog.show();
		return exitShareDialog;
	}
	
	/**
	 * An optional first string replaces the waiting text; otherwise the text is left as
	 * WaitingDialog sets it.
	 */
	public static WaitingDialog showWaitDialog(Activity context, String... strings){
		waitingDialog = new WaitingDialog(context);
		if(strings != null && strings.length > 0){
			waitingDialog.setWaitingText(strings[0]);
		}
		waitingDialog.show();
		return waitingDialog;
	}
	
	/**
	 * Runs the same steps as showWaitDialog, including a plain show(). Both share the
	 * waitingDialog field, so a call to either replaces the dialog stored by the other.
	 */
	public static WaitingDialog showWaitDialogWithThread(Activity context, String... strings){
		waitingDialog = new WaitingDialog(context);
		if(strings != null && strings.length > 0){
			waitingDialog.setWaitingText(strings[0]);
		}
		waitingDialog.show();
		return waitingDialog;
	}
	
	/**
	 * Turning off cancel and outside-touch means neither the back press nor a tap outside the
	 * dialog closes this notice.
	 */
	public static CommonDialog showVersionDialog(Context context) {
	    versionDialog = new CommonDialog(context);
	    versionDialog.setMessage(context.getString(R.string.support_android_5));
	    versionDialog.setCancelable(false);
	    versionDialog.setCanceledOnTouchOutside(false);
	    versionDialog.show();
	    return versionDialog;
    }
	
    /**
     * 控制连接失败的对话框
     */
    public static CommonDialog connectFailedDialog;

    /**
     * Returns the visible dialog untouched, ignoring error, rather than stacking a second one.
     * Otherwise it builds a new single-button dialog that can't be cancelled and shows it.
     */
    public static CommonDialog showconnectFailedDialog(Context context, String error) {
        if (connectFailedDialog != null && connectFailedDialog.isShowing()) {
            return connectFailedDialog;
        }
        connectFailedDialog = new CommonDialog(context);
        connectFailedDialog.setOneButton();
        connectFailedDialog.setCancelable(false);
        connectFailedDialog.setCanceledOnTouchOutside(false);
        // A null or empty error falls back to a message chosen by the remote control object type:
        // 1 uses the connect_error5 resource, while 2 and every other value use fixed Chinese
        // texts.
        if (!TextUtils.isEmpty(error)) {
            connectFailedDialog.setMessage(error);
        } else {
            int type = AppData.getData().getRemoteControlObjetType();
            if (type == 1) {
                connectFailedDialog.setMessage(AppContext.getString(R.string.connect_error5));
            }else if (type == 2) {
            	connectFailedDialog.setMessage("连接失败，请检查微课通和移动讲台网络状态.");
			} else {
                connectFailedDialog.setMessage("连接失败，请检查网络状态.");
            }
        }
        if (!connectFailedDialog.isShowing()) {
            connectFailedDialog.show();
        }
        return connectFailedDialog;
    }

    private static WaitingDialog sendDialog;

    /**
     * Uses the sending resource as its text and appears through showWithThread instead of show().
     * dismissDialog never closes this dialog.
     */
    public static WaitingDialog showSendDialog(Activity context) {
        sendDialog = new WaitingDialog(context);
        sendDialog.setWaitingText(context.getString(R.string.sending));
        sendDialog.showWithThread();
        return sendDialog;
    }
    
    private static CommonDialog shareTextDialog;
    /**
     * 分享文本内容
     * @param context
     * @return
     */
	public static CommonDialog showShareTextDialog(Context context, String messString) {
		// The shared text becomes the message under the share-to-class title, limited to four
		// lines.
		shareTextDialog = new CommonDialog(context);
		shareTextDialog.setTitleMsg(context.getString(R.string.share_to_class));
		shareTextDialog.setMessage(messString);
		shareTextDialog.setMessageLines(4);
		shareTextDialog.show();
		return shareTextDialog;
	}
	
	private static CommonDialog scanQRErrorDialog;
	/**
	 * titleResId is a string resource id used as the title. Any earlier scan dialog is dismissed
	 * first so only one is on screen.
	 */
	public static CommonDialog showScanQRErrorDialog(final Context context, String errorMsg,int titleResId) {
		if(scanQRErrorDialog != null)
		{
			scanQRErrorDialog.dismiss();
		}
		scanQRErrorDialog = new CommonDialog(context);
		scanQRErrorDialog.setTitleMsg(context.getResources().getString(titleResId));
		scanQRErrorDialog.setMessage(errorMsg);
		scanQRErrorDialog.setOneButton();
		scanQRErrorDialog.show();
		return scanQRErrorDialog;
	}
    
	private static CommonDialog shutdownDialog;

	/**
	 * Asks to confirm shutting down all student devices. Like the send, share-text and scan
	 * dialogs, dismissDialog does not clear it.
	 */
	public static CommonDialog showShutdownDialog(final Context context) {
		shutdownDialog = new CommonDialog(context);
		shutdownDialog.setMessage(context
				.getString(R.string.make_sure_shutdown_all_student_device));
		shutdownDialog.show();
		return shutdownDialog;
	}
	
	
	
	/**
	 * Closes and nulls the authorized, no-server, exit-share, waiting, version and connect-failed
	 * dialogs, in that order. Each one is dismissed only if it is showing, but nulled either way
	 * so the next show call starts fresh. A single try wraps everything, so an exception from one
	 * dismiss skips the remaining ones and is only printed.
	 */
	public static void dismissDialog(){
	    try {
	        if (authorizedDialog != null) {
	            if (authorizedDialog.isShowing()) {
	                authorizedDialog.dismiss();
	            }
	            authorizedDialog = null;
	        }
	        if (noServerDialog != null) {
	            if (noServerDialog.isShowing()) {
	                noServerDialog.dismiss();
	            }
	            noServerDialog = null;
	        }
	        if (exitShareDialog != null) {
	            if (exitShareDialog.isShowing()) {
	                exitShareDialog.dismiss();
	            }
	            exitShareDialog = null;
	        }
	        if (waitingDialog != null) {
	            if (waitingDialog.isShowing()) {
	                waitingDialog.dismiss();
	            }
	            waitingDialog = null;
	        }
	        if (versionDialog != null) {
	            if (versionDialog.isShowing()) {
	                versionDialog.dismiss();
	            }
	            versionDialog = null;
	        }
	        if (connectFailedDialog != null) {
	            if (connectFailedDialog.isShowing()) {
	                connectFailedDialog.dismiss();
	            }
	            connectFailedDialog = null;
	        }
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	}

}
