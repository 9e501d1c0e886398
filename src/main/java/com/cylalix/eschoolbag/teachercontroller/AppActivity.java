/*
 * Serves as a menu of test entry points: a list of ten labelled rows whose click position picks
 * the screen, dialog or login flow to start. onCreate leaves early when the activity is brought to
 * front, or when the DEBUG preference is off, in which case WelcomeActivity starts instead and the
 * list is never built. Video capture is launched for a result, and onActivityResult logs the file
 * path or output file name that comes back for the two request codes it knows.
 */
package com.cylalix.eschoolbag.teachercontroller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.MobClass;
import com.cylalix.eschoolbag.mobclass.ui.activity.CameraActivity;
import com.cylalix.eschoolbag.mobclass.ui.activity.ChooseModelActivity;
import com.cylalix.eschoolbag.mobclass.ui.activity.EditConfigActivity;
import com.cylalix.eschoolbag.mobclass.ui.activity.WelcomeActivity;
import com.cylalix.eschoolbag.mobclass.ui.dialog.Privacy_Dialog;
import com.cylalix.eschoolbag.mobclass.ui.honor.HonorActivity;
import com.cylalix.eschoolbag.mobclass.ui.media.videocapture.VideoCaptureActivity;
import com.cylalix.eschoolbag.mobclass.ui.media.videocapture.configuration.CaptureConfiguration;
import com.cylalix.eschoolbag.mobclass.ui.media.videocapture.configuration.PredefinedCaptureConfigurations;
import com.cylalix.eschoolbag.mobclass.util.GetPathFromUri4kitkat;
import com.cylalix.eschoolbag.mobclass.util.PreferencesUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * AppActivity
 *
 * 该模块用于进行各类模块的测试。
 */
public class AppActivity extends Activity {
    private final String TAG = "AppActivity";
    private AppActivity mInstance;
    private ListView lvLogic;
    private AppAdapter mAdapter;

    /**
     * Labels shown in the list, in row order; the click switch in onCreate maps each position to
     * an action by the same index, so inserting or reordering an entry here shifts what every
     * later row does.
     */
    private List<String> mData =  new ArrayList<String>() {{
        add("移动讲台模式");
        add("家校帮模式");
        add("文件选择器");
        add("测试网络模块");
        add("自定义扫码框");
        add("视频录制");
        add("光荣榜");
        add("可拖拽GridViewPager");
        add("课堂工具管理");
        add("有级别的拖动进度条");
    }};

    /**
     * Request code checked in onActivityResult, where a successful result with this code has the
     * path of its returned URI resolved and logged.
     */
    private final int FILE_SELECT_CODE = 0x110;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInstance = AppActivity.this;
        // Brought to front from an existing task: just close this instance
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        // Unless the DEBUG preference is true, this test menu is skipped entirely: the welcome
        // screen starts and this activity finishes before any layout is inflated.
        if (!PreferencesUtil.getBooleanData(mInstance, "DEBUG")) {
            startActivity(new Intent(mInstance, WelcomeActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_app);
        lvLogic = (ListView) findViewById(R.id.lv_logic);
        mAdapter = new AppAdapter(mInstance);
        mAdapter.setData(mData);

        lvLogic.setAdapter(mAdapter);
        lvLogic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Log.d(TAG, "onItemClick: " + position + " " +mData.get(position));
                // Positions follow mData order; for example, tapping the sixth row (position 5)
                // goes to startVideoCaptureActivity, and a position with no case does nothing.
                switch (position) {
                    case 0:
                        // Position 0 also finishes this menu, so it is no longer on the back stack
                        // behind the welcome screen; the other positions leave it in place.
                        startActivity(new Intent(AppActivity.this, WelcomeActivity.class));
                        finish();
                        break;
                    case 1:
                        MobClass.login(mInstance);
                        break;
                    case 2:
                        startActivity(new Intent(mInstance, ChooseModelActivity.class));
                        break;
                    case 3:
                        Privacy_Dialog dialog = new Privacy_Dialog(mInstance);
                        dialog.show();
                        break;
                    case 4:
                        startActivity(new Intent(mInstance, CameraActivity.class));
                        break;
                    case 5:
                        startVideoCaptureActivity();
                        break;
                    case 6:
                        startActivity(new Intent(mInstance, HonorActivity.class));
                        break;
                    case 7:
                        startActivity(new Intent(mInstance, DraggableGridViewPagerActivity.class));
                        break;
                    case 8:

                        startActivity(new Intent(mInstance, EditConfigActivity.class));
                        break;
                    case 9:
                        startActivity(new Intent(mInstance, LevelSeekBarActivity.class));
                        break;
                }


            }
        });
    }

    private void startVideoCaptureActivity() {
        // Set desired video configuration
        CaptureConfiguration configuration = createCaptureConfiguration();

        // Launch the VideoCaptureActivity for result so the output file name comes back
        Intent intent = new Intent(mInstance, VideoCaptureActivity.class);
        // The extras are keyed by these literal strings, and onActivityResult reads the output
        // file name back under the same key, so both places must change together.
        intent.putExtra("com.extracaptureconfiguration", configuration);
        intent.putExtra("com.extraoutputfilename", "");
        // Request code 101 must match the case in onActivityResult that logs the recorded file
        // name.
        startActivityForResult(intent, 101);

    }

    private CaptureConfiguration createCaptureConfiguration() {
        return new CaptureConfiguration(PredefinedCaptureConfigurations.CaptureResolution.RES_720P,
                PredefinedCaptureConfigurations.CaptureQuality.LOW, 60, -1, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case FILE_SELECT_CODE:
                // The path is logged only on RESULT_OK; any other result code for this request is
                // ignored.
                if (resultCode == RESULT_OK) {
                    Log.i(TAG, "onActivityResult: path =" + GetPathFromUri4kitkat.getPath(this, data.getData()));
                }
                break;
            case 101:
                // Unlike the file case, resultCode is not checked here: any non-null result intent
                // has its output file name extra logged. Every request code, handled or not, is
                // then passed on to the superclass.
                if (data != null) {
                    Log.d(TAG, "onActivityResult: filename=" + data.getStringExtra("com.extraoutputfilename"));
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
