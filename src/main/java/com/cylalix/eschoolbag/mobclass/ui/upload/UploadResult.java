package com.cylalix.eschoolbag.mobclass.ui.upload;

/**
 * The PC's reply on an upload connection:
 * {"result":"000000"|"000001"|"000002","resultMsg":"..","data":{"isFinish","currentSize","totalSize"}}.
 * Field names are the JSON keys.
 */
public class UploadResult {
    private String result;
    private String resultMsg;
    private DataBean data;

    public String getResult() {
        return result;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private boolean isFinish;
        private int currentSize;
        private int totalSize;

        public boolean isIsFinish() {
            return isFinish;
        }

        public int getCurrentSize() {
            return currentSize;
        }

        public int getTotalSize() {
            return totalSize;
        }
    }
}
