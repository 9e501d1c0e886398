/*
 * Builds the upload screen. initParams fills the six pages, and initView creates one weighted tab
 * per title, binds the pager and keeps the tab colors in step with the page. resetViewSize scales
 * the title and the tabs. Tabs, pager positions and the fragments list share one index, so their
 * orders must match. Upload results arrive two ways: pages call sendUploadMsg directly, and
 * EventUpLoad events are forwarded to the image page.
 */
package com.cylalix.eschoolbag.mobclass.fileselector;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.fileselector.fragment.ArchivesFragment;
import com.cylalix.eschoolbag.mobclass.fileselector.fragment.AudioFragment;
import com.cylalix.eschoolbag.mobclass.fileselector.fragment.DocFragment;
import com.cylalix.eschoolbag.mobclass.fileselector.fragment.ImageFragment;
import com.cylalix.eschoolbag.mobclass.fileselector.fragment.OtherFragment;
import com.cylalix.eschoolbag.mobclass.fileselector.fragment.VideoFragment;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.FileTypeUtils;
import com.cylalix.eschoolbag.mobclass.model.eventdata.EventUpLoad;
import com.cylalix.eschoolbag.mobclass.ui.activity.BaseActivity;
import com.cylalix.eschoolbag.mobclass.ui.adapter.JFragmentAdapter;
import com.cylalix.eschoolbag.mobclass.ui.fragment.JFragment;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;
import com.cylalix.eschoolbag.mobclass.view.BackView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Upload-file screen: the six selector pages (images, audio, video, documents, archives, other
 * storage) in a ViewPager under a row of tabs. Back goes first to the current page, so the storage
 * browser can move up a directory.
 */
public class FileSelectorActivity extends BaseActivity {

    private View viewTitle;
    private BackView viewBack;
    private TextView tvTitle;
    private LinearLayout layoutTabs;
    private ViewPager viewPager;

    /**
     * Index i is the page shown at pager position i and under tab i; onBackPressed looks pages up
     * by that index.
     */
    private final List<JFragment> fragments = new ArrayList<>();
    private final List<TextView> tabs = new ArrayList<>();
    /**
     * Kept apart from the list so EventUpLoad can be forwarded to it.
     */
    private ImageFragment imageFragment;

    /**
     * Six titles for six pages, in the same order as the fragments added in initParams. Adding a
     * page means adding a title here too.
     */
    private static final int[] TAB_TITLES = {
            R.string.file_tab_image,
            R.string.file_tab_audio,
            R.string.file_tab_video,
            R.string.file_tab_doc,
            R.string.file_tab_archives,
            R.string.file_tab_other
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_selector);
        setPcControledNeedFinish(false);
    }

    @Override
    protected void initParams() {
        // The extension table of the file icons is filled once the selector opens.
        FileTypeUtils.initType();
        imageFragment = ImageFragment.getFragment();
        fragments.add(imageFragment);
        fragments.add(AudioFragment.getFragment());
        fragments.add(VideoFragment.getFragment());
        fragments.add(DocFragment.getFragment());
        fragments.add(ArchivesFragment.getFragment());
        fragments.add(OtherFragment.getFragment());
    }

    @Override
    protected void initView() {
        viewTitle = findViewById(R.id.layout_title);
        viewBack = (BackView) findViewById(R.id.view_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        layoutTabs = (LinearLayout) findViewById(R.id.layout_tabs);
        viewPager = (ViewPager) findViewById(R.id.view_pager);

        tvTitle.setText(R.string.upload_file);
        viewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        for (int i = 0; i < TAB_TITLES.length; i++) {
            // A final copy of i, because the listener can only capture effectively final locals.
            final int index = i;
            TextView tab = new TextView(mInstance);
            tab.setGravity(Gravity.CENTER);
            tab.setText(TAB_TITLES[i]);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(index);
                }
            });
            // Zero width with weight 1 splits the row evenly among the tabs.
            layoutTabs.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
            tabs.add(tab);
        }

        viewPager.setAdapter(new JFragmentAdapter(getSupportFragmentManager(), fragments));
        // Fires for both swipes and tab clicks, so this is the one place where tab colors follow
        // the page.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        // onPageSelected does not fire for the starting page, so the first tab is highlighted
        // here.
        selectTab(0);
    }

    @Override
    protected void resetViewSize() {
        // Uses the views found in initView; the loop reaches only the tabs already created there.
        ViewUtil.titleHeight(mInstance, viewTitle);
        ViewUtil.font(mInstance, 34, tvTitle);
        ViewUtil.size_y(mInstance, 0, 90, layoutTabs);
        for (TextView tab : tabs) {
            ViewUtil.font(mInstance, 28, tab);
        }
    }

    private void selectTab(int position) {
        // Exactly one tab gets the selected colors; a position outside the tab range leaves every
        // tab in the normal colors.
        for (int i = 0; i < tabs.size(); i++) {
            TextView tab = tabs.get(i);
            if (i == position) {
                tab.setTextColor(color(R.color.file_tab_selected));
                tab.setBackgroundColor(color(R.color.file_tab_selected_bg));
            } else {
                tab.setTextColor(color(R.color.file_tab_normal));
                tab.setBackgroundColor(color(R.color.file_tab_normal_bg));
            }
        }
    }

    /**
     * Called by a page after one of its files reached the PC (the page has already recorded it in
     * AppData): tells the user so.
     */
    public void sendUploadMsg(String path) {
        Log.d(TAG, "sendUploadMsg: " + path);
        // The path is only logged; the toast text is the same for every file.
        toast(getString(R.string.push_success));
    }

    /**
     * The image page's upload reports its end through EventUpLoad; the page itself is not
     * subscribed, so the host hands the event on.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventUpLoad eventUpLoad) {
        // Events that arrive while the image page is not attached are dropped.
        if (imageFragment != null && imageFragment.isAdded()) {
            imageFragment.onUploadFinish(eventUpLoad);
        }
    }

    @Override
    public void onBackPressed() {
        JFragment current = fragments.get(viewPager.getCurrentItem());
        // A page that handles back (returns true) keeps the screen open. A page not yet attached
        // is skipped, and the screen closes normally.
        if (current.isAdded() && current.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }
}
