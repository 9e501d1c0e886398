/*
 * Lists the students of the current class for monitoring, from the list AppData holds. The list is
 * copied into mStudentBean and handed to the adapter on create, and the title's refresh button
 * copies it again. Going back sends a command to stop student screen monitoring and, only if that
 * send succeeds, a command to hide extra windows. Any non-null Bundle delivered on the event bus
 * closes the screen.
 */
package com.cylalix.eschoolbag.mobclass.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.AppData;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.analytics.EventAgent;
import com.cylalix.eschoolbag.mobclass.analytics.EventID;
import com.cylalix.eschoolbag.mobclass.service.CommandProtocol;
import com.cylalix.eschoolbag.mobclass.service.heartbeat.bean.ClassHeartBeatStudentBean;
import com.cylalix.eschoolbag.mobclass.ui.adapter.StudentDemoAdapter;
import com.cylalix.eschoolbag.teachercontroller.util.ButtonClickutil;
import com.cylalix.eschoolbag.mobclass.util.GsonUtils;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;
import com.cylalix.eschoolbag.mobclass.view.BackView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 学生监看界面
 */
public class AllStudentMonitoringActivity extends BaseActivity {
    private View viewTitle;
    private BackView viewback;
    private TextView tvTitle;
    private TextView tvRight;//刷新
    private ListView ls_students;

    private StudentDemoAdapter adapter;
    /**
     * A single list owned by this activity, handed to the adapter and refilled in place on each
     * refresh.
     */
    private List<ClassHeartBeatStudentBean> mStudentBean = new ArrayList<ClassHeartBeatStudentBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_student_demo);
        EventAgent.onEvent(EventID.SHOWTIMES);
        // Needs the adapter from initView to exist already, since initData passes the list to it.
        initData();
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initView() {
        viewTitle = findViewById(R.id.layout_title);
        viewback = (BackView) findViewById(R.id.view_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvRight = (TextView) findViewById(R.id.tv_right);
        tvTitle.setText(R.string.student_demonstrate);
        viewback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Double-click filtering keeps rapid taps from triggering repeated reloads.
                if (!ButtonClickutil.isFastDoubleClick()) {
                    refreshData();
                }
            }
        });
        ls_students = (ListView) findViewById(R.id.ls_students);
        adapter = new StudentDemoAdapter(this);
        ls_students.setAdapter(adapter);
    }

    @Override
    protected void resetViewSize() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewTitle
                .getLayoutParams();
        params.height = ViewUtil.titleHeight(mInstance);
        viewTitle.setLayoutParams(params);

        //autoText
        tvTitle.setTextSize(ViewUtil.font(mInstance, 34));
        tvRight.setTextSize(ViewUtil.font(mInstance, 32));
    }

    private void initData() {
        List<ClassHeartBeatStudentBean> studentsBeans = AppData.getData().getCurrentClassStudents();
        // A null list from AppData leaves the current rows untouched instead of clearing them.
        if (studentsBeans == null) {
            return;
        }
        mStudentBean.clear();
        mStudentBean.addAll(studentsBeans);
        adapter.setData(mStudentBean);
    }

    private void refreshData() {
        // initData refills the shared list, and notifyDataSetChanged makes the ListView redraw
        // with the new contents.
        initData();
        adapter.notifyDataSetChanged();
    }

    //关闭
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Bundle bundle) {
        // The bundle's contents are not read; any non-null Bundle posted to the bus closes the
        // screen.
        if (bundle != null) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The activity finishes first and the commands go out afterwards; the hide command depends
        // on the stop command having been sent.
        super.onBackPressed();
        if (sendData(GsonUtils.getByte(CommandProtocol.StopStudentScreenMonitor))) {
            sendData(GsonUtils.getByte(CommandProtocol.HideMoreWindow));
        }
    }
}
