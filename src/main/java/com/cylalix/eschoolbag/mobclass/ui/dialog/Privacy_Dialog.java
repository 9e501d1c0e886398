/*
 * Shows the privacy policy in a WebView, with a title and confirm and cancel buttons sized through
 * ViewUtil, using the ActionSheetAnimation style. Either button first notifies the CommonCallback,
 * if one is set, and then dismisses. The chainable setters return the dialog, so callers can
 * change the buttons, title and page before calling show. Both show and dismiss check isShowing
 * first, so repeated calls do nothing, and show prints exceptions from the window instead of
 * throwing them.
 */
package com.cylalix.eschoolbag.mobclass.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.service.mainsocket.MainSocket;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;

public class Privacy_Dialog extends Dialog {

    protected Context mContext;
    private TextView tvTitle, tvCancle, tvConfirm;
    /**
     * Public, and also settable through setOnCommonCallback; when it is null the buttons only
     * close the dialog.
     */
    public CommonCallback listener;
    private View viewline;
    private WebView webView;
    public void setOnCommonCallback(CommonCallback l) {
        this.listener = l;
    }

    public Privacy_Dialog(Context context) {
        super(context, R.style.ActionSheetAnimation);
        this.mContext = context;

        setContentView(R.layout.dialog_privacy);

        // Must run after setContentView, because every findViewById in initView reads the inflated
        // layout.
        initView();
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    private void initView() {

        LinearLayout mainlayout = (LinearLayout) findViewById(R.id.layout_root);
        ViewUtil.margins_fit_x(mContext, 0, 0, 0, 0, mainlayout);
        // Sizes use fixed numbers scaled by ViewUtil: the WebView gets 906, the title 123 and the
        // button area 315, together 1344 of the root's 1346.
        ViewUtil.size_fit_x(mContext, 750, 1346, mainlayout);


        webView=findViewById(R.id.webview);
        ViewUtil.size_fit_x(mContext, 750, 906, webView);


        viewline = findViewById(R.id.dialog_line);

        tvConfirm = (TextView) findViewById(R.id.dialog_tv_ok);
        tvCancle = (TextView) findViewById(R.id.dialog_tv_cancle);
        tvTitle = (TextView) findViewById(R.id.dialog_title);

        ViewUtil.size_fit_x(mContext, 750,123, tvTitle);
        ViewUtil.font(mContext, 35, tvTitle);


        LinearLayout btnLayout=findViewById(R.id.btn_lyt);
        ViewUtil.size_fit_x(mContext, 750, 315, btnLayout);


        ViewUtil.size_fit_x(mContext, 672,100, tvConfirm);
        // 672 plus 38 on each side comes to 748 of the 750 width used for the other rows.
        ViewUtil.margins_fit_x(mContext, 38,0,38,0, tvConfirm);
        ViewUtil.font(mContext, 35, tvConfirm);
        ViewUtil.font(mContext, 35, tvCancle);

        // Loads the default policy page at construction; setMessage replaces it.
        webView.loadUrl("https://appstatic.example/policy/privacy.html");
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm();
                }
                // Notifies first and closes second, so the callback runs while the dialog is still
                // showing.
                dismiss();
            }
        });
        tvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancle();
                }
                dismiss();
            }
        });
    }

    /**
     * Hides the cancel button and its divider, leaving confirm as the only button.
     */
    public Privacy_Dialog setOneButton() {
        // 只显示一个按钮，隐藏分隔线
        viewline.setVisibility(View.GONE);
        tvCancle.setVisibility(View.GONE);
        return this;
    }
    public Privacy_Dialog setMessage(String message) {

        // The argument is loaded as a URL, not shown as plain text.
        webView.loadUrl(message);
        return this;
    }

    public Privacy_Dialog showTitle() {
        tvTitle.setVisibility(View.VISIBLE);
        return this;
    }

    public Privacy_Dialog setTitleMsg(String title) {
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(title);
        return this;
    }

    public Privacy_Dialog setCancleButton(String msg) {
        tvCancle.setText(msg);
        return this;
    }

    public Privacy_Dialog setConfirmButton(String msg) {
        tvConfirm.setText(msg);
        return this;
    }

    /**
     * Forwards the bytes to the shared MainSocket and returns whatever its send reports.
     */
    protected boolean sendData(byte[] data) {
        return MainSocket.getSocket().sendData(data);
    }

    /**
     * 对话框消失
     */
    public void dismiss() {
        // Only closes a showing dialog, so extra calls, such as the buttons' dismiss after the
        // dialog has already closed, do nothing.
        if (isShowing()) {
            super.dismiss();
        }
    }

    /**
     * 显示
     */
    public void show() {
        if (tvTitle != null && !TextUtils.isEmpty(tvTitle.getText())) {
        }
        // A dialog that is already up is left alone, and a failure in super.show is printed rather
        // than passed to the caller.
        if (!isShowing()) {
            try {
                super.show();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Ignores titles set through Dialog.setTitle; title text is shown only through setTitleMsg.
     */
    @Override
    public void setTitle(CharSequence title) {

    }



}
