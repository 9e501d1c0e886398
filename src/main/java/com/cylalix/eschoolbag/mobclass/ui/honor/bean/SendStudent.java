package com.cylalix.eschoolbag.mobclass.ui.honor.bean;

import java.util.List;

/**
 * Params of AddStudentScore/SubStudentScore: the comment type and the chosen student ids.
 */
public class SendStudent {
    private int type;
    private List<String> studentIds;

    public SendStudent(int type, List<String> studentIds) {
        this.type = type;
        this.studentIds = studentIds;
    }
}
