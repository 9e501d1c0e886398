/*
 * Shows a full-screen help overlay with a tip row and a hand image, sized through ViewUtil, that
 * closes on a tap on its root view.
 */
package com.cylalix.eschoolbag.mobclass.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;

public class SendBoardHelpDialog extends Dialog {

    private Context mContext;

    private View layoutRoot;
    private View layoutTips;
    private View ivIcon;
    private TextView tvTip;
    private View ivHand;

    public SendBoardHelpDialog(Context context) {
        super(context, R.style.ThemeDialog);
        mContext = context;

        setContentView(R.layout.dialog_sendboard_help);
        getWindow().setLayout(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        Window window = getWindow();
        // The screen behind is not dimmed, so it stays visible around the overlay; opening and
        // closing use the dialogWindowAnim style.
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setWindowAnimations(R.style.dialogWindowAnim);

        layoutRoot = findViewById(R.id.layout_root);
        layoutTips = findViewById(R.id.layout_tips);
        ivIcon = findViewById(R.id.iv_icon);
        tvTip = (TextView) findViewById(R.id.tv_tips);
        ivHand = findViewById(R.id.iv_help_hand);

        ViewUtil.margins_x(mContext, 0, 0, 0, 90, layoutTips);
        ViewUtil.size_x(mContext, 36, 36, ivIcon);
        ViewUtil.font(mContext, 34, tvTip);
        ViewUtil.margins_x(mContext, 30, 0, 0, 0, tvTip);
        ViewUtil.size_x(mContext, 110, 218, ivHand);
        ViewUtil.margins_x(mContext, 0, 180, 100, 0, ivHand);

        // The root fills the window, so any tap that no child consumes dismisses the overlay.
        layoutRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        // Returns early when the overlay is already visible.
        if (!isShowing()) {
            super.show();
        }
    }
}
