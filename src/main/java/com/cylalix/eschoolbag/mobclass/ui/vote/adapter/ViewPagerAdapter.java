/*
 * Shows one ViewPager page per question of a VoteDetailInfo, and each page lists that question's
 * options ranked by vote count. setData copies the question list and refreshes. instantiateItem
 * then inflates a page and binds it through ViewHolder, which builds a VoteResultAdapter from the
 * question's options. setPrimaryItem records the visible page in questionIndex and reports it
 * through OnPageListener. Tapping an option that has at least one vote opens
 * VoteOptionsInfoActivity with that index, the option's original index and the whole
 * VoteDetailInfo. setData must run before pages are bound, because binding reads voteDetailInfo
 * for the class size.
 */
package com.cylalix.eschoolbag.mobclass.ui.vote.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.ui.activity.VoteOptionsInfoActivity;
import com.cylalix.eschoolbag.mobclass.ui.vote.bean.ResultInfo;
import com.cylalix.eschoolbag.mobclass.ui.vote.bean.VoteDetailInfo;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;
import com.cylalix.eschoolbag.mobclass.view.RectFDrawable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {
    String TAG = "ViewPagerAdapter";
    private Context mContext;
    /**
     * Position last passed to setPrimaryItem; the option click handler reads it at tap time and
     * sends it as the question index.
     */
    public int questionIndex = 0;
    VoteDetailInfo voteDetailInfo;
    /**
     * Adapter's own copy of the questions; page count and page binding read this list, not the
     * list inside voteDetailInfo.
     */
    private List<VoteDetailInfo.Questions> datas = new ArrayList<>();
    public ViewPagerAdapter( Context mContext) {
        this.mContext = mContext;
    }
    private OnPageListener onPageListener;
    public void setonPageListener(OnPageListener listener){
        this.onPageListener = listener;
    }
    public void setData(VoteDetailInfo data) {
        // The detail is always replaced, but when getQuestions() is null the previous pages stay
        // in datas.
        voteDetailInfo = data;
        if (data.getQuestions() != null) {
            datas.clear();
            datas.addAll(data.getQuestions());
        }
        Log.e(TAG,"setData...............");
        // Because getItemPosition returns POSITION_NONE, this makes the ViewPager destroy and
        // rebuild every page from the new data.
        this.notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The object is the page view returned by instantiateItem, so it can be removed directly.
        container.removeView((View) object);
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        Log.e(TAG,"setPrimaryItem:"+position);
        // ViewPager calls this on each populate pass, so listeners may receive the same position
        // more than once.
        questionIndex = position;
        if(onPageListener != null){
            onPageListener.onPageChange(position);
        }
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Log.e(TAG,"instantiateItem:"+position);
        if(onPageListener != null){
            // The count is reported on every page creation, not once.
            onPageListener.onPageNum(getCount());
        }
        // Inflated without attaching and added below, because the pager needs this same view
        // returned as the page key.
        View vote_listview = LayoutInflater.from(mContext).inflate(R.layout.vote_listview,container,false);
        ViewHolder viewHolder = new ViewHolder(vote_listview);
        viewHolder.setData(datas.get(position));
        container.addView(vote_listview);
        Log.e(TAG,"instantiateItem...............");
        return vote_listview;
    }
    @Override
    public int getItemPosition(@NonNull Object object) {
        // Marking every page as changed forces a full rebuild on notifyDataSetChanged,
        // re-inflating all live pages.
        return POSITION_NONE;
    }
    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Page key and page view are the same object.
        return view == object;
    }

    public class ViewHolder{
        public LinearLayout result_layout;
        public TextView index_textview;
        public ListView listView;

        public ViewHolder(View itemView) {
            result_layout = itemView.findViewById(R.id.result_layout);
            index_textview = itemView.findViewById(R.id.index_textview);
            listView = itemView.findViewById(R.id.result_listview);
            int radius = ViewUtil.x(mContext,8);
            int mColor = Color.parseColor("#4A505F");
            RectFDrawable mPressDrawable = new RectFDrawable(mColor).setRadius(radius);
            StateListDrawable listDrawable = new StateListDrawable();
            // Only the not-pressed state has a drawable, so the rounded background shows normally
            // and no state matches while the layout is pressed.
            listDrawable.addState(new int[]{-android.R.attr.state_pressed},mPressDrawable);
            result_layout.setBackgroundDrawable(listDrawable);
        }

        public void setData(VoteDetailInfo.Questions data) {
            index_textview.setText(data.getTitle());
            VoteResultAdapter adapter = new VoteResultAdapter(mContext);
            ArrayList<ResultInfo> infos = new ArrayList<>();
            // One ResultInfo per option: its title, the number of student ids that chose it, voted
            // plus unvoted as the total, and the loop index i, so the option's original order
            // survives the sort.
            for (int i = 0; i < data.getOptions().size(); i++) {
                Log.e(TAG,"data.getOptions().get(i).getStudentIds().size():"+data.getOptions().get(i).getStudentIds().size());
                ResultInfo resultInfo = new ResultInfo(data.getOptions().get(i).getTitle(),data.getOptions().get(i).getStudentIds().size(),voteDetailInfo.getUnvotedNum()+voteDetailInfo.getVotedNum(), i);
                infos.add(resultInfo);
            }
            // Orders rows by getScore from highest to lowest, so scores 3, 7, 0 become 7, 3, 0;
            // Collections.sort is stable, so equal scores keep their option order.
            Collections.sort(infos, new Comparator<ResultInfo>() {
                @Override
                public int compare(ResultInfo o1, ResultInfo o2) {
                    //降序
                    int diff = o2.getScore() - o1.getScore();
                    if (diff > 0){
                        return 1;
                    }else if (diff < 0){
                        return -1;
                    }
                    return 0;
                }
            });
            adapter.setDatas(infos);
            listView.setAdapter(adapter);
            Log.e(TAG,"infos.size():"+infos.size());
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Log.e(TAG,"   questionIndex:"+questionIndex+"     optionsIndex:"+position);
                    // Options nobody chose do not open the detail screen.
                    if( infos.get(position).getScore() > 0){
                        Intent intent = new Intent();
                        intent.setClass(mContext, VoteOptionsInfoActivity.class);
                        intent.putExtra("questionIndex",questionIndex);
                        // The tapped position is a row in the sorted list, so the option's index
                        // from before sorting is sent instead.
                        intent.putExtra("optionsIndex",infos.get(position).getOriginalIndex());
                        intent.putExtra(VoteDetailInfo.class.getSimpleName(),voteDetailInfo);

                        mContext.startActivity(intent);
                    }
                }
            });
        }
    }
    /**
     * Host callback: onPageChange receives the primary page position, and onPageNum receives the
     * page count each time a page is created.
     */
    public interface OnPageListener{
        void onPageChange(int position);
        void onPageNum(int count);
    }
}
