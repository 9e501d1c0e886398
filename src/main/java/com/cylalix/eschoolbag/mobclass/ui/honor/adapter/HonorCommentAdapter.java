package com.cylalix.eschoolbag.mobclass.ui.honor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.ui.honor.utils.CommentInfo;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists comment options for one pager page, each with an icon, a title and a second line. setData
 * replaces the whole list, and each row's ViewHolder, built once for each inflated view, fills it
 * by position. Items that carry a title string show their score with a "分" suffix; all others show
 * their title and tips.
 */
public class HonorCommentAdapter extends BaseAdapter {

    protected Context mContext;
    private List<CommentInfo> mData = new ArrayList<>();
    protected LayoutInflater mInflater;

    public HonorCommentAdapter(Context context) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
    }

    /**
     * Copies the entries into the adapter's own list, so the caller may keep changing theirs.
     */
    public void setData(List<CommentInfo> data) {
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public CommentInfo getItem(int position) {
        return mData.get(position);
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        if (view == null) {
            // Inflating with the parent and false gives the row the parent's layout params without
            // attaching it; the holder then keeps it for reuse through the tag.
            view = mInflater.inflate(R.layout.item_honor_comment, viewGroup, false);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.bind(position);
        return view;
    }

    public class ViewHolder {
        private View layoutRoot;
        private RelativeLayout layoutHead;
        private ImageView ivHead;
        private TextView tvTitle;
        private TextView tvName;

        /**
         * Sizing runs in the constructor, so it happens once for each inflated row and not on
         * every bind.
         */
        public ViewHolder(View view) {
            layoutRoot = view.findViewById(R.id.layout_root);
            layoutHead = (RelativeLayout) view.findViewById(R.id.layout_head);
            ivHead = (ImageView) view.findViewById(R.id.iv_head);
            tvTitle = (TextView) view.findViewById(R.id.tv_title);
            tvName = (TextView) view.findViewById(R.id.tv_name);

            ViewUtil.list_size(mContext, 310, 0, layoutRoot);
            ViewUtil.size_y(mContext, 200, 200, layoutHead);
            ViewUtil.font(mContext, 24, tvTitle);
            ViewUtil.margins_y(mContext, 0, 0, 0, 16, tvTitle);
            ViewUtil.font(mContext, 32, tvName);
        }

        public void bind(int pos) {
            ivHead.setBackgroundResource(getItem(pos).getHeadId());

            // A non-null title string selects score mode; only a positive score gets a "+", so 2
            // shows "+2分", -1 shows "-1分" and 0 shows "0分".
            if (getItem(pos).getTitleStr() != null) {
                tvTitle.setText(getItem(pos).getTitleStr());
                if (getItem(pos).getScore() > 0) {
                    tvName.setText("+" + getItem(pos).getScore() + "分");
                } else {
                    tvName.setText(getItem(pos).getScore() + "分");
                }

            } else {
                // Without a title string, the row shows the item's title and tips in place of a
                // score.
                tvTitle.setText(getItem(pos).getTitle());
                tvName.setText(getItem(pos).getTips());
            }

        }
    }
}
