/*
 * Shows a fixed list of prebuilt views as ViewPager pages; each page's key object is the view
 * itself, so the pager attaches a view on instantiate, detaches it on destroy, and matches pages
 * to keys by identity.
 */
package com.cylalix.eschoolbag.teachercontroller.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

/**
 * hpager适配器
 */

public class HPagerAdapter extends PagerAdapter {


    private List<View> datas;

    public HPagerAdapter(List<View> datas) {
        this.datas = datas;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        // A position at or past getCount() is ignored rather than used to index the list.
        if (position < getCount()) {
            ((ViewPager) container).removeView(datas.get(position));
        }
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(datas.get(position), 0);
        return datas.get(position);
    }

    @Override
    public int getCount() {
        return datas != null ? datas.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
