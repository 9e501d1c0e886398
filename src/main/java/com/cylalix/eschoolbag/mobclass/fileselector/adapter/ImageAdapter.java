/*
 * Backs a grid of image paths in which each cell loads its picture through Glide and carries a
 * check icon for picking up to limit images. mData holds the paths shown and selectData holds the
 * picked ones. setData and setSelectData each replace their list and call notifyDataSetChanged so
 * the grid rebinds. getView reuses a ViewHolder kept in the cell's tag. ViewHolder.setData paints
 * the cover and check from selectData, then wires the check's click to toggle membership and
 * report the whole list to OnItemCheckListener.
 */
package com.cylalix.eschoolbag.mobclass.fileselector.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.util.CCToast;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ImageAdapter extends BaseAdapter {
    /**
     * Paths in display order; a cell's grid position is its index here.
     */
    private ArrayList<String> mData = new ArrayList<>();
    private Context mContext;
    /**
     * Selected paths, matched by string equality. getSelectData returns this same list, so a
     * caller's changes to it show on the next rebind.
     */
    private ArrayList<String> selectData = new ArrayList<>();
    private LayoutInflater infalter;
    /**
     * Checked only when a check is tapped. Lowering it with setLimit does not trim selectData; it
     * only blocks further additions.
     */
    private int limit = 6;
    private int[] drawables = new int[]{R.drawable.drawable_8fb2bf, R.drawable.drawable_bdaba9, R.drawable.drawable_b6adad, R.drawable.drawable_af9ab2,
            R.drawable.drawable_c3b19d, R.drawable.drawable_b1c5a3, R.drawable.drawable_c8bc98, R.drawable.drawable_dbbfb2, R.drawable.drawable_a3a6b9};
    private OnItemCheckListener mOnItemCheckListener;

    public void setOnItemCheckListener(OnItemCheckListener onItemCheckListener) {
        this.mOnItemCheckListener = onItemCheckListener;
    }

    public interface OnItemCheckListener {
        /**
         * Receives selectData itself, not a copy, after every tap, including a tap the limit
         * refused.
         */
        void onCheck(List<String> selected);
    }

    public ImageAdapter(Context context) {
        this.mContext = context;
        infalter = LayoutInflater.from(context);
        setData();
    }


    private void setData() {
        mData.clear();
        notifyDataSetChanged();
    }

    public void setData(List<String> files) {
        mData.clear();
        mData.addAll(files);
        notifyDataSetChanged();
    }

    public ArrayList<String> getSelectData() {
        return selectData;
    }

    /**
     * Copies the given paths, so later edits to selectFiles do not reach the adapter.
     */
    public void setSelectData(ArrayList<String> selectFiles) {
        selectData.clear();
        selectData.addAll(selectFiles);
        notifyDataSetChanged();
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public String getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflated with a null parent, so the root's layout_ attributes from the XML are
            // ignored.
            convertView = infalter.inflate(R.layout.media_image_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Runs on every bind, fresh or recycled, so all per-position state is reset inside
        // setData.
        viewHolder.setData(position);
        return convertView;
    }

    private int randomColor() {
        Random r = new Random();
        // nextInt(9) gives 0..8, one index per drawable. A new pick on each call means a recycled
        // cell may show a different colour each time it rebinds.
        int colorIndex = r.nextInt(drawables.length);
        return drawables[colorIndex];
    }

    public void clearCache() {
        // Clears Glide's in-memory cache for the whole app, not only this grid's images.
        Glide.get(mContext).clearMemory();
    }

    public void clear() {
        mData.clear();
        notifyDataSetChanged();
    }

    public class ViewHolder {
        ImageView ivLogo;
        View cover;
        ImageView ivCheck;

        public ViewHolder(View view) {
            ivLogo = (ImageView) view.findViewById(R.id.iv_logo);
            cover = view.findViewById(R.id.view_cover);
            ivCheck = (ImageView) view.findViewById(R.id.iv_check);
            ViewUtil.size_x(mContext, 180, 180, ivLogo);
            ViewUtil.size_x(mContext, 180, 180, cover);
            ViewUtil.size_x(mContext, 60, 60, ivCheck);
            // One sixteenth of ViewUtil.x's value for 180, rounded down: if that value is 360,
            // each side gets 22.
            int padding = ViewUtil.x(mContext, 180) / 16;
            ivCheck.setPadding(padding, padding, padding, padding);
            // Stays hidden until setData finds the path in selectData.
            cover.setVisibility(View.GONE);
        }

        public void setData(int position) {
            final String url = getItem(position);
            Glide.with(mContext)
                    .load(url)
                    .placeholder(randomColor())
                    .centerCrop()
                    .into(ivLogo);
            ivCheck.setVisibility(View.VISIBLE);
            if (selectData.contains(url)) {
                cover.setVisibility(View.VISIBLE);
                ivCheck.setSelected(true);
            } else {
                cover.setVisibility(View.GONE);
                ivCheck.setSelected(false);
            }
            ivCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggle: a selected path is removed, and an unselected one is added only
                    // while fewer than limit are held. With limit 6, the seventh tap shows the
                    // toast and changes nothing.
                    if (selectData.contains(url)) {
                        selectData.remove(url);
                    } else {
                        if (selectData.size() < limit) {
                            selectData.add(url);
                        } else {
                            CCToast.toast(String.format(mContext.getString(R.string.maxnum_image), limit));
                        }
                    }
                    if (mOnItemCheckListener != null) {
                        mOnItemCheckListener.onCheck(selectData);
                    }
                    // Re-reads membership instead of flipping the icon, so a tap refused above
                    // leaves the cell unchecked.
                    if (selectData.contains(url)) {
                        cover.setVisibility(View.VISIBLE);
                        ivCheck.setSelected(true);
                    } else {
                        cover.setVisibility(View.GONE);
                        ivCheck.setSelected(false);
                    }
                }
            });
            // A non-clickable view does not consume taps on the picture.
            ivLogo.setClickable(false);
        }
    }
}
