/*
 * Full-screen pager over one album's images where the user marks images, up to a limit, and hands
 * the marked paths back to the caller. launchForResult packs the album, the already-selected
 * paths, a start index and the limit into the intent, and initParams reads them back into fields.
 * initView wires the pager, the check icon and the confirm button to the shared selectData list.
 * Paging updates position and currentItem, the check icon adds or removes currentItem, and confirm
 * returns selectData as the "select" extra with RESULT_OK.
 */
package com.cylalix.eschoolbag.mobclass.fileselector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.fileselector.entity.Album;
import com.cylalix.eschoolbag.mobclass.ui.activity.BaseActivity;
import com.cylalix.eschoolbag.mobclass.ui.media.photo.adapter.ImagePreAdapter;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;
import com.cylalix.eschoolbag.mobclass.view.BackView;
import com.cylalix.eschoolbag.mobclass.view.SlideViewPager;

import java.util.ArrayList;
import java.util.List;

public class ImagePreviewActivity extends BaseActivity {

    private View viewTitle;
    private BackView viewBack;
    private TextView tvRight;
    private SlideViewPager viewPager;

    private List<String> mData = new ArrayList<>();

    private Album album;
    private ArrayList<String> selectData = new ArrayList<>();
    private int position;
    private String currentItem;

    private ImagePreAdapter adapter;
    private int limit;
    private ImageView iv_check;

    /**
     * The extra keys written here must match the ones initParams reads. The album travels as a
     * Serializable extra keyed by Album's simple class name.
     */
    public static void launchForResult(Activity context, Album album,
                                       ArrayList<String> selectData, int position, int limit, int requestCode) {
        Intent intent = new Intent(context, ImagePreviewActivity.class);
        intent.putExtra(Album.class.getSimpleName(), album);
        intent.putStringArrayListExtra("select", selectData);
        intent.putExtra("position", position);
        intent.putExtra("limit", limit);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_preview_upload);
    }

    @Override
    protected void initParams() {
        album = (Album) getIntent()
                .getSerializableExtra(Album.class.getSimpleName());
        final ArrayList<String> stringArrayListExtra = getIntent().getStringArrayListExtra("select");
        if (stringArrayListExtra != null) {
            selectData.addAll(stringArrayListExtra);
        }
        position = getIntent().getIntExtra("position", 0);
        // A missing limit defaults to 0, and with 0 every add in the check handler hits the limit
        // toast.
        limit = getIntent().getIntExtra("limit", 0);

        // position must be a valid index into album.getImages2(), because the get below reads that
        // index directly; currentItem starts as the image there.
        mData.clear();
        mData.addAll(album.getImages2());

        currentItem = mData.get(position);
    }

    @Override
    protected void initView() {
        viewTitle = findViewById(R.id.layout_title);
        viewBack = (BackView) findViewById(R.id.view_back);
        tvRight = (TextView) findViewById(R.id.tv_right);
        viewPager = (SlideViewPager) findViewById(R.id.pic_viewpage);
        iv_check = (ImageView) findViewById(R.id.iv_check);

        viewBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The title shows a 1-based counter, so position 0 in a 12-image album reads 1/12.
        viewBack.setText((position+1) + "/" + album.getCount());
        tvRight.setText(R.string.confirm);
        // Confirm stays disabled while nothing is selected. Otherwise it shows the selected count
        // against the limit, for example 3 and 9.
        if (selectData.size() == 0) {
            tvRight.setText(R.string.confirm);
            tvRight.setEnabled(false);
        } else {
            tvRight.setEnabled(true);
            tvRight.setText(String.format(getString(R.string.confirm2), selectData.size(), limit));
        }
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the edited selection to the caller's onActivityResult under the same
                // "select" key it was launched with.
                final Intent intent = new Intent();
                intent.putStringArrayListExtra("select", selectData);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        adapter = new ImagePreAdapter(mInstance);
        adapter.setData(mData);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int page) {
                // position and currentItem must follow the visible page, because the check icon's
                // click handler acts on currentItem.
                position = page;
                viewBack.setText((page+1) + "/" + album.getCount());
                check();
            }

            private void check() {
                // Membership uses String equality, so the icon is marked when this page's path is
                // already in the selection.
                currentItem = mData.get(position);
                if (selectData.contains(currentItem)) {
                    iv_check.setSelected(true);
                } else {
                    iv_check.setSelected(false);
                }
            }


            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Jumps to the starting page. The check state for that page is set directly at the end of
        // this method, not from a page callback.
        viewPager.setCurrentItem(position);
        iv_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles currentItem in selectData. The contains check keeps each path in the
                // list at most once.
                if (selectData.contains(currentItem)) {
                    selectData.remove(currentItem);
                    iv_check.setSelected(false);
                    // Returning here skips the count text below, so the disabled button keeps the
                    // plain confirm label.
                    if (selectData.size() == 0) {
                        tvRight.setText(R.string.confirm);
                        tvRight.setEnabled(false);
                        return;
                    }
                } else {
                    // Adding is refused once the list holds limit entries: with limit 9 and 9
                    // already selected, the toast shows and nothing changes.
                    if (selectData.size() >= limit) {
                        toast(getString(R.string.zone_choose_pic_num, ""+ limit));
                        return;
                    }
                    selectData.add(currentItem);
                    iv_check.setSelected(true);
                    if (selectData.size() > 0) {
                        tvRight.setEnabled(true);
                    }
                }
                tvRight.setText(String.format(getString(R.string.confirm2), selectData.size(), limit));
            }
        });
        // Marks the check icon for the starting image, the same way check() does on later page
        // changes.
        if (selectData.contains(currentItem)) {
            iv_check.setSelected(true);
        } else {
            iv_check.setSelected(false);
        }
    }


    @Override
    protected void resetViewSize() {
        ViewUtil.titleHeight(mInstance, viewTitle);
        ViewUtil.font(mInstance, 32, tvRight);
        ViewUtil.size_y(mInstance, 44, 44, iv_check);
        ViewUtil.margins_y(mInstance, 0, 0, 22, 0, iv_check);
    }


    @Override
    public void onBackPressed() {
        // No result is set on this path, so the caller gets RESULT_CANCELED and the changes to
        // selectData are not returned.
        super.onBackPressed();
    }
}
