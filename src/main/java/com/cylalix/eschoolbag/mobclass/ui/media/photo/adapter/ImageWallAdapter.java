/*
 * Backs a photo picker grid whose first cell is the CAMERA marker and whose other cells are image
 * paths, each with a tick box. The constructor and setData put the marker at index 0, while clear
 * removes it along with everything else. Tapping a tick adds or removes that path in the
 * selectData list, capped at limit, and reports the list to the OnItemCheckListener. Tapping the
 * camera cell starts UseCameraActivity from the Activity with request code 1, at most once per
 * second.
 */
package com.cylalix.eschoolbag.mobclass.ui.media.photo.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.ui.media.photo.UseCameraActivity;
import com.cylalix.count.util.CCLog;
import com.cylalix.eschoolbag.mobclass.util.CCToast;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ImageWallAdapter extends BaseAdapter {
    private ArrayList<String> mData = new ArrayList<>();
    /**
     * Paths ticked so far, in tick order. getSelectData returns this same list, so changes a
     * caller makes to it show on the next redraw.
     */
    private ArrayList<String> selectData = new ArrayList<>();
    /**
     * Largest number of ticked paths. setLimit does not remove ticks that are already over a
     * lowered limit.
     */
    private int limit = 6;
    /**
     * Marker string for the camera cell. Any path equal to it is also drawn as the camera cell.
     */
    private String camera = "CAMERA";
    private Activity mContext;
    /**
     * Nine plain placeholders; one is picked at random for each photo bind.
     */
    private int[] drawables =new int[]{
            R.drawable.drawable_8fb2bf,
            R.drawable.drawable_bdaba9,
            R.drawable.drawable_b6adad,
            R.drawable.drawable_af9ab2,
            R.drawable.drawable_c3b19d,
            R.drawable.drawable_b1c5a3,
            R.drawable.drawable_c8bc98,
            R.drawable.drawable_dbbfb2,
            R.drawable.drawable_a3a6b9
    };
    private LayoutInflater infalter;
    private OnItemCheckListener mOnItemCheckListener;

    public void setOnItemCheckListener(OnItemCheckListener onItemCheckListener) {
        this.mOnItemCheckListener = onItemCheckListener;
    }

    public ImageWallAdapter(Activity context){
        this.mContext = context;
        infalter = LayoutInflater.from(context);
        setData();
    }
    /**
     * Leaves only the camera marker, so a new grid shows the camera cell alone.
     */
    private void setData(){
        mData.clear();
        mData.add(camera);
        notifyDataSetChanged();
    }
    public void setData(List<String> data){
        mData.clear();
        mData.add(camera);
        mData.addAll(data);
        notifyDataSetChanged();
    }
    public ArrayList<String> getSelectData(){
        return selectData;
    }
    public void setSelectData(ArrayList<String> select){
        selectData.clear();
        selectData.addAll(select);
        notifyDataSetChanged();
    }
    public void setLimit(int limit){
        this.limit = limit;
    }
    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public String getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // Inflated without a parent, so layout params on the item layout's root are not
            // applied.
            convertView = infalter.inflate(R.layout.media_image_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.setData(position);
        return convertView;
    }

    private long lastBtnClickTime = 0;
    /**
     * Returns true when less than 1000 ms have passed since the last accepted click. Only accepted
     * clicks move lastBtnClickTime: after a click accepted at 5000 ms, clicks at 5600 and 5900 are
     * refused and a click at 6100 is accepted.
     */
    public boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastBtnClickTime;
        // A gap of zero, or a clock that moved backwards, counts as not fast.
        if (timeD > 0 && timeD < 1000) {
            return true;
        }
        lastBtnClickTime = time;
        CCLog.d("最后点击按钮时间" + lastBtnClickTime);
        return false;
    }
    public class ViewHolder{
        ImageView ivLogo;
        ImageView ivCheck;
        View cover;
        public ViewHolder(View itemView){
            ivLogo = (ImageView)itemView.findViewById(R.id.iv_logo);
            cover = itemView.findViewById(R.id.view_cover);
            ivCheck = (ImageView)itemView.findViewById(R.id.iv_check);
            ViewUtil.size_x(mContext,246,246,ivLogo);
            ViewUtil.size_x(mContext,246,246,cover);
            ViewUtil.size_x(mContext,82,82,ivCheck);
            ivCheck.setPadding(27,27,27,27);
            cover.setVisibility(View.GONE);
            // Placeholder listener. setData replaces it on the camera cell and turns off clicks on
            // photo cells.
            ivLogo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CCToast.toast("launch camera");
                }
            });

        }

        public void setData(int position) {
            final String url = getItem(position);
            // Returns early so the camera cell gets none of the tick and cover wiring below.
            if(url.equals(camera)){
                ivLogo.setImageResource(R.drawable.icon_camera_normal);
                ivCheck.setVisibility(View.GONE);
                cover.setVisibility(View.GONE);
                ivLogo.setClickable(true);
                ivLogo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(!isFastDoubleClick()){
                            // 启动camera
                            Intent intent = new Intent(mContext, UseCameraActivity.class);
                            mContext.startActivityForResult(intent,1);
                        }else{
                            CCToast.toastOnce(R.string.click_too_fast2);
                        }
                    }
                });
                return;
            }
            // The random placeholder shows at once, so a reused cell does not show its previous
            // photo while Glide loads. A cell may change colour on each redraw.
            int color = randomColor();
            ivLogo.setImageResource(color);
            Glide.with(mContext).load(url).placeholder(color).centerCrop().into(ivLogo);

            ivCheck.setVisibility(View.VISIBLE);
            if(selectData.contains(url)){
                cover.setVisibility(View.VISIBLE);
                ivCheck.setSelected(true);
            }else{
                cover.setVisibility(View.GONE);
                ivCheck.setSelected(false);
            }
            ivCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removing always succeeds. Adding succeeds only while fewer than limit paths
                    // are ticked: with limit 6 and six paths ticked, a seventh tap shows the limit
                    // message and changes nothing.
                    if(selectData.contains(url)){
                        selectData.remove(url);
                    }else{
                        if(selectData.size()<limit) {
                            selectData.add(url);
                        }else{
                            CCToast.toast(String.format(mContext.getString(R.string.maxnum_image),limit));
                        }
                    }
                    // Called on every tap, even one refused by the limit. The listener gets the
                    // live list rather than a copy.
                    if(mOnItemCheckListener!=null){
                        mOnItemCheckListener.onCheck(selectData);
                    }
                    // Only this cell is redrawn here; other cells pick up selection changes on
                    // their next bind.
                    if(selectData.contains(url)){
                        cover.setVisibility(View.VISIBLE);
                        ivCheck.setSelected(true);
                    }else{
                        cover.setVisibility(View.GONE);
                        ivCheck.setSelected(false);
                    }
                }
            });
            // Turns off clicks so that a reused view that was once the camera cell, and still
            // holds the camera listener, does not launch the camera.
            ivLogo.setClickable(false);
        }
    }
    private int randomColor(){
        Random random = new Random();
        int rand = random.nextInt(drawables.length);
        return drawables[rand];
    }
    public void clearCache(){
        Glide.get(mContext).clearMemory();
    }
    public interface OnItemCheckListener{
        void onCheck(List<String> selectedData);
    }
    /**
     * Empties the list, marker included, so the grid shows no camera cell until setData runs
     * again.
     */
    public void clear() {
        mData.clear();
        notifyDataSetChanged();
    }
}
