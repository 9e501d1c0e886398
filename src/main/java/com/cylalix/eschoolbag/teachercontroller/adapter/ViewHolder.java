/*
 * Groups the widget references of one list row so an adapter can look them up once and reuse them
 * when the row is recycled.
 */
package com.cylalix.eschoolbag.teachercontroller.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ViewHolder  {
	
   public RelativeLayout itemLayout;
   public ImageView photoView;
   public TextView teacherName;
   public TextView teacherInfo;
   public ImageView photoViewOne;
   public ImageView photoViewTwo;
   public ImageView photoViewThree;
   public TextView className;
}
