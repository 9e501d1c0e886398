/*
 * Non-cancelable two-button dialog with changeable text and click listeners supplied from outside.
 * The hint starts as the exit_hint string, and each text setter has a String form and a
 * resource-id form. The buttons get no listeners of their own. Until setOkOnClickListener and
 * setCancelOnClickListener are called, taps do nothing, and with back and outside touches disabled
 * only a dismiss call closes the dialog.
 */
package com.cylalix.eschoolbag.teachercontroller.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cylalix.eschoolbag.teachercontroller.R;

public class MyDialog extends Dialog

{

    private TextView mHideText;

    private TextView mOk;

    private TextView mCancle;

    public MyDialog(Context context)
    {

        super(context, R.style.Theme_Light_FullScreenDialogAct);

        setContentView(R.layout.my_dialog_hint);

        initView();

        setCancelable(false);

        setCanceledOnTouchOutside(false);

    }

    private void initView()
    {

        mHideText = (TextView) findViewById(R.id.dialog_hint);

        mOk = (TextView) findViewById(R.id.dialog_tv_ok);

        mCancle = (TextView) findViewById(R.id.dialog_tv_cancle);
        
        // Default message; setHintText can overwrite it at any time.
        mHideText.setText(R.string.exit_hint);
    }
    public void setHintText(String hint)
    {
    	mHideText.setText(hint);
    }
    public void setHintText(int hintResId)
    {
    	mHideText.setText(hintResId);
    }
    public void setOkText(String ok)
    {
    	mOk.setText(ok);
    }
    public void setOkText(int okResId)
    {
    	mOk.setText(okResId);
    }
    public void setCancelText(String cancel)
    {
    	mCancle.setText(cancel);
    }
    public void setCancelText(int cancelResId)
    {
    	mCancle.setText(cancelResId);
    }

    public void setOkOnClickListener(View.OnClickListener okListener)
    {
    	// The listener is attached to the OK view directly and replaces any earlier one; it
    	// receives the OK view, not the dialog, so it must call dismiss itself.
    	mOk.setOnClickListener(okListener);
    }
    public void setCancelOnClickListener(View.OnClickListener cancelListener)
    {
    	mCancle.setOnClickListener(cancelListener);
    }

    /**
     * Skips Dialog.dismiss when the dialog is not showing, so listeners may call it more than
     * once.
     */
    public void dismiss()
    {

        if (isShowing())
        {

            super.dismiss();

        }
    }

}
