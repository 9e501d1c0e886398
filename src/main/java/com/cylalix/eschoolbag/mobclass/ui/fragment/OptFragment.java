/*
 * Shows one page of the shared OptConfig.optTypes list in a grid. The page number arrives in the
 * Index argument set by newInstance. initWidget copies that page's slice into mDatas and hands it
 * to an OptAdapter. setDatas can later replace the contents directly, and also updates the adapter
 * once it exists.
 */
package com.cylalix.eschoolbag.mobclass.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.GridView;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.globle.OptConfig;
import com.cylalix.eschoolbag.mobclass.globle.OptType;
import com.cylalix.eschoolbag.mobclass.ui.adapter.OptAdapter;

import java.util.ArrayList;
import java.util.List;

public class OptFragment extends JFragment {

    public Context mContext;
    private GridView gridView;

    public int index;
    private OptAdapter optAdapter;
    private List<OptType> mDatas = new ArrayList<>();

    private boolean isLockEnd = false;

    public static OptFragment newInstance(int index) {
        OptFragment optFragment = new OptFragment();
        Bundle args = new Bundle();
        args.putInt("Index", index);
        optFragment.setArguments(args);
        return optFragment;
    }

    @Override
    public int initRootView() {
        return R.layout.fragment_optlayout;
    }

    @Override
    public void bindWidget(View view) {
        gridView = (GridView) view.findViewById(R.id.gv_opt);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initWidget() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments the index stays 0, which is the first page.
            index = bundle.getInt("Index");
        }
        optAdapter = new OptAdapter(getActivity());
        int size;
        // Takes a full page if items remain past this page, otherwise the remainder. With pageSize
        // 8 and 20 items, index 0 takes items 0–7. Index 2 finds 20 is not over 24 and takes 20 −
        // 16 = 4 items, 16–19. An index past the end gives a negative size, and the loop adds
        // nothing.
        if (OptConfig.optTypes.size() > (index + 1) * OptConfig.pageSize) {
            size = OptConfig.pageSize;
        } else {
            size = OptConfig.optTypes.size() - index * OptConfig.pageSize;
        }
        Log.d(TAG, "initWidget: index=" + index + " first=" + index * OptConfig.pageSize
                + " len=" + (index * OptConfig.pageSize + size) + " size=" + size);
        for (int i = index * OptConfig.pageSize + 0; i < index * OptConfig.pageSize + size; i++) {
            mDatas.add(OptConfig.optTypes.get(i));
        }
        optAdapter.setDatas(mDatas);
        gridView.setAdapter(optAdapter);
    }

    public void lock() {
    }

    public void lockEnd() {
    }

    public void setDatas(List<OptType> optTypes) {
        mDatas.clear();
        mDatas.addAll(optTypes);
        // The adapter is null until initWidget runs, so before then only mDatas is updated.
        if (optAdapter != null)
            optAdapter.setDatas(optTypes);
    }


    @Override
    public void onResume() {
        super.onResume();
    }


}
