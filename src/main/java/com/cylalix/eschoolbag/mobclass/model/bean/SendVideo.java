package com.cylalix.eschoolbag.mobclass.model.bean;

/**
 * Params of a video upload (name, size, chunk size), or with the name alone of its cancellation.
 */
public class SendVideo {
    String fileName;
    int totalByteCount;
    int onceByteCount;

    public SendVideo(String fileName) {
        this.fileName = fileName;
    }

    public SendVideo(String fileName, int totalByteCount, int onceByteCount) {
        this.fileName = fileName;
        this.totalByteCount = totalByteCount;
        this.onceByteCount = onceByteCount;
    }

    @Override
    public String toString() {
        return "SendVideo [fileName=" + fileName + ", totalByteCount=" + totalByteCount
                + ", onceByteCount=" + onceByteCount + "]";
    }
}
