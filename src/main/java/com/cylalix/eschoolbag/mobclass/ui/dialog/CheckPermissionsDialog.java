/*
 * Shows a fixed-width, non-cancelable dialog that lists up to four required permissions, with an
 * open button and a close view. The constructor inflates dialog_check_permissions, binds the title
 * and four title/content row pairs, wires both clicks and sizes each view through ViewUtil.
 * Callers fill the rows with setPermissions, toggle the error line with setDenide and register an
 * OnPermissionsDialogListener. Each click calls its listener method, when one is set, and then
 * dismisses the dialog.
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

import java.util.ArrayList;

/**
 * 检查权限对话框
 */
public class CheckPermissionsDialog extends Dialog {

    private Context mContext;

    /**
     * May stay null; both click handlers check it and dismiss regardless.
     */
    private OnPermissionsDialogListener listener;

    private View viewRoot;
    private ImageView viewClose;
    private TextView tvTitle;
    /**
     * Rows 1 to 4 each pair a title view with a content view; setPermissions fills them by list
     * index.
     */
    private TextView tvTitle1;
    private TextView tvContent1;
    private TextView tvTitle2;
    private TextView tvContent2;
    private TextView tvTitle3;
    private TextView tvContent3;
    private TextView tvTitle4;
    private TextView tvContent4;
    private TextView tvError;
    private Button btnOpen;

    public CheckPermissionsDialog(Context context) {
        super(context, R.style.ThemeDialog);
        mContext = context;

        setContentView(R.layout.dialog_check_permissions);

        // Only the width is changed, to ViewUtil.x of 480; the other window attributes keep their
        // theme values.
        WindowManager.LayoutParams lp = getWindow().getAttributes(); // 获取对话框当前的参数值
        getWindow().getWindowManager().getDefaultDisplay();
        lp.width = ViewUtil.x(getContext(), 480);
        getWindow().setAttributes(lp);
        // With both flags off, back presses and outside taps don't close it, so the dialog's own
        // ways to close are the two click handlers.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        viewRoot = findViewById(R.id.layout_root);
        viewClose = findViewById(R.id.view_close);
        tvTitle = findViewById(R.id.tv_title);
        tvTitle1 = findViewById(R.id.tv_permissions_title1);
        tvContent1 = findViewById(R.id.tv_permissions_content1);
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
                // The listener runs before dismiss(), while the dialog is still showing.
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

        // Padding, sizes, margins and font sizes are all applied in code through ViewUtil rather
        // than left to the layout.
        ViewUtil.padding_y(mContext, 40, 40, 40, 40, viewRoot);
        ViewUtil.size_y(mContext, 48, 48, viewClose);
        ViewUtil.padding_y(mContext, 6, 6, 6, 6, viewClose);

        ViewUtil.size_y(mContext, 320, 0, tvTitle);
        ViewUtil.margins_y(mContext, 0, -60, 0, 0, tvTitle);
        ViewUtil.font(mContext, 30, tvTitle);

        ViewUtil.margins_y(mContext, 0, 14, 0, 0, tvTitle1);
        ViewUtil.font(mContext, 24, tvTitle1);
        ViewUtil.font(mContext, 24, tvContent1);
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
     * Shows tvError when denied is true and sets it GONE, freeing its space, otherwise.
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

    /**
     * Hides all four rows first, so a list shorter than the one from an earlier call leaves no old
     * rows showing, then shows and fills rows by index. A list of two shows rows 1 and 2 and keeps
     * 3 and 4 gone; an empty list shows none; entries past the fourth reach the default branch and
     * are skipped. A null list throws on size().
     */
    public void setPermissions(ArrayList<PermissionInfo> permissions) {
        tvTitle1.setVisibility(View.GONE);
        tvContent1.setVisibility(View.GONE);
        tvTitle2.setVisibility(View.GONE);
        tvContent2.setVisibility(View.GONE);
        tvTitle3.setVisibility(View.GONE);
        tvContent3.setVisibility(View.GONE);
        tvTitle4.setVisibility(View.GONE);
        tvContent4.setVisibility(View.GONE);

        for (int i = 0; i < permissions.size(); i++) {
            switch (i) {
                default:
                    break;
                case 0:
                    tvTitle1.setVisibility(View.VISIBLE);
                    tvContent1.setVisibility(View.VISIBLE);

                    tvTitle1.setText(permissions.get(i).getTitle());
                    tvContent1.setText(permissions.get(i).getDsp());
                    break;
                case 1:
                    tvTitle2.setVisibility(View.VISIBLE);
                    tvContent2.setVisibility(View.VISIBLE);

                    tvTitle2.setText(permissions.get(i).getTitle());
                    tvContent2.setText(permissions.get(i).getDsp());
                    break;
                case 2:
                    tvTitle3.setVisibility(View.VISIBLE);
                    tvContent3.setVisibility(View.VISIBLE);

                    tvTitle3.setText(permissions.get(i).getTitle());
                    tvContent3.setText(permissions.get(i).getDsp());
                    break;
                case 3:
                    tvTitle4.setVisibility(View.VISIBLE);
                    tvContent4.setVisibility(View.VISIBLE);

                    tvTitle4.setText(permissions.get(i).getTitle());
                    tvContent4.setText(permissions.get(i).getDsp());
                    break;
            }
        }
    }

    public void setOnPermissionsDialogListener(OnPermissionsDialogListener listener) {
        this.listener = listener;
    }

    /**
     * Calling show() while already showing does nothing instead of showing it again.
     */
    @Override
    public void show() {
        if (!isShowing()) {
            super.show();
        }
    }

    /**
     * onOpen comes from the open button and onClose from the close view; each is followed by
     * dismiss().
     */
    public interface OnPermissionsDialogListener {

        void onOpen();

        void onClose();
    }
}
