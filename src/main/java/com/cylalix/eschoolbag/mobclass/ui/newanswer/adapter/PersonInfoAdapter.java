/*
 * Lists vote members as plain centered name cells, one TextView per position; setDatas swaps in
 * the caller's list and refreshes the view.
 */
package com.cylalix.eschoolbag.mobclass.ui.newanswer.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.ui.vote.bean.VoteMemberInfo;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class PersonInfoAdapter extends BaseAdapter {
    private Context mContext;
    private List<VoteMemberInfo> datas = new ArrayList<>();

    public PersonInfoAdapter(Context context) {
        mContext = context;
    }

    /**
     * The list is stored as given, not copied, so it stays shared with the caller.
     */
    public void setDatas(List<VoteMemberInfo> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public VoteMemberInfo getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call builds a new white 18 sp TextView that fills its cell, padded 20 dp above and
        // 12 dp below via ViewUtil.dip2px, and shows the member's name.
        TextView tv = new TextView(mContext);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        tv.setLayoutParams(lp);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.parseColor("#ffffff"));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        int paddingTop = ViewUtil.dip2px(mContext, 20);
        int paddingBottom = ViewUtil.dip2px(mContext, 12);
        tv.setPadding(0, paddingTop, 0, paddingBottom);

        tv.setText(getItem(position).getName());
        return tv;
    }
}
