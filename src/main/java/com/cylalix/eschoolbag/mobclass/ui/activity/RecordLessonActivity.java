/*
 * Controls lesson recording on the connected side. A single start button moves the state between
 * not started, recording and paused, sending the matching command for each move, and a save button
 * sends the save command. The field type holds that state. It comes from the launching intent,
 * changes on button presses and is overwritten by EventRecordLesson events. setTvTitle redraws the
 * title, the start button image and whether saving is allowed from that state.
 */
package com.cylalix.eschoolbag.mobclass.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.model.eventdata.EventRecordLesson;
import com.cylalix.eschoolbag.mobclass.service.CommandProtocol;
import com.cylalix.eschoolbag.mobclass.ui.dialog.CommonCallback;
import com.cylalix.eschoolbag.mobclass.ui.dialog.CommonDialog;
import com.cylalix.eschoolbag.mobclass.util.GsonUtils;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;
import com.cylalix.eschoolbag.mobclass.util.blur.Blur;
import com.cylalix.eschoolbag.mobclass.view.BackView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecordLessonActivity extends BaseActivity {

    private ImageView ivBg, ivStart;
    private TextView btnSave, status_title, btn_close;

    private View viewRoot, viewbgDown, viewbg;
    private BackView view_back;
    /**
     * setTvTitle and the start button ignore any value outside 0 to 2.
     */
    private int type; //0,没有开始;1,开始;2,暂停

    private Handler mHandler = new Handler();

    /**
     * Prepares the blur and starts without a transition animation. If anything throws, it starts
     * the activity again in the catch, without the animation override.
     */
    public static void launch(Activity mInstance, int type) {
        Intent i = new Intent(mInstance, RecordLessonActivity.class);
        i.putExtra("type", type);
        try {
            Blur.initBlur(mInstance);
            mInstance.startActivity(i);
            mInstance.overridePendingTransition(0, 0);
        } catch (Exception e) {
            mInstance.startActivity(i);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recordlesson);

    }

    @Override
    protected void initParams() {
        // Defaults to 0 (not started) when the extra is missing.
        type = getIntent().getIntExtra("type", 0);
    }

    @Override
    protected void initView() {
        viewRoot = findViewById(R.id.layout_root);
        Blur.display(mInstance, viewRoot);

        viewbg = findViewById(R.id.layout_bg);
        status_title = (TextView) findViewById(R.id.status_title);
        viewbgDown = findViewById(R.id.view_bg_down);

        ivBg = (ImageView) findViewById(R.id.iv_bg);
        ivStart = (ImageView) findViewById(R.id.btn_start);
        btnSave = (TextView) findViewById(R.id.tv_save);
        btnSave.setText(R.string.save_recordlesson);
        view_back = (BackView) findViewById(R.id.view_back);
        btn_close = (TextView) findViewById(R.id.btn_close);
        // This call needs status_title, btnSave and ivStart already found, because setTvTitle
        // writes to all three.
        setTvTitle(type);

        view_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ivStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From 0 it sends Open, marks the state as recording and leaves the screen at
                // once. From 1 it pauses and moves to 2. From 2 it resumes and goes back to 1.
                if (type == 0) {
                    sendData(GsonUtils.getByte(CommandProtocol.OpenRecordVideo));
                    type = 1;
                    setTvTitle(type);
                    onBackPressed();
                } else if (type == 1) {
                    sendData(GsonUtils.getByte(CommandProtocol.PauseRecordVideo));
                    type = 2;
                    setTvTitle(type);
                } else if (type == 2) {
                    sendData(GsonUtils.getByte(CommandProtocol.ResumeRecordVideo));
                    type = 1;
                    setTvTitle(type);
                }
            }
        });


        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the state and closes only when sendData reports success; on failure the
                // screen and state stay as they are.
                if (sendData(GsonUtils.getByte(CommandProtocol.SaveRecordVideo))) {
                    type = 0;
                    setTvTitle(type);
                    onBackPressed();
                }
            }
        });


    }

    @Override
    protected void resetViewSize() {
        ViewUtil.size_fit_x(mInstance, 676, 908, viewbg);
        ViewUtil.margins_fit_x(mInstance, 0, 42, 0, 0, viewbg);
        ViewUtil.padding_x(mInstance, 25, 25, 25, 120, viewbg);


        ViewUtil.margins_fit_x(mInstance, 0, 42, 0, 0, status_title);
        ViewUtil.font(mInstance, 42, status_title);

        ViewUtil.size_fit_x(mInstance, 420, 90, viewbgDown);
        ViewUtil.size_fit_x(mInstance, 456, 456, ivBg);
        ViewUtil.size_fit_x(mInstance, 330, 330, ivStart);
        ViewUtil.padding_x(mInstance, 150, 136, 136, 136, ivStart);
        ViewUtil.size_fit_x(mInstance, 380, 144, btnSave);
        ViewUtil.margins_fit_x(mInstance, 0, 0, 0, 20, btnSave);
        ViewUtil.font(mInstance, 44, btnSave);

        ViewUtil.size_fit_x(mInstance, 254, 133, btn_close);
        ViewUtil.margins_fit_x(mInstance, 0, 0, 0, 52, btn_close);
        ViewUtil.font(mInstance, 38, btn_close);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Blur.release();
    }


    /**
     * The parameter shadows the field, so the views follow the value passed in. Saving is disabled
     * only in the not-started state.
     */
    private void setTvTitle(int type) {
        if (type == 0) {
            status_title.setText(R.string.recordlesson_start);
            btnSave.setEnabled(false);
            ivStart.setImageResource(R.drawable.record_lesson_start);
        } else if (type == 1) {
            status_title.setText(R.string.recordlesson_ing);
            btnSave.setEnabled(true);
            ivStart.setImageResource(R.drawable.record_lesson_pause);
        } else if (type == 2) {
            status_title.setText(R.string.recordlesson_continue);
            btnSave.setEnabled(true);
            ivStart.setImageResource(R.drawable.record_lesson_start);
        }
    }

    private CommonDialog saveSuccessDialog;

    /**
     * The dialog is built once and reused. Each show cancels any pending auto-dismiss and
     * schedules a new one 1500 ms later. Confirming cancels that timer first, so the runnable's
     * onBackPressed does not run a second time.
     */
    private void showSaveSuccessDialog() {
        if (saveSuccessDialog == null) {
            saveSuccessDialog = new CommonDialog(mInstance);
            saveSuccessDialog.setOneButton();
            saveSuccessDialog.setMessage(getString(R.string.recordlesson_save_success));
            saveSuccessDialog.setOnCommonCallback(new CommonCallback() {
                @Override
                public void onConfirm() {
                    mHandler.removeCallbacks(dismissSaveSuccessDialogRunnable);
                    onBackPressed();
                }
            });
        }
        saveSuccessDialog.show();
        mHandler.removeCallbacks(dismissSaveSuccessDialogRunnable);
        mHandler.postDelayed(dismissSaveSuccessDialogRunnable, 1500);
    }

    /**
     * Runs 1500 ms after showSaveSuccessDialog, closes the dialog if one exists and then leaves
     * the screen.
     */
    private Runnable dismissSaveSuccessDialogRunnable = new Runnable() {
        @Override
        public void run() {
            if (saveSuccessDialog != null) {
                saveSuccessDialog.dismiss();
            }
            onBackPressed();
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyRecordLesson(EventRecordLesson eventRecordLesson) {
        // A state from the event replaces the local one and the views are redrawn; a null event is
        // ignored.
        if (eventRecordLesson != null) {
            type = eventRecordLesson.getType();
            setTvTitle(type);
        }
    }
}
