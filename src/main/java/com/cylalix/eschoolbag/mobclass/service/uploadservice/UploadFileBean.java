package com.cylalix.eschoolbag.mobclass.service.uploadservice;

import com.cylalix.eschoolbag.mobclass.util.encrypt.MD5;

import java.io.File;

/**
 * One file announced to the PC before an upload (command 902/903 params): its id in this upload,
 * name, extension, size, MD5 and source (1 camera, 2 album).
 */
public class UploadFileBean {
    private int fid;
    private String fileName;
    private String fileExt;
    private int fileSize;
    private String md5;
    private int source;

    /**
     * Describes the file at path; a missing file gets size 0 and no MD5.
     */
    public static UploadFileBean createBean(String path, int fid) {
        File file = new File(path);
        UploadFileBean bean = new UploadFileBean();
        bean.fid = fid;
        bean.fileName = file.getName();
        int dot = bean.fileName.lastIndexOf('.');
        bean.fileExt = dot >= 0 ? bean.fileName.substring(dot + 1) : "";
        bean.fileSize = (int) file.length();
        if (file.isFile()) {
            bean.md5 = MD5.getFileMD5String(file);
        }
        return bean;
    }

    public int getFid() {
        return fid;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileExt() {
        return fileExt;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public String getMd5() {
        return md5;
    }

    public void setSource(int source) {
        this.source = source;
    }

    @Override
    public String toString() {
        return "UploadFileBean [fid=" + fid + ", fileName=" + fileName + ", fileExt=" + fileExt
                + ", fileSize=" + fileSize + ", md5=" + md5 + ", source=" + source + "]";
    }
}
