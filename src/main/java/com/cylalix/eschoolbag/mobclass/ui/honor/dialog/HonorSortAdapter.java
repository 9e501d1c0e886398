/*
 * Feeds a fixed four-row sort menu to a ListView and tracks which row is selected. Each row's icon
 * and label come from two parallel resource arrays indexed by position. A row click records the
 * new position, reports it to the optional listener and redraws so only that row shows as
 * selected. Setting the position in code redraws but does not call the listener.
 */
package com.cylalix.eschoolbag.mobclass.ui.honor.dialog;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;

public class HonorSortAdapter extends BaseAdapter {

    /**
     * Row order is set here: total score, name, added score, subtracted score, by resource name.
     * It must stay the same length and order as strings, because getCount reads only this array.
     */
    private int[] drawables = {R.drawable.honor_sort_score, R.drawable.honor_sort_name, R.drawable.honor_sort_happy, R.drawable.honor_sort_sad};
    private int[] strings = {R.string.sort_totalscore, R.string.sort_name, R.string.sort_add_score, R.string.sort_subscore};
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Defaults to row 0, the total-score row.
     */
    private int selectPosition = 0;
    private IHonorSortListener listener;

    public void setListener(IHonorSortListener listener) {
        this.listener = listener;
    }

    public HonorSortAdapter(Context mContext) {
        this.mContext = mContext;
        this.mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return drawables.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the row's icon resource id, not a sort object.
        return drawables[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // Inflates a new row only when there is no view to reuse. Recycled rows keep their holder
        // in the view tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.dialog_honor_sort_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.setData(position);

        return convertView;
    }

    public int getSelectPosition() {
        return selectPosition;
    }

    /**
     * Used for programmatic selection; unlike a click, it does not notify the listener.
     */
    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
        notifyDataSetChanged();
    }

    private class ViewHolder {
        private View layoutRoot;
        private ImageView ivIcon;
        private TextView tvName;

        public ViewHolder(View view) {

            layoutRoot = view.findViewById(R.id.layout_root);
            ivIcon = view.findViewById(R.id.iv_icon);
            tvName = view.findViewById(R.id.tv_name);

            // Sizes the row once, at holder creation; recycled rows keep these sizes.
            ViewUtil.list_size(mContext, 0, 86, layoutRoot);
            ViewUtil.size_y(mContext, 40, 40, ivIcon);
            ViewUtil.font(mContext, 32, tvName);
            ViewUtil.padding_y(mContext, 30, 0, 30, 0, layoutRoot);

        }

        public void setData(final int position) {

            ivIcon.setImageResource(drawables[position]);
            tvName.setText(mContext.getString(strings[position]));
            // Sets the selected state on every bind, so a recycled row cannot keep the highlight
            // of its previous position.
            if (position == selectPosition) {
                ivIcon.setSelected(true);
                tvName.setSelected(true);
            } else {
                ivIcon.setSelected(false);
                tvName.setSelected(false);
            }
            // Rebinds the listener each time, because a recycled row may now stand for a different
            // position.
            layoutRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stored before the callback, so a listener that reads getSelectPosition
                    // already sees the new value.
                    selectPosition = position;
                    Log.d("HonorSortDialog", "onClick: " + selectPosition);
                    if (listener != null) {
                        Log.d("HonorSortDialog", "onClick222: " + selectPosition);
                        listener.onSortIndex(selectPosition);
                    }
                    notifyDataSetChanged();
                }
            });
        }
    }

    public interface IHonorSortListener {
        void onSortIndex(int index);
    }


}
