/*
 * Holds the parsed class details of header 5. The interactive id, the client limit and the student
 * list sit one level down, under ClassDetailedInfo, as they do in the frame's JSON.
 */
package com.cylalix.eschoolbag.mobclass.service.model;

import com.cylalix.eschoolbag.mobclass.service.heartbeat.bean.ClassHeartBeatStudentBean;

import java.util.List;

/**
 * Header 5: {"ClassDetailedInfo":{"interactiveId","maxClientCount","StudentInfoList":[..]}}.
 */
public class ClassDetail {

    /**
     * Named exactly as the JSON key, capital included, so the nested object lines up with the
     * frame.
     */
    ClassDetailedInfo ClassDetailedInfo;

    public ClassDetailedInfo getClassDetailedInfo() {
        return ClassDetailedInfo;
    }

    @Override
    public String toString() {
        return "ClassDetail [ClassDetailedInfo=" + ClassDetailedInfo + "]";
    }

    public static class ClassDetailedInfo {
        String interactiveId;
        int maxClientCount;
        List<ClassHeartBeatStudentBean> StudentInfoList;

        /**
         * Returns the StudentInfoList field under another getter name; it is null while that field
         * is unset.
         */
        public List<ClassHeartBeatStudentBean> getStudentList() {
            return StudentInfoList;
        }

        @Override
        public String toString() {
            return "ClassDetailedInfo [interactiveId=" + interactiveId + ", maxClientCount="
                    + maxClientCount + ", StudentInfoList=" + StudentInfoList + "]";
        }
    }
}
