/*
 * Shows one page of comment choices in a two-column grid. Its argument picks the praise list for
 * index 0 and the desired list for any other index. Tapping an item posts an EventHonorComment on
 * the default EventBus with this page's index and the tapped item, so whoever subscribes decides
 * what to do with it. The index travels in the arguments bundle set by newInstance and is read
 * back in initData.
 */
package com.cylalix.eschoolbag.mobclass.ui.honor.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.ui.fragment.JFragment;
import com.cylalix.eschoolbag.mobclass.ui.honor.adapter.HonorCommentAdapter;
import com.cylalix.eschoolbag.mobclass.ui.honor.bean.EventHonorComment;
import com.cylalix.eschoolbag.mobclass.ui.honor.utils.CommentInfo;
import com.cylalix.eschoolbag.mobclass.ui.honor.utils.HonorComment;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class HonorCommentFragment extends JFragment {

    /**
     * Stays 0 until initData reads it from the arguments, so clicks before that report page 0.
     */
    private int index = 0;
    private List<CommentInfo> mData = new ArrayList<>();
    protected GridView mGridView;
    protected HonorCommentAdapter honorAdapter;

    /**
     * Use this factory: initData reads the "index" key from the arguments, so a fragment built
     * without them has no bundle to read.
     */
    public static HonorCommentFragment newInstance(int index) {
        HonorCommentFragment fragment = new HonorCommentFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int initRootView() {
        return R.layout.fragment_honor;
    }

    @Override
    public void bindWidget(View view) {
        mGridView =  view.findViewById(R.id.rv_honor);
        honorAdapter = new HonorCommentAdapter(mInstance);
        mGridView.setAdapter(honorAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The posted index tells subscribers which list the item came from, 0 for praise
                // and otherwise desired.
                EventBus.getDefault().post(new EventHonorComment(index, honorAdapter.getItem(position)));
            }
        });
    }

    @Override
    public void initWidget() {
        mGridView.setNumColumns(2);
        ViewUtil.size_x(mInstance,620,0,mGridView);
        mGridView.setVerticalSpacing(ViewUtil.y(mInstance, 30));

    }

    @Override
    public void initData() {
        // getArguments is non-null only when the fragment was created through newInstance.
        index = getArguments().getInt("index");
        Log.i(TAG, "initData mData.size :" + mData.size());
        if (index == 0) {
            // Appends to mData without clearing it first, then hands the whole list to the adapter
            // set up in bindWidget.
            mData.addAll(HonorComment.getPraiseList());
        } else {
            mData.addAll(HonorComment.getDesiredList());
        }
        Log.i(TAG, "mData.size :" + mData.size());
        honorAdapter.setData(mData);
    }
}
