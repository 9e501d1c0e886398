/*
 * Lists the current class's students for one question, marking those who have submitted and
 * letting the user select students. The questIndex argument picks the question.
 * WrittingGetActivity.getWorkDataModel(questIndex) supplies the submitted student ids, and AppData
 * supplies the roster. initWidget builds a WrittingNewAdapter only when the roster is non-empty,
 * and onResume reloads the submitted ids each time the fragment returns to the foreground.
 * Selection changes are pushed to the host's setSelectSize; the getters and clear methods read or
 * reset the adapter's selection.
 */
package com.cylalix.eschoolbag.mobclass.ui.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.cylalix.eschoolbag.mobclass.AppData;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.service.heartbeat.bean.ClassHeartBeatStudentBean;
import com.cylalix.eschoolbag.teachercontroller.service.model.command.WorkQuestionModel;
import com.cylalix.eschoolbag.mobclass.ui.activity.WrittingGetActivity;
import com.cylalix.eschoolbag.mobclass.ui.adapter.WrittingItemAdapter;
import com.cylalix.eschoolbag.mobclass.ui.adapter.WrittingNewAdapter;

import java.util.ArrayList;
import java.util.List;

public class WrittingFragment extends JFragment {
    private ListView ls_students;
    private List<ClassHeartBeatStudentBean> studentBeanList = new ArrayList<>();
    private WrittingNewAdapter writtingNewAdapter;
    private WorkQuestionModel mWorkDataModel;
    private int questIndex;

    public WrittingFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public static WrittingFragment newInstance(int index) {
        WrittingFragment writtingFragment = new WrittingFragment();
        Bundle args = new Bundle();
        args.putInt("questIndex", index);
        writtingFragment.setArguments(args);
        return writtingFragment;
    }

    @Override
    public void initData() {
    }

    @Override
    public int initRootView() {
        return R.layout.fragment_writting;
    }

    @Override
    public void bindWidget(View view) {
        ls_students = (ListView) view.findViewById(R.id.ls_students);
    }

    @Override
    public void initWidget() {
        // Requires arguments such as those newInstance sets. A fragment made through the bare
        // constructor has none, and getArguments returns null here.
        questIndex = getArguments().getInt("questIndex");
        Log.e("writtenData", "Writting  questIndex =" + questIndex);
        mWorkDataModel = WrittingGetActivity.getWorkDataModel(questIndex);
        studentBeanList.clear();
        List<ClassHeartBeatStudentBean> list = AppData.getData().getCurrentClassStudents();
        // With no students the adapter is never created. Every method below that uses
        // writtingNewAdapter without a null check therefore needs a class that had students when
        // initWidget ran.
        if (list != null && !list.isEmpty()) {
            studentBeanList.addAll(list);
            List<String> submitData = new ArrayList<>(); //已提交的数据
            // Any failure reading the model, such as a null model for this index, is printed and
            // leaves the submitted list empty.
            try {
                if (mWorkDataModel.getStudentIdList() != null)
                    submitData = mWorkDataModel.getStudentIdList();
            } catch (Exception e) {
                e.printStackTrace();
            }
            writtingNewAdapter = new WrittingNewAdapter(getActivity());
            writtingNewAdapter.setSubmitData(submitData);
            // Forwards each change in selection count to the host; the cast requires
            // WrittingGetActivity.
            writtingNewAdapter.setOnWrittingGetListener(new WrittingItemAdapter.OnWrittingGetListener() {
                @Override
                public void onSelect(int size) {
                    ((WrittingGetActivity) getActivity()).setSelectSize(size);
                }
            });
            writtingNewAdapter.setData(studentBeanList);
            ls_students.setAdapter(writtingNewAdapter);
        }
    }

    /**
     * Makes the same adapter call as clearSelect.
     */
    public void clearCheck() {
        writtingNewAdapter.clearSelect();
    }

    public void setContrastVisible(boolean visible) {
        writtingNewAdapter.setVisible(visible);
    }

    public void setSubmitData(List<String> submitData) {
        // the adapter only exists when the class has students
        if (writtingNewAdapter != null)
            writtingNewAdapter.addSubmitData(submitData);
    }

    public void clearSelect() {
        writtingNewAdapter.clearSelect();
    }

    public List<String> getSelectData() {
        return writtingNewAdapter.getSelectData();
    }

    /**
     * Counts the same list that getSelectData returns.
     */
    public int getSelectSize() {
        return writtingNewAdapter.getSelectData().size();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume: index = " + questIndex);
        // Re-reading here picks up students who submitted after initWidget. Their ids reach the
        // adapter through setSubmitData.
        mWorkDataModel = WrittingGetActivity.getWorkDataModel(questIndex);
        List<String> submitData = new ArrayList<>();
        try {
            if (mWorkDataModel.getStudentIdList() != null)
                submitData = mWorkDataModel.getStudentIdList();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d(TAG, "onResume: index = " + questIndex + " submitData.size=" + submitData.size());
        setSubmitData(submitData);
    }

}
