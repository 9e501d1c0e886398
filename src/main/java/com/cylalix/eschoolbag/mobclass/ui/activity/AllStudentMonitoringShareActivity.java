/*
 * Shows that a student's screen is being broadcast and lets the teacher stop it. After the user
 * confirms, the stop button sends a stop-share command and, only if sending succeeds, broadcasts
 * the "com.android.student.demon" action. The receiver registered in onCreate catches that action,
 * finishes this screen and opens AllStudentMonitoringActivity, so the screen closes through the
 * broadcast rather than a direct call. The receiver stays registered until onDestroy.
 */
package com.cylalix.eschoolbag.mobclass.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.service.CommandProtocol;
import com.cylalix.eschoolbag.mobclass.ui.dialog.CommonCallback;
import com.cylalix.eschoolbag.mobclass.util.DialogUtil;
import com.cylalix.eschoolbag.mobclass.util.GsonUtils;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;

/**
 * 正在展播
 */
public class AllStudentMonitoringShareActivity extends BaseActivity {

    private TextView tvStudentName;
    private Button tvStop;
    private View ivShare;
    private String name, stuId;
    private StudentDemonReceiver mReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // The name decides the heading in initView: present, it fills the student_demo_share
        // pattern; empty or missing, the generic student_demo_share2 text is used.
        name = intent.getStringExtra("stuName");
        stuId = intent.getStringExtra("stuId");

        setContentView(R.layout.activity_student_demo_share);

        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("com.android.student.demon");
        mReceiver = new StudentDemonReceiver();
        // Any broadcast of this action that reaches the receiver closes the screen, not only the
        // one sent by this screen's stop button.
        registerReceiver(mReceiver, mFilter);

    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initView() {
        tvStudentName = (TextView) findViewById(R.id.tv_share_name);
        ivShare = findViewById(R.id.iv_share);
        tvStop = (Button) findViewById(R.id.btn_stop_share);

        if (!TextUtils.isEmpty(name)) {
            tvStudentName.setText(String.format(getString(R.string.student_demo_share), name));
        } else {
            tvStudentName.setText(R.string.student_demo_share2);
        }
        tvStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The stop command is sent only after the user confirms the exit dialog;
                // dismissing the dialog sends nothing.
                DialogUtil.showExitShareDialog(mInstance).setOnCommonCallback(new CommonCallback() {
                    @Override
                    public void onConfirm() {
                        // The broadcast follows only a successful send, so a failed send keeps the
                        // screen open; StudentDemonReceiver then does the actual closing and
                        // navigation.
                        if (sendData(GsonUtils.getByte(CommandProtocol.StopStudentScreenShare))) {
                            Intent intent = new Intent();
                            intent.setAction("com.android.student.demon");
                            mInstance.sendBroadcast(intent);
                        }

                    }
                });
            }
        });
    }

    @Override
    protected void resetViewSize() {
        ViewUtil.margins_y(mInstance, 0, 200, 0, 0, tvStudentName);
        ViewUtil.font(mInstance, 40, tvStudentName);

        ViewUtil.size_y(mInstance, 212, 146, ivShare);
        ViewUtil.margins_y(mInstance, 0, 350, 0, 0, ivShare);
        ViewUtil.margins_y(mInstance, 0, 0, 0, 122, tvStop);
        ViewUtil.size_y(mInstance, 300, 100, tvStop);
        ViewUtil.font(mInstance, 34, tvStop);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate; without it the receiver would outlive the
        // activity, and Android reports it as leaked.
        unregisterReceiver(mReceiver);
    }

    private class StudentDemonReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent != null) {
                String action = intent.getAction();
                if (action.equals("com.android.student.demon")) {
                    // Finishing and then starting the monitoring screen returns the teacher to the
                    // student overview once the share ends.
                    finish();
                    startActivity(new Intent(AllStudentMonitoringShareActivity.this, AllStudentMonitoringActivity.class));
                }
            }

        }
    }

}
