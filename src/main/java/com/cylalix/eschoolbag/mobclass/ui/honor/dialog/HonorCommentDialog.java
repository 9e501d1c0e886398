/*
 * Shows a full-screen, blurred-background card that announces one comment and its score, then
 * closes itself after two seconds or when the close button is pressed. Callers fill it with
 * setData and then call show. show starts the blur and a delayed dismiss on a Handler. dismiss
 * releases the blur and cancels any pending timer, so both ways of closing end in the same
 * cleanup.
 */
package com.cylalix.eschoolbag.mobclass.ui.honor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;
import com.cylalix.eschoolbag.mobclass.ui.honor.utils.CommentInfo;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;
import com.cylalix.eschoolbag.mobclass.util.blur.Blur;

public class HonorCommentDialog extends Dialog {

    private final String TAG = "HonorCommentDialog";
    private Context mContext;
    private View viewRoot;
    private View layoutContent;
    private View layoutHead;
    private RelativeLayout layoutHead2;
    private ImageView ivHead;
    private TextView tvTitle;
    private TextView tvTips;
    private TextView btnClose;
    /**
     * Bound to the looper of the thread that builds the dialog, which is where the auto-dismiss
     * runs.
     */
    private Handler mHandler = new Handler();

    public HonorCommentDialog(Context mContext) {
        super(mContext,R.style.ThemeDialog);
        this.mContext = mContext;
        setContentView(R.layout.dialog_honor_comment);
        // Stretches the window to the whole screen so the blurred root covers everything behind
        // the card.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Back and outside touches cannot close it; only the close button or the two-second timer
        // can.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        viewRoot = findViewById(R.id.layout_root);
        layoutContent = findViewById(R.id.layout_content);
        layoutHead = findViewById(R.id.layout_head);
        layoutHead2 = findViewById(R.id.layout_head2);

        ivHead = findViewById(R.id.iv_head);
        tvTitle = findViewById(R.id.tv_title);
        tvTips = findViewById(R.id.tv_tips);
        btnClose = findViewById(R.id.btn_close);

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        ViewUtil.margins_y(mContext, 0, 200, 0, 0, layoutContent);
        ViewUtil.size_x(mContext, 600, 600, layoutHead);
        ViewUtil.size_x(mContext, 350, 350, layoutHead2);
        ViewUtil.font(mContext, 49, tvTitle);
        ViewUtil.margins_y(mContext, 0, 0, 0, 28, tvTitle);
        ViewUtil.font(mContext, 48, tvTips);
        ViewUtil.size_x(mContext, 120, 120, tvTips);
        ViewUtil.margins_y(mContext, 0, 550, 0, 0, tvTips);
        ViewUtil.size_fit_x(mContext, 254, 133, btnClose);
        ViewUtil.margins_fit_x(mContext, 0, 0, 0, 52, btnClose);
        ViewUtil.font(mContext, 38, btnClose);

    }

    /**
     * Index 0 picks the bg0 head and e15353 tip backgrounds, and any other index picks the bg1 and
     * 36cdff ones. When the comment has no title string, the title and tips come from getTitle and
     * getTips. Otherwise the tip shows the score, with a plus sign only when it is positive: 3
     * gives "+3分", 0 gives "0分" and -2 gives "-2分".
     */
    public void setData(int index, CommentInfo commentType) {

        if (index == 0) {
            layoutHead.setBackgroundResource(R.drawable.honor_comment_bg0);
            tvTips.setBackgroundResource(R.drawable.shape_oval_e15353);
        } else {
            layoutHead.setBackgroundResource(R.drawable.honor_comment_bg1);
            tvTips.setBackgroundResource(R.drawable.shape_oval_36cdff);
        }
        ivHead.setBackgroundResource(commentType.getHeadId());

        if (TextUtil.isEmpty(commentType.getTitleStr())) {
            tvTitle.setText(commentType.getTitle());
            tvTips.setText(commentType.getTips());
        } else {
            tvTitle.setText(commentType.getTitleStr());
            if (commentType.getScore() > 0) {
                tvTips.setText("+" + commentType.getScore() + "分");
            } else {
                tvTips.setText(commentType.getScore() + "分");
            }
        }
    }

    public void show() {

        // A second show while the dialog is visible does nothing, so no second blur or timer
        // starts.
        if (!isShowing()) {
            Blur.display(mContext, viewRoot);
            // Clears any earlier timer first, so only one auto-dismiss is pending at a time.
            mHandler.removeCallbacks(dismissRunnable);
            mHandler.postDelayed(dismissRunnable, 2000);
            super.show();
        }

    }

    public void dismiss() {

        super.dismiss();
        // Runs on every dismiss, manual or timed, so the blur started in show is always paired
        // with a release.
        Blur.release();
        try {
            // Cancels the pending auto-dismiss so a manual close does not fire dismiss again two
            // seconds later.
            mHandler.removeCallbacks(dismissRunnable);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };
}
