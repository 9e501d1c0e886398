/*
 * Abstract base for honor grid pages: it sets up the grid, manages edit (check) mode and forwards
 * adapter events to the host activity. Subclasses supply the adapter through getAdapter and the
 * head-image ids through initHeadId, which initData calls. Long-pressing the grid enters edit
 * mode, and back leaves it. The selection and data queries copy the adapter's ids and drop the
 * first "all" marker. Every IHonorListener callback casts the host to HonorActivity, so these
 * fragments work only inside that activity.
 */
package com.cylalix.eschoolbag.mobclass.ui.honor.fragment;

import android.util.Log;
import android.view.View;
import android.widget.GridView;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.ui.fragment.JFragment;
import com.cylalix.eschoolbag.mobclass.ui.honor.HonorActivity;
import com.cylalix.eschoolbag.mobclass.ui.honor.SideBar;
import com.cylalix.eschoolbag.mobclass.ui.honor.adapter.HonorAdapter;
import com.cylalix.eschoolbag.mobclass.ui.honor.adapter.IHonorListener;
import com.cylalix.eschoolbag.mobclass.ui.honor.bean.HonorBean;
import com.cylalix.eschoolbag.mobclass.ui.honor.bean.HonorGroupBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class HonorFragment extends JFragment implements IHonorListener {

    protected GridView rvHonor;
    protected SideBar sidebar;
    protected HonorAdapter honorAdapter;

    @Override
    public int initRootView() {
        return R.layout.fragment_honor;
    }

    @Override
    public void bindWidget(View view) {

        rvHonor = view.findViewById(R.id.rv_honor);
        // The subclass adapter is created here, so bindWidget must run before any method that
        // touches honorAdapter.
        honorAdapter = getAdapter();
        honorAdapter.setListener(this);
        rvHonor.setAdapter(honorAdapter);
        // Long-pressing the grid switches the adapter into edit mode; returning true consumes the
        // press.
        rvHonor.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                honorAdapter.setCheck(true);
                return true;
            }
        });
        sidebar = view.findViewById(R.id.sidebar);
    }

    @Override
    public void initWidget() {

    }

    /**
     * While in edit mode, back leaves it and consumes the press. Otherwise it returns false so
     * normal back handling continues.
     */
    @Override
    public boolean onBackPressed() {
        if (honorAdapter.isCheck()) {
            setCheck(false);
            return true;
        }
        return false;
    }

    @Override
    public void initData() {
        initHeadId();
    }

    public abstract void initHeadId();

    public abstract HonorAdapter getAdapter();

    @Override
    public void onLongClick() {
        ((HonorActivity) getActivity()).onLongClick();
    }

    @Override
    public void onClick(String id) {
        ((HonorActivity) getActivity()).onClick(id);
    }

    @Override
    public void setSelectAll(boolean isSelect) {
        ((HonorActivity) getActivity()).setSelectAll(isSelect);
    }

    /**
     * 设置编辑模式
     */
    public void setCheck(boolean isEdit) {
        honorAdapter.setCheck(isEdit);
    }

    public boolean isSelectAll() {
        return honorAdapter.isSelectAll();
    }

    public void selectAll() {
        honorAdapter.selectAll();
    }

    public void cancelAll() {
        honorAdapter.cancelAll();
    }

    /**
     * Copies the adapter's selected ids and removes only the first "all" entry, so ["all","a","b"]
     * becomes ["a","b"]. The returned list is a new one, so changing it does not touch the
     * adapter's selection.
     */
    public ArrayList<String> getSelectData() {
        ArrayList<String> data = new ArrayList<>();
        data.addAll(honorAdapter.getSelectData());
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).equals("all")) {
                data.remove(i);
                break;
            }
        }
        return data;
    }

    /**
     * Filters the adapter's full id list the same way as getSelectData.
     */
    public ArrayList<String> getAllData() {
        ArrayList<String> data = new ArrayList<>();
        data.addAll(honorAdapter.getAllData());
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).equals("all")) {
                data.remove(i);
                break;
            }
        }
        return data;
    }

    /**
     * Does nothing in this class; subclasses that support search can override it, and onSearchData
     * below.
     */
    public void cancelSearch() {

    }

    public void setHeadID(Map<String, Integer> id) {
        honorAdapter.setmHeadId(id);
    }

    public void setStudent(List<HonorBean> mData) {
        honorAdapter.setStudent(mData);
    }

    public void setGroup(List<HonorGroupBean> mData) {
        honorAdapter.setGroup(mData);
    }

    public void onSearchData(String keyword) {
    }

    public void setSortIndex(int index) {
        Log.w(TAG, "setSortIndex: " + index);
        honorAdapter.setSortIndex(index);
    }

}
