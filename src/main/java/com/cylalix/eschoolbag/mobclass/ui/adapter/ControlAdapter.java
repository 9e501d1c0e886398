/*
 * Supplies a RecyclerView with numbered page tiles. There are size tiles, labelled from 1. The
 * tile at curIndex gets the pressed background, lighter text and focus. A click reports the tile's
 * zero-based position to the registered OnItemClickListener. Each setter stores its value and
 * calls notifyDataSetChanged, so every visible tile is rebound.
 */
package com.cylalix.eschoolbag.mobclass.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;

public class ControlAdapter extends RecyclerView.Adapter<ControlAdapter.ViewHolder> {
    private Context mContext;
    private LayoutInflater inflater;
    private String curColor = "#4a6345";
    /**
     * size is the tile count returned by getItemCount; curIndex is zero-based and matched against
     * adapter positions.
     */
    private int size, curIndex;
    private OnItemClickListener listener;

    public void setCurColor(String curColor) {
        this.curColor = curColor;
        notifyDataSetChanged();
    }

    public void setSize(int size) {
        this.size = size;
        notifyDataSetChanged();
    }

    public void setCurIndex(int curIndex) {
        this.curIndex = curIndex;
        notifyDataSetChanged();
    }

    public ControlAdapter(Context context) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = inflater.inflate(R.layout.item_control_pages, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.setData(position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    @Override
    public int getItemCount() {
        return size;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvTitle;

        public ViewHolder(View convertView) {
            super(convertView);
            tvTitle = convertView.findViewById(R.id.tv_title);
            // Assumes tv_title sits in a LinearLayout; other layout params would make this cast
            // throw ClassCastException.
            final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tvTitle.getLayoutParams();
            layoutParams.width = ViewUtil.y(mContext, 68);
            layoutParams.height = ViewUtil.y(mContext, 68);
            int margin = ViewUtil.x(mContext, 16);
            layoutParams.setMargins(margin, margin, margin, margin);
            tvTitle.setLayoutParams(layoutParams);

            tvTitle.setTextSize(ViewUtil.font(mContext, 24));
        }

        public void setData(final int position) {
            // Size and margins are applied again on every bind, here scaled with ViewUtil.x.
            final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tvTitle.getLayoutParams();
            layoutParams.width = ViewUtil.x(mContext, 68);
            layoutParams.height = ViewUtil.x(mContext, 68);
            int margin = ViewUtil.x(mContext, 16);
            layoutParams.setMargins(margin, margin, margin, margin);
            tvTitle.setLayoutParams(layoutParams);

            // Labels are one-based: position 0 shows "1", position 4 shows "5".
            tvTitle.setText((position + 1) + "");
            if (position == curIndex) {
                tvTitle.setBackgroundResource(R.drawable.drawable_board_page_item_press);
                tvTitle.setTextColor(Color.parseColor("#E6E6E7"));
                // Only the current tile requests focus, so after setCurIndex rebinds the list,
                // focus follows the new index.
                tvTitle.requestFocus();
                tvTitle.setFocusable(true);
            } else {
                tvTitle.setBackgroundResource(R.drawable.drawable_board_page_item_normal);
                tvTitle.setTextColor(Color.parseColor("#718185"));
            }
            tvTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so it may be registered after tiles are
                    // bound; with none set, clicks are ignored.
                    if (listener != null) {
                        // position is captured at bind time; since every setter rebinds all tiles,
                        // it stays in step with size and curIndex.
                        listener.onItemClick(position);
                    }
                }
            });
        }
    }
}
