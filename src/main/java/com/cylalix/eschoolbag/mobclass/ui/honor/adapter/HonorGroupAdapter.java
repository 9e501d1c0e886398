/*
 * Backs a grid of honor groups. setGroup and setData replace the adapter's own HonorGroupBean list
 * and refresh it, sortData reorders that list in place, and getCount, getItem and getId all read
 * from it. Each cell is inflated from item_honor_group_grid and wrapped in a GroupViewHolder,
 * whose constructor scales the child views once through ViewUtil and whose bind fills them from
 * the bean at a position. Check mode, the selected ids, the head-image map, the sort index and the
 * click listener all come from the HonorAdapter base. In check mode a click toggles the group's id
 * and redraws; otherwise it goes to the listener, or shows the group's name as a toast when no
 * listener is set.
 */
package com.cylalix.eschoolbag.mobclass.ui.honor.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.ui.honor.bean.HonorGroupBean;
import com.cylalix.eschoolbag.mobclass.util.CCToast;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class HonorGroupAdapter extends HonorAdapter {
    /**
     * Holds the adapter's own copy of the caller's references, so later changes to a list passed
     * to setData only show after setData runs again.
     */
    private List<HonorGroupBean> mData = new ArrayList<>();

    public HonorGroupAdapter(Context context) {
        super(context);
        mContext = context;

    }

    @Override
    public void setGroup(List<HonorGroupBean> datas) {
        // Routes the base class's group hook to setData, so both entry points share one clear,
        // refill and notify path.
        setData(datas);
    }

    public void  setData(List<HonorGroupBean> datas) {
        // Clearing before addAll makes this a replace, not an append; a null list throws at addAll
        // after mData has already been emptied.
        mData.clear();
        mData.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public void sortData(Comparator sort) {
    	Log.w("sortData:","HonorGroupAdapter \u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002");
        // Sorts mData in place with a raw Comparator, which must accept HonorGroupBean elements or
        // a ClassCastException follows; notifyDataSetChanged then rebinds the grid in the new
        // order.
        Collections.sort(mData, sort);
        notifyDataSetChanged();
    }

    @Override
    public String getId(int index) {
        // Goes through getItem, so any index outside 0 to getCount()-1 throws
        // IndexOutOfBoundsException.
        return getItem(index).getId();
    }



    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public HonorGroupBean getItem(int index) {
        return mData.get(index);
    }

    @Override
    public int getHeadId(String id) {
        // The null check must come first, because the stored value is unboxed to int below and a
        // missing entry would throw; both a missing entry and a stored 0 fall back to
        // honor_group1.
        if (mHeadId.get(id) == null) {
            return R.drawable.honor_group1;
        }
        int headId = mHeadId.get(id);
        if (headId == 0) {
            headId = R.drawable.honor_group1;
        }
        return headId;
    }

    @Override
    public ViewHolder getViewHolder(View convertView) {
        return new GroupViewHolder(convertView);
    }

    @Override
    public View getConvertView(ViewGroup parent) {
        // attachToRoot is false, so parent only supplies layout params and the returned view is
        // not added to it here.
        return mInflater.inflate(R.layout.item_honor_group_grid, parent, false);
    }

    public class GroupViewHolder extends ViewHolder{
        View layoutRoot;
        ImageView ivCheck;
        ImageView ivHead;
        View layoutContent;
        ImageView ivMask;
        ImageView ivScore;
        TextView tvName;
        TextView tvNum;
        TextView tvAddScore;
        TextView tvSubScore;
        public GroupViewHolder(View view){
            super(view);
            layoutRoot = view.findViewById(R.id.layout_root);
            ivCheck = (ImageView) view.findViewById(R.id.iv_check);
            ivHead = (ImageView) view.findViewById(R.id.iv_head);
            layoutContent = view.findViewById(R.id.layout_content);
            ivMask = (ImageView) view.findViewById(R.id.iv_mask);
            ivScore = (ImageView) view.findViewById(R.id.iv_score);
            tvName = (TextView) view.findViewById(R.id.tv_name);
            tvNum = (TextView) view.findViewById(R.id.tv_num);
            tvAddScore = (TextView) view.findViewById(R.id.tv_addscore);
            tvSubScore = (TextView) view.findViewById(R.id.tv_subscore);
            // Each size and margin is a design number that ViewUtil's _x helpers scale with
            // mContext; the root cell gets 330 by 350 and the content area 330 by 300 inside it.
            ViewUtil.size_x(mContext, 330, 350, layoutRoot);
            ViewUtil.margins_x(mContext, 0, 30, 0, 0, layoutRoot);
            ViewUtil.size_x(mContext, 44, 44, ivCheck);
            ViewUtil.size_x(mContext, 330, 300, layoutContent);
            ViewUtil.size_x(mContext, 150, 150, ivHead);
            ViewUtil.margins_x(mContext, 20, 0, 0, 0, ivHead);
            ViewUtil.font(mContext, 34, tvName);
            ViewUtil.font(mContext, 34, tvNum);
            ViewUtil.font(mContext, 46, tvAddScore);
            ViewUtil.font(mContext, 46, tvSubScore);
            ViewUtil.margins_x(mContext, 40, 0, 0, 10, tvAddScore);
            ViewUtil.margins_x(mContext, 0, 0, 40, 10, tvSubScore);
            ViewUtil.size_x(mContext, 50, 60, ivScore);
            ViewUtil.margins_x(mContext, 0, 20, 40, 0, ivScore);
        }
        @Override
        public void bind(int position) {
            // Reads mData directly, so position must be valid for the current list.
            final HonorGroupBean honorBean = mData.get(position);
            // In check mode both the tick and the mask show, and the tick's selected state mirrors
            // whether this group's id is in the base selection.
            if (isCheck()) {
                ivCheck.setVisibility(View.VISIBLE);
                ivMask.setVisibility(View.VISIBLE);

                if (HonorGroupAdapter.this.isSelect(honorBean.getId())) {
                    ivCheck.setSelected(true);
                } else {
                    ivCheck.setSelected(false);
                }
            } else {
                ivCheck.setVisibility(View.GONE);
                ivMask.setVisibility(View.GONE);
            }
            tvName.setText(honorBean.getName());
            // format_people is filled with Locale.CHINA and the member count as its argument.
            tvNum.setText(String.format(Locale.CHINA, mContext.getString(R.string.format_people), honorBean.getNum()));
            tvAddScore.setText(honorBean.getPlusScore() + "");
            tvSubScore.setText(honorBean.getSubScore() + "");
            ivHead.setBackgroundResource(getHeadId(honorBean.getId()));
            // A medal shows only for ranks 1 to 3 with a total above zero while sort index 0 is
            // active. For example, rank 2 with total 5 under index 0 gives honor_sort2, but total
            // 0 or index 1 makes the medal INVISIBLE, which keeps its space.
            if (honorBean.getSort() == 1
                    && honorBean.getTotalScore() > 0
                    && getSortIndex() == 0) {
                ivScore.setImageResource(R.drawable.honor_sort1);
                ivScore.setVisibility(View.VISIBLE);
            } else if (honorBean.getSort() == 2
                    && honorBean.getTotalScore() > 0
                    && getSortIndex() == 0) {
                ivScore.setImageResource(R.drawable.honor_sort2);
                ivScore.setVisibility(View.VISIBLE);
            } else if (honorBean.getSort() == 3
                    && honorBean.getTotalScore() > 0
                    && getSortIndex() == 0) {
                ivScore.setImageResource(R.drawable.honor_sort3);
                ivScore.setVisibility(View.VISIBLE);
            } else {
                ivScore.setVisibility(View.INVISIBLE);
            }
            // Listeners are set again on every bind, so a reused cell acts on its current bean.
            // The long press returns true in every case, which consumes the event, but it only
            // calls the listener when check mode is off.
            layoutRoot.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (!isCheck() && listener != null) {
                        listener.onLongClick();
                    }
                    return true;
                }
            });
            layoutRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // After toggling the id, notifyDataSetChanged redraws every visible cell, so
                    // the tick states match the new selection.
                    if (isCheck()) {
                        if (isSelect(honorBean.getId())) {
                            removeSelect(honorBean.getId());
                        } else {
                            addSelect(honorBean.getId());
                        }
                        notifyDataSetChanged();
                    } else {
                        if (listener != null) {
                            listener.onClick(honorBean.getId());
                        }else {
                            CCToast.toast(honorBean.getName());
                        }
                    }

                }
            });
        }
    }


}
