/*
 * Presents vote members as a list of centered white name labels, building a fresh TextView for
 * each position. setDatas keeps the caller's list by reference and refreshes, so the adapter shows
 * whatever that list holds at draw time.
 */
package com.cylalix.eschoolbag.mobclass.ui.vote.adapter;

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

/**
 * desc   : 投票结果统计
 */
public class PersonInfoAdapter extends BaseAdapter {
    private Context mContext;
    private List<VoteMemberInfo> datas = new ArrayList<>();

    public PersonInfoAdapter(Context context) {
        this.mContext = context;
    }

    public void setDatas(List<VoteMemberInfo> members) {
        this.datas = members;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is ignored; each call builds a new view.
        final TextView textView = new TextView(mContext);
        // Fills its parent slot, with top padding of 20 and bottom padding of 12 passed through
        // ViewUtil.dip2px.
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.parseColor("#ffffff"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        textView.setPadding(0, ViewUtil.dip2px(mContext, 20), 0, ViewUtil.dip2px(mContext, 12));
        textView.setText(getItem(position).getName());
        return textView;


    }
}
