/*
 * Reads image rows from Android's MediaStore to find recent camera and screenshot photos, and to
 * group qualifying images into albums. getLatestPhoto queries the camera and screenshot folders by
 * bucket id, merges the rows, sorts them newest first and keeps the requested number; the
 * one-argument overload and getLatestPhotoPath build on it. getAlbums and getLatePath scan the
 * whole external image table, filter by size, type and file presence on disk, and group rows into
 * Album objects by bucket id. No state is kept between calls.
 */
package com.cylalix.eschoolbag.mobclass.util;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.cylalix.eschoolbag.mobclass.ui.media.photo.utils.Album;
import com.cylalix.eschoolbag.mobclass.ui.media.photo.utils.ImageItem;
import com.cylalix.eschoolbag.mobclass.ui.media.photo.utils.LocalFileControl;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GetImgUtils {

    /**
     * Folder suffixes appended to the external storage root to form bucket paths. Screenshots may
     * sit in either of the two screenshot folders.
     */
    public static final String cameraPath = "/DCIM/Camera";
    public static final String screentShotsPath = "/DCIM/Screenshots";//屏幕截图路径1
    public static final String screentPicturePath = "/Pictures/Screenshots";//屏幕截图路径2



    /**
     * Takes up to count rows from the camera bucket and up to count from the screenshot bucket, so
     * the merged list holds at most 2×count before trimming. Example with count 1: a camera image
     * at 1000 and a screenshot at 1200 sort to [screenshot, camera], and only the screenshot is
     * returned. An empty bucket adds nothing.
     */
    public static List<ImgBean> getLatestPhoto(Context context, final int count) {
        final String CAMERA_IMAGE_BUCKET_NAME = Environment.getExternalStorageDirectory().toString() + cameraPath;
        //获取screentshots文件夹图片
        final String SCREEN_IMAGE_BUCKET_NAME = getScreenshotsPath();

        // Bucket ids are computed from path strings rather than read from the store. A row matches
        // only if its folder path equals the built path, ignoring case.
        final String CAMERA_IMAGE_BUCKET_ID = getBucketId(CAMERA_IMAGE_BUCKET_NAME);
        final String SCREEN_IMAGE_BUCKET_ID = getBucketId(SCREEN_IMAGE_BUCKET_NAME);
        final String OTHER_IMAGE_BUCKET_NAME = LocalFileControl.getInstance(context).getIMGPath();
        final String OTHER_IMAGE_BUCKET_ID = getBucketId(OTHER_IMAGE_BUCKET_NAME);

        // Only the file path and modification time are read. DATE_MODIFIED is in seconds and
        // orders each query newest first.
        String[] projection = new String[]{
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DATE_MODIFIED,};
        //拍照图片
        Cursor cur = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                MediaStore.Images.Media.BUCKET_ID + " = ?",
                new String[]{CAMERA_IMAGE_BUCKET_ID}, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        List<ImgBean> list = new ArrayList<>();
        int index = 0;
        // index is tested after moveToNext, so the loop stops after count rows; a count of 0 reads
        // nothing.
        while (cur.moveToNext() && index < count) {
            long time = cur.getLong(cur.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED));
            String imgUrl = cur.getString(cur.getColumnIndex(MediaStore.Images.Media.DATA));
            ImgBean imgBean = new ImgBean(time, imgUrl);
            list.add(imgBean);
            index++;
        }
        if (cur != null && !cur.isClosed()) {
            cur.close();
        }
        //截屏图片
        cur = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                MediaStore.Images.Media.BUCKET_ID + " = ?",
                new String[]{SCREEN_IMAGE_BUCKET_ID}, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        index = 0;
        while (cur.moveToNext() && index < count) {
            long time = cur.getLong(cur.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED));
            String imgUrl = cur.getString(cur.getColumnIndex(MediaStore.Images.Media.DATA));
            ImgBean imgBean = new ImgBean(time, imgUrl);
            list.add(imgBean);
            index++;
        }
        if (cur != null && !cur.isClosed()) {
            cur.close();
        }

        //所有图片地址排序
        Collections.sort(list, new Comparator<ImgBean>() {
            @Override
            public int compare(ImgBean pre, ImgBean after) {
                // Subtracting pre's time from after's puts larger timestamps first, giving
                // newest-first order across both folders.
                return (int) (after.mTime - pre.mTime);
            }
        });
        //只取最近的count条数据返回
        List<ImgBean> imgBeans = new ArrayList<>();
        // Trims the merged list back to count entries, keeping the newest images across both
        // folders.
        index =0;
        for (ImgBean imgBean:list){
            if(index>=count){
                break;
            }
            imgBeans.add(imgBean);
            index++;
        }
        return imgBeans;
    }

    /**
     * 获取最新的拍照图片，最新的截屏图片
     * @param context
     * @return
     */
    public static List<ImgBean> getLatestPhoto(Context context) {
        // With count 1 only the single newest image of the two folders remains, not one from each.
        return GetImgUtils.getLatestPhoto(context,1);
    }

    /**
     * 同步方法，获取最近一次拍照地址，截屏地址
     * @param context
     * @return
     */
    public static String getLatestPhotoPath(Context context) {
        // When neither bucket holds an image, the list is empty and null is returned.
        List<ImgBean> list = getLatestPhoto(context,1);
        if (list.isEmpty()) {
            return null;
        }
        return list.get(0).imgUrl;
    }


    /**
     * 作用：传入文件夹的路径，计算文件夹的ID
     *
     * @param path
     * @return
     */
    private static String getBucketId(String path) {
        // Lowercases the path and returns its String hashCode in decimal, the value compared
        // against BUCKET_ID in the queries. Example: two paths that differ only in letter case
        // give the same id.
        return String.valueOf(path.toLowerCase().hashCode());
    }

    /**
     * Prefers /DCIM/Screenshots when that folder exists. Otherwise it returns the
     * /Pictures/Screenshots path without checking that it exists, and a query on it may find no
     * rows.
     */
    public static String getScreenshotsPath() {
        String SCREEN_IMAGE_BUCKET_NAME = Environment.getExternalStorageDirectory().toString() + screentShotsPath;

        File screentshots = new File(SCREEN_IMAGE_BUCKET_NAME);//路径1
        if (!screentshots.exists()) {
            return Environment.getExternalStorageDirectory().toString() + screentPicturePath;//路径2
        } else {
            return SCREEN_IMAGE_BUCKET_NAME;
        }
    }


    /**
     * Holds one MediaStore row: mTime is DATE_MODIFIED in seconds and imgUrl is the file path from
     * DATA.
     */
    public static class ImgBean {
        public long mTime;
        public String imgUrl;

        public ImgBean(long mTime, String imgUrl) {
            this.mTime = mTime;
            this.imgUrl = imgUrl;
        }

        @Override
        public String toString() {
            return "ImgBean{" +
                    "mTime=" + mTime +
                    ", imgUrl='" + imgUrl + '\'' +
                    '}';
        }
    }


    /**
     * Groups images into albums keyed by BUCKET_ID. Rows come in ascending DATE_MODIFIED order, so
     * each album receives its oldest images first. The query keeps only JPEG and PNG rows of at
     * least 9500 bytes. A null cursor or no rows gives an empty list. Exceptions, whether for one
     * row or overall, are printed, and the list built so far is returned.
     */
    public static ArrayList<Album> getAlbums(Context context){
        ArrayList<Album> albumArrayList = new ArrayList<Album>();
        try {
            Log.e("ImageUtils", "getAlbums1");
            String[] projection = { MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                    MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.DATA };
            // media 表的uri ，可更改为 Video
            android.net.Uri mediaTableUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            Cursor cursor = context.getContentResolver().query(
                    mediaTableUri, projection, "_size>=? and (mime_type=? or mime_type=?)", new String[]{"9500","image/jpeg","image/png"},
                    MediaStore.Images.ImageColumns.DATE_MODIFIED);
            Log.e("ImageUtils", "getAlbums2");
            if (cursor == null) {
                //从媒体数据库打开失败
            } else if (cursor.moveToFirst()) {
                // 找到cursor 对应的colunm id
                int albumNameClmn = cursor
                        .getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                int albumIdClmn = cursor
                        .getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
                int imgPathClmn = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                int count=0;
                // A continue inside a do-while jumps to the loop condition, so skipped rows still
                // advance the cursor.
                do {
                    try {
                        ImageItem imageItem = null;
                        String imagePath = cursor.getString(imgPathClmn);
                        Log.d("ImageUtils", "getAlbums: ");
                        // Rows whose file is missing or smaller than 5120 bytes on disk are
                        // skipped, whatever size the store recorded.
                        if(!new File(imagePath).exists() || new File(imagePath).length() < 5*1024){
                            continue;
                        }
						
                        imageItem = new ImageItem();
						
                        imageItem.setPath(imagePath);

                        String albumId = cursor.getString(albumIdClmn);

                        boolean hasAlbum = false;
                        // Linear search over the albums built so far, matching by bucket id.
                        for (int i = 0; i < albumArrayList.size(); i++) {
                            if (albumArrayList.get(i).getId().equals(albumId)) {
                                albumArrayList.get(i).addImage(imageItem);
                                hasAlbum = true;
                                // count grows only when an image joins an album that already
                                // exists, so the first image of each new album is not counted.
                                // Example: if every row is in one bucket, the loop stops after 101
                                // images, that is one new album plus 100 joins.
                                count++;
                                break;
                            }
                        }
                        if (!hasAlbum) {
                            // 新相册
                            Album album = new Album();

                            album.setId(albumId);
                            album.setName(cursor.getString(albumNameClmn));
						
                            album.addImage(imageItem);

                            albumArrayList.add(album);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } while (cursor.moveToNext() && count<100);
            }
            Log.e("ImageUtils", "getAlbums4");
            // 关闭游标
            cursor.close();
        }catch (Exception e){
            e.printStackTrace();
        }
        return albumArrayList;
    }

    /**
     * Returns the thumb path of the album that holds the newest qualifying image, or null when no
     * row passes the filters. Rows are read newest first, with the same query filters and disk
     * checks as getAlbums.
     */
    public static String getLatePath(Context context){
        ArrayList<Album> albumArrayList = new ArrayList<Album>();
        try {
            Log.e("ImageUtils", "getAlbums1");
            String[] projection = { MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                    MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.DATA , MediaStore.Images.Media.DATE_MODIFIED};
            // media 表的uri ，可更改为 Video
            android.net.Uri mediaTableUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            Cursor cursor = context.getContentResolver().query(
                    mediaTableUri, projection, "_size>=? and (mime_type=? or mime_type=?)", new String[]{"9500","image/jpeg","image/png"},
                    MediaStore.Images.ImageColumns.DATE_MODIFIED + " desc");
            Log.e("ImageUtils", "getAlbums2");
            if (cursor == null) {
                //从媒体数据库打开失败
            } else if (cursor.moveToFirst()) {
                // 找到cursor 对应的colunm id
                int albumNameClmn = cursor
                        .getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                int albumIdClmn = cursor
                        .getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
                int imgPathClmn = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                int imgdatepathClmn = cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED);
                int count=0;
                do {
                    try {
                        ImageItem imageItem = null;
                        String imagePath = cursor.getString(imgPathClmn);
                        Log.d("ImageUtils", "getAlbums: ");
						
						
                        if(!new File(imagePath).exists() || new File(imagePath).length() < 5*1024){
                            continue;
                        }
                        imageItem = new ImageItem();
						
                        imageItem.setPath(imagePath);

                        String albumId = cursor.getString(albumIdClmn);


                        boolean hasAlbum = false;
                        for (int i = 0; i < albumArrayList.size(); i++) {
                            if (albumArrayList.get(i).getId().equals(albumId)) {
                                albumArrayList.get(i).addImage(imageItem);
                                hasAlbum = true;
                                // Here count < 1 ends the loop at the first image that joins an
                                // existing album. Example: newest rows in buckets A, B, A give
                                // albums A and B, and the loop stops after three rows.
                                count++;
                                break;
                            }
                        }
                        if (!hasAlbum) {
                            // 新相册
                            Album album = new Album();

                            album.setId(albumId);
                            album.setName(cursor.getString(albumNameClmn));
						
                            album.addImage(imageItem);

                                albumArrayList.add(album);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } while (cursor.moveToNext() && count < 1); //不需要大于1的数据
            }
            Log.e("ImageUtils", "getAlbums4");
            // 关闭游标
            cursor.close();
        }catch (Exception e){
            e.printStackTrace();
        }
        // Index 0 is the bucket of the newest row that passed the filters; getThumbPath decides
        // which of its images is returned.
        if (albumArrayList.size() > 0)
            return albumArrayList.get(0).getThumbPath();
        else
            return null;
    }
}
