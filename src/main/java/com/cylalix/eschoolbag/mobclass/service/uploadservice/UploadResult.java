/*
 * Holds one progress report from the PC. result is a six-character string code, so its leading
 * zeros are part of the value.
 */
package com.cylalix.eschoolbag.mobclass.service.uploadservice;

/**
 * The PC's progress report: result "000000" ok, "000001" failed (resultMsg says why), "000002"
 * unknown; data holds the progress.
 */
public class UploadResult {
    private String result;
    private String resultMsg;
    private Data data;

    public String getResult() {
        return result;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public Data getData() {
        return data;
    }

    /**
     * Progress is currentSize out of totalSize, so 2500 of 10000 is 25 percent; isFinish is a
     * separate flag and does not depend on the two sizes.
     */
    public static class Data {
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
