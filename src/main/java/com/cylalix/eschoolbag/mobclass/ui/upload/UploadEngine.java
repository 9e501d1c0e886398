/*
 * Turns a local path or a network URL, plus an optional display name and extension, into an
 * UploadFile and opens UploadLoginActivity with no class info, so the login screen picks the
 * target class. Local paths get their name and extension from the file itself when the caller
 * passes none; network URLs pass through unchanged.
 */
package com.cylalix.eschoolbag.mobclass.ui.upload;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

/**
 * 上传文件入口
 */

public class UploadEngine {

    /**
     * 上传本地文件
     * @param context
     * @param fileUrl
     */
    public static void uploadLocalFile(Context context, String fileUrl, String fileName, String extName){
        File file = new File(fileUrl);
        String localFileName = file.getName();
        // Splits on a literal dot and keeps the last piece, e.g. "notes.final.pdf" gives "pdf"; a
        // name with no dot such as "report" gives the whole name as the extension.
        String[] split = localFileName.split("[.]");
        String localExtName;
        try {
            localExtName = split[split.length-1];
        } catch (Exception e) {
            e.printStackTrace();
            localExtName = split[1];
        }
        // TextUtils.isEmpty counts both null and "" as missing, so either one falls back to the
        // name or extension taken from the local file.
        gotoScanLoginActivity(context, fileUrl, TextUtils.isEmpty(fileName)?localFileName:fileName, TextUtils.isEmpty(extName)?localExtName:extName);
    }

    /**
     * 上传网络文件
     * @param context
     * @param fileUrl
     */
    public static void uploadNetFile(Context context, String fileUrl, String fileName,String extName){
        gotoScanLoginActivity(context, fileUrl, fileName, extName);
    }


    /**
     * 跳转到扫码登陆页面
     * @param context
     * @param fileUrl :file路径或者网络url
     */
    private static void gotoScanLoginActivity(Context context, String fileUrl, String fileName, String extName){
        UploadFile uploadFile = new UploadFile(fileUrl, fileName, extName);
        UploadLoginActivity.launch(context, uploadFile, null);
    }
}
