/*
 * Shows one zoomable page per image path in a ViewPager, loads each page with Glide and turns it
 * by a stored angle. setData copies in the paths and setrotateData copies in a path-to-angle map.
 * setPrimaryItem records the page now in front, and rotate turns that page by 90 degrees and
 * returns the new angle. getItemPosition answers POSITION_NONE, so every notifyDataSetChanged
 * rebuilds all pages, and each rebuilt page reads its angle from the map again.
 */
package com.cylalix.eschoolbag.mobclass.ui.media.photo.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import uk.co.senab.photoview.PhotoView;

public class ImagePreAdapter extends PagerAdapter {

    private Context mContext;
    private List<String> mData = new ArrayList<>();
    private float rotateRotationAngle = 0f;
    public void setData(List<String> data){
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }
    /**
     * Replaces the angle map without notifying, so pages already built keep their angle until they
     * are built again.
     */
    public void setrotateData(Map<String, Float> data){
        rotateimgs.clear();
        rotateimgs.putAll(data);
    }

    private Map<String, Float> rotateimgs = new HashMap<>();
    public ImagePreAdapter(Context context){
        mContext = context;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    /**
     * Set by setPrimaryItem to the page in front. rotate reads it, so rotate must not run before
     * the pager has chosen a primary page.
     */
    public PhotoView imageView;
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        imageView = (PhotoView) object;

    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    private String imageItem;
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        imageItem = mData.get(position);
        WindowManager wm = ((Activity)mContext).getWindow().getWindowManager();
        Display d = wm.getDefaultDisplay();
        PhotoView photoView = new PhotoView(mContext);
        rotateRotationAngle = 0f;
        photoView.setAdjustViewBounds(true);
        photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Uses integer maths: on a display 1920 pixels high the cap is 1920*4/9 = 853 pixels.
        photoView.setMaxHeight(d.getHeight()*4/9);
        photoView.setMaxWidth(d.getWidth());
        String url = imageItem;
        Log.d("000","000 url="+url);
        Glide.with(mContext).load(url).fitCenter().into(photoView);
        container.addView(photoView, new LinearLayout.LayoutParams(ViewPager.LayoutParams.MATCH_PARENT,ViewPager.LayoutParams.MATCH_PARENT));
        float angle = 0;
        // A path absent from the map makes the unboxing of null throw, and the catch leaves the
        // angle at 0.
        try {
            angle = rotateimgs.get(imageItem);
        }catch (Exception e){
            e.printStackTrace();
        }
        photoView.setRotation(angle);
        return photoView;
    }
    public float rotate(int position){
        imageItem = mData.get(position);
        // Starts from the page's current rotation, and the map value overrides it whenever the
        // path has an entry.
        rotateRotationAngle = imageView.getRotation();
        try {
            rotateRotationAngle = rotateimgs.get(imageItem);
        }catch (Exception e){
            e.printStackTrace();
        }
        // Subtracting 90 turns the page counter-clockwise, and Java's % keeps the sign. From 0
        // this gives -90, and from -270 it gives -360 % 360 = -0. The map is not updated here;
        // only the returned angle carries the new value.
        rotateRotationAngle = (rotateRotationAngle-90)%360f;
        Log.d("000","angle="+rotateRotationAngle+"   "+imageItem);
        imageView.setRotation(rotateRotationAngle);
        return rotateRotationAngle;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
