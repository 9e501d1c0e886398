/*
 * Shows a full-screen blurred dialog that asks for a class's remote-control PIN and checks it
 * locally against the code held by the ClassSuperBean. A correct entry reports the code and then
 * success through PinCodeListener, saves the code in preferences if the remember box is ticked,
 * and closes the dialog. A wrong entry shows a toast, shakes the input, vibrates and then clears
 * the field. The blur applied in the constructor is released in the dismiss override, and closing
 * by back press or outside tap also goes through it.
 */
package com.cylalix.eschoolbag.mobclass.ui.dialog;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.AppContext;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.service.heartbeat.bean.ClassSuperBean;
import com.cylalix.eschoolbag.mobclass.util.CCToast;
import com.cylalix.eschoolbag.mobclass.util.PreferencesUtil;
import com.cylalix.eschoolbag.mobclass.util.blur.Blur;

public class PinCodeDialog extends Dialog {
    private final String TAG = "PinCodeDialog";

    private Context mContext;

    private PinCodeListener listener;

    private View viewRoot;
    private RelativeLayout window_lyt;
    private ImageView image_close;
    private TextView notice_title;
    private TextView classname;
    private EditText editText_code;
    private LinearLayout record_lyt;
    private CheckBox checBox_record;
    private TextView textview_connect;

    private ClassSuperBean classSuperBean;
    private boolean forceShow = false;

    public PinCodeDialog(Context context, ClassSuperBean classSuperBean) {
        super(context, R.style.ThemeDialog);
        mContext = context;
        this.classSuperBean = classSuperBean;

        setContentView(R.layout.dialog_pincode);
        getWindow().setLayout(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        // Back press and outside taps cancel the dialog, which in Dialog ends in the overridden
        // dismiss, so the blur is released on those paths too.
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        viewRoot = findViewById(R.id.layout_root);
        // Paired with Blur.release in dismiss; the blur stays until the dialog is dismissed.
        Blur.display(mContext, viewRoot);

        window_lyt = (RelativeLayout) findViewById(R.id.window_lyt);
        image_close = (ImageView) findViewById(R.id.image_close);
        notice_title = (TextView) findViewById(R.id.notice_title);
        classname = (TextView) findViewById(R.id.classname);
        editText_code = (EditText) findViewById(R.id.editText_code);
        record_lyt = (LinearLayout) findViewById(R.id.record_lyt);
        checBox_record = (CheckBox) findViewById(R.id.checBox_record);
        textview_connect = (TextView) findViewById(R.id.textview_connect);

        notice_title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        // Needs a non-null bean; the name is copied once, so later changes to the bean are not
        // shown.
        classname.setText(classSuperBean.getClassName());
        textview_connect.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        // The box does not handle taps itself, so a tap falls through to the row listener below,
        // which flips it exactly once.
        checBox_record.setClickable(false);
        record_lyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean currFlag = checBox_record.isChecked();
                checBox_record.setChecked(!currFlag);
            }
        });
        image_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        textview_connect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = editText_code.getText().toString();

                // Exact, case-sensitive match against the bean's PIN; if the bean holds no PIN,
                // equals returns false and every entry is rejected. Example: PIN "1234" with input
                // "1234 " fails because the trailing space is kept.
                if ((code != null) && code.equals(PinCodeDialog.this.classSuperBean.getRemoteControlPincode())) {
                    // onbackCode runs before onPass; with no listener set, a correct code still
                    // gets saved and still closes the dialog.
                    if (listener != null) {
                        listener.onbackCode(code);
                        listener.onPass();
                    }
                    // 验证通过才存PIN码
                    if (checBox_record.isChecked()) {// 勾选了记住PIN码
                        // The key is the teacher id followed by a fixed suffix with a full-width
                        // colon, so any reader of the saved code must build exactly the same key.
                        PreferencesUtil.setStringData(mContext, PinCodeDialog.this.classSuperBean.getTeacherId() + "：pincode", code);
                    }
                    // Closes only after the callbacks and the save, so listeners run while the
                    // dialog is still showing.
                    dismiss();
                } else {// PIN码不正确
                    CCToast.toast(AppContext.getString(R.string.pincode_error));
                    startErrorInputAnim();
                }
            }
        });

    }

    /**
     * Shakes the input sideways and vibrates; each cycle runs 50 ms and repeats 20 times, so 21
     * cycles take about 1050 ms, close to the 1000 ms vibration. The field is cleared only when
     * the animation stops, so the wrong code stays visible while it shakes.
     */
    private void startErrorInputAnim() {
        //播放动画
        ObjectAnimator oa = ObjectAnimator.ofFloat(editText_code, "translationX", 0, 15, 0, 15, 0).setDuration(50);
        oa.setRepeatCount(20);
        oa.setInterpolator(new AccelerateDecelerateInterpolator());

        oa.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                editText_code.setText("");
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // Cancel clears as well, so an interrupted shake still leaves an empty field.
                editText_code.setText("");
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        oa.start();

        //震动
        try {
            // Any failure getting or using the vibrator, such as a missing permission, is printed
            // and ignored, so the toast and shake above still happen.
            Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds a single listener; a later call replaces the earlier one, and null turns the callbacks
     * off.
     */
    public void setPinCodeListener(PinCodeListener listener) {
        this.listener = listener;
    }

    /**
     * Called only after a correct PIN, onbackCode first and then onPass.
     */
    public interface PinCodeListener {
        void onPass();

        void onbackCode(String code);
    }

    public void setForceShow(boolean forceShow) {
        this.forceShow = forceShow;
    }

    @Override
    public void dismiss() {
        // Runs the normal dismiss first, then releases the blur started in the constructor.
        super.dismiss();
        Blur.release();
    }

}
