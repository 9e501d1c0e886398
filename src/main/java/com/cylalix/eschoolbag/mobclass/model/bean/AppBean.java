/*
 * Holds the update entry: every field is written through its setter, but only downloadUrl,
 * interVersionCode and versionCode can be read back, and toString prints a subset of the fields.
 */
package com.cylalix.eschoolbag.mobclass.model.bean;

/**
 * The app's entry in the update service's answer, as the About screen keeps it.
 */
public class AppBean {
    private String appId;
    private String appName;
    private String areaCode;
    /**
     * Kept as text, not a boolean; its accepted values are not checked here.
     */
    private String canUpdate;
    private String description;
    private String downloadUrl;
    private String filePath;
    /**
     * The only numeric field; as an int it holds sizes up to Integer.MAX_VALUE, about 2 GB.
     */
    private int fileSize;
    private String interVersionCode;
    /**
     * Stored as given; nothing here compares it against a downloaded file.
     */
    private String md5;
    private String packageName;
    private String productIcoUrl;
    private String productId;
    private String productName;
    private String product_type;
    private String status;
    /**
     * Both version codes are strings, so any ordering between them is left to the caller; a plain
     * string compare would put "10" before "9".
     */
    private String versionCode;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public void setCanUpdate(String canUpdate) {
        this.canUpdate = canUpdate;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    /**
     * Paired with versionCode; this class does not say which of the two identifies a release.
     */
    public String getInterVersionCode() {
        return interVersionCode;
    }

    public void setInterVersionCode(String interVersionCode) {
        this.interVersionCode = interVersionCode;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setProductIcoUrl(String productIcoUrl) {
        this.productIcoUrl = productIcoUrl;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProduct_type(String product_type) {
        this.product_type = product_type;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    @Override
    public String toString() {
        // Leaves out areaCode, description, filePath, packageName, productIcoUrl, productId and
        // product_type.
        return "AppBean [appId=" + appId + ", appName=" + appName + ", productName=" + productName
                + ", versionCode=" + versionCode + ", interVersionCode=" + interVersionCode
                + ", canUpdate=" + canUpdate + ", fileSize=" + fileSize + ", downloadUrl=" + downloadUrl
                + ", md5=" + md5 + ", status=" + status + "]";
    }
}
