/*
 * Shows a fixed-height, non-cancelable permissions dialog built from
 * dialog_check_video_permissions, with an open button, a close view and an error line. The
 * constructor binds the title and three title/content row pairs, wires both clicks and sizes each
 * view through ViewUtil; row text and visibility come from the layout, since nothing here sets
 * them. setDenide toggles the error line, and each click calls its OnPermissionsDialogListener
 * method, when one is set, before dismissing the dialog.
 */
package com.cylalix.eschoolbag.mobclass.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;

/**
 * 检查权限对话框
 */
public class CheckPermissionsDialog2 extends Dialog {

    private Context mContext;

    /**
     * May stay null; clicks still dismiss the dialog.
     */
    private OnPermissionsDialogListener listener;

    private View viewRoot;
    private ImageView viewClose;
    private TextView tvTitle;
    /**
     * Row fields start at 2 to match the view ids used in this layout.
     */
    private TextView tvTitle2;
    private TextView tvContent2;
    private TextView tvTitle3;
    private TextView tvContent3;
    private TextView tvTitle4;
    private TextView tvContent4;
    private TextView tvError;
    private Button btnOpen;

    public CheckPermissionsDialog2(Context context) {
        super(context, R.style.ThemeDialog);
        mContext = context;

        setContentView(R.layout.dialog_check_video_permissions);

        WindowManager.LayoutParams lp = getWindow().getAttributes(); // 获取对话框当前的参数值
        getWindow().getWindowManager().getDefaultDisplay();
        // Only the height is changed, to ViewUtil.x of 640; the width keeps its theme value.
        lp.height = ViewUtil.x(getContext(), 640);
        getWindow().setAttributes(lp);
        // Back presses and outside taps don't close it; the dialog closes itself only from the two
        // click handlers.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        viewRoot = findViewById(R.id.layout_root);
        viewClose = findViewById(R.id.view_close);
        tvTitle = findViewById(R.id.tv_title);
        tvTitle2 = findViewById(R.id.tv_permissions_title2);
        tvContent2 = findViewById(R.id.tv_permissions_content2);
        tvTitle3 = findViewById(R.id.tv_permissions_title3);
        tvContent3 = findViewById(R.id.tv_permissions_content3);
        tvTitle4 = findViewById(R.id.tv_permissions_title4);
        tvContent4 = findViewById(R.id.tv_permissions_content4);
        tvError = findViewById(R.id.tv_permissions_error);
        btnOpen = findViewById(R.id.btn_connect);

        btnOpen.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // The listener runs first, then dismiss().
                if (listener != null) {
                    listener.onOpen();
                }

                dismiss();
            }
        });

        viewClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                if (listener != null) {
                    listener.onClose();
                }

                dismiss();
            }
        });

        ViewUtil.padding_y(mContext, 40, 40, 40, 40, viewRoot);
        ViewUtil.size_y(mContext, 48, 48, viewClose);
        ViewUtil.padding_y(mContext, 6, 6, 6, 6, viewClose);

        ViewUtil.size_y(mContext, 320, 0, tvTitle);
        ViewUtil.margins_y(mContext, 0, -60, 0, 0, tvTitle);
        ViewUtil.font(mContext, 30, tvTitle);

        ViewUtil.margins_y(mContext, 0, 14, 0, 0, tvTitle2);
        ViewUtil.font(mContext, 24, tvTitle2);
        ViewUtil.font(mContext, 24, tvContent2);
        ViewUtil.margins_y(mContext, 0, 14, 0, 0, tvTitle3);
        ViewUtil.font(mContext, 24, tvTitle3);
        ViewUtil.font(mContext, 24, tvContent3);
        ViewUtil.margins_y(mContext, 0, 14, 0, 0, tvTitle4);
        ViewUtil.font(mContext, 24, tvTitle4);
        ViewUtil.font(mContext, 24, tvContent4);
        ViewUtil.font(mContext, 24, tvError);

        ViewUtil.size_y(mContext, 258, 98, btnOpen);
        ViewUtil.margins_y(mContext, 0, 24, 0, 0, btnOpen);
        ViewUtil.font(mContext, 30, btnOpen);
    }

    /**
     * Shows tvError when denied is true and sets it GONE otherwise.
     */
    public void setDenide(boolean denied) {
        if (denied) {
            tvError.setVisibility(View.VISIBLE);

            btnOpen.setText(R.string.check_permissions_open2);
        } else {
            tvError.setVisibility(View.GONE);

            btnOpen.setText(R.string.check_permissions_open2);
        }
    }

    public void setOnPermissionsDialogListener(OnPermissionsDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        // A second show() while already showing does nothing.
        if (!isShowing()) {
            super.show();
        }
    }

    /**
     * A separate type from CheckPermissionsDialog's interface of the same name, so a listener
     * written for one can't be passed to the other.
     */
    public interface OnPermissionsDialogListener {

        void onOpen();

        void onClose();
    }
}
