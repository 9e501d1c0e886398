/*
 * Holds one picker entry: a path string and a selection flag, which starts as false.
 */
package com.cylalix.eschoolbag.teachercontroller.pick;

public class CustomGallery {

	public String sdcardPath;
	public boolean isSeleted = false;
}
