/*
 * Pager over a caller-supplied list of image strings, with an optional delete button.
 * launchForResult shows the button and launchActivity hides it. The choice travels through the
 * static iSdel, set just before the start, not through the intent. Leaving through back always
 * reports the current list under "select" with RESULT_OK. With launchActivity nothing receives it,
 * since that start requests no result.
 */
package com.cylalix.eschoolbag.mobclass.ui.media.photo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.ui.activity.BaseActivity;
import com.cylalix.eschoolbag.mobclass.ui.media.photo.adapter.ImagePreAdapter;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;
import com.cylalix.eschoolbag.mobclass.view.BackView;
import com.cylalix.eschoolbag.mobclass.view.SlideViewPager;

import java.util.ArrayList;

public class ImagePreviewEditActivity extends BaseActivity {
    private View viewTitle;
    private BackView viewBack;
    private ImageView ivDelete;
    private TextView tvTitle;
    private SlideViewPager viewPager;

    private ArrayList<String> selectData = new ArrayList<>();
    /**
     * Current page index, updated by onPageSelected; delete removes the item at this index.
     */
    private int position;
    private ImagePreAdapter preAdapter;

    /**
     * Static, so it is shared by every instance and the most recent launch decides.
     */
    private static boolean iSdel = true;

    public static void launchForResult(Activity context, ArrayList<String> selectData, int position, int requestCode){
        iSdel = true;
        Intent intent = new Intent(context,ImagePreviewEditActivity.class);
        intent.putStringArrayListExtra("select", selectData);
        intent.putExtra("position", position);
        context.startActivityForResult(intent,requestCode);
    }

    public static void launchActivity(Context context, ArrayList<String> selectData, int position){
        iSdel = false;
        Intent intent = new Intent(context,ImagePreviewEditActivity.class);
        intent.putStringArrayListExtra("select", selectData);
        intent.putExtra("position", position);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.media_image_preview_edit_activity);
    }

    @Override
    protected void initParams() {
        ArrayList<String> mImages = getIntent().getStringArrayListExtra("select");
        if (mImages!=null)selectData.addAll(mImages);
        position = getIntent().getIntExtra("position", 0);
    }

    @Override
    protected void initView() {
        viewTitle = findViewById(R.id.layout_title);
        viewBack = findViewById(R.id.view_back);
        tvTitle = findViewById(R.id.tv_title);
        ivDelete = findViewById(R.id.iv_delete);
        // Hidden when the screen was opened through launchActivity.
        if (!iSdel) ivDelete.setVisibility(View.GONE);
        viewPager = findViewById(R.id.pic_viewpage);

        viewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // One-based page over the list size, e.g. position 0 of 4 gives "1/4".
        tvTitle.setText(position+1+"/"+selectData.size());
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After the removal the adapter is given the same list again, and the title is
                // recomputed from the pager's current item and the new size. Deleting while on
                // index 2 of 5 and staying there shows "3/4". Once the list is empty the screen
                // closes through onBackPressed, returning an empty list.
                selectData.remove(position);
                preAdapter.setData(selectData);
                tvTitle.setText(viewPager.getCurrentItem()+1+"/"+selectData.size());
                if (selectData.isEmpty()) onBackPressed();
            }
        });
        preAdapter = new ImagePreAdapter(mInstance);
        preAdapter.setData(selectData);
        viewPager.setAdapter(preAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps position in step so a later delete hits the page shown.
                ImagePreviewEditActivity.this.position = position;
                tvTitle.setText(position+1+"/"+selectData.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

        });
        // Jumps to the start page after the listener is attached.
        viewPager.setCurrentItem(position);

    }

    @Override
    protected void resetViewSize() {
        LinearLayout.LayoutParams title = (LinearLayout.LayoutParams) viewTitle.getLayoutParams();
        title.height = ViewUtil.titleHeight(mInstance);
        viewTitle.setLayoutParams(title);
        tvTitle.setTextSize(ViewUtil.font(mInstance,34));
        // The cast requires a RelativeLayout parent. The icon is made square at title height with
        // a quarter of that as padding: a 120 px title gives 30 px padding.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivDelete.getLayoutParams();
        layoutParams.height = ViewUtil.titleHeight(mInstance);
        layoutParams.width = ViewUtil.titleHeight(mInstance);
        ivDelete.setLayoutParams(layoutParams);
        int padding = ViewUtil.titleHeight(mInstance)/4;
        ivDelete.setPadding(padding,padding,padding,padding);
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour so that the caller always gets RESULT_OK and the
        // list, even when nothing was deleted.
        Intent intent = new Intent();
        intent.putStringArrayListExtra("select",selectData);
        setResult(RESULT_OK,intent);
        finish();
    }

}
