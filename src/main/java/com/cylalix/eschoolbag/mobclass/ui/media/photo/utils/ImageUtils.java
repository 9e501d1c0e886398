/*
 * Builds a list of photo albums from the device's external image store and looks up thumbnail
 * paths. getAlbums queries the media provider, checks each row against the real file on disk, and
 * groups the surviving paths into Album objects keyed by bucket ID. getThumbPath maps an image ID
 * to its thumbnail file path. Each method opens and closes its own cursor, so calls need no
 * particular order.
 */
package com.cylalix.eschoolbag.mobclass.ui.media.photo.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageUtils {
    public static List<ImageItem> sImageItems = new ArrayList<>();

    /**
     * 获取设备所有图片地址
     */
    public static ArrayList<Album> getAlbums(Context mContext) {
        ArrayList<Album> albums = new ArrayList<>();
        try {
            Log.e("ImageUtils", "getAlbums1");
            final Uri IMAGE_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

            String[] proj_img = {MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                    MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.DATA};

            ContentResolver cr = mContext.getContentResolver();
            // Only JPEG or PNG rows whose recorded size is at least 9500 bytes are returned, in
            // modification-date order; the three selection arguments fill the three ? placeholders
            // in order.
            Cursor cursor = cr.query(IMAGE_URI, proj_img,
                    "_size>=? and (mime_type=? or mime_type=?)",
                    new String[]{String.valueOf(9500), "image/jpeg", "image/png"}, MediaStore.Images.Media.DATE_MODIFIED);
            Log.e("ImageUtils", "getAlbums2");
            // An empty result skips the loop, and an empty album list is returned.
            if (cursor != null && cursor.moveToFirst()) {
                int i = 0;
                int bucketDisplayNameIndex = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                int bucketIdIndex = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
                int pathIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                do {

                    try {
                        String patData = cursor.getString(pathIndex);
                        Log.d("ImageUtils", "getAlbums: ");
                        File file = new File(patData);
                        boolean exists = file.exists();
                        // The file on disk is checked as well: rows whose path no longer exists,
                        // or whose file is under 5120 bytes, are skipped.
                        if (exists && new File(patData).length() >= 5120) {
                            ImageItem item = new ImageItem();

                            item.setPath(patData);
                            // 按相册 ID 归组
                            String currentString = cursor.getString(bucketIdIndex);
                            boolean found = false;

                            // Linear search over the albums built so far; e.g. two rows with the
                            // same bucket ID give one Album holding both items, in cursor order.
                            for (int k = 0; k < albums.size(); k++) {
                                if (albums.get(k).getId().equals(currentString)) {
                                    albums.get(k).addImage(item);
                                    found = true;
                                    // i counts only images appended to an album that already
                                    // existed; the first image of each new album is not counted.
                                    i++;
                                    break;
                                }
                            }

                            if (!found) {
                                Album album = new Album();
                                album.setId(currentString);
                                album.setName(cursor.getString(bucketDisplayNameIndex));
                                album.addImage(item);
                                albums.add(album);
                            }

                        }
                    } catch (Exception e) {
                        // A row that throws is logged and skipped, so the remaining rows are still
                        // read.
                        e.printStackTrace();
                    }
                    // Reading stops once that count reaches 1000, even if rows remain.
                    if (i >= 1000) {
                        break;
                    }
                } while (cursor.moveToNext());
            }
            Log.e("ImageUtils", "getAlbums4");

            cursor.close();

        } catch (Exception e) {
            // On any failure here, the albums built up to that point are still returned.
            e.printStackTrace();
        }
        return albums;
    }

    /**
     * 获取缩略图地址
     */
    public static String getThumbPath(Context context, int id) {
        String pathResult = "";
        String[] projection_thumb = {MediaStore.Images.Thumbnails.DATA};
        final Uri IMAGE_URI = MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI;
        Cursor thumbCursor = context.getContentResolver().query(IMAGE_URI, projection_thumb, MediaStore.Images.Thumbnails.IMAGE_ID + "=?",
                new String[]{id + ""}, null);
        // Only the first matching row is used; with no thumbnail row, the empty string is
        // returned.
        if (thumbCursor.moveToFirst()) {
            pathResult = thumbCursor.getString(thumbCursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA));
        }
        thumbCursor.close();
        return pathResult;
    }
}
