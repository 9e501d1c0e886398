/*
 * A serializable record of one error report: app and device details, the exception, request
 * details and the user. It is a plain bean with no logic, so values go in through setters and come
 * out through getters. Several fields (functionPoint, times, requestTimestamp, getParams,
 * responseCode, responseCost and the four area and organisation fields) have a getter but no
 * setter here. Within this class they stay null unless deserialization fills them.
 */
package com.cylalix.count.http;

import java.io.Serializable;

/**
 * 异常上报信息；未上报的记录序列化保存在 SD 卡上，字段名即上报 JSON 的键
 */
public class ExceptionInfo implements Serializable {
    /**
     * Kept fixed so that records already written to storage still deserialize after compatible
     * edits. Changing it makes every stored record fail to read back, which InputUtil turns into
     * null.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The accessors below add no validation, so null and empty strings pass through unchanged.
     */
    private String appName;
    private String clientVersion;
    private String clientType;
    private String devModel;
    private String devOs;
    private String devMac;
    /**
     * The only primitive field: it reads 0 when never set, while every other field reads null.
     */
    private int exceptionType;
    private String exceptionLevel;
    private String exceptionTime;
    private String exceptionDetail;
    private String functionPoint;
    private String packageName;
    private String times;
    private String requestUrl;
    private String requestTimestamp;
    private String reqParams;
    private String getParams;
    private String responseCode;
    private String responseCost;
    private String networkStatus;
    private String userType;
    private String personId;
    private String userName;
    /**
     * Spelled with a lowercase c, unlike platformCode. Field names are the stored form, so
     * renaming this field loses its value in records saved earlier.
     */
    private String loginPlatformcode;
    private String platformCode;
    private String areacode;
    private String areaname;
    private String orgaid;
    private String organame;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getClientVersion() {
        return clientVersion;
    }

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    public String getClientType() {
        return clientType;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public String getDevModel() {
        return devModel;
    }

    public void setDevModel(String devModel) {
        this.devModel = devModel;
    }

    public String getDevOs() {
        return devOs;
    }

    public void setDevOs(String devOs) {
        this.devOs = devOs;
    }

    public String getDevMac() {
        return devMac;
    }

    public void setDevMac(String devMac) {
        this.devMac = devMac;
    }

    public int getExceptionType() {
        return exceptionType;
    }

    public void setExceptionType(int exceptionType) {
        this.exceptionType = exceptionType;
    }

    public String getExceptionLevel() {
        return exceptionLevel;
    }

    public void setExceptionLevel(String exceptionLevel) {
        this.exceptionLevel = exceptionLevel;
    }

    public String getExceptionTime() {
        return exceptionTime;
    }

    public void setExceptionTime(String exceptionTime) {
        this.exceptionTime = exceptionTime;
    }

    public String getExceptionDetail() {
        return exceptionDetail;
    }

    public void setExceptionDetail(String exceptionDetail) {
        this.exceptionDetail = exceptionDetail;
    }

    public String getFunctionPoint() {
        return functionPoint;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getTimes() {
        return times;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    public String getRequestTimestamp() {
        return requestTimestamp;
    }

    public String getReqParams() {
        return reqParams;
    }

    public void setReqParams(String reqParams) {
        this.reqParams = reqParams;
    }

    public String getGetParams() {
        return getParams;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public String getResponseCost() {
        return responseCost;
    }

    public String getNetworkStatus() {
        return networkStatus;
    }

    public void setNetworkStatus(String networkStatus) {
        this.networkStatus = networkStatus;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getLoginPlatformcode() {
        return loginPlatformcode;
    }

    public void setLoginPlatformcode(String loginPlatformcode) {
        this.loginPlatformcode = loginPlatformcode;
    }

    public String getPlatformCode() {
        return platformCode;
    }

    public void setPlatformCode(String platformCode) {
        this.platformCode = platformCode;
    }

    public String getAreacode() {
        return areacode;
    }

    public String getAreaname() {
        return areaname;
    }

    public String getOrgaid() {
        return orgaid;
    }

    public String getOrganame() {
        return organame;
    }
}
