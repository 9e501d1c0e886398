/*
 * Swipes and setCurrentItem calls both update an optional IndicatorView's index, and setAdapter
 * pushes the page count to it. setLock locks or unlocks a separately supplied fragment list. Call
 * setIndicatorView before setAdapter, and call both setViewList and setAdapter before setLock.
 */
package com.cylalix.eschoolbag.mobclass.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cylalix.eschoolbag.mobclass.ui.fragment.OptFragment;

import java.util.ArrayList;

public class OptViewPager extends ViewPager {

    private final String TAG = "OptViewPager";

    ArrayList<Fragment> fragmentList = new ArrayList<>();

    private IndicatorView indicatorView;

    public OptViewPager(Context context) {
        super(context);
        init();
    }

    public OptViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init(){
        // Installed by both constructors so that swipe-driven page changes reach the indicator; a
        // later setOnPageChangeListener call on this pager would replace it.
        setOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (indicatorView != null) {
                    indicatorView.setIndex(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter != null) {
            if (indicatorView != null) {
                // A zero-page adapter leaves the indicator's count as it was.
                if (adapter.getCount() != 0) {
                    indicatorView.setCount(adapter.getCount());
                }
            }
        }
    }


    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item);
        if (indicatorView != null) {
            indicatorView.setIndex(item);
        }
    }

    public void setIndicatorView(IndicatorView indicatorView) {
        this.indicatorView = indicatorView;
    }

    /**
     * Keeps the caller's list itself, which only setLock walks; the adapter is not touched here.
     */
    public void setViewList(ArrayList<Fragment> viewList) {
        this.fragmentList = viewList;

    }

    /**
     * Every element must be an OptFragment or the cast throws; true calls lock() and false calls
     * lockEnd() on each, then the adapter is refreshed, which needs setAdapter to have run.
     */
    public void setLock(boolean enable) {
        if (fragmentList != null && !fragmentList.isEmpty()) {
            for (Fragment fragment : fragmentList) {
                if(enable){
                    ((OptFragment)fragment).lock();
                }else {
                    ((OptFragment)fragment).lockEnd();
                }
            }
        }
        getAdapter().notifyDataSetChanged();
    }
}
