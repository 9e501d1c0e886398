package com.cylalix.eschoolbag.mobclass.ui.honor.bean;

import java.util.List;

/**
 * Header 101: the honor board with students, groups, their ranks, the sort type and the praise
 * and desired comment lists. Posted as an event.
 */
public class EventHonor {
    private int sortType;
    private List<HonorBean> studentData;
    private List<SortBean> studentSort;
    private List<HonorGroupBean> groupData;
    private List<SortBean> groupSort;
    private List<CommentModel> praiseList;
    private List<CommentModel> desiredList;

    public int getSortType() {
        return sortType;
    }

    public List<HonorBean> getStudentData() {
        return studentData;
    }

    public List<SortBean> getStudentSort() {
        return studentSort;
    }

    public List<HonorGroupBean> getGroupData() {
        return groupData;
    }

    public List<SortBean> getGroupSort() {
        return groupSort;
    }

    public List<CommentModel> getPraiseList() {
        return praiseList;
    }

    public List<CommentModel> getDesiredList() {
        return desiredList;
    }
}
