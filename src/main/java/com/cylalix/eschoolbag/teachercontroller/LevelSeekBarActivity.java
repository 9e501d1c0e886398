/*
 * Hosts a RandomPickAnimView with a button that toggles its animation. The animation is also
 * started on every resume and whenever the view reports a system UI visibility change.
 */
package com.cylalix.eschoolbag.teachercontroller;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.cylalix.eschoolbag.mobclass.ui.activity.BaseActivity;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;
import com.cylalix.eschoolbag.mobclass.view.RandomPickAnimView;

public class LevelSeekBarActivity extends BaseActivity {
   private Button btnStart;
    private RandomPickAnimView animView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seekbar);
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initView() {
        // animView is assigned only here, yet onResume calls startAnim on it, so this hook has to
        // run before the activity first resumes.
        animView = (RandomPickAnimView) findViewById(R.id.anim_random);
        ViewUtil.size(mInstance, 720, 240, animView);
        btnStart = (Button) findViewById(R.id.btn_start);
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button toggles: it starts the animation when isAnimimg reports false and
                // otherwise stops it, passing true to stopAnim.
                if (!animView.isAnimimg()) {
                    animView.startAnim();
                } else {
                    animView.stopAnim(true);
                }
            }
        });
        animView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                Log.d(TAG, "onSystemUiVisibilityChange: " + visibility);
                // Any system UI visibility change restarts the animation, even if the user had
                // stopped it with the button.
                animView.startAnim();
            }
        });
    }

    @Override
    protected void resetViewSize() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        animView.startAnim();
    }
}
