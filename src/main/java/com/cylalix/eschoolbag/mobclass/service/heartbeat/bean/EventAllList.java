package com.cylalix.eschoolbag.mobclass.service.heartbeat.bean;

import java.util.List;

/**
 * The classes currently heard on the LAN, newest login first.
 */
public class EventAllList {
    private List<ClassSuperBean> allClass;

    public EventAllList(List<ClassSuperBean> allClass) {
        this.allClass = allClass;
    }

    public List<ClassSuperBean> getAllClass() {
        return allClass;
    }
}
