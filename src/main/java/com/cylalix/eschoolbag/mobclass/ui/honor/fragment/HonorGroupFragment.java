package com.cylalix.eschoolbag.mobclass.ui.honor.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.cylalix.eschoolbag.mobclass.AppData;
import com.cylalix.eschoolbag.mobclass.service.heartbeat.bean.ClassHeartBeatStudentBean;
import com.cylalix.eschoolbag.mobclass.ui.honor.adapter.HonorAdapter;
import com.cylalix.eschoolbag.mobclass.ui.honor.adapter.HonorGroupAdapter;
import com.cylalix.eschoolbag.mobclass.ui.honor.adapter.IHonorListener;
import com.cylalix.eschoolbag.mobclass.ui.honor.bean.HonorGroupBean;
import com.cylalix.eschoolbag.mobclass.ui.honor.bean.SortBean;
import com.cylalix.eschoolbag.mobclass.ui.honor.utils.HonorHead;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows honor groups in a two-column grid. For each group it keeps a head image and the number of
 * students assigned to it. The counts come from the current class's student list in AppData.
 * setData recounts them, copies each count and the matching sort value onto the groups, and then
 * hands the groups to the adapter.
 */
public class HonorGroupFragment extends HonorFragment implements IHonorListener {

    private List<HonorGroupBean> mData = new ArrayList<>();
    /**
     * Keeps each group's head across calls, so a group keeps the same image once it has one.
     */
    private Map<String, Integer> mHeadId = new HashMap<>();
    /**
     * Per-group student count, rebuilt from scratch on every initHeadId call.
     */
    private Map<String, Integer> mNum = new HashMap<>();

    public static HonorGroupFragment newInstance() {
        HonorGroupFragment fragment = new HonorGroupFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public HonorAdapter getAdapter() {
        return new HonorGroupAdapter(mInstance);
    }

    @Override
    public void initHeadId() {
        // 初始化小组头像并统计各组人数
        List<ClassHeartBeatStudentBean> students = AppData.getData().getCurrentClassStudents();
        // Clears the counts first so a repeated call does not add to old totals. mHeadId is not
        // cleared, so assigned heads stay.
        mNum.clear();
        for (int i = 0; i < students.size(); i++) {
            String groupId = students.get(i).getgId();
            Log.d(TAG, "initHeadId: " + groupId);
            // Asks HonorHead for a head only for a group id seen for the first time.
            if (mHeadId.get(groupId) == null) {
                mHeadId.put(groupId, HonorHead.getGroupHead());
            }
            // Counts students per group: group ids g1, g1 and g2 give {g1: 2, g2: 1}.
            if (mNum.get(groupId) == null) {
                mNum.put(groupId, 1);
            } else {
                mNum.put(groupId, mNum.get(groupId) + 1);
            }
        }
        setHeadID(mHeadId);
    }

    @Override
    public void bindWidget(View view) {
        super.bindWidget(view);
        rvHonor.setNumColumns(2);
        ViewUtil.margins(mInstance, 30,10,30,0, rvHonor);
        rvHonor.setHorizontalSpacing(ViewUtil.x(mInstance, 30));
    }

    /**
     * Pairs groups and sorts by position, so sorts needs at least as many entries as groups. A
     * group with no students keeps num 0.
     */
    public void setData(List<HonorGroupBean> groups, List<SortBean> sorts) {
        // Recounts from the current student list so each group's num reflects the latest class
        // data.
        initHeadId();
        for (int i = 0; i < groups.size(); i++) {
            Log.d(TAG, "setData: " + groups.get(i).getId() + "  ");
            int num = 0;
            if (mNum.get(groups.get(i).getId()) != null) {
                num = mNum.get(groups.get(i).getId());
            }
            Log.d(TAG, "setData: " + num);
            groups.get(i).setSort(sorts.get(i).getSort());
            groups.get(i).setNum(num);
        }
        // Replaces the old group list rather than appending, then hands the same list to the
        // adapter.
        mData.clear();
        mData.addAll(groups);
        setGroup(mData);
    }

}
