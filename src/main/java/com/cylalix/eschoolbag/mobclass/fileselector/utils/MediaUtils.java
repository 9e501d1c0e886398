/*
 * Builds the lists the file selector shows by querying the device media store for audio, video,
 * images, documents and archives, keeping only rows whose files still exist on disk and pass size
 * or type checks. Each query method opens its own cursor, walks it once and closes it before
 * returning. Errors are printed or swallowed, so callers get an empty or partial list rather than
 * an exception. Images are grouped into Album objects by bucket id, and the document list is
 * topped up by a direct scan of the two folders held in qqrecv_file and wx_file.
 */
package com.cylalix.eschoolbag.mobclass.fileselector.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.cylalix.eschoolbag.mobclass.AppContext;
import com.cylalix.eschoolbag.mobclass.analytics.EventCache;
import com.cylalix.eschoolbag.mobclass.fileselector.entity.Album;
import com.cylalix.eschoolbag.mobclass.fileselector.entity.AlbumImage;
import com.cylalix.eschoolbag.mobclass.fileselector.entity.Audio;
import com.cylalix.eschoolbag.mobclass.fileselector.entity.Video;
import com.cylalix.count.util.CCLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MediaUtils {
    /**
     * These run when MediaUtils is first used, so AppContext must already hold a usable context at
     * that moment; every query here except getAlbums goes through mContentResolver.
     */
    private static Context mContext =AppContext.getContext();
    public static ContentResolver mContentResolver =mContext.getContentResolver();
    private static final Uri mArtworkUri = Uri.parse("content://media/external/audio/albumart");

    /**
     * 从媒体数据库获取音频文件
     *
     */
    public static List<Audio> getAudiosFromMedia() {
        Cursor cursor = null;
        List<Audio> audioList = new ArrayList<>();
        try {
            // A null projection returns every column, with rows ordered by TITLE_KEY; if the
            // provider returns a null cursor, moveToNext throws and the catch leaves the list
            // empty.
            cursor = mContentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Audio.Media.TITLE_KEY);
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow((MediaStore.Audio.Media.DATA)));
                // Rows whose file no longer exists are skipped before any other column is read.
                if (!FileUtils.isExists(path))continue;
                int duration = cursor.getInt(cursor.getColumnIndexOrThrow((MediaStore.Audio.Media.DURATION)));
                long size = cursor.getLong(cursor.getColumnIndexOrThrow((MediaStore.Audio.Media.SIZE)));
                // Zero-byte entries are dropped, while the duration is kept as read, even when it
                // is zero.
                if (size == 0) continue;
                Audio audio = new Audio(path, duration, size);
                audioList.add(audio);
            }
        } catch (Exception e) {
            // Entries added before the failure stay in the returned list.
            e.printStackTrace();
        } finally {
            // Closing in finally releases the cursor on both the normal and the exception path.
            if (cursor != null) {
                cursor.close();
            }
        }
        return audioList;
    }


    /**
     * 从媒体数据库获取视频文件
     *
     */
    public static List<Video> getVideosFromMedia() {
        Cursor cursor = null;
        List<Video> videoList = new ArrayList<>();
        try {
            // Rows are ordered by TITLE here, whereas the audio query uses TITLE_KEY.
            cursor = mContentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Video.Media.TITLE);
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow((MediaStore.Video.Media.DATA)));
                if (!FileUtils.isExists(path))continue;
                int id = cursor.getInt(cursor.getColumnIndexOrThrow((MediaStore.Video.Media._ID)));
                String displayName = cursor.getString(cursor.getColumnIndexOrThrow((MediaStore.Video.Media.DISPLAY_NAME)));
                String resolution = cursor.getString(cursor.getColumnIndexOrThrow((MediaStore.Video.Media.RESOLUTION)));
                long size = cursor.getLong(cursor.getColumnIndexOrThrow((MediaStore.Video.Media.SIZE)));
                long duration = cursor.getLong(cursor.getColumnIndexOrThrow((MediaStore.Video.Media.DURATION)));
                long date_modified = cursor.getLong(cursor.getColumnIndexOrThrow((MediaStore.Video.Media.DATE_MODIFIED)));

                // A video is kept only with a non-zero size and a positive duration; for example,
                // size 1048576 with duration 0 is dropped.
                if (size == 0) continue;
                if (duration <= 0) continue;
                Video video = new Video(id, path, displayName, resolution, size, date_modified, duration);
                videoList.add(video);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return videoList;
    }

    /**
     * 设备里面有多少个相册,以及每个相册下的图片,结果以相册集合的形式返回;
     */

    public static ArrayList<Album> getAlbums(Context context) {
        // This query uses the resolver of the passed context, not mContentResolver.
        Cursor cur = null;
        ArrayList<Album> list = new ArrayList<Album>();
       try {
           Log.d("ImageUtils","getAlbums1");
            /*
			 * 创建一个个的相册对象，但是先判断装相册对象的容器中是否存在该相册，如果存在
			 * 直接取出该相册对象，再添加图片，如果不存在，则直接new一个，并添加到容器中
			 */
            String[] mImageProjection = {
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                    MediaStore.Images.Media.BUCKET_ID,
                    MediaStore.Images.Media.DATA//图片路径
            };
            Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;//图片目录URI
            // The size floor of 9500 bytes applies to both jpeg and png.
            cur = context.getContentResolver().query(contentUri, mImageProjection,
                    MediaStore.Images.Media.SIZE + ">=?" + " and ("+
                    MediaStore.Images.Media.MIME_TYPE + "=?" + " or mime_type=?)",
                    new String[]{"9500", "image/jpeg", "image/png"},
                    MediaStore.Images.Media.DATE_MODIFIED);
           Log.d("ImageUtils","getAlbums2");
           // moveToFirst is false for an empty result, so the do-while body runs only when there
           // is at least one row.
           if (cur != null && cur.moveToFirst()) {
                // Column indexes are looked up once, outside the loop, because they are fixed for
                // the cursor.
                int bucketNameIndex = cur
                        .getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                int bucketIdIndex = cur
                        .getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
                int dataIndex = cur
                        .getColumnIndex(MediaStore.Images.Media.DATA);//图片路径

                do {
                    // A per-row try means a bad row, such as a null path making new File throw, is
                    // printed and skipped, and the scan goes on with the next row.
                    try {
                        // 获取图片的路径
                        String path = cur.getString(dataIndex);
                        File filex = new File(path);
                        // This second size check reads the file on disk with a floor of 5 * 1024 =
                        // 5120 bytes, below the 9500-byte query floor, so a row that passed the
                        // query is dropped only if its file is gone or now under 5120 bytes.
                        if (filex.exists() && filex.length() >= 5 * 1024) {//文件存在，大小不小于5KB
                            AlbumImage img = new AlbumImage();
                            img.setPath(path);
                            boolean had = false;//测试这个相册存不存在
                            String albumid = cur.getString(bucketIdIndex);
                            // This is a linear search over the albums built so far, run for each
                            // image; albums end up in the order their first image appeared, which
                            // is ascending DATE_MODIFIED.
                            for (int j = 0; j < list.size(); j++) {
                                if (list.get(j).getId().equals(albumid)) {// 分类相册
                                    had = true;
                                    Album album = list.get(j);
                                    album.addImage(img);
                                    break;
                                }
                            }
                            //相册先创建，再添加图片
                            if (!had) {//如果不存在该相册，就新建一个相册
                                // A new album takes its name from the row that first introduces
                                // its bucket id.
                                Album album = new Album();
                                album.setId(albumid);
                                album.setName(cur.getString(bucketNameIndex));
                                album.addImage(img);
                                list.add(album);
                            }
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                } while (cur.moveToNext());
            }
           Log.d("ImageUtils","getAlbums4");
           cur.close();
       }catch (Exception e){

       }
        // The albums gathered so far are returned even when the outer catch absorbed an error.
        return list;
    }

    /**
     * 获取内存中的文档文件
     */
    public static List<String> getDocFormMedia(){
        // Media-store hits come first in the result, followed by folder-scan files not already
        // present.
        List<String> mList = new ArrayList<>();
        Cursor cursor = null;
        try{
            // This queries every external file row with no selection, and filtering by document
            // type happens in the loop below.
            cursor = mContentResolver.query(MediaStore.Files.getContentUri("external"), new String[]{
                            MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATA
                            ,MediaStore.Files.FileColumns.SIZE }
                    , null, null, null);
            // The index is for the DATA column, the file path.
            int dataColumn = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);

            String path;
            while(cursor.moveToNext()){
                path = cursor.getString(dataColumn);
                // The document type test runs first, and the existence and is-a-file disk checks
                // run only for paths that match it.
                if (FileTypeUtils.isDocument(path)
                        && FileUtils.isExists(path)
                        && FileUtils.isFile(path)) {
                    // Paths under CCLog.mFolderName are excluded by a plain string-prefix test.
                    if(!path.startsWith(CCLog.mFolderName)) {
                        mList.add(path);
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(cursor != null) {
                cursor.close();
            }
        }

        //查询腾讯文件中的文件
        List<String> Tencents = getTencentFiles();
        // Merging uses List.contains, so a path the media store already returned is not added
        // twice; each check is a linear scan of mList.
        for(int i=0;i<Tencents.size();i++){
            if(!mList.contains(Tencents.get(i))){
                mList.add(Tencents.get(i));
            }
        }
        return mList;

    }

    /**
     * This concatenates the scan of qqrecv_file and then the scan of wx_file; duplicates are
     * removed only within each folder, not between the two.
     */
    private static List<String> getTencentFiles(){

        List<String> tencentList = new ArrayList<String>();
        List<String> qqFile = getQQFile(qqrecv_file);
        List<String> wxFile = getQQFile(wx_file);

        tencentList.addAll(qqFile);//获取qq接收的文件
        tencentList.addAll(wxFile); //获取微信接收的文件
        return tencentList;
    }

    /**
     * The base directory depends on EventCache.notExternalStorageLegacy: when it is true, the
     * app's own external files dir from EventCache.context is used, otherwise the external storage
     * root. It is evaluated once at class initialization, so later changes to the flag are not
     * seen.
     */
    private static String qqrecv_file
            = EventCache.notExternalStorageLegacy
            ?EventCache.context.getExternalFilesDir("")+"/tencent/QQfile_recv/"
            :Environment.getExternalStorageDirectory()+"/tencent/QQfile_recv/";
    private static String wx_file
            = EventCache.notExternalStorageLegacy
            ?EventCache.context.getExternalFilesDir("")+"/tencent/MicroMsg/Download/"
            :Environment.getExternalStorageDirectory() + "/tencent/MicroMsg/Download/";


    /**
     * Only the folder's direct children are listed, with no recursion into subfolders; a missing
     * or unreadable folder makes listFiles return null, which gives an empty list.
     */
    private static List<String> getQQFile(String abspath){
        List<String> mList = new ArrayList<>();
        File file = new File(abspath);
        File[] files = file.listFiles();
        if (files == null||files.length<=0){
            return mList;
        }
        for (int i =0;i<files.length;i++){
            if (files[i].exists()&&!files[i].isDirectory()){
                if (FileTypeUtils.isDocument(files[i].getPath())){
                    if (!mList.contains(files[i].getPath())){
                        mList.add(files[i].getPath());
                    }
                }
            }
        }
        return mList;
    }


    /**
     * 获取内存中的压缩文件
     */
    public static List<String> getZipFormMedia(){
        // This does the same walk as getDocFormMedia but tests FileTypeUtils.isZip, with no CCLog
        // folder exclusion and no extra folder scan.
        List<String> mList = new ArrayList<>();
        Cursor cursor = null;
        try{
            cursor = mContentResolver.query(MediaStore.Files.getContentUri("external"), new String[]{
                            MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATA
                            ,MediaStore.Files.FileColumns.SIZE }
                    , null, null, null);
            int dataColumn = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);

            String path;
            while(cursor.moveToNext()){
                path = cursor.getString(dataColumn);
                if (FileTypeUtils.isZip(path)
                        && FileUtils.isExists(path)
                        && FileUtils.isFile(path)) {
                    mList.add(path);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(cursor != null) {
                cursor.close();
            }
        }
        return mList;
    }
}
