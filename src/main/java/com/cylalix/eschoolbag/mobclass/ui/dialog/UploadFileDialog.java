/*
 * Shows a full-screen dialog that cannot be cancelled, built around an UploadView2 that displays
 * upload progress and text. Callers drive it through setText and setProgress, and can read
 * progress back. The only way out built into the dialog is the view's cancel button, which
 * dismisses and then calls OnDialogDismissListener.
 */
package com.cylalix.eschoolbag.mobclass.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;
import com.cylalix.eschoolbag.mobclass.view.customize.UploadView2;

public class UploadFileDialog extends Dialog {

    private Context mContext;

    private View viewRoot;
    private UploadView2 uploadView;

    private OnDialogDismissListener listener;
    public interface OnDialogDismissListener {
        void onDismiss();
    }
    public void setOnDialogDismissListener(OnDialogDismissListener l) {
        this.listener = l;
    }

    public UploadFileDialog(Context context) {
        super(context, R.style.ThemeDialog);
        mContext = context;

        setContentView(R.layout.dialog_uploadfile);
        getWindow().setLayout(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        // Back press and outside taps do nothing, so the dialog closes only by the cancel button
        // or by a caller's dismiss; only the cancel button notifies the listener.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        viewRoot = findViewById(R.id.layout_root);
        uploadView = (UploadView2) viewRoot.findViewById(R.id.upload_view);

        // Scales the value 480 through ViewUtil.size_y, then starts the bar at 0 before any
        // progress arrives.
        ViewUtil.size_y(mContext, 480, 0, uploadView);

        uploadView.setProgress(0);
        uploadView.setOnCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before notifying, so the listener sees the dialog already closed.
                dismiss();
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
    }

    public void show() {
        // A dialog that is already up is left alone, and a failure in super.show is printed rather
        // than thrown.
        if (!isShowing()) {
            try {
                super.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setText(String text) {
        uploadView.setText(text);
    }

    public void setProgress(int progress) {
        // Passed straight to UploadView2; any range limits are applied by the view.
        uploadView.setProgress(progress);
    }

    public int getProgress() {
        return uploadView.getProgress();
    }
}
