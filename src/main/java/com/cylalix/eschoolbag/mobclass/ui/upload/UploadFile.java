/*
 * Serializable value carried between screens in Intent extras, describing one file to upload: its
 * path or URL, display name, extension and whether it comes from the network. The constructor
 * fills a missing extension from the name and sets the network flag from the URL prefix. The
 * setters change fields later without re-running those rules.
 */
package com.cylalix.eschoolbag.mobclass.ui.upload;

import android.util.Log;

import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;

import java.io.Serializable;

public class UploadFile implements Serializable {
    private String fileUrl;   //文件路径，可能为本地地址，可能为网络地址
    private String fileExt;   //扩展名
    private String fileName;  //文件名称
    private boolean isFromNet = false; //该条透传是否来自于网络


    public UploadFile(String fileUrl, String fileName, String extName){
        Log.i("UploadFile", "UploadFile: fileUrl=" + fileUrl + " fileName=" + fileName + " extName=" + extName);
        this.fileUrl = fileUrl;
        this.fileName = fileName;
        // The literal text "null" is treated like a missing extension, e.g. extName "null" with
        // fileName "a.docx" gives "docx". A name without a dot leaves extName as it was passed.
        if(TextUtil.isEmpty(extName)|| "null".equals(extName)) {
            String[] split = fileName.split("[.]");
            if(split.length>1) { //文件名包含扩展名时
                extName = split[split.length - 1];
            }
        }
        this.fileExt = extName;
        if(fileUrl.startsWith("http") || fileUrl.startsWith("www")){
            isFromNet = true;
        }else{
            isFromNet = false;
        }
    }


    public boolean isFromNet() {
        return isFromNet;
    }

    /**
     * Overrides the flag the constructor derived from the URL.
     */
    public void setFromNet(boolean fromNet) {
        isFromNet = fromNet;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getFileExt() {
        // Stored as given but returned in lower case, e.g. "PDF" reads as "pdf"; a missing one reads as "".
        return fileExt == null ? "" : fileExt.toLowerCase();
    }

    public void setFileExt(String fileExt) {
        this.fileExt = fileExt;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public String toString() {
        return "fileUrl=" + fileUrl +" fileName=" + fileName + " fileExt=" + fileExt + " isFromNet=" + isFromNet;
    }
}
