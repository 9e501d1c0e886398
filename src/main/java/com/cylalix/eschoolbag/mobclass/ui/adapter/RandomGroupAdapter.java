/*
 * Drives the tiles of a random per-group student pick, where each GroupBean carries a status that
 * selects its look. A tap on a tile with status 0 or 3 sets status 1 and sends
 * GroupStartSinglePick for that group. setStatus later stores the picked student's name and sets
 * status 2, whose bind plays the reveal animation, and the end of that animation sets status 3.
 * The holder keeps one blink animator and one reveal set per recycled view and rebinds their
 * listeners to the current item each time. setAllStatus resets every group, and isAllPickFinish
 * reports whether every group has a name.
 */
package com.cylalix.eschoolbag.mobclass.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.cylalix.eschoolbag.mobclass.AppData;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.model.bean.GroupBean;
import com.cylalix.eschoolbag.mobclass.service.CommandProtocol;
import com.cylalix.eschoolbag.mobclass.service.model.RandomGroupData;
import com.cylalix.eschoolbag.mobclass.service.model.command.SendRandomGroup;
import com.cylalix.eschoolbag.mobclass.util.GsonUtils;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class RandomGroupAdapter extends JAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Status changes and animation callbacks mutate these items in place, so the GroupBean objects
     * passed to setData change too.
     */
    private List<GroupBean> mData = new ArrayList<>();

    public RandomGroupAdapter(Context mContext) {
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * Appends instead of replacing, so groups already held stay, and a second call with the same
     * list doubles the tiles.
     */
    public void setData(List<GroupBean> data) {
        mData.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Clearing each name also makes isAllPickFinish false again. For example, setAllStatus(0)
     * returns every tile to the status 0 look with no student shown.
     */
    public void setAllStatus(int status) {
        for (GroupBean group : mData) {
            group.setStatus(status);
            group.setStudentName("");

        }
        notifyDataSetChanged();

    }

    /**
     * Only the first group whose id equals data.getGroupID() is updated, and the list redraws even
     * when none matches. Each scanned group's getGroupId() must be non-null, since equals is
     * called on it.
     */
    public void setStatus(RandomGroupData data) {
        for (GroupBean group : mData) {
            if (group.getGroupId().equals(data.getGroupID())) {
                group.setStudentName(AppData.getData().getSNameById(data.getStudentID()));
                group.setStatus(2);
                break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * An empty or null name counts as not picked; with no groups the loop never runs and the
     * result is true.
     */
    public boolean isAllPickFinish() {
        for (GroupBean group : mData) {
            if (TextUtils.isEmpty(group.getStudentName())) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public GroupBean getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_random_group, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);

            // The cast needs parent to be an AbsListView such as a GridView; inflating with
            // attachToRoot false then yields AbsListView.LayoutParams. The 166 by 136 scaled size
            // is set only on inflation.
            AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) convertView.getLayoutParams();
            layoutParams.width = ViewUtil.x(mContext, 166);
            layoutParams.height = ViewUtil.x(mContext, 136);
            convertView.setLayoutParams(layoutParams);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.setData(getItem(position));
        return convertView;
    }

    public class ViewHolder {

        View layoutGroup;
        TextView tvTips;
        TextView tvGroupName;
        TextView tvStudentName;

        AnimatorSet animatorSet;
        Animator animator;

        public ViewHolder(View view) {
            layoutGroup = view.findViewById(R.id.layout_group);
            tvTips = view.findViewById(R.id.tv_tips);
            tvGroupName = view.findViewById(R.id.tv_group_name);
            tvStudentName = view.findViewById(R.id.tv_student_name);

            tvTips.setTextSize(ViewUtil.font(mContext, 24));
            tvGroupName.setTextSize(ViewUtil.font(mContext, 32));
            tvStudentName.setTextSize(ViewUtil.font(mContext, 36));

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvTips.getLayoutParams();
            layoutParams.topMargin = ViewUtil.x(mContext, 6);
            tvTips.setLayoutParams(layoutParams);

            layoutGroup.setPadding(ViewUtil.x(mContext, 4), 0, ViewUtil.y(mContext, 4), 0);

            RelativeLayout.LayoutParams studentNameLayoutParams = (RelativeLayout.LayoutParams) tvStudentName.getLayoutParams();
            studentNameLayoutParams.topMargin = ViewUtil.x(mContext, 48);
            tvStudentName.setLayoutParams(studentNameLayoutParams);

            RelativeLayout.LayoutParams groupNameLayoutParams = (RelativeLayout.LayoutParams) tvGroupName.getLayoutParams();
            groupNameLayoutParams.topMargin = ViewUtil.x(mContext, 48);
            tvGroupName.setLayoutParams(groupNameLayoutParams);

            // All six animators share the set's 200 ms. Over that time the group name rises 60
            // scaled units, shrinks to 0.7 and dims to 0.6, while the student name fades in and
            // the tips fade out.
            ObjectAnimator groupNameMove = ObjectAnimator  //点名结束时，组名移动动画
                    .ofFloat(tvGroupName, "translationY", 0.0f, ViewUtil.x(mContext, -60));

            ObjectAnimator groupNameFade = ObjectAnimator    //点名结束时，组名动画
                    .ofFloat(tvGroupName, "alpha", 1.0f, 0.6f);

            ObjectAnimator objSX = ObjectAnimator    //点名结束时，组名缩放动画
                    .ofFloat(tvGroupName, "scaleX", 1.0f, 0.7f);
            ObjectAnimator objSY = ObjectAnimator    //点名结束时，组名缩放动画
                    .ofFloat(tvGroupName, "scaleY", 1.0f, 0.7f);

            ObjectAnimator studentNameFadeIn = ObjectAnimator    //点名结束时，学生动画
                    .ofFloat(tvStudentName, "alpha", 0.0f, 1.0f);

            ObjectAnimator tipsFadeOut = ObjectAnimator    //点名开始时，提示动画
                    .ofFloat(tvTips, "alpha", 1.0f, 0.0f);
            animatorSet = new AnimatorSet();
            animatorSet.playTogether(groupNameMove, objSX, objSY, studentNameFadeIn, groupNameFade, tipsFadeOut);
            animatorSet.setDuration(200);

            // Ten keyframes alternate between 1 and 0.5, giving nine linear segments of about 222
            // ms each over 2000 ms, so the tips dip five times.
            animator = //点名中提示闪烁动画
                    ObjectAnimator.ofFloat(tvTips, "alpha", 1f, 0.5f, 1f, 0.5f, 1f, 0.5f, 1f, 0.5f, 1f, 0.5f);

            animator.setInterpolator(new LinearInterpolator());
            animator.setDuration(2000);

        }

        public void setData(final GroupBean data) {
            tvGroupName.setText(data.getGroupName());
            // Statuses 0 and 1 undo any translation, scale, alpha and colour left by an earlier
            // reveal, because the view may be recycled from a finished tile.
            if (data.getStatus() == 0) {
                tvGroupName.setTranslationY(0f);
                tvGroupName.setScaleX(1.0f);
                tvGroupName.setScaleY(1.0f);
                tvGroupName.setAlpha(1.0f);
                tvGroupName.setTextColor(mContext.getResources().getColor(R.color.color_ffffff));
                tvTips.setAlpha(1.0f);
                tvTips.setVisibility(View.INVISIBLE);
                tvStudentName.setVisibility(View.INVISIBLE);

                layoutGroup.setBackgroundResource(R.drawable.drawable_item_random_normal);

            } else if (data.getStatus() == 1) {
                tvGroupName.setTranslationY(0f);
                tvGroupName.setScaleX(1.0f);
                tvGroupName.setScaleY(1.0f);
                tvGroupName.setAlpha(1.0f);
                tvGroupName.setTextColor(mContext.getResources().getColor(R.color.color_ffffff));
                tvStudentName.setVisibility(View.INVISIBLE);
                tvTips.setAlpha(1.0f);
                tvTips.setVisibility(View.VISIBLE);

                layoutGroup.setBackgroundResource(R.drawable.drawable_item_random_select);

                // isStarted keeps a redraw during status 1 from restarting a blink that is already
                // running.
                if (!animator.isStarted()) {
                    animator.start();
                }

            } else if (data.getStatus() == 2) {
                // Alpha 0 makes the name start invisible, so the set's fade-in reveals it.
                // Cancelling the blink first runs its cancel listener, which returns the tips to
                // alpha 1 before they fade out.
                tvStudentName.setVisibility(View.VISIBLE);
                tvStudentName.setAlpha(0f);
                tvStudentName.setText(data.getStudentName());
                if (animator.isStarted()) {
                    animator.cancel();
                }

                // Redraws while the 200 ms reveal is running do not restart it.
                if (!animatorSet.isStarted()) {
                    animatorSet.start();
                }
            }

            // Status 3 runs no reset, so the group name stays raised and shrunk from the reveal;
            // only its colour changes and the tips stay hidden.
            if (data.getStatus() == 3) {
                tvGroupName.setTextColor(mContext.getResources().getColor(R.color.color_d9ece2));
                tvTips.setVisibility(View.INVISIBLE);
                layoutGroup.setClickable(true);
            }

            // Listeners are replaced on every bind so the callbacks act on the item now bound to
            // this recycled holder, not on a previous one.
            animatorSet.removeAllListeners();
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // When the reveal finishes, the item bound here is set to 3 if it is still at
                    // 2, and the list redraws.
                    if (data.getStatus() == 2) {
                        data.setStatus(3);
                        notifyDataSetChanged();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

            animator.removeAllListeners();
            // Whether the blink ends on its own after 2000 ms or is cancelled, the tips return to
            // full alpha.
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    tvTips.setAlpha(1.0f);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    tvTips.setAlpha(1.0f);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

            // Statuses 0 and 3 both start a new pick, and the command carries only the group id. A
            // tap during status 1 moves straight to status 2 and the reveal locally, without
            // sending anything.
            layoutGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (data.getStatus() == 0 || data.getStatus() == 3) {
                        data.setStatus(1);
                        layoutGroup.setClickable(false);
                        notifyDataSetChanged();
                        sendData(GsonUtils.getByte(CommandProtocol.GroupStartSinglePick, new SendRandomGroup(data.getGroupId())));
                    } else if (data.getStatus() == 1) {
                        data.setStatus(2);
                        notifyDataSetChanged();
                    } else if (data.getStatus() == 3) {
                        data.setStatus(0);
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }
}
