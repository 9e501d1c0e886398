/*
 * Wraps one int activity number that is given at construction and can be changed through the
 * setter. There is no no-arg constructor, so a value must always be supplied.
 */
package com.cylalix.eschoolbag.teachercontroller.bean;

public class MutualBean {
	private int ActivityNo;

	public MutualBean(int activityNo) {
		super();
		ActivityNo = activityNo;
	}

	public int getActivityNo() {
		return ActivityNo;
	}

	public void setActivityNo(int activityNo) {
		ActivityNo = activityNo;
	}
	@Override
	public String toString() {
		return "MutualBean [ActivityNo=" + ActivityNo + "]";
	}
	
}
