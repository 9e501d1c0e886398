/*
 * Runs a random-pick screen: the user chooses a range (0 all students, 1 online students, 2
 * groups), a count and a stop mode, and the choices are saved to preferences under "online",
 * "number" and "stopModel". Starting a pick runs the local animation and sends OpenPickPerson,
 * then StartPick carrying range, count and mode. The result comes back as a SelectedStudentId
 * event on the main thread and is shown either as one name or as up to four tiles. Tapping a
 * result opens HonorCommentActivity with the picked ids. Closing either stops a manual pick or
 * sends ClosePickPerson and leaves.
 */
package com.cylalix.eschoolbag.mobclass.ui.activity;

import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.AppData;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.analytics.EventAgent;
import com.cylalix.eschoolbag.mobclass.analytics.EventID;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;
import com.cylalix.eschoolbag.mobclass.globle.NewVersion;
import com.cylalix.eschoolbag.mobclass.service.CommandProtocol;
import com.cylalix.eschoolbag.mobclass.service.model.command.SelectedStudentId;
import com.cylalix.eschoolbag.mobclass.service.model.command.SendRandomStatus;
import com.cylalix.eschoolbag.mobclass.ui.honor.HonorCommentActivity;
import com.cylalix.eschoolbag.mobclass.util.GsonUtils;
import com.cylalix.eschoolbag.mobclass.util.PreferencesUtil;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;
import com.cylalix.eschoolbag.mobclass.util.blur.Blur;
import com.cylalix.eschoolbag.mobclass.view.BackView;
import com.cylalix.eschoolbag.mobclass.view.LevelSeekBar;
import com.cylalix.eschoolbag.mobclass.view.RandomPickAnimView;
import com.cylalix.eschoolbag.mobclass.view.RoundDrawable;

import java.util.ArrayList;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Click handlers, the event handler and onBackPressed all read and write the same four fields:
 * range, number, stopModel and selectedStudentId. Each pick start disables tvSetting, and each
 * incoming result enables it again, so settings can't change while a pick is running.
 */
public class RandomActivity255 extends BaseActivity {
    private View viewRoot;
    private BackView viewBack;
    private TextView btnResume;

    /**
     * Start prompt in the middle of the animation area. setTitle never touches it; it is reused to
     * show the "none" text when a pick finds nobody.
     */
    private TextView tvStart;
    private View layoutAnim;
    private RandomPickAnimView animRandom;
    private TextView tvName;

    /**
     * Container for the multi-result tiles, shown only when two or more entries come back; tiles 1
     * to 4 map to list indexes 0 to 3.
     */
    private View layoutValue;
    private View layoutValue1;
    private ImageView ivValue1;
    private TextView tvValue1;
    private View layoutValue2;
    private ImageView ivValue2;
    private TextView tvValue2;
    private View layoutValue3;
    private ImageView ivValue3;
    private TextView tvValue3;
    private View layoutValue4;
    private ImageView ivValue4;
    private TextView tvValue4;
    /**
     * Row holding the resume button and the close button in its compact size; it is visible only
     * while a finished result is on screen.
     */
    private LinearLayout resume_lyt;
    private ImageView praise_img;// 点赞
    private View layoutTitle;
    private TextView tvTitle;
    private TextView tvSetting;
    /**
     * Settings panel. While it is visible, btnClose reads "confirm" and closes the panel instead
     * of leaving the screen.
     */
    private View layoutSetting;

    private TextView tvRange;
    private TextView tvAllStudent;
    private TextView tvOnlineStudent;
    private TextView tvAllGroups;

    private TextView tvNumber;
    private TextView tvMin;
    private TextView tvMax;
    private LevelSeekBar levelSeekBar;

    /**
     * Stop-mode controls: tvAutoStop stores mode 0 and tvManualStop stores mode 1. In mode 1 the
     * user ends the pick with the close button or a tap on the animation.
     */
    private TextView tvModel;
    private View layoutSettingModel;
    private TextView tvAutoStop;
    private TextView tvManualStop;
    private Button btnClose;

    //当前随机人数
    private int number = 1;
    //范围
    private int range;
    //模式
    private int stopModel;

    /**
     * Last non-empty result from onEventMainThread. The tile, praise and animation handlers read
     * ids from its list, and confirming the settings panel sets it back to null.
     */
    private SelectedStudentId selectedStudentId;


    /**
     * No parameters are read; all state comes from preferences in initView.
     */
    @Override
    protected void initParams() {

    }

    /**
     * Wires every view and handler and restores the saved settings. setRange, setStopModel and
     * setTitle touch the range buttons, tvNumber, tvTitle and animRandom, so the views must be
     * looked up before those calls near the end of this method.
     */
    @Override
    protected void initView() {
        viewRoot = findViewById(R.id.layout_root);
        // Applies the blur to the root layout; onDestroy later calls Blur.release to undo it.
        Blur.display(mInstance, viewRoot);
        viewBack = (BackView) findViewById(R.id.view_back);
        resume_lyt = (LinearLayout) findViewById(R.id.resume_lyt);
        btnResume = (TextView) findViewById(R.id.btn_resume);

        praise_img = (ImageView) findViewById(R.id.praise_img);


        tvStart = (TextView) findViewById(R.id.tv_start);
        layoutAnim = findViewById(R.id.layout_anim);
        animRandom = (RandomPickAnimView) findViewById(R.id.anim_random);

        tvName = (TextView) findViewById(R.id.tv_name);
        // The name label stays hidden until a single-name result arrives.
        tvName.setVisibility(View.INVISIBLE);

        btnClose = (Button) findViewById(R.id.btn_close);

        // Full-size close button: 254x133, bottom margin 52, font 38. Every handler that hides the
        // resume row restores these same values, and results with the resume row switch to 166x91,
        // margin 0, font 27.
        ViewUtil.size_fit_x(mInstance, 254, 133, btnClose);
        ViewUtil.margins_fit_x(mInstance, 0, 0, 0, 52, btnClose);
        ViewUtil.font(mInstance, 38, btnClose);

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the settings panel open, the button confirms: it drops the old result so
                // stale ids can't be rewarded, shows the start prompt and animation again, and
                // turns the button back into "close". Otherwise it goes through onBackPressed,
                // which in manual mode stops a running pick instead of leaving.
                if (layoutSetting.isShown()) {
                    selectedStudentId = null;
                    layoutSetting.setVisibility(View.GONE);
                    tvStart.setVisibility(View.VISIBLE);

                    layoutAnim.setVisibility(View.VISIBLE);

                    btnClose.setText(R.string.close);
                    btnClose.setTextColor(Color.parseColor("#ffffff"));
                    btnClose.setBackgroundResource(R.drawable.class_close);
                } else {
                    RandomActivity255.this.onBackPressed();
                }
            }
        });
        // The back view is hidden, but its listener still routes through onBackPressed in case it
        // is made visible.
        viewBack.setVisibility(View.GONE);
        viewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RandomActivity255.this.onBackPressed();
            }
        });

        tvStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps during an animation are ignored here; stopping a manual pick is handled by
                // the animation view and by onBackPressed.
                if (!animRandom.isAnimimg()) {
                    Log.e(TAG, "44444444444444444");
                    // In manual mode (1) the close button becomes a stop button while the pick
                    // runs. The state list uses the pressed state and its negation
                    // (-state_pressed, meaning "not pressed") to give each its own round
                    // background.
                    if (stopModel == 1) {
                        btnClose.setText(R.string.stop);
                        btnClose.setTextColor(Color.parseColor("#484b16"));
                        StateListDrawable selector = new StateListDrawable();
                        selector.addState(new int[]{android.R.attr.state_pressed},
                                new RoundDrawable(
                                        Color.parseColor("#b3ffffff")));
                        selector.addState(new int[]{-android.R.attr.state_pressed},
                                new RoundDrawable(
                                        Color.parseColor("#d0d1d0")));
                        btnClose.setBackgroundDrawable(selector);
                    }
                    tvName.setVisibility(View.INVISIBLE);
                    tvStart.setVisibility(View.INVISIBLE);
                    animRandom.startAnim();
                    tvSetting.setClickable(false);
                    // OpenPickPerson goes first, then StartPick with the current range, count and
                    // mode. The same pair is sent from the animation tap and from resume, so the
                    // receiver always sees the open before the start.
                    sendData(GsonUtils.getByte(CommandProtocol.OpenPickPerson));
                    sendData(GsonUtils.getByte(CommandProtocol.StartPick, new SendRandomStatus(range, number, stopModel)));

                    resume_lyt.setVisibility(View.INVISIBLE);
                    btnResume.setVisibility(View.GONE);
                    // Puts the close button back to full size because the resume row it shares
                    // space with is hidden.
                    ViewUtil.size_fit_x(mInstance, 254, 133, btnClose);
                    ViewUtil.margins_fit_x(mInstance, 0, 0, 0, 52, btnClose);
                    ViewUtil.font(mInstance, 38, btnClose);
                }
            }
        });
        // Restores the saved settings. A count of 0 is raised to 1, so a pick always asks for at
        // least one entry; for example, a stored 0 gives number 1 and a title ending in 1.
        range = PreferencesUtil.getIntData(mInstance, "online");
        number = PreferencesUtil.getIntData(mInstance, "number");
        if (number == 0) number = 1;
        stopModel = PreferencesUtil.getIntData(mInstance, "stopModel");


        layoutTitle = findViewById(R.id.layout_title);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvSetting = (TextView) findViewById(R.id.tv_setting);
        layoutSetting = findViewById(R.id.layout_setting);

        tvRange = (TextView) findViewById(R.id.tv_setting_range);
        tvAllStudent = (TextView) findViewById(R.id.tv_range_all);
        tvOnlineStudent = (TextView) findViewById(R.id.tv_range_online);
        tvAllGroups = (TextView) findViewById(R.id.tv_range_group);

        tvNumber = (TextView) findViewById(R.id.tv_setting_number);
        tvMin = (TextView) findViewById(R.id.tv_number_min);
        tvMax = (TextView) findViewById(R.id.tv_number_max);
        levelSeekBar = (LevelSeekBar) findViewById(R.id.level_seekbar);

        tvModel = (TextView) findViewById(R.id.tv_setting_model);
        layoutSettingModel = findViewById(R.id.layout_setting_mode);
        tvAutoStop = (TextView) findViewById(R.id.tv_auto_stop);
        tvManualStop = (TextView) findViewById(R.id.tv_manual_stop);

        // The title bar is shown from the start. The settings panel starts INVISIBLE rather than
        // GONE, so it keeps its layout space.
        layoutTitle.setVisibility(View.VISIBLE);
        layoutSetting.setVisibility(View.INVISIBLE);

        // Opening settings stops the animation without a result and hides the start prompt,
        // animation area and tiles. It then re-applies the saved range, mode and count so the
        // panel matches the stored values.
        tvSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutSetting.setVisibility(View.VISIBLE);
                btnClose.setVisibility(View.VISIBLE);
                btnClose.setText(R.string.confirm);
                tvStart.setText(R.string.random_start);
                tvStart.setVisibility(View.INVISIBLE);
                layoutAnim.setVisibility(View.INVISIBLE);
                layoutValue.setVisibility(View.INVISIBLE);
                animRandom.stopAnim(false);
                tvName.setVisibility(View.INVISIBLE);

                setRange(range);
                setStopModel(stopModel);
                levelSeekBar.setLevel(number);

                resume_lyt.setVisibility(View.INVISIBLE);
                btnResume.setVisibility(View.GONE);
                ViewUtil.size_fit_x(mInstance, 254, 133, btnClose);
                ViewUtil.margins_fit_x(mInstance, 0, 0, 0, 52, btnClose);
                ViewUtil.font(mInstance, 38, btnClose);
            }
        });

        // Each range button passes its fixed code to setRange: all students 0, online 1, groups 2.
        // setRange saves the code and refreshes the title.
        tvAllStudent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setRange(0);
            }
        });

        tvOnlineStudent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setRange(1);
            }
        });

        tvAllGroups.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setRange(2);
            }
        });

        tvAutoStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setStopModel(0);
            }
        });

        tvManualStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setStopModel(1);
            }
        });

        // Each seek-bar level becomes the pick count, is saved under "number" right away, and
        // updates the title; it is not held back until confirm.
        levelSeekBar.setOnLevelChangeListener(new LevelSeekBar.OnLevelChangeListener() {
            @Override
            public void onLevelChange(int level) {
                number = level;
                PreferencesUtil.setIntData(mInstance, "number", number);
                setTitle();
            }
        });

        // Fixed rounded background for the stop-mode strip; the selected mode button gets its own
        // highlight in setStopModel.
        RoundDrawable modelBackground = new RoundDrawable(Color.parseColor("#629b4c"));
        layoutSettingModel.setBackgroundDrawable(modelBackground);

        //reward
        layoutValue = findViewById(R.id.layout_value);
        layoutValue1 = findViewById(R.id.layout_value1);
        ivValue1 = (ImageView) findViewById(R.id.iv_value1);
        tvValue1 = (TextView) findViewById(R.id.tv_value1);
        layoutValue2 = findViewById(R.id.layout_value2);
        ivValue2 = (ImageView) findViewById(R.id.iv_value2);
        tvValue2 = (TextView) findViewById(R.id.tv_value2);
        layoutValue3 = findViewById(R.id.layout_value3);
        ivValue3 = (ImageView) findViewById(R.id.iv_value3);
        tvValue3 = (TextView) findViewById(R.id.tv_value3);
        layoutValue4 = findViewById(R.id.layout_value4);
        ivValue4 = (ImageView) findViewById(R.id.iv_value4);
        tvValue4 = (TextView) findViewById(R.id.tv_value4);
        // Tiles start hidden and only appear when onEventMainThread receives a list of two or more
        // entries.
        layoutValue.setVisibility(View.INVISIBLE);
        // Tile 1 rewards the id at index 0 of the last result. The third launch flag is true when
        // range is above 1, so group picks open the comment screen in its group form. Tiles 2 to 4
        // do the same with indexes 1 to 3.
        layoutValue1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList<String> rewardList = new ArrayList<String>();
                rewardList.add(selectedStudentId.getList().get(0).getId());
                if(range > 1){
                    HonorCommentActivity.launch(mInstance,rewardList, true);
                }else{
                    HonorCommentActivity.launch(mInstance,rewardList, false);
                }
            }
        });

        layoutValue2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList<String> rewardList = new ArrayList<String>();
                rewardList.add(selectedStudentId.getList().get(1).getId());
                if(range > 1){
                    HonorCommentActivity.launch(mInstance,rewardList, true);
                }else{
                    HonorCommentActivity.launch(mInstance,rewardList, false);
                }
            }
        });

        layoutValue3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList<String> rewardList = new ArrayList<String>();
                rewardList.add(selectedStudentId.getList().get(2).getId());
                if(range > 1){
                    HonorCommentActivity.launch(mInstance,rewardList, true);
                }else{
                    HonorCommentActivity.launch(mInstance,rewardList, false);
                }
            }
        });

        layoutValue4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList<String> rewardList = new ArrayList<String>();
                rewardList.add(selectedStudentId.getList().get(3).getId());
                if(range > 1){
                    HonorCommentActivity.launch(mInstance,rewardList, true);
                }else{
                    HonorCommentActivity.launch(mInstance,rewardList, false);
                }
            }
        });


        // Applies the restored settings: it highlights the buttons, sets animRandom's group type,
        // sets the seek bar to the saved count and builds the first title.
        setRange(range);
        setStopModel(stopModel);
        levelSeekBar.setLevel(number);

        resume_lyt.setVisibility(View.INVISIBLE);
        btnResume.setVisibility(View.GONE);
        // The resume button gets the same pressed and not-pressed round backgrounds as the stop
        // button.
        StateListDrawable selector = new StateListDrawable();
        selector.addState(new int[]{android.R.attr.state_pressed},
                new RoundDrawable(
                        Color.parseColor("#b3ffffff")));
        selector.addState(new int[]{-android.R.attr.state_pressed},
                new RoundDrawable(
                        Color.parseColor("#d0d1d0")));
        btnResume.setBackgroundDrawable(selector);

        // Tapping the animation has three outcomes. Idle with exactly one stored result on a newer
        // version: it opens the comment screen for that entry. Idle otherwise: it starts a new
        // pick like the start prompt does, and also hides the tiles. Animating in manual mode: it
        // sends StopPick.
        animRandom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e(TAG, "000000000000000000000");
                if (!animRandom.isAnimimg()) {//如果不是正在动画 就走以下逻辑
                    // A single result is rewarded with its one id. Lists of two or more never take
                    // this branch; their entries are rewarded through the tiles instead.
                    if ((selectedStudentId != null) && (selectedStudentId.getList().size() == 1) && (!NewVersion.isLow262())) {
                        Log.e(TAG, "1111111111111111111");
                        ArrayList<String> rewardList = new ArrayList<String>();
                        rewardList.add(selectedStudentId.getList().get(0).getId());
                        if(range > 1){
                            HonorCommentActivity.launch(mInstance,rewardList, true);
                        }else{
                            HonorCommentActivity.launch(mInstance,rewardList, false);
                        }
                    }else{
                        // Starts a new pick, styles the close button as "stop" in manual mode, and
                        // sends the same OpenPickPerson then StartPick pair as the start prompt.
                        if (stopModel == 1) {
                            btnClose.setText(R.string.stop);
                            btnClose.setTextColor(Color.parseColor("#484b16"));
                            StateListDrawable selector = new StateListDrawable();
                            selector.addState(new int[]{android.R.attr.state_pressed},
                                    new RoundDrawable(Color.parseColor("#b3ffffff")));
                            selector.addState(new int[]{-android.R.attr.state_pressed},
                                    new RoundDrawable(Color.parseColor("#d0d1d0")));
                            btnClose.setBackgroundDrawable(selector);
                        }
                        Log.e(TAG, "222222222222222222");
                        tvName.setVisibility(View.INVISIBLE);
                        tvStart.setVisibility(View.INVISIBLE);
                        animRandom.startAnim();
                        layoutValue.setVisibility(View.INVISIBLE);
                        tvSetting.setClickable(false);
                        sendData(GsonUtils.getByte(CommandProtocol.OpenPickPerson));
                        sendData(GsonUtils.getByte(CommandProtocol.StartPick, new SendRandomStatus(range, number, stopModel)));


                        resume_lyt.setVisibility(View.INVISIBLE);
                        btnResume.setVisibility(View.GONE);
                        ViewUtil.size_fit_x(mInstance, 254, 133, btnClose);
                        ViewUtil.margins_fit_x(mInstance, 0, 0, 0, 52, btnClose);
                        ViewUtil.font(mInstance, 38, btnClose);
                    }
                } else {
                    // The pick is still animating. In auto mode (0) the tap does nothing, and the
                    // animation ends only when a result event arrives.
                    Log.e(TAG, "3333333333333333");
                    // Manual stop sends StopPick and turns the button back into "close". The
                    // animation keeps running until onEventMainThread stops it with the result.
                    if (stopModel == 1) {
                        sendData(GsonUtils.getByte(CommandProtocol.StopPick));
                        btnClose.setText(R.string.close);
                        btnClose.setTextColor(Color.parseColor("#ffffff"));
                        btnClose.setBackgroundResource(R.drawable.class_close);
                    }
                }
            }
        });

        // Resume starts another pick with the unchanged settings. It hides the previous tiles and
        // name, puts the close button back to full size, then sends the open and start commands.
        btnResume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (layoutValue.isShown()) {
                    layoutValue.setVisibility(View.INVISIBLE);
                }
                tvName.setVisibility(View.INVISIBLE);
                if (stopModel == 1) {
                    btnClose.setText(R.string.stop);
                    btnClose.setTextColor(Color.parseColor("#484b16"));
                    StateListDrawable selector = new StateListDrawable();
                    selector.addState(new int[]{android.R.attr.state_pressed},
                            new RoundDrawable(
                                    Color.parseColor("#b3ffffff")));
                    selector.addState(new int[]{-android.R.attr.state_pressed},
                            new RoundDrawable(
                                    Color.parseColor("#d0d1d0")));
                    btnClose.setBackgroundDrawable(selector);
                }

                resume_lyt.setVisibility(View.INVISIBLE);
                btnResume.setVisibility(View.GONE);
                ViewUtil.size_fit_x(mInstance, 254, 133, btnClose);
                ViewUtil.margins_fit_x(mInstance, 0, 0, 0, 52, btnClose);
                ViewUtil.font(mInstance, 38, btnClose);

                animRandom.startAnim();
                tvSetting.setClickable(false);
                sendData(GsonUtils.getByte(CommandProtocol.OpenPickPerson));
                sendData(GsonUtils.getByte(CommandProtocol.StartPick, new SendRandomStatus(range, number, stopModel)));

            }
        });
        //点赞
        praise_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no stored result there is nothing to praise. Otherwise every id in the
                // result list is collected, so for example a four-entry result sends four ids in
                // one launch.
                if (selectedStudentId == null) {
                    return;
                }
                ArrayList<String> rewardList = new ArrayList<String>();
                for(int i = 0; i < selectedStudentId.getList().size(); i++) {
                    rewardList.add(selectedStudentId.getList().get(i).getId());
                }
                if(range > 1){
                    HonorCommentActivity.launch(mInstance,rewardList, true);
                }else{
                    HonorCommentActivity.launch(mInstance,rewardList, false);
                }

            }
        });

        // On versions where NewVersion.isLow262() is true, the tiles can't be tapped and the
        // praise button is removed, so results can be viewed but not rewarded.
        if (NewVersion.isLow262()) {
            layoutValue1.setClickable(false);
            layoutValue2.setClickable(false);
            layoutValue3.setClickable(false);
            layoutValue4.setClickable(false);
            praise_img.setVisibility(View.GONE);
        }
    }


    /**
     * Applies a range code. It clears all three buttons and then highlights the one for the code,
     * with any value other than 0 or 1 treated as groups. It also sets the matching label for the
     * count and the animation's group type. Finally it stores the code in the field and under
     * "online" before setTitle, because setTitle reads the field.
     */
    private void setRange(int range) {

        // The animation receives the raw code before the buttons are restyled.
        animRandom.setGroupType(range);
        RoundDrawable background = new RoundDrawable(Color.parseColor("#58ad37"));
        tvAllStudent.setBackgroundResource(R.drawable.transparent);
        tvAllStudent.setTextColor(getResources().getColor(R.color.color_469167));
        tvOnlineStudent.setBackgroundResource(R.drawable.transparent);
        tvOnlineStudent.setTextColor(getResources().getColor(R.color.color_469167));
        tvAllGroups.setBackgroundResource(R.drawable.transparent);
        tvAllGroups.setTextColor(getResources().getColor(R.color.color_469167));
        if (range == 0) {
            tvAllStudent.setBackgroundDrawable(background);
            tvAllStudent.setTextColor(getResources().getColor(R.color.color_ffffff));
            tvNumber.setText(R.string.random_number);
        } else if (range == 1) {
            tvOnlineStudent.setBackgroundDrawable(background);
            tvOnlineStudent.setTextColor(getResources().getColor(R.color.color_ffffff));
            tvNumber.setText(R.string.random_number);
        } else {
            tvAllGroups.setBackgroundDrawable(background);
            tvAllGroups.setTextColor(getResources().getColor(R.color.color_ffffff));
            tvNumber.setText(R.string.random_number2);
        }
        // The parameter shadows the field, so this.range is needed to update the shared state.
        this.range = range;
        PreferencesUtil.setIntData(mInstance, "online", range);
        setTitle();
    }

    /**
     * Highlights one stop-mode button: 0 highlights auto, any other value highlights manual. The
     * mode is then saved under "stopModel" and the title refreshed.
     */
    private void setStopModel(int model) {
        RoundDrawable background = new RoundDrawable(Color.parseColor("#67bc46"));
        if (model == 0) {
            tvAutoStop.setBackgroundDrawable(background);
            tvManualStop.setBackgroundResource(R.drawable.transparent);
        } else {
            tvManualStop.setBackgroundDrawable(background);
            tvAutoStop.setBackgroundResource(R.drawable.transparent);
        }
        // stopModel is read by every start, resume and back handler, so changing it here changes
        // how the next pick ends.
        stopModel = model;
        PreferencesUtil.setIntData(mInstance, "stopModel", stopModel);
        setTitle();
    }


    /**
     * Builds the title from range and number. In the US locale, a formatted resource is picked
     * with a singular form for number 1 or less and a plural form above 1. In any other locale,
     * the string is joined from parts.
     */
    private void setTitle() {
        StringBuffer sb = new StringBuffer();
        // The match is exact on the locale string, so only the US locale takes the formatted
        // branch; for example, number 1 with range 0 uses random_setting_title_student.
        if (Locale.getDefault().toString().equals(Locale.US.toString())) {
            sb.append(getString(R.string.random_title)).append("" + number);
            if (range == 0) {
                if (number > 1) {
                    tvTitle.setText(String.format(Locale.getDefault(), getString(R.string.random_setting_title_students), number));
                } else {
                    tvTitle.setText(String.format(Locale.getDefault(), getString(R.string.random_setting_title_student), number));
                }
            } else if (range == 1) {
                if (number > 1) {
                    tvTitle.setText(String.format(Locale.getDefault(), getString(R.string.random_setting_title_online_students), number));
                } else {
                    tvTitle.setText(String.format(Locale.getDefault(), getString(R.string.random_setting_title_online_student), number));
                }
            } else {
                if (number > 1) {
                    tvTitle.setText(String.format(Locale.getDefault(), getString(R.string.random_setting_title_groups), number));
                } else {
                    tvTitle.setText(String.format(Locale.getDefault(), getString(R.string.random_setting_title_group), number));
                }
            }
        } else {
            // Groups (any range other than 0 or 1) omit the random_title prefix; the student
            // ranges start with it.
            if (range == 0) {
                sb.append(getString(R.string.random_title));
                sb.append(getString(R.string.random_all_students));
            } else if (range == 1) {
                sb.append(getString(R.string.random_title));
                sb.append(getString(R.string.random_online_students));
            } else {
                sb.append(getString(R.string.random_all_groups));
            }
            // Example: range 2 and number 3 give random_all_groups, a space, "3", then
            // random_group. Range 1 and number 2 give random_title, random_online_students, " 2",
            // then random_people.
            sb.append(" ");
            sb.append("" + number);
            if (range == 2) {
                sb.append(getString(R.string.random_group));
            } else {
                sb.append(getString(R.string.random_people));
            }
            tvTitle.setText(sb.toString());
        }
    }


    /**
     * The content view is set here before the views are wired; EventAgent records one PICKTIMES
     * event per creation of the screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_random255);
        EventAgent.onEvent(EventID.PICKTIMES);
    }

    /**
     * Gets the pick result on the main thread. An empty or missing list means a single id arrives
     * through getSelectedStudentId. A non-empty list is stored and shown by size: one name, or
     * two, three or four tiles.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SelectedStudentId selectedId) {
        // Settings become usable again now that the pick has ended, whichever branch below runs.
        tvSetting.setClickable(true);
        tvStart.setVisibility(View.INVISIBLE);
        // Single-id form: the name is looked up by id in AppData, and an empty name is treated as
        // "nobody picked".
        if (selectedId.getList() == null || selectedId.getList().isEmpty()) {

            String name = AppData.getData().getSNameById(selectedId.getSelectedStudentId());

            // Nobody picked: the start prompt shows the "none" text and the animation stops
            // without a selection. The resume row appears and the close button shrinks to its
            // compact 166x91 size.
            if (TextUtil.isEmpty(name)) {
                tvStart.setText(R.string.none);
                tvStart.setVisibility(View.VISIBLE);
                tvName.setVisibility(View.INVISIBLE);
                animRandom.stopAnim(false);
                resume_lyt.setVisibility(View.VISIBLE);
                btnResume.setVisibility(View.VISIBLE);
                ViewUtil.size_fit_x(mInstance, 166, 91, btnClose);
                ViewUtil.margins_fit_x(mInstance, 0, 0, 0, 0, btnClose);
                ViewUtil.font(mInstance, 27, btnClose);
            } else {
                // A name was found: it is shown, the animation stops on a selection, and the
                // resume row stays hidden with the close button at full size.
                tvStart.setVisibility(View.INVISIBLE);
                tvName.setText(name);
                tvName.setVisibility(View.VISIBLE);
                animRandom.stopAnim(true);
                resume_lyt.setVisibility(View.INVISIBLE);
                btnResume.setVisibility(View.GONE);
                ViewUtil.size_fit_x(mInstance, 254, 133, btnClose);
                ViewUtil.margins_fit_x(mInstance, 0, 0, 0, 52, btnClose);
                ViewUtil.font(mInstance, 38, btnClose);
            }
        } else {
            // Stored only for non-empty lists, since the tile, praise and single-tap handlers
            // index into this list.
            selectedStudentId = selectedId;
            // One entry: when getIsgroup() is 1, the name comes from AppData by id and a head
            // image is set. Otherwise the entry's own name is used. An empty name falls back to
            // the "none" prompt.
            if (selectedId.getList().size() == 1) {
                String name = "";
                if (selectedId.getIsgroup() == 1) {
                    name = AppData.getData().getSNameById(selectedId.getList().get(0).getId());

                } else {
                    name = selectedId.getList().get(0).getName();
                }
                if (TextUtil.isEmpty(name)) {
                    tvStart.setText(R.string.none);
                    tvStart.setVisibility(View.VISIBLE);
                    tvName.setVisibility(View.INVISIBLE);
                    animRandom.stopAnim(false);

                } else {
                    tvName.setText(name);
                    tvName.setVisibility(View.VISIBLE);
                    animRandom.stopAnim(true);
                    if (selectedId.getIsgroup() == 1) {
                        animRandom.setSelectedHead(getHeadId(selectedId.getList().get(0).getId(), selectedId.getList().get(0).getSex()));
                    }
                }
            } else if (selectedId.getList().size() == 2) {//随机2个人
                tvName.setVisibility(View.INVISIBLE);
                layoutValue.setVisibility(View.VISIBLE);
                layoutValue1.setVisibility(View.VISIBLE);
                layoutValue2.setVisibility(View.VISIBLE);
                layoutValue3.setVisibility(View.GONE);
                layoutValue4.setVisibility(View.GONE);
                if (selectedId.getIsgroup() == 1) {
                    ivValue1.setImageResource(getHeadId(selectedId.getList().get(0).getId(), selectedId.getList().get(0).getSex()));
                    ivValue2.setImageResource(getHeadId(selectedId.getList().get(1).getId(), selectedId.getList().get(1).getSex()));
                    tvValue1.setText(AppData.getData().getSNameById(selectedId.getList().get(0).getId()));
                    tvValue2.setText(AppData.getData().getSNameById(selectedId.getList().get(1).getId()));
                } else {//随机分组
                    ivValue1.setImageResource(R.drawable.honor_group1);
                    ivValue2.setImageResource(R.drawable.honor_group2);
                    tvValue1.setText(selectedId.getList().get(0).getName());
                    tvValue2.setText(selectedId.getList().get(1).getName());
                }
                // The animation stops without a selection because the results are in the tiles,
                // not the animation view.
                animRandom.stopAnim(false);
            } else if (selectedId.getList().size() == 3) {//随机3个人
                tvName.setVisibility(View.INVISIBLE);
                layoutValue.setVisibility(View.VISIBLE);
                layoutValue1.setVisibility(View.VISIBLE);
                layoutValue2.setVisibility(View.VISIBLE);
                layoutValue3.setVisibility(View.VISIBLE);
                layoutValue4.setVisibility(View.GONE);
                if (selectedId.getIsgroup() == 1) {
                    ivValue1.setImageResource(getHeadId(selectedId.getList().get(0).getId(), selectedId.getList().get(0).getSex()));
                    ivValue2.setImageResource(getHeadId(selectedId.getList().get(1).getId(), selectedId.getList().get(1).getSex()));
                    ivValue3.setImageResource(getHeadId(selectedId.getList().get(2).getId(), selectedId.getList().get(2).getSex()));
                    tvValue1.setText(AppData.getData().getSNameById(selectedId.getList().get(0).getId()));
                    tvValue2.setText(AppData.getData().getSNameById(selectedId.getList().get(1).getId()));
                    tvValue3.setText(AppData.getData().getSNameById(selectedId.getList().get(2).getId()));
                } else {//随机分组
                    ivValue1.setImageResource(R.drawable.honor_group1);
                    ivValue2.setImageResource(R.drawable.honor_group2);
                    ivValue3.setImageResource(R.drawable.honor_group3);
                    tvValue1.setText(selectedId.getList().get(0).getName());
                    tvValue2.setText(selectedId.getList().get(1).getName());
                    tvValue3.setText(selectedId.getList().get(2).getName());
                }
                animRandom.stopAnim(false);
            } else {//随机4个人
                tvName.setVisibility(View.INVISIBLE);
                layoutValue.setVisibility(View.VISIBLE);
                layoutValue1.setVisibility(View.VISIBLE);
                layoutValue2.setVisibility(View.VISIBLE);
                layoutValue3.setVisibility(View.VISIBLE);
                layoutValue4.setVisibility(View.VISIBLE);
                if (selectedId.getIsgroup() == 1) {
                    ivValue1.setImageResource(getHeadId(selectedId.getList().get(0).getId(), selectedId.getList().get(0).getSex()));
                    ivValue2.setImageResource(getHeadId(selectedId.getList().get(1).getId(), selectedId.getList().get(1).getSex()));
                    ivValue3.setImageResource(getHeadId(selectedId.getList().get(2).getId(), selectedId.getList().get(2).getSex()));
                    ivValue4.setImageResource(getHeadId(selectedId.getList().get(3).getId(), selectedId.getList().get(3).getSex()));
                    tvValue1.setText(AppData.getData().getSNameById(selectedId.getList().get(0).getId()));
                    tvValue2.setText(AppData.getData().getSNameById(selectedId.getList().get(1).getId()));
                    tvValue3.setText(AppData.getData().getSNameById(selectedId.getList().get(2).getId()));
                    tvValue4.setText(AppData.getData().getSNameById(selectedId.getList().get(3).getId()));
                } else {//随机分组
                    ivValue1.setImageResource(R.drawable.honor_group1);
                    ivValue2.setImageResource(R.drawable.honor_group2);
                    ivValue3.setImageResource(R.drawable.honor_group3);
                    ivValue4.setImageResource(R.drawable.honor_group4);
                    tvValue1.setText(selectedId.getList().get(0).getName());
                    tvValue2.setText(selectedId.getList().get(1).getName());
                    tvValue3.setText(selectedId.getList().get(2).getName());
                    tvValue4.setText(selectedId.getList().get(3).getName());
                }
                animRandom.stopAnim(false);
            }

            // Each non-empty result shows the resume row and switches the close button to its
            // compact size, including the single-name case.
            resume_lyt.setVisibility(View.VISIBLE);
            btnResume.setVisibility(View.VISIBLE);
            ViewUtil.size_fit_x(mInstance, 166, 91, btnClose);
            ViewUtil.margins_fit_x(mInstance, 0, 0, 0, 0, btnClose);
            ViewUtil.font(mInstance, 27, btnClose);
        }
    }

    /**
     * Picks one of four head drawables: sex 1 or -1 selects head1 or head2, and any other value
     * selects head3 or head4. The choice within each pair depends on whether the id's last
     * character, read as a hex digit, is even or odd.
     */
    public int getHeadId(String id, int sex){
        Log.d(TAG, "getHeadId:sex= " + sex);
        // Example: id "10a" ends in 'a' = 10, and 10 % 2 = 0, so sex 1 gives honor_head1. An id
        // ending in '7' gives 1, so sex 0 gives honor_head4. A last character that isn't a hex
        // digit makes parseInt throw.
        int suffixInt =  Integer.parseInt(id.substring(id.length()-1, id.length()), 16) % 2;
        if(sex == 1 || sex == -1){
            if(suffixInt == 0){
                return R.drawable.honor_head1;
            }else{
                return R.drawable.honor_head2;
            }
        } else{
            if(suffixInt == 0){
                return R.drawable.honor_head3;
            }else{
                return R.drawable.honor_head4;
            }
        }
    }

    /**
     * Back (and close, which calls this) has two roles. While a manual pick is animating, it only
     * sends StopPick and restores the close button, and the screen stays open. Otherwise it leaves
     * the screen, tells the receiver with ClosePickPerson and stops the animation.
     */
    @Override
    public void onBackPressed() {
        if (stopModel == 1 && animRandom.isAnimimg()) {
            sendData(GsonUtils.getByte(CommandProtocol.StopPick));
            btnClose.setText(R.string.close);
            btnClose.setTextColor(Color.parseColor("#ffffff"));
            btnClose.setBackgroundResource(R.drawable.class_close);
        } else {//点击关闭
            // super.onBackPressed runs first, and the close command and animation stop follow it
            // in the same call.
            super.onBackPressed();
            sendData(GsonUtils.getByte(CommandProtocol.ClosePickPerson));
            animRandom.stopAnim(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void finish() {
        super.finish();
        // Removes the activity transition so the screen closes without animation.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The animation is stopped before the base teardown, and the blur applied in initView is
        // released after it.
        animRandom.stopAnim(false);
        super.onDestroy();
        Blur.release();
    }

    /**
     * Sets fixed sizes, margins and fonts through ViewUtil for the title bar, animation area,
     * settings panel, result tiles, resume row and praise button.
     */
    @Override
    protected void resetViewSize() {
        //layoutTitle
        ViewUtil.titleHeight(mInstance, layoutTitle);
        ViewUtil.font(mInstance, 42, tvTitle);
        ViewUtil.font(mInstance, 42, tvSetting);
        ViewUtil.margins_fit_x(mInstance, 0, 0, 24, 0, tvSetting);
        //layoutAnim
        ViewUtil.size_fit_x(mInstance, 498, 498, tvStart);
        ViewUtil.font(mInstance, 76, tvStart);
        ViewUtil.size_x(mInstance, 720, 240, animRandom);
        ViewUtil.font(mInstance, 44, tvName);
        ViewUtil.margins_fit_x(mInstance, 0, 14, 0, 0, tvName);
        //layoutSetting
        ViewUtil.size_fit_x(mInstance, 676, 630, layoutSetting);
        ViewUtil.margins_fit_x(mInstance, 0, 50, 0, 0, layoutSetting);
        ViewUtil.padding_fit_x(mInstance, 24, 40, 24, 40, layoutSetting);

        ViewUtil.font(mInstance, 30, tvRange);
        ViewUtil.margins_fit_x(mInstance, 0, 0, 0, 24, tvRange);
        ViewUtil.size_fit_x(mInstance, 200, 80, tvAllStudent);
        ViewUtil.font(mInstance, 36, tvAllStudent);
        ViewUtil.size_fit_x(mInstance, 200, 80, tvOnlineStudent);
        ViewUtil.font(mInstance, 36, tvOnlineStudent);
        ViewUtil.margins_fit_x(mInstance, 14, 0, 14, 0, tvOnlineStudent);
        ViewUtil.size_fit_x(mInstance, 200, 80, tvAllGroups);
        ViewUtil.font(mInstance, 36, tvAllGroups);

        ViewUtil.font(mInstance, 30, tvNumber);
        ViewUtil.margins_fit_x(mInstance, 0, 40, 0, 20, tvNumber);
        ViewUtil.font(mInstance, 34, tvMin);
        ViewUtil.font(mInstance, 34, tvMax);
        ViewUtil.size_fit_x(mInstance, 560, 80, levelSeekBar);

        ViewUtil.font(mInstance, 30, tvModel);
        ViewUtil.margins_fit_x(mInstance, 0, 40, 0, 27, tvModel);
        ViewUtil.size_fit_x(mInstance, 580, 100, layoutSettingModel);
        ViewUtil.size_fit_x(mInstance, 306, 84, tvAutoStop);
        ViewUtil.font(mInstance, 36, tvAutoStop);
        ViewUtil.margins_fit_x(mInstance, 8, 0, 0, 0, tvAutoStop);
        ViewUtil.size_fit_x(mInstance, 306, 84, tvManualStop);
        ViewUtil.font(mInstance, 36, tvManualStop);
        ViewUtil.margins_fit_x(mInstance, 0, 0, 8, 0, tvManualStop);


        //layoutreward
        ViewUtil.size_fit_x(mInstance, 240, 240, ivValue1);
        ViewUtil.padding_fit_x(mInstance, 10, 10, 10, 10, ivValue1);
        ViewUtil.font(mInstance, 44, tvValue1);
        ViewUtil.margins_fit_x(mInstance, 0, 14, 0, 0, tvValue1);
        // Right margins of 120 on tiles 1 and 3 and top margins of 72 on tiles 3 and 4 lay the
        // four tiles out as two columns and two rows.
        ViewUtil.margins_fit_x(mInstance, 0, 0, 120, 0, layoutValue1);
        ViewUtil.size_fit_x(mInstance, 240, 240, ivValue2);
        ViewUtil.padding_fit_x(mInstance, 10, 10, 10, 10, ivValue2);
        ViewUtil.font(mInstance, 44, tvValue2);
        ViewUtil.margins_fit_x(mInstance, 0, 14, 0, 0, tvValue2);
        ViewUtil.size_fit_x(mInstance, 240, 240, ivValue3);
        ViewUtil.padding_fit_x(mInstance, 10, 10, 10, 10, ivValue3);
        ViewUtil.font(mInstance, 44, tvValue3);
        ViewUtil.margins_fit_x(mInstance, 0, 14, 0, 0, tvValue3);
        ViewUtil.margins_fit_x(mInstance, 0, 72, 120, 0, layoutValue3);
        ViewUtil.size_fit_x(mInstance, 240, 240, ivValue4);
        ViewUtil.padding_fit_x(mInstance, 10, 10, 10, 10, ivValue4);
        ViewUtil.font(mInstance, 44, tvValue4);
        ViewUtil.margins_fit_x(mInstance, 0, 14, 0, 0, tvValue4);
        ViewUtil.margins_fit_x(mInstance, 0, 72, 0, 0, layoutValue4);

        // The resume row is 560x144. It holds the 260x91 resume button beside the close button,
        // whose compact 166x91 size is set when results arrive.
        ViewUtil.size_fit_x(mInstance, 560, 144, resume_lyt);
        ViewUtil.margins_fit_x(mInstance, 0, 0, 0, 36, resume_lyt);
        ViewUtil.size_fit_x(mInstance, 260, 91, btnResume);
        ViewUtil.font(mInstance, 27, btnResume);
        ViewUtil.margins_fit_x(mInstance, 0, 0, 0, 0, btnResume);

        ViewUtil.size_fit_x(mInstance, 144, 144, praise_img);
        ViewUtil.margins_fit_x(mInstance, 26, 0, 0, 0, praise_img);
    }

}
