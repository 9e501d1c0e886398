/*
 * Blocking confirm dialog whose message and button actions come from the caller. setMessage fills
 * the text, isHideCancleButton removes the cancel view, and clicks on OK or cancel go to the
 * optional confirm and cancle callbacks. A click never dismisses the dialog by itself, and back
 * and outside touches are disabled, so a callback or the caller has to call dismiss to close it.
 */
package com.cylalix.eschoolbag.teachercontroller.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cylalix.eschoolbag.teachercontroller.R;

public class MonitorHintDialog extends Dialog implements View.OnClickListener

{

    private Context mContext;

    private TextView mHideText;

    private TextView mOk;

    private TextView mCancle;

    /**
     * Null until setOkOnclickListener is called; a tap on OK with no listener does nothing.
     */
    private OkOnclickListener okOnclickListener;

    private CancleOnclickListener cancleOnclickListener;

    public void setOkOnclickListener(OkOnclickListener okOnclickListener)
    {
        this.okOnclickListener = okOnclickListener;
    }

    public void setCancleOnclickListener(CancleOnclickListener cancleOnclickListener)
    {
        this.cancleOnclickListener = cancleOnclickListener;
    }

    public MonitorHintDialog(Context context)
    {

        super(context, R.style.Theme_Light_FullScreenDialogAct);

        mContext = context;

        setContentView(R.layout.dialog_hint);

        initView();

        setCancelable(false);

        setCanceledOnTouchOutside(false);

    }

    private void initView()
    {

        mHideText = (TextView) findViewById(R.id.dialog_hint);

        mOk = (TextView) findViewById(R.id.dialog_tv_ok);

        mCancle = (TextView) findViewById(R.id.dialog_tv_cancle);

        mOk.setOnClickListener(this);

        mCancle.setOnClickListener(this);

    }

    /**
     * 隐藏取消按钮
     */
    public void isHideCancleButton()
    {
        // GONE makes the button take no space; nothing in this class makes it visible again.
        mCancle.setVisibility(View.GONE);
    }

    /**
     * 设置内容
     */
    public void setMessage(String msg)
    {
        // initView sets no text, so until this runs the layout's own text for dialog_hint is
        // shown.
        mHideText.setText(msg);
    }

    @Override
    public void dismiss()
    {

        if (isShowing())
        {

            super.dismiss();

        }
    }

    @Override
    public void onClick(View v)
    {

        switch (v.getId())
        {

            case R.id.dialog_tv_ok:
                // The click is only handed on; whether the dialog closes is up to confirm.
                if (okOnclickListener != null)
                {
                    okOnclickListener.confirm();
                }
                
                break;

            case R.id.dialog_tv_cancle:
                if (cancleOnclickListener != null)
                {
                    cancleOnclickListener.cancle();
                }
                break;

            default:

                break;
        }
    }
    
    public interface OkOnclickListener
    {
        void confirm();
    }
    
    public interface CancleOnclickListener
    {
        void cancle();
    }
}
