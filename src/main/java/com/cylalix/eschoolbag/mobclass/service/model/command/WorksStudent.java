package com.cylalix.eschoolbag.mobclass.service.model.command;

import java.util.List;

/**
 * Header 21: ids of the students who have handed in work.
 */
public class WorksStudent {
    public List<String> commandContent;

    @Override
    public String toString() {
        return "WorksStudent [commandContent=" + commandContent + "]";
    }
}
