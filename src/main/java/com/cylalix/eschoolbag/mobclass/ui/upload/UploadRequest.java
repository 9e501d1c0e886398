package com.cylalix.eschoolbag.mobclass.ui.upload;

/**
 * Params of the push header sent to the PC's reservedListenPort1: command 900 describes a local
 * file that follows as data frames, command 901 hands the PC a network address to fetch.
 * Field names are the JSON keys.
 */
public class UploadRequest {
    private String url;
    private String fileName;
    private String fileExt;
    private Integer size;
    private String md5;
    private Integer source;

    /**
     * 网络文件
     */
    public UploadRequest(String url, String fileName, String fileExt) {
        this.url = url;
        this.fileName = fileName;
        this.fileExt = fileExt;
    }

    /**
     * 本地文件
     */
    public UploadRequest(String fileName, String fileExt, int size, String md5, int source) {
        this.fileName = fileName;
        this.fileExt = fileExt;
        this.size = size;
        this.md5 = md5;
        this.source = source;
    }
}
