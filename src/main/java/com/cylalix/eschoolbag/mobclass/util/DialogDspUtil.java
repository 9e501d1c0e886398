/*
 * Wraps a CommonDialog that is configured once in the constructor; the other methods only forward
 * to it, so one instance can be shown and dismissed repeatedly with the same message.
 */
package com.cylalix.eschoolbag.mobclass.util;

import android.content.Context;
import android.content.DialogInterface;

import com.cylalix.eschoolbag.mobclass.ui.dialog.CommonDialog;

/**
 * 只显示一段说明和一个确定按钮的提示框，不能用返回键或点外面关闭
 */
public class DialogDspUtil {
    private CommonDialog dialog;

    /**
     * The message is set only here; nothing in this class changes it later.
     */
    public DialogDspUtil(Context context, String message) {
        dialog = new CommonDialog(context);
        dialog.setOneButton();
        dialog.setMessage(message);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
    }
}
