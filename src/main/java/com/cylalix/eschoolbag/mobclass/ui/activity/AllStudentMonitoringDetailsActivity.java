/*
 * Shows one student's screen-monitoring detail, with controls to start or stop a demonstration of
 * that student. The student name and id come from the launching intent and feed both the heading
 * and the DemonstrateDialog opened by the start button. Event-bus messages can close the screen or
 * mark the student client as not in the foreground. Once marked, the start button shows the
 * no-server dialog instead of the demonstration dialog. The stop button sends a
 * switch-to-small-view command and closes the screen only when sending succeeds.
 */
package com.cylalix.eschoolbag.mobclass.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.model.bean.StudentMonNotify;
import com.cylalix.eschoolbag.mobclass.service.CommandProtocol;
import com.cylalix.eschoolbag.mobclass.ui.dialog.CommonCallback;
import com.cylalix.eschoolbag.mobclass.ui.dialog.DemonstrateDialog;
import com.cylalix.eschoolbag.mobclass.util.DialogUtil;
import com.cylalix.eschoolbag.mobclass.util.GsonUtils;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 学生展播
 */
public class AllStudentMonitoringDetailsActivity extends BaseActivity {

    private TextView tvStudentName;
    private ImageView ivMon;
    private View layoutBottom;
    private Button btnStart, btnStop;

    @Override
    protected void initParams() {

        Intent intent = getIntent();
        // Both values are kept so initView can format the heading and the start button can pass
        // them to DemonstrateDialog; a missing extra leaves the field null.
        stuName = intent.getStringExtra("stuName");
        stuId = intent.getStringExtra("stuId");


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_demo_details);

    }

    @Override
    protected void initView() {

        tvStudentName = (TextView) findViewById(R.id.details_stu_name);
        // Fills the heading pattern from the student_demo_1 resource with the name read in
        // initParams, so initParams must have set stuName before this runs.
        tvStudentName.setText(String.format(getString(R.string.student_demo_1), stuName));

        ivMon = (ImageView) findViewById(R.id.iv_mon);
        layoutBottom = findViewById(R.id.layout_bottom);
        btnStart = (Button) findViewById(R.id.btn_start_demon);
        btnStop = (Button) findViewById(R.id.btn_stop_demon);

        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 如果学生端未运行在前台，无法进行抓屏
                if (!isNoBackstage) {
                    // The dialog gets the same name and id the screen was opened with, so the
                    // demonstration targets the student shown in the heading.
                    new DemonstrateDialog(AllStudentMonitoringDetailsActivity.this, stuName, stuId).show();
                } else {
                    // Confirming the no-server dialog closes this screen, because nothing can be
                    // demonstrated while the student client is in the background.
                    DialogUtil.showNoServerDialog(mInstance).setOnCommonCallback(new CommonCallback() {
                        @Override
                        public void onConfirm() {
                            finish();
                        }
                    });
                }
            }
        });
        btnStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The command is built with a null payload; the screen finishes only when sendData
                // reports success, so a failed send leaves it open for another try.
                if (sendData(GsonUtils.getByte(CommandProtocol.SwitchAllStudentsToSmallType, null)))
                    finish();

            }
        });

    }

    @Override
    protected void resetViewSize() {
        ViewUtil.margins_y(mInstance, 0, 200, 0, 0, tvStudentName);
        ViewUtil.font(mInstance, 40, tvStudentName);

        ViewUtil.size_y(mInstance, 212, 146, ivMon);
        ViewUtil.margins_y(mInstance, 0, 350, 0, 0, ivMon);
        ViewUtil.margins_y(mInstance, 0, 0, 0, 122, layoutBottom);

        // The start and stop buttons get the same 300 by 100 size and 34 font so they match, each
        // with a margin of 4 on its outer side.
        ViewUtil.size_y(mInstance, 300, 100, btnStart);
        ViewUtil.margins_x(mInstance, 4, 0, 0, 0, btnStart);
        ViewUtil.size_y(mInstance, 300, 100, btnStop);
        ViewUtil.margins_x(mInstance, 0, 0, 4, 0, btnStop);
        ViewUtil.font(mInstance, 34, btnStop);
        ViewUtil.font(mInstance, 34, btnStart);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Bundle bundle) {
        // Only a Bundle whose "msg" is "finish" closes the screen; any other message is ignored.
        if (bundle != null) {
            String msg = bundle.getString("msg");
            if (msg.equals("finish")) {
                finish();
            }
        }
    }

    private String stuName, stuId;

    // 学生端未运行在前台
    private boolean isNoBackstage = false;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(StudentMonNotify event) {
        // A message of "true" sets isNoBackstage before the dialog appears, so a later tap on
        // start also takes the no-server path instead of opening the demonstration dialog.
        if (event != null) {
            String msg = event.getMsg();
            if (msg.equals("true")) {
                isNoBackstage = true;
                DialogUtil.showNoServerDialog(mInstance).setOnCommonCallback(new CommonCallback() {
                    @Override
                    public void onConfirm() {
                        finish();
                    }
                });
            }
        }

    }

}
