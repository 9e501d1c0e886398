/*
 * Runs a two-page honor board, with groups on page 0 and students on page 1, plus search, a sort
 * popup, a multi-select mode and hand-off to HonorCommentActivity. Data arrives twice over: once
 * from the static SocketClientHandler.eventHonor snapshot shortly after initView, and again from
 * each EventHonor posted on the main thread. Each delivery feeds both fragments and the
 * HonorComment praise/desired lists. Commands go out through sendData: StartHonor and an initial
 * SwitchHonor at setup, a debounced SwitchHonor after page changes, and CloseHonor when the screen
 * really closes. currentFragment tracks the visible page and receives search, selection and
 * select-all calls.
 */
package com.cylalix.eschoolbag.mobclass.ui.honor;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.analytics.EventAgent;
import com.cylalix.eschoolbag.mobclass.analytics.EventID;
import com.cylalix.eschoolbag.mobclass.service.CommandProtocol;
import com.cylalix.eschoolbag.mobclass.service.socketclient.SocketClientHandler;
import com.cylalix.eschoolbag.mobclass.ui.activity.BaseActivity;
import com.cylalix.eschoolbag.mobclass.ui.adapter.JFragmentAdapter;
import com.cylalix.eschoolbag.mobclass.ui.fragment.JFragment;
import com.cylalix.eschoolbag.mobclass.ui.honor.adapter.HonorAdapter;
import com.cylalix.eschoolbag.mobclass.ui.honor.bean.EventHonor;
import com.cylalix.eschoolbag.mobclass.ui.honor.bean.EventHonorComment;
import com.cylalix.eschoolbag.mobclass.ui.honor.bean.SendSwitch;
import com.cylalix.eschoolbag.mobclass.ui.honor.dialog.HonorCommentDialog;
import com.cylalix.eschoolbag.mobclass.ui.honor.dialog.HonorSortAdapter;
import com.cylalix.eschoolbag.mobclass.ui.honor.dialog.HonorSortDialog;
import com.cylalix.eschoolbag.mobclass.ui.honor.fragment.HonorFragment;
import com.cylalix.eschoolbag.mobclass.ui.honor.fragment.HonorGroupFragment;
import com.cylalix.eschoolbag.mobclass.ui.honor.fragment.HonorStudentFragment;
import com.cylalix.eschoolbag.mobclass.ui.honor.utils.HonorComment;
import com.cylalix.eschoolbag.mobclass.util.GsonUtils;
import com.cylalix.eschoolbag.mobclass.util.PreferencesUtil;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;
import com.cylalix.eschoolbag.mobclass.util.blur.Blur;
import com.cylalix.eschoolbag.mobclass.view.BackView;
import com.cylalix.eschoolbag.mobclass.view.NoScrollViewPager;
import com.cylalix.eschoolbag.mobclass.view.RectFDrawable;
import com.cylalix.eschoolbag.mobclass.view.UnderLineTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registers itself as the sort dialog's listener, so a chosen sort row comes back through
 * onSortIndex.
 */
public class HonorActivity extends BaseActivity implements HonorSortAdapter.IHonorSortListener {

    private RelativeLayout layoutTitle;
    private BackView viewBack;
    private TextView tvTitle;
    private RelativeLayout layoutOpt;
    private UnderLineTextView tvGroup, tvStudent;

    private NoScrollViewPager pager;
    private JFragmentAdapter fragmentAdapter;
    /**
     * Order matters: index 0 must be the group fragment and index 1 the student fragment, because
     * onPageSelected casts by position and the comment launch treats page 0 as groups.
     */
    private List<JFragment> mFragments = new ArrayList<>();

    private ImageView ivSearch, ivSort;

    private RelativeLayout layoutSearch;
    private ImageView ivSearchIcon;
    private TextView tvSearchCancel;
    private EditText etSearch;

    private Button btnSelect, btnComment, btnCancel;
    private LinearLayout layoutButton;

    private HonorGroupFragment groupFragment;
    private HonorStudentFragment studentFragment;
    /**
     * The fragment on screen; search text, select-all, cancel-all, getSelectData and the
     * back-press check all go to it.
     */
    private HonorFragment currentFragment;

    private HonorCommentDialog commentDialog;
    private HonorSortDialog sortDialog;

    /**
     * Last sort index picked by the user in this activity, 0 until a pick; a non-zero value makes
     * each incoming EventHonor re-apply it instead of the server's sort.
     */
    private int sortType = 0;

    private boolean isCheck = false;
    /**
     * Decides what btnSelect does: true runs cancelAll, false runs selectAll; it only changes
     * through setSelectAll and onLongClick.
     */
    private boolean isSelectAll = false;

    /**
     * Page index sent in SwitchHonor; SwitchRunnable reads it when it runs, not when it is posted.
     */
    private int currentIndex = 0;

    /**
     * Created while the activity is constructed on the main thread, so every posted runnable runs
     * on the UI thread and may touch views.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_honor);

        EventAgent.onEvent(EventID.HONOR);
    }

    @Override
    protected void initParams() {
        sortType = 0;
    }

    @Override
    protected void initView() {
        layoutTitle = (RelativeLayout) findViewById(R.id.layout_title);
        viewBack = (BackView) findViewById(R.id.view_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);

        layoutOpt = (RelativeLayout) findViewById(R.id.layout_opt);
        tvGroup = (UnderLineTextView) findViewById(R.id.tv_group);
        tvStudent = (UnderLineTextView) findViewById(R.id.tv_student);
        ivSearch = (ImageView) findViewById(R.id.iv_search);
        ivSort = (ImageView) findViewById(R.id.iv_sort);

        layoutSearch = (RelativeLayout) findViewById(R.id.layout_search);
        ivSearchIcon = (ImageView) findViewById(R.id.iv_search_icon);
        tvSearchCancel = (TextView) findViewById(R.id.tv_search_cancel);
        etSearch = (EditText) findViewById(R.id.et_search);

        btnSelect = (Button) findViewById(R.id.btn_select);
        btnComment = (Button) findViewById(R.id.btn_comment);
        btnCancel = (Button) findViewById(R.id.btn_cancel);
        layoutButton = (LinearLayout) findViewById(R.id.layout_button);

        pager = (NoScrollViewPager) findViewById(R.id.pager);
        pager.setCanScroll(true);

        // The search bar and the tab row swap places; INVISIBLE keeps the search bar's layout
        // space while hidden.
        layoutSearch.setVisibility(View.INVISIBLE);
        etSearch.setBackgroundDrawable(RectFDrawable.build(getResources().getColor(R.color.color_313642)).setRadius(ViewUtil.x(mInstance, 10)));

        btnSelect.setBackgroundDrawable(RectFDrawable.build(getResources().getColor(R.color.color_all_green)).setRadius(ViewUtil.fit_x(mInstance, 45)));
        btnCancel.setBackgroundDrawable(RectFDrawable.build(getResources().getColor(R.color.color_all_gray)).setRadius(ViewUtil.fit_x(mInstance, 45)));
        btnComment.setBackgroundDrawable(RectFDrawable.build(getResources().getColor(R.color.color_all_red)).setRadius(ViewUtil.fit_x(mInstance, 45)));

        isCheck = false;
        // Selection mode starts off; onLongClick shows this button row and cancelCheck hides it.
        layoutButton.setVisibility(View.GONE);

        groupFragment = HonorGroupFragment.newInstance();
        studentFragment = HonorStudentFragment.newInstance();

        mFragments.add(groupFragment);
        mFragments.add(studentFragment);

        fragmentAdapter = new JFragmentAdapter(getSupportFragmentManager(), mFragments);
        pager.setAdapter(fragmentAdapter);
        pager.setCurrentItem(0);

        // The page listener is attached only below, so the starting fragment has to be set by hand
        // to match page 0.
        currentFragment = groupFragment;

        // Search exists only on the student page; onPageSelected toggles this icon the same way.
        ivSearch.setVisibility(View.INVISIBLE);
        tvGroup.setSelected(true);

        tvGroup.setColor(getResources().getColor(R.color.color_5fe27e));
        tvStudent.setColor(getResources().getColor(R.color.color_5fe27e));

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    tvGroup.setSelected(true);
                    tvStudent.setSelected(false);
                    ivSearch.setVisibility(View.INVISIBLE);
                } else {
                    tvStudent.setSelected(true);
                    tvGroup.setSelected(false);
                    ivSearch.setVisibility(View.VISIBLE);
                }
                currentFragment = (HonorFragment) mFragments.get(position);
                // Each fragment keeps its own select-all state, so the button label is re-synced
                // on every switch; e.g. all groups selected, then a switch to students with none
                // selected, turns the label back to select all.
                setSelectAll(currentFragment.isSelectAll());

                currentIndex = position;

                // Notify the other side of the page switch only after the user settles on a page
                mHandler.removeCallbacks(SwitchRunnable);
                // Debounced: each selection drops the pending send and restarts the 1500 ms wait,
                // so flipping 0, 1, 0 within a second sends a single SwitchHonor carrying 0.
                mHandler.postDelayed(SwitchRunnable, 1500);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        viewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        tvGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(0);
            }
        });

        tvStudent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(1);
            }
        });

        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Locking the pager during search keeps currentFragment fixed to the fragment that
                // receives the typed text.
                layoutSearch.setVisibility(View.VISIBLE);
                layoutOpt.setVisibility(View.INVISIBLE);
                pager.setCanScroll(false);
            }
        });

        tvSearchCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutSearch.setVisibility(View.INVISIBLE);
                layoutOpt.setVisibility(View.VISIBLE);
                // Clearing the text fires onTextChanged, so the fragment gets onSearchData("")
                // before cancelSearch.
                etSearch.setText("");
                currentFragment.cancelSearch();
                pager.setCanScroll(true);
            }
        });

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Passes the whole current text on every change, not just the edited part.
                currentFragment.onSearchData(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        ivSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSortDailog(v);
            }
        });

        btnComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> list = HonorActivity.this.currentFragment.getSelectData();
                // With nothing selected it only shows a page-specific toast and stays in selection
                // mode.
                if (list.isEmpty()) {
                    if (pager.getCurrentItem() == 0) {
                        toast(getString(R.string.please_select_group));
                    } else {
                        toast(getString(R.string.please_select_student));
                    }
                    return;
                }

                // Selection mode and the fragment's search are reset before leaving for the
                // comment screen.
                cancelCheck();
                currentFragment.cancelSearch();

                // If blur setup throws, the screen is still launched, but without the
                // zero-duration transition; the boolean is true when the group page is showing.
                try {
                    Blur.initBlur(mInstance);
                    HonorCommentActivity.launch(mInstance, list, pager.getCurrentItem() == 0);
                    overridePendingTransition(0, 0);
                } catch (Exception e) {
                    HonorCommentActivity.launch(mInstance, list, pager.getCurrentItem() == 0);
                }
            }
        });

        btnSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSelectAll) {
                    cancelAll();
                } else {
                    selectAll();
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelCheck();
            }
        });

        commentDialog = new HonorCommentDialog(mInstance);

        sortDialog = new HonorSortDialog(mInstance);
        sortDialog.setListener(this);

        // StartHonor goes first, then an immediate SwitchHonor for page 0, so the other side knows
        // which page opens.
        sendData(GsonUtils.getByte(CommandProtocol.StartHonor));
        currentIndex = 0;
        sendData(GsonUtils.getByte(CommandProtocol.SwitchHonor, new SendSwitch(currentIndex)));

        // The snapshot is read 50 ms later instead of inline.
        mHandler.postDelayed(initDataRunnable, 50);
    }

    /**
     * Loads the last EventHonor held by SocketClientHandler. Any exception, such as a null
     * snapshot, is only printed, and the fragments stay empty until an EventHonor event arrives.
     */
    private Runnable initDataRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                EventHonor eventHonor = SocketClientHandler.eventHonor;

                Log.d(TAG, "onEventMainThread: " + eventHonor.getSortType());
                groupFragment.setData(eventHonor.getGroupData(), eventHonor.getGroupSort());
                studentFragment.setData(eventHonor.getStudentData(), eventHonor.getStudentSort());
                HonorComment.setPraiseList(eventHonor.getPraiseList());
                HonorComment.setDesiredList(eventHonor.getDesiredList());

                // Adopts the snapshot's sort type, letting the sort dialog settle the effective
                // index.
                setSortDailogType(eventHonor.getSortType());
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    };


    @Override
    public void onBackPressed() {
        // A fragment returning true consumes back: the first press leaves selection mode and a
        // later press closes the screen.
        if (currentFragment.onBackPressed()) {
            cancelCheck();
        } else {
            super.onBackPressed();
            // A pending SwitchHonor is dropped so none is sent after CloseHonor.
            mHandler.removeCallbacks(SwitchRunnable);
            sendData(GsonUtils.getByte(CommandProtocol.CloseHonor));
        }


    }


    @Override
    protected void resetViewSize() {
        // Sizes, margins, paddings and fonts are passed as numbers to ViewUtil helpers, which
        // scale them for this screen.
        ViewUtil.titleHeight(mInstance, layoutTitle);
        ViewUtil.font(mInstance, 34, tvTitle);

        ViewUtil.size_y(mInstance, 0, 88, layoutOpt);
        ViewUtil.font(mInstance, 30, tvGroup);
        ViewUtil.margins_x(mInstance, 30, 0, 0, 0, tvGroup);

        ViewUtil.font(mInstance, 30, tvStudent);
        ViewUtil.margins_x(mInstance, 88, 0, 0, 0, tvStudent);

        ViewUtil.size_y(mInstance, 100, 0, ivSearch);
        ViewUtil.size_y(mInstance, 100, 0, ivSort);
        ViewUtil.padding_y(mInstance, 0, 24, 0, 24, ivSearch);
        ViewUtil.padding_y(mInstance, 0, 24, 0, 24, ivSort);

        ViewUtil.size_y(mInstance, 0, 88, layoutSearch);
        ViewUtil.size_y(mInstance, 40, 40, ivSearchIcon);
        ViewUtil.margins_y(mInstance, 50, 0, 0, 0, ivSearchIcon);
        ViewUtil.margins_y(mInstance, 0, 0, 50, 0, tvSearchCancel);
        ViewUtil.font(mInstance, 26, tvSearchCancel);
        ViewUtil.font(mInstance, 26, etSearch);
        ViewUtil.size(mInstance, 700, 68, etSearch);
        ViewUtil.margins_x(mInstance, 25, 0, 25, 0, etSearch);
        ViewUtil.padding(mInstance, 100, 0, 100, 0, etSearch);

        ViewUtil.size_y(mInstance, 0, 120, layoutButton);
        ViewUtil.size_y(mInstance, 180, 80, btnCancel);
        ViewUtil.size_y(mInstance, 240, 80, btnComment);
        ViewUtil.size_y(mInstance, 240, 80, btnSelect);
        ViewUtil.font(mInstance, 30, btnCancel);
        ViewUtil.font(mInstance, 30, btnComment);
        ViewUtil.font(mInstance, 30, btnSelect);
        ViewUtil.margins_x(mInstance, 18, 0, 18, 0, btnComment);


    }

    /**
     * Opens the sort popup anchored to the sort icon; a pick returns through onSortIndex.
     */
    private void showSortDailog(View anchor) {
        sortDialog.showPopupWindow(anchor);
    }


    /**
     * Stores the pick, applies it to both fragments, closes the popup, and updates the icon and
     * the saved preference. Only index 1 can show the student letter sidebar, and only for zh/en
     * locales. Any other index hides the sidebar, while index 1 in another locale leaves it as it
     * was.
     */
    @Override
    public void onSortIndex(int position) {
        Log.e(TAG, "eee onSortIndex: " + position);
        sortType = position;
        studentFragment.setSortIndex(position);
        groupFragment.setSortIndex(position);
        sortDialog.dismiss();
        setSortType(position);

        if (position == 1){
            Locale locale;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                locale =getResources().getConfiguration().getLocales().get(0);
            } else{
                //noinspection deprecation
                locale =getResources().getConfiguration().locale;
            }
            // Builds a tag such as "zh-CN", which upper-cased to "ZH-CN" passes the check below;
            // "en-US" passes via "EN".
            String lang = locale.getLanguage() + "-" + locale.getCountry();
            Log.i(TAG, "lang:" + lang);
            // The letter index sidebar is only shown for Chinese and English locales
            if (lang.toUpperCase().contains("ZH") || lang.toUpperCase().contains("EN")){
                studentFragment.setSidebarVisiblity(View.VISIBLE);
            }

        } else {
            studentFragment.setSidebarVisiblity(View.GONE);
        }

    }

    /**
     * The value read back from the dialog, not the argument, is what both fragments and the icon
     * receive, so the dialog decides the effective index.
     */
    private void setSortDailogType(int sortType) {
        sortDialog.setSortType(sortType);
        studentFragment.setSortIndex(sortDialog.getSortType());
        groupFragment.setSortIndex(sortDialog.getSortType());
        setSortType(sortDialog.getSortType());
    }

    private void setSortType(int type) {
        // Saves the field sortType, not the parameter, so a server-driven call stores the user's
        // last pick (0 if none) while the icon follows type.
        PreferencesUtil.setIntData(mInstance, "sortType", sortType);
        // Only 0 to 3 have icons; any other value keeps the current image.
        switch (type) {
            case 0:
                ivSort.setImageResource(R.drawable.honor_sort_score_press);
                break;

            case 1:
                ivSort.setImageResource(R.drawable.honor_sort_name_press);
                break;

            case 2:
                ivSort.setImageResource(R.drawable.honor_sort_happy_press);
                break;

            case 3:
                ivSort.setImageResource(R.drawable.honor_sort_sad_press);
                break;
        }
    }

    /**
     * Refreshes both fragments and the comment phrase lists from each pushed EventHonor. A user
     * pick wins over the server's sort: with sortType 2 and an event carrying 0, onSortIndex(2)
     * runs again. The student fragment is first set to index 0 before the pick is re-applied.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventHonor eventHonor) {
        Log.d(TAG, "onEventMainThread: " + eventHonor.getSortType());
        groupFragment.setData(eventHonor.getGroupData(), eventHonor.getGroupSort());
        studentFragment.setData(eventHonor.getStudentData(), eventHonor.getStudentSort());
        HonorComment.setPraiseList(eventHonor.getPraiseList());
        HonorComment.setDesiredList(eventHonor.getDesiredList());
        Log.e("zzzzzzzz", "sortType:" + sortType + "     eventHonor.getSortType():" + eventHonor.getSortType());
        if (sortType != 0) {
            studentFragment.setSortIndex(0);
            onSortIndex(sortType);
        } else {
            setSortDailogType(eventHonor.getSortType());
        }
    }

    /**
     * Blur setup failure is ignored, and the comment dialog is still filled with the event's index
     * and comment type and shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventHonorComment eventHonorComment) {
        try {
            Blur.initBlur(mInstance);
        } catch (Exception e) {
            //不做处理
        }
        commentDialog.setData(eventHonorComment.getIndex(), eventHonorComment.getCommentType());
        commentDialog.show();
    }


    /**
     * HonorAdapter.ALL_ID expands to every id in the visible fragment; any other id opens the
     * comment screen for that one item.
     */
    public void onClick(String id) {
        ArrayList<String> list = new ArrayList<>();
        if (HonorAdapter.ALL_ID.equals(id)) {
            list.addAll(currentFragment.getAllData());
        } else {
            list.add(id);
        }

        try {
            Blur.initBlur(mInstance);
            HonorCommentActivity.launch(mInstance, list, pager.getCurrentItem() == 0);
            overridePendingTransition(0, 0);
        } catch (Exception e) {
            HonorCommentActivity.launch(mInstance, list, pager.getCurrentItem() == 0);
        }
    }

    /**
     * Both fragments enter check mode together, so switching pages keeps selection mode, and the
     * button label starts from the visible fragment's state.
     */
    public void onLongClick() {
        isCheck = true;
        layoutButton.setVisibility(View.VISIBLE);
        isSelectAll = currentFragment.isSelectAll();
        setSelectAll(isSelectAll);

        groupFragment.setCheck(true);
        studentFragment.setCheck(true);
    }

    /**
     * Leaves check mode on both pages and hides the button row.
     */
    private void cancelCheck() {
        groupFragment.setCheck(false);
        studentFragment.setCheck(false);
        isCheck = false;
        layoutButton.setVisibility(View.GONE);
    }

    /**
     * Updates only the flag and the label; actual selection lives in the fragments.
     */
    public void setSelectAll(boolean isSelectAll) {
        this.isSelectAll = isSelectAll;

        if (isSelectAll) {
            btnSelect.setText(R.string.cancel_select);
        } else {
            btnSelect.setText(R.string.select_all);
        }
    }

    private void selectAll() {
        currentFragment.selectAll();
    }

    public void cancelAll() {
        currentFragment.cancelAll();
    }

    /**
     * Runs once the 1500 ms debounce in onPageSelected ends, sending the page index current at
     * that moment.
     */
    private Runnable SwitchRunnable = new Runnable() {
        @Override
        public void run() {
            sendData(GsonUtils.getByte(CommandProtocol.SwitchHonor, new SendSwitch(currentIndex)));

        }
    };
}
