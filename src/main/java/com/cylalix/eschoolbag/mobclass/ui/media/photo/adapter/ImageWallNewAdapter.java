/*
 * Backs a photo picker grid of image paths, each cell with a tick box and loaded by Glide at 150
 * by 150 pixels. No CAMERA marker is added: the list holds exactly what setData received, and a
 * camera cell appears only for an entry equal to the camera string. A tick toggles its path in the
 * selectData list, capped at limit, and the change is reported to the OnItemCheckListener. The
 * camera cell starts UseCameraActivity with request code 1, at most once per second.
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
import com.bumptech.glide.request.RequestOptions;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.ui.media.photo.UseCameraActivity;
import com.cylalix.count.util.CCLog;
import com.cylalix.eschoolbag.mobclass.util.CCToast;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ImageWallNewAdapter extends BaseAdapter {
    private ArrayList<String> mData = new ArrayList<>();
    /**
     * Ticked paths in tick order. getSelectData returns this same list, and setSelectData copies
     * the given list into it.
     */
    private ArrayList<String> selectData = new ArrayList<>();
    /**
     * Cap on ticked paths. Lowering it through setLimit keeps any ticks already over the new
     * value.
     */
    private int limit = 6;
    /**
     * Marker string. Any entry equal to it is drawn as the camera cell instead of a photo.
     */
    private String camera = "CAMERA";
    private Activity mContext;
    /**
     * Nine placeholders; one is chosen at random whenever a photo cell is bound.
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

    public ImageWallNewAdapter(Activity context){
        this.mContext = context;
        infalter = LayoutInflater.from(context);
        setData();
    }
    /**
     * Only clears the list, so the grid starts empty with no camera cell.
     */
    private void setData(){
        mData.clear();
        notifyDataSetChanged();
    }
    public void setData(List<String> data){
        mData.clear();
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
            // Inflated without a parent, so layout params on the item layout's root are dropped.
            convertView = infalter.inflate(R.layout.media_pic_item, null);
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
     * Refuses a click that comes less than 1000 ms after the last accepted one. Refused clicks
     * leave lastBtnClickTime unchanged: with a click accepted at 2000 ms, a click at 2999 is
     * refused and a click at 3001 goes through.
     */
    public boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastBtnClickTime;
        // A zero or negative gap is treated as not fast.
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
            ViewUtil.size_x(mContext,183,183,ivLogo);
            ViewUtil.size_x(mContext,183,183,cover);
            ViewUtil.size_x(mContext,61,61,ivCheck);
            ivCheck.setPadding(20,20,20,20);
            cover.setVisibility(View.GONE);
            // Temporary listener. Binding replaces it on the camera cell and disables clicks on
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
            // The early return keeps the tick and cover wiring below off the camera cell.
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
            // Showing the placeholder first keeps a reused cell from displaying its old photo
            // while the new one loads.
            int color = randomColor();
            ivLogo.setImageResource(color);
            // Asks Glide for a 150 by 150 pixel result. Unlike ImageWallAdapter, no centerCrop is
            // requested.
            RequestOptions options = RequestOptions
                    .overrideOf(150,150);
            Glide.with(mContext).load(url).placeholder(color).
                    apply(options).
                    into(ivLogo);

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
                    // An untick always goes through. A new tick is taken only while fewer than
                    // limit paths are ticked, so with limit 3 and three ticked, the fourth tap
                    // only shows the limit message.
                    if(selectData.contains(url)){
                        selectData.remove(url);
                    }else{
                        if(selectData.size()<limit) {
                            selectData.add(url);
                        }else{
                            CCToast.toast(String.format(mContext.getString(R.string.maxnum_image),limit));
                        }
                    }
                    // Fires on every tap, including one refused by the limit, and hands over the
                    // live list.
                    if(mOnItemCheckListener!=null){
                        mOnItemCheckListener.onCheck(selectData);
                    }
                    // Refreshes just this cell's cover and tick; other cells update on their next
                    // bind.
                    if(selectData.contains(url)){
                        cover.setVisibility(View.VISIBLE);
                        ivCheck.setSelected(true);
                    }else{
                        cover.setVisibility(View.GONE);
                        ivCheck.setSelected(false);
                    }
                }
            });
            // Disables clicks so a view reused from the camera cell, whose camera listener is
            // still attached, cannot start the camera.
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
     * Empties the list completely; cells appear again only after setData.
     */
    public void clear() {
        mData.clear();
        notifyDataSetChanged();
    }
}
