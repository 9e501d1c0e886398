/*
 * Plain holder whose public index, boardId and jpegData fields are read and written directly, with
 * no accessors or checks.
 */
package com.cylalix.eschoolbag.teachercontroller.bean;

public class BoardItem
{
	public int index;
	public String boardId;
	public String jpegData;
	@Override
	public String toString()
	{
		return "BoardItem [index=" + index + ", boardId=" + boardId + ", jpegData="
				+ jpegData + "]";
	}
	
}
