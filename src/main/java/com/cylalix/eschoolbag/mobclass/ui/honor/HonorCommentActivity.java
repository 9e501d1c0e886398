/*
 * Shows a two-page dialog for scoring the students or groups whose ids arrive through launch, and
 * sends the chosen comment as a score command. launch puts the ids and the group flag into the
 * Intent, initParams reads them back under the same keys, and initView uses both to build the
 * title, so initParams must run before initView. The pager holds a positive fragment at index 0
 * and a negative fragment at index 1, and the two tab labels track it. When an EventHonorComment
 * reaches onEventMainThread, its page index picks an add or subtract command, the payload is sent,
 * and the activity closes.
 */
package com.cylalix.eschoolbag.mobclass.ui.honor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.cylalix.eschoolbag.mobclass.AppData;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;
import com.cylalix.eschoolbag.mobclass.service.CommandProtocol;
import com.cylalix.eschoolbag.mobclass.ui.activity.BaseActivity;
import com.cylalix.eschoolbag.mobclass.ui.adapter.JFragmentAdapter;
import com.cylalix.eschoolbag.mobclass.ui.fragment.JFragment;
import com.cylalix.eschoolbag.mobclass.ui.honor.bean.EventHonorComment;
import com.cylalix.eschoolbag.mobclass.ui.honor.bean.SendGroup;
import com.cylalix.eschoolbag.mobclass.ui.honor.bean.SendStudent;
import com.cylalix.eschoolbag.mobclass.ui.honor.fragment.HonorCommentFragment;
import com.cylalix.eschoolbag.mobclass.util.GsonUtils;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;
import com.cylalix.eschoolbag.mobclass.util.blur.Blur;
import com.cylalix.eschoolbag.mobclass.view.RectFDrawable;
import com.cylalix.eschoolbag.mobclass.view.UnderLineTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HonorCommentActivity extends BaseActivity {

    private View layoutRoot;
    private View layoutUp;
    private TextView tvTitle;
    private View layoutIndex;
    private UnderLineTextView tvPositive;
    private UnderLineTextView tvNegative;
    private View layoutDown;
    private ViewPager pager;
    private TextView btnClose;

    private JFragmentAdapter fragmentAdapter;

    /**
     * The extra keys written here must match the ones initParams reads; a started activity that
     * lacks "selectID" gets null for its id list.
     */
    public static void launch(Context mInstance, ArrayList<String> selectId, boolean isGroup) {
        Intent mIntent = new Intent(mInstance, HonorCommentActivity.class);
        mIntent.putStringArrayListExtra("selectID", selectId);
        mIntent.putExtra("isGroup", isGroup);
        mInstance.startActivity(mIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_honor_comment);
    }

    /**
     * Holds the selected student or group ids; initView indexes element 0 when the list has one or
     * fewer entries, so an empty list fails there.
     */
    private List<String> mData = new ArrayList<>();
    private boolean isGroup = false;

    @Override
    protected void initParams() {
        mData = getIntent().getStringArrayListExtra("selectID");
        isGroup = getIntent().getBooleanExtra("isGroup", false);
    }

    private HonorCommentFragment mPositiveFrgment;
    private HonorCommentFragment mNegativeFrgment;

    @Override
    protected void initView() {
        layoutRoot = findViewById(R.id.layout_root);
        // Released in onDestroy through Blur.release, so the two calls come as a pair.
        Blur.display(mInstance, layoutRoot);

        layoutUp = findViewById(R.id.layout_up);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        layoutIndex = findViewById(R.id.layout_index);
        tvPositive = (UnderLineTextView) findViewById(R.id.tv_positive);
        tvNegative = (UnderLineTextView) findViewById(R.id.tv_negative);
        layoutDown = findViewById(R.id.layout_down);
        pager = (ViewPager) findViewById(R.id.pager);
        btnClose = (TextView) findViewById(R.id.btn_close);

        List<JFragment> list = new ArrayList<>();
        // The argument passed to newInstance lines up with the pager index, and onEventMainThread
        // treats index 0 as an add and any other index as a subtract.
        mPositiveFrgment = HonorCommentFragment.newInstance(0);
        mNegativeFrgment = HonorCommentFragment.newInstance(1);
        list.add(mPositiveFrgment);
        list.add(mNegativeFrgment);
        fragmentAdapter = new JFragmentAdapter(getSupportFragmentManager(), list);
        pager.setAdapter(fragmentAdapter);
        pager.setCurrentItem(0);

        if (isGroup) {
            // With several ids, the count fills the format string; three selected groups give
            // comment_groups formatted with 3.
            if (mData.size() > 1) {
                tvTitle.setText(String.format(Locale.CHINA, getString(R.string.comment_groups), mData.size()));
            } else {
                // One id: the title uses the name looked up for it, and falls back to the plain
                // label when the lookup is empty.
                String gName = AppData.getData().getGNameById(mData.get(0));
                if (TextUtil.isEmpty(gName)) {
                    tvTitle.setText(R.string.comment_group);
                } else if (gName.endsWith(getString(R.string.random_group))) {
                    tvTitle.setText(String.format(Locale.CHINA, getString(R.string.comment2), gName));
                } else {
                    tvTitle.setText(String.format(Locale.CHINA, getString(R.string.comment_groups2), gName));
                }
            }
        } else {
            if (mData.size() > 1) {
                tvTitle.setText(String.format(Locale.CHINA, getString(R.string.comment_students), mData.size()));
            } else {
                String sName = AppData.getData().getSNameById(mData.get(0));
                if (TextUtil.isEmpty(sName)) {
                    tvTitle.setText(R.string.comment_student);
                } else {
                    tvTitle.setText(String.format(Locale.CHINA, getString(R.string.comment_student2), sName));
                }
            }
        }

        // One radius, scaled from the 36-unit design value, is given to the first two corner slots
        // of the upper panel and the last two of the lower panel, so the two panels fit together
        // as one rounded shape.
        int radius = ViewUtil.x(mInstance, 36);
        layoutUp.setBackgroundDrawable(RectFDrawable.build(color(R.color.color_e2f1e9)).setRadius(radius, radius, 0, 0));
        layoutDown.setBackgroundDrawable(RectFDrawable.build(color(R.color.color_fafafa)).setRadius(0, 0, radius, radius));

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Keeps the tab highlight in step with swipes; page 0 marks the positive tab and
                // any other page marks the negative one.
                if (i == 0) {
                    tvPositive.setSelected(true);
                    tvNegative.setSelected(false);
                } else {
                    tvPositive.setSelected(false);
                    tvNegative.setSelected(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // The listener is attached after setCurrentItem(0), so the first tab's selected state is
        // set here by hand.
        tvPositive.setSelected(true);
        tvPositive.setColor(mInstance.getResources().getColor(R.color.color_469167));
        tvNegative.setColor(mInstance.getResources().getColor(R.color.color_469167));
        // Tab clicks go the other way, from label to pager, with a smooth scroll; the page
        // listener then updates the highlight.
        tvPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pager.setCurrentItem(0, true);
            }
        });
        tvNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pager.setCurrentItem(1, true);
            }
        });
    }

    @Override
    protected void resetViewSize() {
        ViewUtil.size(mInstance, 676, 200, layoutUp);
        ViewUtil.margins_y(mInstance, 0, 10, 0, 0, layoutUp);
        ViewUtil.font(mInstance, 42, tvTitle);
        ViewUtil.margins_y(mInstance, 0, 30, 0, 0, tvTitle);
        ViewUtil.font(mInstance, 34, tvPositive);
        ViewUtil.size_y(mInstance, 320, 100, tvPositive);
        ViewUtil.font(mInstance, 34, tvNegative);
        ViewUtil.size_y(mInstance, 320, 100, tvNegative);
        ViewUtil.size(mInstance, 676, 860, layoutDown);
        ViewUtil.margins_y(mInstance, 25, 20, 25, 20, pager);
        ViewUtil.size_fit_x(mInstance, 254, 133, btnClose);
        ViewUtil.margins_fit_x(mInstance, 0, 0, 0, 52, btnClose);
        ViewUtil.font(mInstance, 38, btnClose);
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations shows the close with no exit transition.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Blur.release();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventHonorComment eventHonorComment) {
        // Group mode sends a SendGroup payload with the Add/SubGroupScore command and student mode
        // sends a SendStudent payload with the student command, both carrying the comment type and
        // every selected id.
        int protocol = 0;
        Object params = null;
        if (isGroup) {
            params = new SendGroup(eventHonorComment.getCommentType().getType(), mData);
            if (eventHonorComment.getIndex() == 0) {
                protocol = CommandProtocol.AddGroupScore;
            } else {
                protocol = CommandProtocol.SubGroupScore;
            }
        } else {
            params = new SendStudent(eventHonorComment.getCommentType().getType(), mData);
            if (eventHonorComment.getIndex() == 0) {
                protocol = CommandProtocol.AddStudentScore;
            } else {
                protocol = CommandProtocol.SubStudentScore;
            }
        }
        // The command goes out before finish, so one comment ends the dialog.
        sendData(GsonUtils.getByte(protocol, params));
        finish();
    }

}
