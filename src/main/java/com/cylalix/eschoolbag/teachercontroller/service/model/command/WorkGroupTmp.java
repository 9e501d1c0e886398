/*
 * Serializable wrapper around a list of WorkGroup objects, set at construction or through the
 * setter and returned by reference.
 */
package com.cylalix.eschoolbag.teachercontroller.service.model.command;

import java.io.Serializable;
import java.util.List;

public class WorkGroupTmp implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Stores the given list reference without copying, so the caller and this object share one
     * list.
     */
    public WorkGroupTmp(List<WorkGroup> workGroup) {
        WorkGroup = workGroup;
    }
    private List<WorkGroup> WorkGroup;

    public List<WorkGroup> getWorkGroup() {
        return WorkGroup;
    }

    public void setWorkGroup(List<WorkGroup> workGroup) {
        WorkGroup = workGroup;
    }

}
