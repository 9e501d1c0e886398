/*
 * Names of the HTTP headers a gateway request carries: app key, stage, signature and timestamp.
 */
package com.cylalix.gateway.consts;

/**
 * 网关请求头
 */
public class Consts {
    public static final String GATEWAY_APP_KEY = "X-Ca-Key";
    public static final String GATEWAY_STAGE_KEY = "X-Ca-Stage";
    public static final String GATEWAY_SIGNATURE = "X-Ca-Signature";
    public static final String GATEWAY_TIMESTAMP = "X-Ca-Timestamp";
}
