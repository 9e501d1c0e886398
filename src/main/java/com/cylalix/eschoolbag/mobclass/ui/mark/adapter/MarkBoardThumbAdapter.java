/*
 * Backs a list-type view with board thumbnails built from MarkBoardImageBean items. Each cell is
 * inflated once, sized from design units through ViewUtil.y in its ViewHolder, and then reused. On
 * every bind the holder highlights the cell at selectPosition and shows the board's locally cached
 * image, or a transparent image with the animation view visible when no cached file exists.
 * Callers replace or append items with setDatas and addDatas and mark a selection with
 * setSelectPosition, and each of these triggers a redraw.
 */
package com.cylalix.eschoolbag.mobclass.ui.mark.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.ui.mark.bean.MarkBoardImageBean;
import com.cylalix.eschoolbag.mobclass.ui.mark.service.MarkFileUtils;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;
import com.cylalix.eschoolbag.mobclass.view.AnimImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MarkBoardThumbAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * The adapter owns this list; setDatas empties it in place rather than keeping the caller's
     * list.
     */
    private List<MarkBoardImageBean> mData=new ArrayList<>();
    /**
     * -1 matches no position, so at first no cell is highlighted.
     */
    private int selectPosition = -1;
    private List<MarkBoardImageBean> requestData = new ArrayList<>();
    private int maxRequestNum = 5;


    public MarkBoardThumbAdapter(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Clears and then appends, so observers see one change notification; a null list makes addAll
     * throw.
     */
    public void setDatas(List<MarkBoardImageBean> data){
        mData.clear();
        addDatas(data);
    }

    public void addDatas(List<MarkBoardImageBean> data){
        mData.addAll(data);
        notifyDataSetChanged();
    }

    public void setSelectPosition(int position) {
        selectPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public MarkBoardImageBean getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change whenever the list is replaced.
        return position;
    }

    @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Only a fresh view gets a new holder; recycled views reuse the one stored as their
            // tag, so the sizing in the constructor runs once per view.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_mark_board_thumb, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

           holder.setData(position);
            return convertView;
        }


    public class ViewHolder {
        private View layoutMark;
        private RelativeLayout layoutImage;
        private ImageView ivImage;
        private AnimImageView ivAnim;

        public ViewHolder(View mRoot) {
            layoutMark = mRoot.findViewById(R.id.layout_mark);
            layoutImage = (RelativeLayout) mRoot.findViewById(R.id.layout_image);
            ivImage = (ImageView) mRoot.findViewById(R.id.iv_image);
            ivAnim = (AnimImageView) mRoot.findViewById(R.id.iv_anim);

            // The cast relies on the root being inflated against the AbsListView parent in
            // getView.
            AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) layoutMark.getLayoutParams();
            layoutParams.width = ViewUtil.y(mContext,254);
            layoutParams.height = ViewUtil.y(mContext,140);
            layoutMark.setLayoutParams(layoutParams);
            int markPadding = ViewUtil.y(mContext,7);
            int markVerticalPadding = ViewUtil.y(mContext,3);
            layoutMark.setPadding(markPadding,markVerticalPadding,markPadding,markVerticalPadding);

            RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) layoutImage.getLayoutParams();
            // The image frame is the cell minus its padding: 254 - 2x7 = 240 wide and 140 - 2x3 =
            // 134 high.
            layoutParams2.width = ViewUtil.y(mContext,240);
            layoutParams2.height = ViewUtil.y(mContext,134);
            layoutImage.setLayoutParams(layoutParams2);
            layoutImage.setPadding(markVerticalPadding,markVerticalPadding,markVerticalPadding,markVerticalPadding);

            RelativeLayout.LayoutParams layoutParams3 = (RelativeLayout.LayoutParams) ivAnim.getLayoutParams();
            layoutParams3.width = ViewUtil.y(mContext,40);
            layoutParams3.height = ViewUtil.y(mContext,40);
            ivAnim.setLayoutParams(layoutParams3);

        layoutMark.setBackgroundColor(Color.TRANSPARENT);
        }

        public void setData(final int position) {
            // Both branches set the background, image and visibility because a recycled view still
            // carries the previous item's state.
            if (position == selectPosition) {
                layoutImage.setBackgroundResource(R.drawable.white_rectf);
            } else {
                layoutImage.setBackgroundResource(R.drawable.transparent);
            }
            File file = MarkFileUtils.getFileByName(getItem(position).getBoardMD5());

            //如果本地有缓存图片
            if (MarkFileUtils.isFileExit(getItem(position))) {
                Glide.with(mContext).load(file).centerCrop().into(ivImage);
                ivAnim.setVisibility(View.GONE);
            } else {
                // Loading the transparent drawable replaces any image left over from the view's
                // previous item.
                Glide.with(mContext).load(R.drawable.transparent).centerCrop().into(ivImage);
                ivAnim.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Compares board ids against requestData with equals and logs each pair; a null board id on an
     * entry would throw.
     */
    private boolean isContain(MarkBoardImageBean bean) {
        for (MarkBoardImageBean temp : requestData) {
            Log.d("MarkBoardThumbAdapter", "isContain: temp.getBoardId()="+temp.getBoardId()+" bean.getBoardId()="+bean.getBoardId());
            if (temp.getBoardId().equals(bean.getBoardId())) {
                return true;
            }
        }
        return false;
    }

}
