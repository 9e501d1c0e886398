/*
 * Shows upload progress as a circle and a wave that follow the same percentage, with a text
 * readout, a completion icon and cancel and retry buttons, all inflated from view_upload_file.
 * setProgress pushes one value to all three displays and reveals the icon at 100 or more.
 * hideCancel and setRetry change only button visibility. The click actions come from listeners the
 * caller supplies.
 */
package com.cylalix.eschoolbag.mobclass.view.customize;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;
import com.cylalix.eschoolbag.mobclass.view.CircleProgress;

public class UploadView extends FrameLayout {
    private Context mContext;

    private View rootView;
    private CircleProgress circleProgress;
    private WaveLoadingView waveProgress;
    private ImageView ivIcon;
    private TextView tvProgress;
    private Button btnCancel;
    private Button btnRetry;

    private int progress;

    public UploadView(Context context) {
        this(context, null);
    }

    public UploadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UploadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;

        // The layout is inflated without a parent and then added with MATCH_PARENT, so it fills
        // this frame.
        rootView = LayoutInflater.from(context).inflate(R.layout.view_upload_file, null);
        addView(rootView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        initView();
    }

    private void initView() {

        circleProgress = (CircleProgress) rootView.findViewById(R.id.circle_progress);
        waveProgress = (WaveLoadingView) rootView.findViewById(R.id.wave_progress);
        ivIcon = (ImageView) rootView.findViewById(R.id.iv_icon);
        tvProgress = (TextView) rootView.findViewById(R.id.tv_progress);
        btnCancel = (Button) rootView.findViewById(R.id.btn_cancel);
        btnRetry = (Button) rootView.findViewById(R.id.btn_retry);


        circleProgress.setStrokeWidth(2);
        ViewUtil.size_y(mContext, 360, 360, circleProgress);
        ViewUtil.size_y(mContext, 360, 360, waveProgress);

        ViewUtil.size_y(mContext, 120, 120, ivIcon);

        ViewUtil.margins_y(mContext, 0, 100, 0, 80, tvProgress);
        ViewUtil.font(mContext, 40, tvProgress);


        ViewUtil.size_y(mContext, 196, 64, btnCancel);
        ViewUtil.size_y(mContext, 196, 64, btnRetry);

        // Starts empty: both indicators at 0 and no text. Retry is hidden, and the icon is
        // invisible but still takes up space.
        circleProgress.setProgress(0);
        waveProgress.setProgressValue(0);
        tvProgress.setText("");

        btnRetry.setVisibility(GONE);

        ivIcon.setVisibility(INVISIBLE);


    }


    public void setOnCancelClickListener(OnClickListener listener) {
        btnCancel.setOnClickListener(listener);
    }

    public void setOnRetryClickListener(OnClickListener listener) {
        btnRetry.setOnClickListener(listener);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        // Below 100 the icon stays invisible, while 100 or any larger value shows it; e.g. 99
        // hides it and 100 reveals it.
        if (progress < 100) {
            ivIcon.setVisibility(INVISIBLE);
        } else {
            ivIcon.setVisibility(VISIBLE);
        }
        // The text comes from the pushing_progress resource, with the integer filled in through
        // String.format.
        tvProgress.setText(String.format(mContext.getString(R.string.pushing_progress), progress));
        circleProgress.setProgress(progress);
        waveProgress.setProgressValue(progress);
    }

    public void setText(String text) {
        tvProgress.setText(text);
    }

    /**
     * Records that hideCancel ran, which setRetry checks before touching the cancel button.
     */
    private boolean isHideCancel = false;
    public void hideCancel() {
        isHideCancel = true;
        btnCancel.setVisibility(GONE);
    }

    /**
     * Retry takes the place of cancel. After this call the cancel button is hidden whether or not
     * hideCancel ran earlier.
     */
    public void setRetry() {
        btnRetry.setVisibility(VISIBLE);
        if (!isHideCancel) {
            btnCancel.setVisibility(GONE);
        }
    }

    /**
     * Returns the last value passed to setProgress, or 0 if it was never set.
     */
    public int getProgress() {
        return progress;
    }
}
