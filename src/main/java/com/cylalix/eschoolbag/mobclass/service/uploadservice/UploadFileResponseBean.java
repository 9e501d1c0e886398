/*
 * Holds the PC's 902 reply. command is read here only by toString. Each entry in params carries
 * the fid of a file announced with UploadFileBean.
 */
package com.cylalix.eschoolbag.mobclass.service.uploadservice;

import java.util.List;

/**
 * The PC's answer to the file list: {"command":902,"params":[UploadFileResultBean..]}.
 */
public class UploadFileResponseBean {
    private int command;
    private List<UploadFileResultBean> params;

    public List<UploadFileResultBean> getParams() {
        return params;
    }

    @Override
    public String toString() {
        return "UploadFileResponseBean [command=" + command + ", params=" + params + "]";
    }
}
