package com.cylalix.eschoolbag.mobclass.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.cylalix.eschoolbag.mobclass.AppContext;
import com.cylalix.eschoolbag.mobclass.R;

/**
 * 欢迎页
 * <p>
 * Splash screen of the mobile podium (started by MobClass.launch and by the app's launcher). It
 * shows the logo for a moment, then opens LoginActivity and closes, so Back does not return here.
 */
public class WelcomeActivity extends BaseActivity {

    private static final long DELAY = 1500;

    private Handler mHandler = new Handler();

    private Runnable nextRunnable = new Runnable() {
        @Override
        public void run() {
            startActivity(new Intent(mInstance, LoginActivity.class));
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        mHandler.postDelayed(nextRunnable, DELAY);
    }

    @Override
    protected void initParams() {
        // The screens after this one read the library context, as MobClass.login does.
        if (AppContext.getContext() == null) {
            AppContext.init(getApplicationContext());
        }
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void resetViewSize() {
    }

    @Override
    public void onBackPressed() {
        // Back during the splash leaves without opening the login screen.
        mHandler.removeCallbacks(nextRunnable);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacks(nextRunnable);
        super.onDestroy();
    }
}
