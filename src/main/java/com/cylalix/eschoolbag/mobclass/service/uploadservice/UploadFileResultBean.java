/*
 * Holds one file's state as the PC reports it, tied back to the announced UploadFileBean by fid.
 * filePos counts the bytes the PC already holds, so fileSize minus filePos is what remains: with
 * fileSize 5000 and filePos 2000, 3000 bytes are still missing, and filePos equal to fileSize
 * means the whole file is there.
 */
package com.cylalix.eschoolbag.mobclass.service.uploadservice;

/**
 * The PC's state of one announced file: how much of it (filePos of fileSize) it already has.
 */
public class UploadFileResultBean {
    private int fid;
    private String fileName;
    private String fileExt;
    private int filePos;
    private int fileSize;

    public int getFid() {
        return fid;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * Only name, extension and size can be changed after parsing; fid and filePos have no setters
     * and keep the values they were given.
     */
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileExt(String fileExt) {
        this.fileExt = fileExt;
    }

    public int getFilePos() {
        return filePos;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    @Override
    public String toString() {
        return "UploadFileResultBean [fid=" + fid + ", fileName=" + fileName + ", fileExt=" + fileExt
                + ", filePos=" + filePos + ", fileSize=" + fileSize + "]";
    }
}
