/*
 * Sizes the message area and the button bar through ViewUtil in the constructor. Callers then set
 * the message, and optionally both button labels, through the show overloads. Each button calls
 * the matching CommonCallback method, onCancle or onConfirm, before dismissing, and the callback
 * may be left unset. The shared show() keeps the dialog from showing twice or over a finishing
 * Activity.
 */
package com.cylalix.eschoolbag.mobclass.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;

/**
 * A fixed-width message dialog with two buttons. It ignores the back key and outside touches, so
 * only the buttons close it, each after telling the callback.
 */
public class NetworkLandRDialog extends Dialog {

    private Context mContext;
    private TextView tvDsp;
    private LinearLayout bottom_lyt;
    private Button btn_cancle, btn_confirm;
    /**
     * Read at click time, so a callback set after construction, or even after show(), still
     * receives the click. When it is null, the buttons only dismiss.
     */
    private CommonCallback listener;

    public void setOnCommonCallback(CommonCallback listener) {
        this.listener = listener;
    }

    public NetworkLandRDialog(Context context) {
        super(context, R.style.ThemeDialog);
        mContext = context;
        setContentView(R.layout.dialog_landr);

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        getWindow().getWindowManager().getDefaultDisplay();
        // The width is fixed from 480 through ViewUtil.x, while the height wraps the content.
        layoutParams.width = ViewUtil.x(getContext(), 480);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(layoutParams);

        setCancelable(false);
        setCanceledOnTouchOutside(false);

        tvDsp = (TextView) findViewById(R.id.dsp_tv);
        bottom_lyt = (LinearLayout) findViewById(R.id.bottom_lyt);
        btn_cancle = (Button) findViewById(R.id.btn_cancle);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);

        ViewUtil.size_x(mContext, 0, 215, tvDsp);
        // The message and both buttons share the same font value, 27.
        tvDsp.setTextSize(ViewUtil.font(mContext, 27));

        ViewUtil.size_x(mContext, 0, 79, bottom_lyt);
        btn_cancle.setTextSize(ViewUtil.font(mContext, 27));
        btn_confirm.setTextSize(ViewUtil.font(mContext, 27));

        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismiss(), so the dialog is still showing while it
                // runs.
                if (listener != null) {
                    listener.onCancle();
                }
                dismiss();
            }
        });
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm();
                }
                dismiss();
            }
        });
    }


    /**
     * Changes only the message. The buttons keep the labels from the layout or from an earlier
     * three-argument call.
     */
    public void show(String dsp) {
        tvDsp.setText(dsp);
        show();
    }

    public void show(String dsp, String cancle,String confirm) {
        tvDsp.setText(dsp);
        btn_cancle.setText(cancle);
        btn_confirm.setText(confirm);
        show();
    }

    @Override
    public void show() {
        // Same guard as the other dialogs: no second show and no show over a finishing Activity. A
        // context that is not an Activity makes the cast throw, which is caught and printed.
        if (!isShowing()) {
            try {
                if (!((Activity) mContext).isFinishing()) {
                    super.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}
