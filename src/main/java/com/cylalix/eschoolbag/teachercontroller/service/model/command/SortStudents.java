/*
 * Groups students under a gId and gName pair. Both constructors start the student list empty, so
 * addStudent can append at once. clone gives a shallow copy through Object.clone.
 */
package com.cylalix.eschoolbag.teachercontroller.service.model.command;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SortStudents implements Cloneable, Serializable {


   private String gId;
   private String gName;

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

        /**
         * Non-null after either constructor, but setStudents can replace it; passing null makes a
         * later addStudent throw NullPointerException.
         */
        private List<studentList> students;

        public List<studentList> getStudents() {
            return students;
        }

        public void setStudents(List<studentList> students) {
            this.students = students;
        }
        public void addStudent(studentList student){
            this.students.add(student);
        }

    public SortStudents(String gId, String gName) {
        super();
        this.gId = gId;
        this.gName = gName;
        this.students=new ArrayList<studentList>();
    }

    public SortStudents(){
        super();
        this.students=new ArrayList<studentList>();
    }
    /**
     * Object.clone copies fields shallowly, so the clone shares the original's students list: a
     * student added through either object shows up in both.
     */
    @Override
    public SortStudents clone()
    {
        // Because the class implements Cloneable, super.clone does not throw here; the method
        // returns null only if the catch branch runs.
        SortStudents sortStudent = null;
        try
        {
            sortStudent = (SortStudents)super.clone();
        }
        catch(CloneNotSupportedException e)
        {
            e.printStackTrace();
        }
        return sortStudent;
    }
}
