/*
 * Shows a full-screen help overlay without dimming, with a tip row and a hand image placed by
 * ViewUtil calls in the constructor. A tap on the root view closes it.
 */
package com.cylalix.eschoolbag.mobclass.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;

public class LongClickEditHelpDialog extends Dialog {

    private Context mContext;

    private View layoutRoot;
    private View layoutTips;
    private View ivIcon;
    private TextView tvTip;
    private View ivHand;

    public LongClickEditHelpDialog(Context context) {
        super(context, R.style.ThemeDialog);
        mContext = context;
        setContentView(R.layout.dialog_longclick_edit_help);
        // The window fills the screen both ways.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        Window window = getWindow();
        // Clearing the dim flag keeps the screen behind the overlay at full brightness. The window
        // uses the dialogWindowAnim style when it enters and leaves.
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setWindowAnimations(R.style.dialogWindowAnim);

        layoutRoot = findViewById(R.id.layout_root);
        layoutTips = findViewById(R.id.layout_tips);
        ivIcon = findViewById(R.id.iv_icon);
        tvTip = (TextView) findViewById(R.id.tv_tips);
        ivHand = findViewById(R.id.iv_help_hand);

        // Margins, sizes and the font are all set in code here, replacing whatever the layout file
        // gives these views.
        ViewUtil.margins_x(mContext,0,60,0,0,layoutTips);
        ViewUtil.size_x(mContext,36,36,ivIcon);
        ViewUtil.font(mContext,34,tvTip);
        ViewUtil.margins_x(mContext,30,0,0,0,tvTip);
        ViewUtil.size_x(mContext,110,218,ivHand);
        ViewUtil.margins_x(mContext,380,100,0,0,ivHand);

        // A tap on the root view dismisses the overlay, and there is no separate button. The back
        // key can still close it, because cancelability is left at the Dialog default.
        layoutRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        if (!isShowing()) {
            super.show();
        }
    }

}
