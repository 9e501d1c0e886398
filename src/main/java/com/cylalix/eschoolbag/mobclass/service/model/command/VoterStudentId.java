package com.cylalix.eschoolbag.mobclass.service.model.command;

import java.util.List;

/**
 * Header 30: the quick-answer result. Older PCs send one id; newer ones the first students in
 * order.
 */
public class VoterStudentId {
    String SelectedStudentId;
    List<Voter> list;

    public String getSelectedStudentId() {
        return SelectedStudentId;
    }

    public List<Voter> getList() {
        return list;
    }

    public static class Voter {
        String stuId;
        String stuName;

        public String getStuId() {
            return stuId;
        }

        public String getStuName() {
            return stuName;
        }
    }
}
