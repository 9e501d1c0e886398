/*
 * Callback interface whose single method takes no arguments and returns nothing.
 */
package com.cylalix.eschoolbag.teachercontroller.service;

public interface BaseQuitClassListener {
	public void baseQuitClass();
}
