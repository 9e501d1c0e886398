/*
 * Shows the device's images grouped into albums in a grid and returns the paths the user picked,
 * up to a limit, to the calling activity. Albums are read on a background task, and initAlbum puts
 * a combined all-images album in front of them. loadWall then feeds one album's paths to the grid
 * adapter, and loadFloder fills the slide-up album list. The selection lives in the adapter, and
 * mImages holds the paths of the album on screen. Tapping a cell or taking a camera photo runs
 * through EditPicActivity, and onActivityResult routes each result by its request code.
 */
package com.cylalix.eschoolbag.mobclass.ui.media.photo;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.ui.activity.BaseActivity;
import com.cylalix.eschoolbag.mobclass.ui.activity.EditPicActivity;
import com.cylalix.eschoolbag.mobclass.ui.media.photo.adapter.ImageFolderAdapter;
import com.cylalix.eschoolbag.mobclass.ui.media.photo.adapter.ImageWallAdapter;
import com.cylalix.eschoolbag.mobclass.ui.media.photo.utils.Album;
import com.cylalix.eschoolbag.mobclass.ui.media.photo.utils.ImageUtils;
import com.cylalix.eschoolbag.mobclass.ui.media.photo.utils.ImageItem;
import com.cylalix.eschoolbag.mobclass.ui.media.photo.utils.TimeImageComparator;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ImageWallActivity extends BaseActivity {

    /**
     * This is static, so every instance shares it and it keeps its value after this activity ends.
     * initParams overwrites it from the "limit" extra and falls back to 6 when the extra is
     * absent.
     */
    public static int limit = 6;
    private View viewTitle;
    private TextView tvTitle, tvRight;
    private View viewBack;
    private View viewGrid;
    private GridView gvImage;
    private View viewCover;
    private ListView lvFolder;
    private View viewBottom;
    private TextView tvFolder;
    private Button btnPreview;
    private ImageFolderAdapter folderAdapter;
    private ImageWallAdapter wallAdapter;
    /**
     * Album whose images the grid is showing. It is set to the combined album first and replaced
     * when a folder is tapped.
     */
    private Album key;
    /**
     * Starts as a copy of the caller's "select" list. The request-400 branch reassigns it to
     * whatever the adapter returns.
     */
    private ArrayList<String> selectData = new ArrayList<>();
    private List<Album> mAllAlbums;
    private View viewEmpty;
    private ImageView ivEmpty;
    private TextView tvEmpty;
    /**
     * Paths of the album currently shown. The grid click and the request-400 branch both index
     * into this list with mCurrentSelectedPos.
     */
    private List<String> mImages = new ArrayList<String>();
    /**
     * Index into mImages of the cell last sent to EditPicActivity. It is read again when that
     * activity returns with request code 400.
     */
    private int mCurrentSelectedPos = 0;

    /**
     * The last argument goes to startActivityForResult as the request code, so the caller receives
     * it as requestCode. The result carries the chosen paths under "select".
     */
    public static void launchForResult(Activity activity, ArrayList<String> selectData,int limit, int resultCode) {
        Intent i = new Intent(activity, ImageWallActivity.class);
        i.putStringArrayListExtra("select", selectData);
        i.putExtra("limit", limit);
        activity.startActivityForResult(i, resultCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.media_image_activity);
    }

    @Override
    protected void initParams() {
        ArrayList<String> data = getIntent().getStringArrayListExtra("select");
        if (data != null) {
            // Adding the items to the field's own list leaves the caller's list untouched.
            selectData.addAll(data);
        }
        limit = getIntent().getIntExtra("limit", 6);
        Log.e("eeeeeeeeeeeeeeeeee","limit:"+ limit);
        // Drops Glide's in-memory image cache before a new grid of thumbnails is decoded.
        // onDestroy clears it again.
        Glide.get(mInstance).clearMemory();
    }


    @Override
    protected void initView() {
        viewTitle = findViewById(R.id.layout_title);
        viewBack = findViewById(R.id.view_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvRight = (TextView) findViewById(R.id.tv_right);
        viewGrid = findViewById(R.id.layout_gridview);
        gvImage = (GridView) findViewById(R.id.gv_photo);
        viewCover = findViewById(R.id.view_lv_cover);
        lvFolder = (ListView) findViewById(R.id.lv_folder);
        viewBottom = findViewById(R.id.layout_bottom);
        tvFolder = (TextView) findViewById(R.id.tv_folder);
        btnPreview = (Button) findViewById(R.id.btn_preview);
        btnPreview.setVisibility(View.GONE);
        viewEmpty = findViewById(R.id.view_empty);
        ivEmpty = (ImageView) findViewById(R.id.iv_empty);
        tvEmpty = (TextView) findViewById(R.id.tv_empty);
        tvTitle.setText(R.string.all_images);

        // title back
        viewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Confirm returns the adapter's current selection with RESULT_OK, in the same way
        // onBackPressed does.
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putStringArrayListExtra("select", wallAdapter.getSelectData());
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

        // floder
        tvFolder.setEnabled(true);
        tvFolder.setClickable(true);
        tvFolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same label toggles the album list. Its visibility tells which animation to
                // run.
                if (lvFolder.getVisibility() == View.VISIBLE) {
                    hideFolder();
                } else {
                    showFolder();
                }
            }
        });
        viewCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideFolder();
            }
        });

        // The album list and its dimming cover start hidden. Only showFolder makes them visible.
        viewCover.setVisibility(View.GONE);
        lvFolder.setVisibility(View.GONE);

        //preview
        tvRight.setText(R.string.confirm);
        btnPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImagePreviewEditActivity.launchForResult(mInstance, wallAdapter.getSelectData(), 0, 300);
            }
        });

        //wall
        gvImage.setFastScrollEnabled(false);
        wallAdapter = new ImageWallAdapter(mInstance);
        wallAdapter.setLimit(limit);
        wallAdapter.setSelectData(selectData);
        wallAdapter.setOnItemCheckListener(new ImageWallAdapter.OnItemCheckListener() {
            @Override
            public void onCheck(List<String> select) {
                // Keeps the label showing the count against the limit. For example, 2 of 6 formats
                // confirm2 with 2 and 6. Confirm and preview are disabled while nothing is
                // selected.
                if (select.size() > 0) {
                    tvRight.setText(String.format(getString(R.string.confirm2), select.size(), limit));
                    tvRight.setEnabled(true);
                    btnPreview.setEnabled(true);
                } else {
                    tvRight.setText(R.string.confirm);
                    tvRight.setEnabled(false);
                    btnPreview.setEnabled(false);
                }
            }
        });
        gvImage.setAdapter(wallAdapter);

        //选择图片
        gvImage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position is shifted down by one and clamped at zero before it indexes
                // mImages. Positions 0 and 1 both pick index 0, and position 5 picks index 4.
                mCurrentSelectedPos = position - 1;
                if (mCurrentSelectedPos < 0) {
                    mCurrentSelectedPos = 0;
                }

                Intent intent = new Intent();
                intent.setClass(mInstance, EditPicActivity.class);
                intent.putExtra("code", 400);
                intent.putExtra("image", mImages.get(mCurrentSelectedPos));
                // The edited image comes back under request code 400 and is merged into mImages
                // and the selection.
                startActivityForResult(intent, 400);
            }
        });
        lvFolder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Highlights the tapped album, shows its images in the grid and slides the list
                // away.
                folderAdapter.setSelectPosition(position);
                key = mAllAlbums.get(position);
                loadWall(key);
                hideFolder();
            }
        });
        viewEmpty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The empty view is only shown when no albums were found. Tapping it opens the
                // camera with request code 1.
                Intent intent = new Intent(mInstance, UseCameraActivity.class);
                startActivityForResult(intent, 1);
            }
        });
        loadImages();
    }
    /**
     * The media query runs off the main thread. onPostExecute runs back on the main thread, so
     * initAlbum can touch views.
     */
    private void loadImages() {
        new AsyncTask<Void, Void, List<Album>>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected List<Album> doInBackground(Void... voids) {
                return ImageUtils.getAlbums(ImageWallActivity.this);
            }

            @Override
            protected void onPostExecute(List<Album> albums) {
                super.onPostExecute(albums);
                initAlbum(albums);
            }
        }.execute(new Void[]{});
    }

    @Override
    protected void resetViewSize() {
        ViewUtil.titleHeight(mInstance, viewTitle);
        ViewUtil.font(mInstance, 34, tvTitle);
        ViewUtil.font(mInstance, 32, tvRight);

        // One scaled gap is used for the grid's outer margins and for both spacings, so cells are
        // evenly separated.
        int margins = ViewUtil.x(mInstance, 6);
        ViewUtil.margins_x(mInstance, margins, margins, margins, margins, gvImage);
        gvImage.setHorizontalSpacing(margins);
        gvImage.setVerticalSpacing(margins);

        ViewUtil.size_y(mInstance, 0, 420, lvFolder);
        ViewUtil.size_y(mInstance, 0, 100, viewBottom);
        ViewUtil.font(mInstance, 28, btnPreview);

        //底部目录
        ViewUtil.font(mInstance, 28, tvFolder);

        ViewUtil.size_y(mInstance, 106, 90, ivEmpty);
        ViewUtil.font(mInstance, 28, tvEmpty);
        ViewUtil.margins_y(mInstance, 0, 20, 0, 0, tvEmpty);
    }

    @Override
    protected void myFinish() {
        onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Glide.get(mInstance).clearMemory();
    }

    /**
     * Replaces mImages with the album's path list before handing that list to the adapter. Grid
     * positions therefore index into the album being shown.
     */
    private void loadWall(Album floder) {
        tvFolder.setText(floder.getName());
        mImages = floder.getImages2();
        wallAdapter.setData(mImages);
    }

    private void loadFloder() {
        folderAdapter = new ImageFolderAdapter(mInstance);
        folderAdapter.setData(mAllAlbums);
        lvFolder.setAdapter(folderAdapter);
        // The list is sized for at most 4 rows of 180 units. For example, 7 albums give 720 and 2
        // albums give 360.
        int max = 4;
        int count = mAllAlbums.size() <= max ? mAllAlbums.size() : max;
        ViewUtil.size_y(mInstance, 0, count * 180, lvFolder);

    }


    private void showFolder() {
        // With no albums loaded there is nothing to show, so the list stays hidden.
        if (mAllAlbums == null || mAllAlbums.isEmpty()) {
            return;
        }
        gvImage.getMeasuredHeight();
        int max = 4;
        int count = mAllAlbums.size() <= max ? mAllAlbums.size() : max;
        // The offset equals the list height that loadFloder set. The list therefore starts exactly
        // one list-height below its resting place and slides up to 0 while the cover fades in.
        int offset = ViewUtil.y(mInstance, count * 180);
        ObjectAnimator floderAnim = ObjectAnimator.ofFloat(
                lvFolder,
                "translationY",
                offset,
                0);
        floderAnim.setDuration(200);
        floderAnim.setInterpolator(new LinearInterpolator());

        ObjectAnimator coverAnim = ObjectAnimator.ofFloat(
                viewCover,
                "alpha",
                0,
                1);
        coverAnim.setDuration(200);
        coverAnim.setInterpolator(new LinearInterpolator());

        AnimatorSet set = new AnimatorSet();
        set.playTogether(floderAnim, coverAnim);
        // The start values are applied before the views become visible, so the first frame is not
        // drawn at the resting position.
        lvFolder.setTranslationY(offset);
        viewCover.setAlpha(0);
        lvFolder.setVisibility(View.VISIBLE);
        viewCover.setVisibility(View.VISIBLE);
        set.start();
    }

    /**
     * This is reached only while the list is visible, which requires showFolder to have passed its
     * non-empty check. That makes mAllAlbums non-null here.
     */
    private void hideFolder() {
        gvImage.getMeasuredHeight();
        int max = 4;
        int count = mAllAlbums.size() <= max ? mAllAlbums.size() : max;
        int offset = ViewUtil.y(mInstance, count * 180);
        ObjectAnimator floderAnim = ObjectAnimator.ofFloat(
                lvFolder,
                "translationY",
                0,
                offset);
        floderAnim.setDuration(200);
        floderAnim.setInterpolator(new LinearInterpolator());

        ObjectAnimator coverAnim = ObjectAnimator.ofFloat(
                viewCover,
                "alpha",
                1,
                0);
        coverAnim.setDuration(200);
        coverAnim.setInterpolator(new LinearInterpolator());

        AnimatorSet set = new AnimatorSet();
        set.playTogether(floderAnim, coverAnim);
        lvFolder.setTranslationY(offset);
        viewCover.setAlpha(1);
        lvFolder.setVisibility(View.VISIBLE);
        viewCover.setVisibility(View.VISIBLE);
        set.start();
        // The views go to GONE only when the 200 ms slide-out ends. Until then the cover still
        // receives taps.
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                lvFolder.setVisibility(View.GONE);
                viewCover.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back reports RESULT_OK with the current selection rather than a cancel, so the caller
        // always gets the adapter's list. myFinish routes here too.
        Intent intent = new Intent();
        intent.putStringArrayListExtra("select", wallAdapter.getSelectData());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void initAlbum(List<Album> data) {
        // Without albums, the grid and bottom bar are hidden and the empty view, which launches
        // the camera, is shown instead.
        if (data == null || data.isEmpty()) {
            viewGrid.setVisibility(View.GONE);
            viewBottom.setVisibility(View.GONE);
            viewEmpty.setVisibility(View.VISIBLE);
            return;
        }
        viewGrid.setVisibility(View.VISIBLE);
        viewBottom.setVisibility(View.VISIBLE);
        viewEmpty.setVisibility(View.GONE);

        log("result initAlbum1");

        // The combined album uses id "-1", starts checked and is always the first entry in
        // mAllAlbums.
        Album albumAll = new Album();
        albumAll.setId("-1");
        albumAll.setName(getString(R.string.all_album));
        albumAll.setCheck(true);
        List<ImageItem> allImages = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            Album album = data.get(i);
            // Items are copied before the album's own list is sorted in place. The combined list
            // is then sorted on its own.
            allImages.addAll(album.getImages());
            Collections.sort(album.getImages(), new TimeImageComparator());
        }
        //按照时间顺序对 allImages 排序
        Collections.sort(allImages, new TimeImageComparator());
        albumAll.addImage(allImages);
        key = albumAll;
        mAllAlbums = new ArrayList<>();
        mAllAlbums.add(albumAll);
        // The query's album order is reversed in place before it is appended after the combined
        // album.
        Collections.reverse(data);
        mAllAlbums.addAll(data);

        if (data.isEmpty()) {
            viewBottom.setVisibility(View.GONE);
        }
        // The grid opens on the combined album. The folder list is built from mAllAlbums, which is
        // now complete.
        loadWall(key);
        loadFloder();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, so cancelling a child activity leaves the
        // selection unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 100) {
                // Requests 100 and 300 replace the adapter's selection with the returned list.
                // They then refresh the label and buttons the same way onCheck does.
                ArrayList<String> select = data.getStringArrayListExtra("select");
                wallAdapter.setSelectData(select);
                if (select.size() > 0) {
                    tvRight.setText(String.format(getString(R.string.confirm2), select.size(), limit));
                    tvRight.setEnabled(true);
                    btnPreview.setEnabled(true);
                } else {
                    tvRight.setText(R.string.confirm);
                    tvRight.setEnabled(false);
                    btnPreview.setEnabled(false);
                }
            } else if (requestCode == 1) {
                // A photo taken from the empty view goes to EditPicActivity next. Its result comes
                // back as request code 500.
                String imagePath = data.getStringExtra(UseCameraActivity.IMAGE_PATH);

                Intent intent = new Intent();
                intent.setClass(mInstance, EditPicActivity.class);
                intent.putExtra("code", 500);
                intent.putExtra("image", imagePath);
                startActivityForResult(intent, 500);
            } else if (requestCode == 300) {
                ArrayList<String> select = data.getStringArrayListExtra("select");
                wallAdapter.setSelectData(select);
                if (select.size() > 0) {
                    tvRight.setText(String.format(getString(R.string.confirm2), select.size(), limit));
                    tvRight.setEnabled(true);
                    btnPreview.setEnabled(true);
                } else {
                    tvRight.setText(R.string.confirm);
                    tvRight.setEnabled(false);
                    btnPreview.setEnabled(false);
                }
            } else if (requestCode == 400) {
                Log.i("eee", "requestCode == 400   mCurrentSelectedPos:" + mCurrentSelectedPos);
                try {
                    String image = data.getStringExtra("image");
                    Log.i("eee", "editpic == " + image);
                    // Every selected entry equal to the original path is swapped for the edited
                    // path. The edited path is then inserted at the same index, pushing the
                    // original one slot later. For example, [a,b,c] with b edited at index 1
                    // becomes [a,b',b,c].
                    if (image != null && mImages != null) {
                        selectData = wallAdapter.getSelectData();
                        Log.i("eee", "selectData:" + selectData.toString());
                        for (int i = 0; i < selectData.size(); i++) {
                            if (selectData.get(i).equals(mImages.get(mCurrentSelectedPos))) {
                                selectData.set(i, image);
                            }
                        }
                        mImages.add(mCurrentSelectedPos, image);
                        Log.i("eee", selectData.toString());
                    }
                    wallAdapter.setData(mImages);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == 500) {
                Log.i("eee", "requestCode == 500   mCurrentSelectedPos:" + mCurrentSelectedPos);
                try {
                    // The edited camera photo is appended to the selection, and this activity
                    // finishes at once with source 1 without going back to the grid.
                    String image = data.getStringExtra("image");
                    Log.i("eee", "imagePath == " + image);
                    ArrayList<String> select = wallAdapter.getSelectData();
                    select.add(image);

                    Intent intent = new Intent();
                    intent.putStringArrayListExtra("select", select);
                    intent.putExtra("source", 1);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
