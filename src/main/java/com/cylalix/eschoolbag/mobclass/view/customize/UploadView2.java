/*
 * Shows upload progress as a horizontal bar plus text, with a cancel button and a tips line, all
 * inflated from view_upload_file2. setProgress feeds both the bar and the text. showTipsDelayed
 * hides the tips and, after five seconds, picks one of two tip strings depending on whether the
 * file at the given path exists and TextUtil.isBigFile accepts it. A Handler created with the view
 * runs that delayed check, and each new call cancels the one still pending.
 */
package com.cylalix.eschoolbag.mobclass.view.customize;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;
import com.cylalix.eschoolbag.mobclass.view.LineProgress;

import java.io.File;

public class UploadView2 extends FrameLayout {
    private Context mContext;

    private View rootView;
    private LineProgress lineProgress;
    private ImageView ivLogo;
    private TextView tvProgress;
    private TextView tvTips;
    private Button btnCancel;

    /**
     * Last value from setProgress. initView uses its starting 0 to draw an empty bar.
     */
    private int progress = 0;

    public UploadView2(Context context) {
        this(context, null);
    }

    public UploadView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UploadView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;

        rootView = LayoutInflater.from(context).inflate(R.layout.view_upload_file2, null);
        addView(rootView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        initView();
    }

    private String uploadPath;
    /**
     * Chooses upload_file_tips only when the path is non-empty, the file exists and
     * TextUtil.isBigFile returns true. An empty or null path, a missing file or a file that
     * isBigFile rejects all fall back to upload_file_tips2. tvTips is read only when this runs,
     * after initView has set it.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (!TextUtils.isEmpty(uploadPath)) {
                File file = new File(uploadPath);
                if (file.exists() && TextUtil.isBigFile(file)) {
                    tvTips.setText(R.string.upload_file_tips);
                } else {
                    tvTips.setText(R.string.upload_file_tips2);
                }
            } else {
                tvTips.setText(R.string.upload_file_tips2);
            }
            tvTips.setVisibility(VISIBLE);
        }
    };
    /**
     * The no-argument Handler binds to the looper of the thread that builds the view, so the tip
     * check runs on that thread.
     */
    private Handler handler = new Handler();
    private void initView() {

        ivLogo = (ImageView) rootView.findViewById(R.id.iv_logo);
        lineProgress = (LineProgress) rootView.findViewById(R.id.progress);
        tvProgress = (TextView) rootView.findViewById(R.id.tv_progress);
        tvTips = (TextView) rootView.findViewById(R.id.tv_tips);
        btnCancel = (Button) rootView.findViewById(R.id.btn_cancel);

        ViewUtil.size_y(mContext, 238, 180, ivLogo);
        ViewUtil.margins_y(mContext, 121, 74, 121, 0, ivLogo);

        ViewUtil.size_y(mContext, 110, 12, lineProgress);
        ViewUtil.margins_y(mContext, 0, 12, 0, 0, lineProgress);

        ViewUtil.font(mContext, 34, tvProgress);
        ViewUtil.margins_y(mContext, 0, 28, 0, 0, tvProgress);

        ViewUtil.font(mContext, 28, tvTips);
        ViewUtil.margins_y(mContext, 0, 18, 0, 0, tvTips);

        ViewUtil.size_y(mContext, 240, 90, btnCancel);
        ViewUtil.margins_y(mContext, 0, 100, 0, 60, btnCancel);
        ViewUtil.font(mContext, 32, btnCancel);


        lineProgress.setProgress(progress);
        lineProgress.setBgColor(Color.parseColor("#9cccf2"));
        lineProgress.setMaskColor(Color.parseColor("#47a3e6"));
        tvProgress.setText("");

        // A default tip is set but kept invisible, so it takes space in the layout until it is
        // shown.
        tvTips.setText(R.string.upload_file_tips);

        tvTips.setVisibility(INVISIBLE);
    }


    public void setOnCancelClickListener(OnClickListener listener) {
        btnCancel.setOnClickListener(listener);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        // The text comes from the pushing_progress resource, with the integer filled in through
        // String.format.
        tvProgress.setText(String.format(mContext.getString(R.string.pushing_progress), progress));
        lineProgress.setProgress(progress);
    }

    public void showTipsDelayed(String path) {
        uploadPath = path;
        tvTips.setVisibility(INVISIBLE);
        // Dropping the pending check first means only the latest path gets tested, and the 5000 ms
        // wait restarts on each call.
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, 5000);
    }

    public void setText(String text) {
        tvProgress.setText(text);
    }

    /**
     * Shows the text at once. A check still pending from showTipsDelayed will overwrite it when it
     * fires.
     */
    public void setTips(String text) {
        tvTips.setText(text);
        tvTips.setVisibility(VISIBLE);
    }

    public void hideCancel() {
        btnCancel.setVisibility(GONE);
    }


    /**
     * Returns the last value passed to setProgress, or 0 if it was never called.
     */
    public int getProgress() {
        return progress;
    }
}
