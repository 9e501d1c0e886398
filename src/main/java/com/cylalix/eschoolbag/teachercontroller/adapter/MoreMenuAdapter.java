/*
 * Supplies icon cells from an array of drawable resource ids, one cell per array entry; getItem
 * returns the boxed resource id for that position.
 */
package com.cylalix.eschoolbag.teachercontroller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cylalix.eschoolbag.teachercontroller.R;

/**
 * 类介绍：侧栏底部更多界面Gallery的数据适配器
 */
public class MoreMenuAdapter extends BaseAdapter
{

    /**
     * Drawable resource ids; the array length is the item count.
     */
    private int[] moreIcons;

    private LayoutInflater layoutInflater;

    public MoreMenuAdapter(int[] moreIcons, Context context)
    {
        super();
        this.moreIcons = moreIcons;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount()
    {
        return moreIcons.length;
    }

    @Override
    public Object getItem(int position)
    {
        return moreIcons[position];
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // convertView is not reused, so every call inflates a new item and sets the icon for that
        // position.
        View view = layoutInflater.inflate(R.layout.more_menu_item, null);
        ImageView menu_icon = (ImageView) view.findViewById(R.id.menu_icon);
        menu_icon.setImageResource(moreIcons[position]);
        return view;
    }

}
