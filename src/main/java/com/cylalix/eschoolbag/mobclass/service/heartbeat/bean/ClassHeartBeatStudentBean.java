package com.cylalix.eschoolbag.mobclass.service.heartbeat.bean;

import java.io.Serializable;

/**
 * One student of the class list (header 5, StudentInfoList): id, name, group id and name, the
 * terminal id, and whether the student is online and has the service installed. section is the
 * list's group header number, set on the phone.
 */
public class ClassHeartBeatStudentBean implements Serializable {

    private String sId;
    private String sName;
    private String gId;
    private String gName;
    private String tId;
    private boolean online;
    private boolean installedService;
    private long section;

    public ClassHeartBeatStudentBean(String sId, String sName, String gId, String gName) {
        this.sId = sId;
        this.sName = sName;
        this.gId = gId;
        this.gName = gName;
    }

    public String getsId() {
        return sId;
    }

    public String getsName() {
        return sName;
    }

    public String getgId() {
        return gId;
    }

    public String getgName() {
        return gName;
    }

    public String gettId() {
        return tId;
    }

    public boolean isOnline() {
        return online;
    }

    public boolean isInstalledService() {
        return installedService;
    }

    public long getSection() {
        return section;
    }

    public void setSection(long section) {
        this.section = section;
    }

    @Override
    public String toString() {
        return "ClassHeartBeatStudentBean [sId=" + sId + ", sName=" + sName + ", gId=" + gId
                + ", gName=" + gName + ", tId=" + tId + ", online=" + online
                + ", installedService=" + installedService + "]";
    }
}
