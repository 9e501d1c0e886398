package com.cylalix.eschoolbag.mobclass.service.heartbeat.bean;

import com.cylalix.eschoolbag.mobclass.model.protobuf.TeacherHeartBeatProtos;

/**
 * One class (classroom PC) as the phone knows it: the heartbeat fields plus where it was heard
 * (classIp), how it was reached (from: 0 the LAN list, 1 a scan), when it was last heard and when
 * the phone last logged in to it. Kept as JSON in preferences and passed as an Intent extra.
 */
public class ClassSuperBean extends ClassHeartBeatBean {

    private String classIp;
    private int from;
    private long lastLiveTime;
    private long lastLoginTime;

    public ClassSuperBean() {
        super();
    }

    public ClassSuperBean(TeacherHeartBeatProtos.TeacherHeartBeat teacher) {
        super(teacher);
    }

    public String getClassIp() {
        return classIp;
    }

    public void setClassIp(String classIp) {
        this.classIp = classIp;
    }

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public long getLastLiveTime() {
        return lastLiveTime;
    }

    public void setLastLiveTime(long lastLiveTime) {
        this.lastLiveTime = lastLiveTime;
    }

    public long getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(Long lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    @Override
    public String toString() {
        return "ClassSuperBean [classIp=" + classIp + ", from=" + from + ", lastLiveTime="
                + lastLiveTime + ", lastLoginTime=" + lastLoginTime + ", " + super.toString() + "]";
    }
}
