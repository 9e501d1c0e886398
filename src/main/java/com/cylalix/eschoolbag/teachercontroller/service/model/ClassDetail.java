/*
 * Wraps one ClassDetailedInfo in an outer object; it only stores, exposes and prints it.
 */
package com.cylalix.eschoolbag.teachercontroller.service.model;

public class ClassDetail {

	/**
	 * Inside this class the bare name ClassDetailedInfo in an expression means this field, not the
	 * type, so the constructor and setter assign the field.
	 */
	ClassDetailedInfo ClassDetailedInfo;

	public ClassDetail(ClassDetailedInfo classDetailedInfo) {
		ClassDetailedInfo = classDetailedInfo;
	}

	public ClassDetailedInfo getClassDetailedInfo() {
		return ClassDetailedInfo;
	}

	public void setClassDetailedInfo(ClassDetailedInfo classDetailedInfo) {
		ClassDetailedInfo = classDetailedInfo;
	}

	@Override
	public String toString() {
		return "ClassDetail [ClassDetailedInfo=" + ClassDetailedInfo + "]";
	}
}
