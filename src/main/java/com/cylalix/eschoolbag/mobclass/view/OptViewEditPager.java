/*
 * A ViewPager that keeps an IndicatorView in step with it. Page selection and setCurrentItem
 * update the indicator's index, and setAdapter pushes the page count. The indicator must be set
 * before setAdapter, or the count is not pushed until the next setAdapter call. It also holds a
 * fragment list that setLock locks or unlocks, each entry in turn, before telling the adapter its
 * data changed.
 */
package com.cylalix.eschoolbag.mobclass.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cylalix.eschoolbag.mobclass.ui.fragment.OptFragment;

import java.util.ArrayList;

public class OptViewEditPager extends ViewPager {
    private final String TAG = "OptViewPager";
    private IndicatorView indicatorView;

    public OptViewEditPager(Context context) {
        super(context);
        init();
    }

    public OptViewEditPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOnPageChangeListener(new OnPageChangeListener() {
            
            @Override
            public void onPageSelected(int position) {
                if (indicatorView != null) {
                    indicatorView.setIndex(position);
                }
            }
            
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }
    
    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        if(adapter != null && indicatorView != null){

            // An adapter with no pages leaves the indicator's previous count unchanged.
            if(adapter.getCount() == 0){
                return;
            }

            indicatorView.setCount(adapter.getCount());
        }
        
    }
    
    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item);
        // The indicator is updated here directly as well as through the page-change listener.
        if (indicatorView != null) {
            indicatorView.setIndex(item);
        }
    }


    public void setIndicatorView(IndicatorView indicatorView) {
        this.indicatorView = indicatorView;
    }

    ArrayList<Fragment> fragmentList = new ArrayList<>();
    /**
     * The list is stored as given. Every entry must be an OptFragment, or setLock's cast throws.
     */
    public void setViewList(ArrayList<Fragment> viewList){
        fragmentList = viewList;
    }

    public void setLock(boolean enable){
        // A null or empty list skips the loop, but the adapter is still notified.
        if(fragmentList != null && !fragmentList.isEmpty()){
            for(Fragment fragment : fragmentList){
                if(enable){
                    ((OptFragment)fragment).lock();
                } else {
                    ((OptFragment)fragment).lockEnd();
                }
            }
        }
        // This needs an adapter to be set, since getAdapter() is dereferenced here.
        getAdapter().notifyDataSetChanged();
    }
}
