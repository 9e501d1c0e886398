/*
 * Full-screen pager over every image of an Album that lets the user tick images up to a limit.
 * launchForResult passes the album, the current selection, the start page and the limit as extras.
 * initParams reads them into fields, and initView uses those fields to fill the title, the finish
 * button and the check mark. The selection lives in selectData as image strings. The finish button
 * returns it under "select" with RESULT_OK, while back adds no result.
 */
package com.cylalix.eschoolbag.mobclass.ui.media.photo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.ui.activity.BaseActivity;
import com.cylalix.eschoolbag.mobclass.ui.media.photo.adapter.ImagePreAdapter;
import com.cylalix.eschoolbag.mobclass.ui.media.photo.utils.Album;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;
import com.cylalix.eschoolbag.mobclass.view.SlideViewPager;

import java.util.ArrayList;
import java.util.List;

public class ImagePreviewActivity extends BaseActivity {
    private View viewTitle,viewBack;
    private TextView tvTitle,tvRight;
    private SlideViewPager viewPager;
    private ImageView iv_check;
    private ImagePreAdapter adapter;

    private Album album ;
    /**
     * Index of the page shown, kept in step with the pager by onPageSelected.
     */
    private int position;
    /**
     * Defaults to 0 when the extra is missing, which then blocks every addition.
     */
    private int limit;
    private List<String> mData= new ArrayList<>();
    /**
     * Copy of the caller's selection; the caller only sees changes when the finish button returns
     * it.
     */
    private ArrayList<String> selectData = new ArrayList<>();
    /**
     * Image string of the current page; the check toggle acts on it.
     */
    private String currentItem;

    /**
     * The extra keys ("select", "position", "limit" and Album's simple name) must match those read
     * in initParams.
     */
    public static void launchForResult(Activity context, Album album, ArrayList<String> selectData, int position, int limit, int requestCode){
        Intent intent = new Intent(context,ImagePreviewActivity.class);
        intent.putExtra(Album.class.getSimpleName(), album);
        intent.putStringArrayListExtra("select", selectData);
        intent.putExtra("position", position);
        intent.putExtra("limit", limit);
        context.startActivityForResult(intent,requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.media_image_preview_activity);
    }

    @Override
    protected void initParams() {
        album = (Album) getIntent().getSerializableExtra(Album.class.getSimpleName());
        ArrayList<String> mImages = getIntent().getStringArrayListExtra("select");
        if (mImages!=null)selectData.addAll(mImages);
        position = getIntent().getIntExtra("position", 0);
        limit = getIntent().getIntExtra("limit", 0);
        mData.clear();
        // The pages come from album.getImages2(); position must be within that list, or get
        // throws.
        mData.addAll(album.getImages2());
        currentItem = mData.get(position);
    }

    @Override
    protected void initView() {
        viewTitle = findViewById(R.id.layout_title);
        viewBack = findViewById(R.id.view_back);
        tvTitle = findViewById(R.id.tv_title);
        tvRight = findViewById(R.id.tv_right);
        viewPager = findViewById(R.id.pic_viewpage);
        iv_check = findViewById(R.id.iv_check);

        viewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Shows the one-based page over album.getCount(); start position 2 with 10 images gives
        // "3/10".
        tvTitle.setText(position+1+"/"+ album.getCount());
        tvRight.setText(R.string.finish);
        // With an empty selection the finish button is disabled and shows the plain label;
        // otherwise it shows the count and the limit through the finish2 format.
        if (selectData.size()==0) {
            tvRight.setEnabled(false);
        }
        else {
            tvRight.setEnabled(true);
            tvRight.setText(String.format(getString(R.string.finish2),selectData.size(),limit));
        }
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns the selection as edited on this screen.
                Intent intent = new Intent();
                intent.putStringArrayListExtra("select",selectData);
                setResult(RESULT_OK,intent);
                finish();
            }
        });

        adapter = new ImagePreAdapter(mInstance);
        adapter.setData(mData);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The field is assigned before check() runs, because check reads the field and not
                // this parameter.
                ImagePreviewActivity.this.position = position;
                tvTitle.setText(position+1+"/"+album.getCount());
                check();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            private void check() {
                currentItem = mData.get(position);
                if (selectData.contains(currentItem)) {
                    iv_check.setSelected(true);
                }
                else {
                    iv_check.setSelected(false);
                }
            }
        });
        viewPager.setCurrentItem(position);

        iv_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing is always allowed. Adding is refused with a toast once the size reaches
                // limit: with limit 9 and 9 already picked, nothing changes.
                if (selectData.contains(currentItem)) {
                    selectData.remove(currentItem);
                    iv_check.setSelected(false);
                    if (selectData.size()==0) {
                        tvRight.setEnabled(false);
                    }
                }
                else {
                    if (selectData.size()>=limit){
                        toast(getString(R.string.zone_choose_pic_num,limit+""));
                        return;
                    }
                    selectData.add(currentItem);
                    iv_check.setSelected(true);
                    if (selectData.size()>0) tvRight.setEnabled(true);
                }
                // Runs after every successful toggle, so even at zero selected the button keeps
                // the counted label while disabled.
                tvRight.setText(String.format(getString(R.string.finish2),selectData.size(),limit));
            }
        });

        // Sets the check mark for the starting page directly, since onPageSelected may not fire
        // for the initial item.
        if (selectData.contains(currentItem)) iv_check.setSelected(true);
        else iv_check.setSelected(false);
    }

    @Override
    protected void resetViewSize() {
        // The cast requires the title view's parent to be a LinearLayout.
        LinearLayout.LayoutParams title = (LinearLayout.LayoutParams) viewTitle.getLayoutParams();
        title.height = ViewUtil.titleHeight(mInstance);
        viewTitle.setLayoutParams(title);
        tvTitle.setTextSize(ViewUtil.font(mInstance,34));
        tvRight.setTextSize(ViewUtil.font(mInstance,32));
    }

    /**
     * Only defers to the default behaviour, so no result is set and the caller receives no
     * selection.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
