/*
 * Backs a scored student list. setStudent and setData replace the adapter's own HonorBean list and
 * refresh it, and the count, item and id lookups read from that list. sortData sorts a copy, keeps
 * a leading entry whose id equals ALL_ID fixed at the top, and then feeds the result back through
 * setData. Each item_honor_list row is held by a StudentViewHolder, which scales its views once;
 * in bind it fills the names, scores, rank medal and avatar, and isShowTotalScore picks between a
 * rank-and-total layout and a plus/minus layout. In check mode a click toggles one id, or on the
 * ALL_ID row switches between selectAll and cancelAll; outside check mode the click goes to the
 * listener or to a toast.
 */
package com.cylalix.eschoolbag.mobclass.ui.honor.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.ui.honor.bean.HonorBean;
import com.cylalix.eschoolbag.mobclass.util.CCToast;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class HonorStudentAdapter extends HonorAdapter {

    /**
     * Filled only through setData; sortData expects an ALL_ID row, when there is one, at index 0.
     */
    private List<HonorBean> mData = new ArrayList<>();

    public HonorStudentAdapter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public void setStudent(List<HonorBean> students) {
        // Routes the base class's student hook to the same clear, refill and notify path.
        setData(students);
    }

    public void setData(List<HonorBean> students) {
        mData.clear();
        mData.addAll(students);
        notifyDataSetChanged();
    }

    @Override
    public void sortData(Comparator sort) {
        // Works on a copy, so mData stays unchanged until setData swaps in the sorted result with
        // a single refresh.
        List<HonorBean> newData = new ArrayList<>();
        newData.addAll(mData);
        HonorBean allStudent = null;
        // keep the "all" entry pinned at the top while sorting the rest
        if (newData.size() > 0 && newData.get(0).getId().equals(ALL_ID)){
            // Only index 0 is checked, so an ALL_ID row anywhere else is sorted with the rest. For
            // example, [all, B, A] under a name comparator becomes [B, A], is sorted to [A, B],
            // and ends as [all, A, B].
            allStudent = newData.get(0);
            newData.remove(0);
        }
        // The raw Comparator must handle HonorBean elements.
        Collections.sort(newData, sort);
        if (allStudent != null){
            newData.add(0, allStudent);
        }
        Log.w("sortData:","HonorStudentAdaptr \u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002");
        // setData clears mData and copies newData back, so the list is refreshed once.
        setData(newData);
    }

    @Override
    public String getId(int index) {
        return getItem(index).getId();
    }



    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public HonorBean getItem(int index) {
        return mData.get(index);
    }

    @Override
    public int getHeadId(String id) {
        // The id must have an entry in mHeadId, because the lookup is unboxed straight to int; a
        // stored 0 falls back to honor_head1.
        int headId = mHeadId.get(id);
        if (headId == 0) {
            headId = R.drawable.honor_head1;
        }
        return headId;
    }

    /**
     * Picks an avatar from gender and the id's last hex digit; the ALL_ID row and gender -2 use
     * the mHeadId lookup instead.
     */
    public int getHeadId(String id, int gender) {
        if (ALL_ID.equals(id)){
            return getHeadId(id);
        }
        Log.d(TAG, "getHeadId:sex= "+gender);
        if (gender == -2){
            return getHeadId(id);
        }
        // last hex digit of the id picks one of two avatars
        int last = Integer.parseInt(id.substring(id.length() - 1, id.length()), 16) % 2;
        // Gender 1 and -1 share the honor_head1/honor_head2 pair, and any other value reaching
        // here uses honor_head3/honor_head4. For example, gender 0 with an id ending in 'b' gives
        // 11 % 2 = 1 and so honor_head4. An empty id, or one ending in a non-hex character, makes
        // substring or parseInt throw.
        if (gender == 1 || gender == -1) {
            if (last == 0) {
                return R.drawable.honor_head1;
            } else {
                return R.drawable.honor_head2;
            }
        } else {
            if (last == 0) {
                return R.drawable.honor_head3;
            } else {
                return R.drawable.honor_head4;
            }
        }
    }

    @Override
    public ViewHolder getViewHolder(View convertView) {
        return new StudentViewHolder(convertView);
    }

    @Override
    public View getConvertView(ViewGroup parent) {
        // Not attached to parent; the parent only supplies layout params.
        return mInflater.inflate(R.layout.item_honor_list, parent, false);
    }


    public class StudentViewHolder extends ViewHolder{
        View layoutRoot;
        ImageView ivCheck;
        ImageView ivHead;
        TextView tvSort;
        TextView tvName;
        TextView tvScore;
        ImageView ivScore;
        View layoutScore;
        TextView tvAddScore;
        TextView tvSubScore;
        View viewLine;

        public StudentViewHolder(View view){
            super(view);
            layoutRoot = view.findViewById(R.id.layout_root);
            ivCheck = (ImageView) view.findViewById(R.id.iv_check);
            ivHead = (ImageView) view.findViewById(R.id.iv_head);
            tvSort = (TextView) view.findViewById(R.id.tv_sort);
            tvName = (TextView) view.findViewById(R.id.tv_name);
            tvScore = (TextView) view.findViewById(R.id.tv_score);
            ivScore = (ImageView) view.findViewById(R.id.iv_score);
            layoutScore = view.findViewById(R.id.layout_score);
            tvAddScore = (TextView) view.findViewById(R.id.tv_addscore);
            tvSubScore = (TextView) view.findViewById(R.id.tv_subscore);
            viewLine = view.findViewById(R.id.view_line);
            // Every dimension below is a design number that ViewUtil's _y helpers scale with
            // mContext, unlike the _x helpers in the group cells.
            ViewUtil.list_size_y(mContext,0,160,layoutRoot);
            ViewUtil.size_y(mContext,74,104,ivCheck);
            ViewUtil.padding_y(mContext,30,30,0,30,ivCheck);

            ViewUtil.size_y(mContext,96,96,ivHead);
            ViewUtil.margins_y(mContext,30,0,30,0,ivHead);

            ViewUtil.font(mContext,30,tvSort);
            ViewUtil.margins_y(mContext,0,0,14,0,tvSort);

            ViewUtil.font(mContext,30,tvName);

            ViewUtil.font(mContext,36,tvScore);
            ViewUtil.size_y(mContext,120,0,tvScore);
            ViewUtil.margins_y(mContext,30,0,50,0,tvScore);

            ViewUtil.font(mContext,36,tvAddScore);

            ViewUtil.font(mContext,36,tvSubScore);
            ViewUtil.margins_y(mContext,60,0,70,0,tvSubScore);

            ViewUtil.size_y(mContext,50,60,ivScore);
            ViewUtil.margins_y(mContext,0,0,120,0,ivScore);
        }
        @Override
        public void bind(int position) {
            final HonorBean honorBean = mData.get(position);
            Log.d(TAG, "bind: ---" + honorBean.getName() + "---" + honorBean.getFormatName() + "---");

            // Only the tick shows in check mode, with no mask, and it is selected when the id is
            // in the selection.
            if (isCheck()) {
                ivCheck.setVisibility(View.VISIBLE);
                if (isSelect(honorBean.getId())) {
                    ivCheck.setSelected(true);
                } else {
                    ivCheck.setSelected(false);
                }
            } else {
                ivCheck.setVisibility(View.GONE);
            }
            // The rank is written first and may be blanked below, either for rank 0 or when totals
            // are hidden.
            tvSort.setText(honorBean.getSort() + "");
            tvName.setText(honorBean.getName());
            tvScore.setText(honorBean.getTotalScore() + "");
            tvAddScore.setText(honorBean.getPlusScore() + "");
            tvSubScore.setText(honorBean.getSubScore() + "");
            ivHead.setImageResource(getHeadId(honorBean.getId(),honorBean.getSex()));
            // Total mode shows rank, medal and total and hides the plus/minus block; the other
            // mode does the reverse. Both use INVISIBLE, so each layout keeps its space.
            if (isShowTotalScore()) {
                tvSort.setVisibility(View.VISIBLE);
                ivScore.setVisibility(View.VISIBLE);
                tvScore.setVisibility(View.VISIBLE);
                layoutScore.setVisibility(View.INVISIBLE);
                // Rank 0 clears the rank text and hides the medal; with a positive total it still
                // passes the check below and colours the total, yet matches no medal image.
                if (honorBean.getSort() == 0) {
                    tvSort.setText("");
                    ivScore.setVisibility(View.INVISIBLE);
                }
                // Ranks 1 to 3 with a positive total, whenever the sort index is not 1, get the
                // color_f7a049 total and a medal. For example, rank 3 with total 8 under index 0
                // shows honor_sort3, while total 0 takes the else branch.
                if (honorBean.getTotalScore() > 0 && honorBean.getSort() <= 3 && getSortIndex() != 1) {
                    tvScore.setTextColor(mContext.getResources().getColor(R.color.color_f7a049));
                    if (honorBean.getSort() == 1) {
                        ivScore.setImageResource(R.drawable.honor_sort1);
                    } else if (honorBean.getSort() == 2) {
                        ivScore.setImageResource(R.drawable.honor_sort2);
                    } else if (honorBean.getSort() == 3) {
                        ivScore.setImageResource(R.drawable.honor_sort3);
                    }
                } else {
                    ivScore.setVisibility(View.INVISIBLE);
                    tvScore.setVisibility(View.VISIBLE);
                    // The colour is reset here because a reused row may still carry the highlight
                    // colour from an earlier bind.
                    tvScore.setTextColor(mContext.getResources().getColor(R.color.color_ffffff));
                }
            } else {
                tvSort.setText("");
                ivScore.setVisibility(View.INVISIBLE);
                tvScore.setVisibility(View.INVISIBLE);
                layoutScore.setVisibility(View.VISIBLE);
            }
            // Consumes every long press, but only calls the listener outside check mode.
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

                    if (isCheck()) {
                        // The ALL_ID row toggles the whole selection through isSelectAll, and
                        // returns before this method's notifyDataSetChanged.
                        if (ALL_ID.equals(honorBean.getId())) {
                            if (isSelectAll()) {
                                cancelAll();
                            } else {
                                selectAll();
                            }
                            return;
                        }

                        if (isSelect(honorBean.getId())) {
                            removeSelect(honorBean.getId());
                        } else {
                            addSelect(honorBean.getId());
                        }
                        // Redraws the visible rows so their ticks match the changed selection.
                        notifyDataSetChanged();
                    } else {
                        if (listener != null) {
                            listener.onClick(honorBean.getId());
                        }else {
                            // With no listener set, a plain click shows the student's name in a
                            // toast.
                            CCToast.toast(honorBean.getName());
                        }
                    }
                }
            });
        }
    }

}
