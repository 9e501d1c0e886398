/*
 * Groups heartbeat student beans under a group id and name; a group is built empty, from an id and
 * name, or from a list whose first student gives the id and name.
 */
package com.cylalix.eschoolbag.mobclass.service.model.command;

import com.cylalix.eschoolbag.mobclass.service.heartbeat.bean.ClassHeartBeatStudentBean;

import java.util.ArrayList;
import java.util.List;

public class SortStudents implements Cloneable {
    private String gId;// 分组号
    private String gName;// 分组名称
    private List<ClassHeartBeatStudentBean> students;

    public SortStudents() {
        students = new ArrayList<ClassHeartBeatStudentBean>();
    }

    public SortStudents(String id, String name) {
        this.gId = id;
        this.gName = name;
        students = new ArrayList<ClassHeartBeatStudentBean>();
    }

    /**
     * Copies the beans into a new list, so later changes to the caller's list leave this group
     * alone; an empty list makes get(0) throw IndexOutOfBoundsException.
     */
    public SortStudents(List<ClassHeartBeatStudentBean> s) {
        students = new ArrayList<ClassHeartBeatStudentBean>();
        students.addAll(s);
        this.gId = students.get(0).getgId();
        this.gName = students.get(0).getgName();
    }

    public String getgId() {
        return gId;
    }

    public void setgId(String gId) {
        this.gId = gId;
    }

    public String getgName() {
        return gName;
    }

    public void setgName(String gName) {
        this.gName = gName;
    }

    public List<ClassHeartBeatStudentBean> getStudents() {
        return students;
    }

    public void setStudents(List<ClassHeartBeatStudentBean> students) {
        this.students = students;
    }

    public void addStudent(ClassHeartBeatStudentBean student) {
        students.add(student);
    }

    /**
     * Object.clone copies fields shallowly, so the clone shares this students list; because the
     * class implements Cloneable, the catch is not expected to run.
     */
    @Override
    public SortStudents clone() {
        SortStudents o = null;
        try {
            o = (SortStudents) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

}
