/*
 * Holds one option's name, whether it is marked right, a list of integer ids in StudentIds, and
 * two counts num and total, with plain getters and setters. The constructor sets everything except
 * StudentIds, which stays null until setStudentIds is called.
 */
package com.cylalix.eschoolbag.mobclass.ui.answercard;

import java.io.Serializable;
import java.util.ArrayList;

public class AnswerCardOptionInfo implements Serializable{
	/**
	 * A fixed id keeps serialized instances readable after compatible field changes, because Java
	 * no longer derives the id from the class shape.
	 */
	private static final long serialVersionUID = 1L;
	String OptionName;
	boolean IsRightOption;
	ArrayList<Integer> StudentIds;
	int num;
	int total;

	@Override
	public String toString() {
		return "AnswerOptionInfo{" +
				"OptionName='" + OptionName + '\'' +
				", IsRightOption=" + IsRightOption +
				", StudentIds=" + StudentIds +
				", num=" + num +
				", total=" + total +
				'}';
	}

	/**
	 * num is not checked against total, and neither count is checked for being negative.
	 */
	public AnswerCardOptionInfo(String optionName, boolean isRightOption, int num, int total) {
		OptionName = optionName;
		IsRightOption = isRightOption;
		this.num = num;
		this.total = total;
	}

	public String getOptionName() {
		return OptionName;
	}

	public void setOptionName(String optionName) {
		OptionName = optionName;
	}

	public boolean isRightOption() {
		return IsRightOption;
	}

	public void setRightOption(boolean rightOption) {
		IsRightOption = rightOption;
	}

	public ArrayList<Integer> getStudentIds() {
		return StudentIds;
	}

	public void setStudentIds(ArrayList<Integer> studentIds) {
		StudentIds = studentIds;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}
}
