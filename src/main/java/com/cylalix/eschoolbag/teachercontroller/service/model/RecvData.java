package com.cylalix.eschoolbag.teachercontroller.service.model;

import com.google.gson.JsonObject;

/**
 * Holds an int command header next to its content as a Gson JsonObject, so the content can be
 * decoded into a concrete type once the header is known.
 */
public class RecvData{
	int commandHeader;
	JsonObject commandContent;

	/**
	 * No checks: a null content is stored as is, and toString then prints null for it.
	 */
	public RecvData(int commandHeader, JsonObject commandContent) {
		this.commandHeader = commandHeader;
		this.commandContent = commandContent;
	}

	public int getCommandHeader() {
		return commandHeader;
	}

	public void setCommandHeader(int commandHeader) {
		this.commandHeader = commandHeader;
	}

	public JsonObject getCommandContent() {
		return commandContent;
	}

	public void setCommandContent(JsonObject commandContent) {
		this.commandContent = commandContent;
	}

	@Override
	public String toString() {
		return "RecvData [commandHeader=" + commandHeader + ", commandContent="
				+ commandContent + "]";
	}
	

}
