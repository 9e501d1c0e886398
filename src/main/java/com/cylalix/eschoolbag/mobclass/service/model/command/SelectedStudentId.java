package com.cylalix.eschoolbag.mobclass.service.model.command;

import java.util.List;

/**
 * Header 120: the random pick's result. Older PCs send one id; newer ones a list of picked
 * students (isgroup 1) or groups.
 */
public class SelectedStudentId {
    String SelectedStudentId;
    int isgroup;
    List<Selected> list;

    public String getSelectedStudentId() {
        return SelectedStudentId;
    }

    public int getIsgroup() {
        return isgroup;
    }

    public List<Selected> getList() {
        return list;
    }

    public static class Selected {
        String id;
        String name;
        int sex;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getSex() {
            return sex;
        }
    }
}
