/*
 * Runs a random-pick screen: ten cells flash one at a time until a VoterStudentId result arrives,
 * and then up to three picked students are shown. initView binds the views and wires the clicks.
 * The resume button, and a tap on the animation area while the name label is visible, restart the
 * flashing and send StopUniqueAnswer and then StartUniqueView through sendData. The EventBus
 * handler fills the result slots, swaps the animation area for the results and calls stopAnim.
 * startAnim, stopAnim, onResume and onDestroy share one Handler, one Runnable and animIndex, the
 * index of the single cell currently shown at full opacity.
 */
package com.cylalix.eschoolbag.mobclass.ui.activity;

import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.AppData;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.globle.NewVersion;
import com.cylalix.eschoolbag.mobclass.service.CommandProtocol;
import com.cylalix.eschoolbag.mobclass.service.command.SendResponse;
import com.cylalix.eschoolbag.mobclass.service.model.command.VoterStudentId;
import com.cylalix.eschoolbag.mobclass.ui.honor.HonorCommentActivity;
import com.cylalix.eschoolbag.mobclass.util.GsonUtils;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;
import com.cylalix.eschoolbag.mobclass.util.blur.Blur;
import com.cylalix.eschoolbag.mobclass.view.BackView;
import com.cylalix.eschoolbag.mobclass.view.RoundDrawable;

import java.util.ArrayList;
import java.util.Random;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VieActivity extends BaseActivity {

    /**
     * layoutAnim and layoutValue take turns: the result handler hides the first and shows the
     * second, and the resume button reverses this.
     */
    private View viewRoot,viewTitle,layoutAnim,layoutVie,layoutValue,layoutValue1,layoutValue2,layoutValue3;
    /**
     * Ten flashing cells, indexed 0 to 9, the same range that startAnim draws animIndex from.
     */
    private View[] viewVies = new View[10];
    private ImageView ivDesk,ivValue1,ivSort1,ivValue2,ivSort2,ivValue3,ivSort3,praise_img;
    private TextView tvName, tvTips, tvValue1, tvValue2, tvValue3;
    private LinearLayout resume_lyt;
    private TextView btnClose,btnResume;
    private BackView view_back;

    /**
     * Created on the first startAnim call and reused, so one Handler and one Runnable serve every
     * restart and stop.
     */
    private Handler mHandler;
    private Runnable mRunnable;
    /**
     * Starts at 0, so the first tick dims cell 0, which is already at 0.5, before it picks a new
     * cell.
     */
    private int animIndex = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vie);
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initView() {
        viewRoot = findViewById(R.id.layout_root);
        // Paired with Blur.release in onDestroy.
        Blur.display(mInstance, viewRoot);
        viewTitle = findViewById(R.id.layout_title);
        layoutAnim = findViewById(R.id.layout_anim);
        layoutVie = findViewById(R.id.layout_vie);

        viewVies[0] = findViewById(R.id.view_vie1);
        viewVies[1] = findViewById(R.id.view_vie2);
        viewVies[2] = findViewById(R.id.view_vie3);
        viewVies[3] = findViewById(R.id.view_vie4);
        viewVies[4] = findViewById(R.id.view_vie5);
        viewVies[5] = findViewById(R.id.view_vie6);
        viewVies[6] = findViewById(R.id.view_vie7);
        viewVies[7] = findViewById(R.id.view_vie8);
        viewVies[8] = findViewById(R.id.view_vie9);
        viewVies[9] = findViewById(R.id.view_vie10);
        // All cells start half transparent; during the animation exactly one is raised to full
        // opacity at a time.
        for (int i = 0; i < viewVies.length; i++) {
            viewVies[i].setAlpha(0.5f);
        }
        tvName = (TextView) findViewById(R.id.tv_name);
        // Hidden at start, and the animation-area click below acts only while this label is
        // visible.
        tvName.setVisibility(View.INVISIBLE);
        tvTips = (TextView) findViewById(R.id.tv_tips);
        btnClose = (TextView) findViewById(R.id.btn_close);
        view_back = (BackView) findViewById(R.id.view_back);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        layoutAnim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tvName.getVisibility() == View.VISIBLE) {
                    tvName.setVisibility(View.INVISIBLE);
                    layoutVie.setVisibility(View.VISIBLE);

                    // Puts the cells back in motion before the two commands go out.
                    startAnim();

                    // Stop is sent before start, the same pair and order the resume button uses.
                    sendData(GsonUtils.getByte(CommandProtocol.StopUniqueAnswer));
                    sendData(GsonUtils.getByte(CommandProtocol.StartUniqueView, new SendResponse("1",0,2)));

                }
            }
        });

        layoutValue = findViewById(R.id.layout_value);
        ivDesk = (ImageView) findViewById(R.id.iv_desk);
        resume_lyt = (LinearLayout) findViewById(R.id.resume_lyt);
        // Stays gone until a result with a non-empty list arrives, because only that branch of the
        // event handler shows it.
        resume_lyt.setVisibility(View.GONE);
        btnResume = (TextView) findViewById(R.id.btn_resume);
        praise_img = (ImageView) findViewById(R.id.praise_img);
        layoutValue1 = findViewById(R.id.layout_value1);
        ivValue1 = (ImageView) findViewById(R.id.iv_value1);
        ivSort1 = (ImageView) findViewById(R.id.iv_sort1);
        tvValue1 = (TextView) findViewById(R.id.tv_value1);
        layoutValue2 = findViewById(R.id.layout_value2);
        ivValue2 = (ImageView) findViewById(R.id.iv_value2);
        ivSort2 = (ImageView) findViewById(R.id.iv_sort2);
        tvValue2 = (TextView) findViewById(R.id.tv_value2);
        layoutValue3 = findViewById(R.id.layout_value3);
        ivValue3 = (ImageView) findViewById(R.id.iv_value3);
        ivSort3 = (ImageView) findViewById(R.id.iv_sort3);
        tvValue3 = (TextView) findViewById(R.id.tv_value3);
        // Results stay hidden until the first VoterStudentId event makes this layout visible.
        layoutValue.setVisibility(View.INVISIBLE);

        // The pressed state gets the lighter rounded background; the negated attribute matches
        // every unpressed state and supplies the grey one.
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, new RoundDrawable(Color.parseColor("#b3ffffff")));
        drawable.addState(new int[]{-android.R.attr.state_pressed}, new RoundDrawable(Color.parseColor("#d0d1d0")));
        btnResume.setBackgroundDrawable(drawable);
        btnResume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Undoes what the result handler shows: resume row and results hidden, animation
                // area and tips shown again, with startAnim putting the running text into the
                // tips.
                resume_lyt.setVisibility(View.GONE);
                layoutAnim.setVisibility(View.VISIBLE);
                layoutValue.setVisibility(View.INVISIBLE);
                tvTips.setVisibility(View.VISIBLE);
                startAnim();
                sendData(GsonUtils.getByte(CommandProtocol.StopUniqueAnswer));
                sendData(GsonUtils.getByte(CommandProtocol.StartUniqueView, new SendResponse("1",0,2)));

            }
        });
        layoutValue1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> starArrayList = new ArrayList<>();
                // Reads the last result. With an empty list the first slot shows the selected
                // student. Entries 1 and 2 exist only when that result filled the second and
                // third slots.
                if (voterStudentId.getList() == null || voterStudentId.getList().isEmpty()) {
                    starArrayList.add(String.valueOf(voterStudentId.getSelectedStudentId()));
                } else {
                    starArrayList.add(voterStudentId.getList().get(0).getStuId());
                }
                HonorCommentActivity.launch(mInstance, starArrayList,false);
            }
        });
        layoutValue2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> starArrayList = new ArrayList<>();
                // This slot is only made visible for a result of two or more entries, so index 1
                // exists then.
                starArrayList.add(voterStudentId.getList().get(1).getStuId());
                HonorCommentActivity.launch(mInstance, starArrayList,false);
            }
        });
        layoutValue3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> starArrayList = new ArrayList<>();
                // Made visible only for results of three or more entries, where index 2 exists.
                starArrayList.add(voterStudentId.getList().get(2).getStuId());
                HonorCommentActivity.launch(mInstance, starArrayList,false);
            }
        });
        praise_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> starArrayList = new ArrayList<>();
                // Takes at most the first three ids, the ones the slots show; for example, a list
                // of five yields the ids at 0, 1 and 2, and a list of one yields a single id.
                for (int i = 0; i < voterStudentId.getList().size() && i <= 2 ; i++) {
                    starArrayList.add(voterStudentId.getList().get(i).getStuId());
                }
                HonorCommentActivity.launch(mInstance, starArrayList,false);
            }
        });
        // When NewVersion.isLow262() is true, the slots ignore taps and the praise icon is
        // removed, so HonorCommentActivity can't be opened from this screen.
        if (NewVersion.isLow262()){
            layoutValue1.setClickable(false);
            layoutValue2.setClickable(false);
            layoutValue3.setClickable(false);
            praise_img.setVisibility(View.GONE);
        }


    }

    /**
     * Set by every result event. With an empty list only its selected student id is used.
     */
    private VoterStudentId voterStudentId;
    /**
     * Runs on the main thread and ignores null. An empty list fills slot one with the name AppData
     * gives for the selected id and leaves the resume row as it was. A non-empty list shows the
     * resume row and fills slots by size: one entry fills slot one, two fill two slots, and three
     * or more fill all three, so with five entries only names 0 to 2 appear. Every non-null event
     * then hides the animation area and stops the flashing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(VoterStudentId voterStudentId) {
        if (voterStudentId == null) return;
        if (voterStudentId.getList() == null || voterStudentId.getList().isEmpty()) {
            this.voterStudentId = voterStudentId;
            // The name is looked up from the id, since this branch has no entry with a name in it.
            String sname = AppData.getData().getSNameById(voterStudentId.getSelectedStudentId());
            layoutValue1.setVisibility(View.VISIBLE);
            tvValue1.setText(sname);
            tvValue1.setVisibility(View.VISIBLE);
            layoutValue2.setVisibility(View.INVISIBLE);
            tvValue2.setVisibility(View.INVISIBLE);
            layoutValue3.setVisibility(View.INVISIBLE);
            tvValue3.setVisibility(View.INVISIBLE);

        } else {
            resume_lyt.setVisibility(View.VISIBLE);
            this.voterStudentId = voterStudentId;
            // Any size from 3 upward falls to the last branch, which reads only indexes 0 to 2.
            if (voterStudentId.getList().size() == 1) {
                layoutValue1.setVisibility(View.VISIBLE);
                tvValue1.setText(voterStudentId.getList().get(0).getStuName());
                tvValue1.setVisibility(View.VISIBLE);
                layoutValue2.setVisibility(View.INVISIBLE);
                tvValue2.setVisibility(View.INVISIBLE);
                layoutValue3.setVisibility(View.INVISIBLE);
                tvValue3.setVisibility(View.INVISIBLE);
            } else if (voterStudentId.getList().size() == 2) {
                layoutValue1.setVisibility(View.VISIBLE);
                tvValue1.setText(voterStudentId.getList().get(0).getStuName());
                tvValue1.setVisibility(View.VISIBLE);
                layoutValue2.setVisibility(View.VISIBLE);
                tvValue2.setText(voterStudentId.getList().get(1).getStuName());
                tvValue2.setVisibility(View.VISIBLE);
                layoutValue3.setVisibility(View.INVISIBLE);
                tvValue3.setVisibility(View.INVISIBLE);
            } else {
                layoutValue1.setVisibility(View.VISIBLE);
                tvValue1.setText(voterStudentId.getList().get(0).getStuName());
                tvValue1.setVisibility(View.VISIBLE);
                layoutValue2.setVisibility(View.VISIBLE);
                tvValue2.setText(voterStudentId.getList().get(1).getStuName());
                tvValue2.setVisibility(View.VISIBLE);
                layoutValue3.setVisibility(View.VISIBLE);
                tvValue3.setText(voterStudentId.getList().get(2).getStuName());
                tvValue3.setVisibility(View.VISIBLE);
            }
        }
        // Shared ending for both branches: the tips and the animation area are hidden and the
        // results layout is shown.
        tvTips.setVisibility(View.INVISIBLE);
        layoutAnim.setVisibility(View.INVISIBLE);
        layoutValue.setVisibility(View.VISIBLE);
        tvTips.setText(R.string.vie_tips);

        // Leaves all ten cells at 0.5 opacity once the result is on screen.
        stopAnim();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on resume only while the animation area is shown, not over a result.
        if (layoutAnim.getVisibility() == View.VISIBLE) {
            startAnim();
        }
    }

    /**
     * Sets the running tip and then posts the tick at once. Each tick dims the current cell, draws
     * a new index, brightens that cell and reposts itself 250 ms later, about four changes a
     * second, until removeCallbacks breaks the chain.
     */
    private void startAnim() {
        tvTips.setText(R.string.vie_ing);

        if (mHandler == null) {
            mHandler = new Handler();
        }
        if (mRunnable == null) {
            mRunnable = new Runnable() {
                @Override
                public void run() {
                    viewVies[animIndex].setAlpha(0.5f);
                    // The remainder of nextInt by 10 runs from -9 to 9, and abs maps it to 0 to 9;
                    // for example, -27 % 10 is -7, which gives cell 6 its neighbour 7. The same
                    // cell can be drawn twice in a row.
                    animIndex = Math.abs(new Random().nextInt() % 10);
                    viewVies[animIndex].setAlpha(1);

                    // Self-reposting keeps the loop alive; nothing else schedules the next tick.
                    mHandler.postDelayed(mRunnable, 250);
                }
            };
        }
        // Pending posts are removed first, so only one chain runs.
        mHandler.removeCallbacks(mRunnable);
        mHandler.post(mRunnable);
    }

    @Override
    public void finish() {
        super.finish();
        // Zero resources mean the screen closes without a transition animation.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        // Tells the peer to stop before the activity closes.
        sendData(GsonUtils.getByte(CommandProtocol.StopUniqueAnswer));
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The handler is null if startAnim never ran. Removing the callbacks stops ticks from
        // touching the cells after destroy.
        if (mHandler != null) {
            mHandler.removeCallbacks(mRunnable);
        }
        Blur.release();
    }

    private void stopAnim() {
        // Cancels the pending tick and dims the last bright cell, so no cell stays at full
        // opacity.
        mHandler.removeCallbacks(mRunnable);
        viewVies[animIndex].setAlpha(0.5f);
    }

    /**
     * Applies fixed design sizes, margins, paddings and font sizes through ViewUtil helpers, with
     * the title bar height taken from ViewUtil.titleHeight.
     */
    @Override
    protected void resetViewSize() {
        //总标题高
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.viewTitle.getLayoutParams();
        layoutParams.height = ViewUtil.titleHeight(this.mInstance);
        this.viewTitle.setLayoutParams(layoutParams);
        ViewUtil.size_fit_x(this.mInstance, 498, 498,layoutAnim);
        ViewUtil.size_fit_x(this.mInstance, 498, 498,layoutVie);
        // All ten flashing cells get the same size.
        for(int i=0;i<viewVies.length;i++)
            ViewUtil.size_fit_x(this.mInstance, 51, 72,viewVies[i]);
        ViewUtil.size_fit_x(this.mInstance, 254, 133,btnClose);
        ViewUtil.margins_fit_x(this.mInstance, 0,0,0,52,btnClose);
        ViewUtil.font(this.mInstance,38,btnClose);
        ViewUtil.font(this.mInstance,72,tvName);
        ViewUtil.margins_fit_x(this.mInstance, 0,128,0,0,tvTips);
        ViewUtil.font(this.mInstance,42,tvTips);
        ViewUtil.size_fit_x(this.mInstance, 630, 200,ivDesk);
        ViewUtil.margins_fit_x(this.mInstance, 0,444,0,0,ivDesk);
        ViewUtil.size_fit_x(this.mInstance, 210, 236,layoutValue1);
        ViewUtil.margins_fit_x(this.mInstance, 0,250,0,0,layoutValue1);
        ViewUtil.size_fit_x(this.mInstance, 184, 184,ivValue1);
        ViewUtil.padding_fit_x(this.mInstance, 10,10,10,10,ivValue1);
        ViewUtil.size_fit_x(this.mInstance, 52, 52,ivSort1);
        ViewUtil.font(this.mInstance,39,tvValue1);
        ViewUtil.margins_fit_x(this.mInstance, 0,35,0,0,tvValue1);
        ViewUtil.size_fit_x(this.mInstance, 184, 236,layoutValue2);
        ViewUtil.margins_fit_x(this.mInstance, 30,320,0,0,layoutValue2);
        ViewUtil.size_fit_x(this.mInstance, 184, 184,ivValue2);
        ViewUtil.padding_fit_x(this.mInstance, 10,10,10,10,ivValue2);
        ViewUtil.size_fit_x(this.mInstance, 52, 52,ivSort2);
        ViewUtil.font(this.mInstance,39,tvValue2);
        ViewUtil.size_fit_x(this.mInstance, 210, 0,tvValue2);
        ViewUtil.margins_fit_x(this.mInstance, 15,35,0,0,tvValue2);
        ViewUtil.size_fit_x(this.mInstance, 184, 236,layoutValue3);
        ViewUtil.margins_fit_x(this.mInstance, 0,350,30,0,layoutValue3);
        ViewUtil.size_fit_x(this.mInstance, 184, 184,ivValue3);
        ViewUtil.padding_fit_x(this.mInstance, 10,10,10,10,ivValue3);
        ViewUtil.size_fit_x(this.mInstance, 52, 52,ivSort3);
        ViewUtil.font(this.mInstance,39,tvValue3);
        ViewUtil.size_fit_x(this.mInstance, 210, 0,tvValue3);
        ViewUtil.margins_fit_x(this.mInstance, 0,35,15,0,tvValue3);

        ViewUtil.size_fit_x(this.mInstance, 560, 144,resume_lyt);
        ViewUtil.margins_fit_x(this.mInstance, 0,100,0,30,resume_lyt);
        ViewUtil.size_fit_x(this.mInstance, 380, 144,btnResume);
        ViewUtil.font(this.mInstance,56,btnResume);
        ViewUtil.margins_fit_x(this.mInstance, 0,0,0,0,btnResume);
        ViewUtil.size_fit_x(this.mInstance, 144, 144,praise_img);
        ViewUtil.margins_fit_x(this.mInstance, 26,0,0,0,praise_img);
        ViewUtil.padding_fit_x(this.mInstance, 0,0,0,0,praise_img);

    }
}
