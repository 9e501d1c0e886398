/*
 * Confirm dialog with a caller-set message and optional confirm and cancle callbacks, which back
 * or an outside touch can also close. A button click only forwards to its callback and does not
 * dismiss. The two-argument constructor builds a single-button form by hiding the cancel view and
 * the dialog_line divider after initView has found them.
 */
package com.cylalix.eschoolbag.teachercontroller.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cylalix.eschoolbag.teachercontroller.R;

public class MutualHintDialog extends Dialog implements View.OnClickListener

{

    private Context mContext;

    private TextView mHideText;

    private TextView mOk;

    private TextView mCancle;

    private View line;

    /**
     * Optional; taps on OK are ignored while it is null.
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

    public MutualHintDialog(Context context)
    {

        super(context, R.style.Theme_Light_FullScreenDialogAct);

        mContext = context;

        setContentView(R.layout.dialog_hint);

        initView();

        // Back or outside touch cancels the dialog without calling either callback.
        setCancelable(true);

        setCanceledOnTouchOutside(true);

    }
    
    /**
     * 只显示确定按钮
     */
    public MutualHintDialog(Context context, boolean isNext)
    {

        super(context, R.style.Theme_Light_FullScreenDialogAct);

        mContext = context;

        setContentView(R.layout.dialog_hint);

        initView();

        // These views are found only by initView, so hiding them must come after it; the divider
        // goes too, so no separator stays beside the lone OK button.
        mCancle.setVisibility(View.GONE);
        line.setVisibility(View.GONE);

        setCancelable(true);

        setCanceledOnTouchOutside(true);

    }

    private void initView()
    {

        mHideText = (TextView) findViewById(R.id.dialog_hint);

        mOk = (TextView) findViewById(R.id.dialog_tv_ok);

        line = findViewById(R.id.dialog_line);

        mCancle = (TextView) findViewById(R.id.dialog_tv_cancle);

        mOk.setOnClickListener(this);

        mCancle.setOnClickListener(this);

    }

    /**
     * 设置内容
     */
    public void setMessage(String msg)
    {
        // initView sets no text, so call this before show to replace the layout's own text.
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
                // No dismiss here; confirm must close the dialog if needed.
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
