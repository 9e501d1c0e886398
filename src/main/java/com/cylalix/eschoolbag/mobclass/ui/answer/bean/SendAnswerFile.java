package com.cylalix.eschoolbag.mobclass.ui.answer.bean;

import com.cylalix.eschoolbag.mobclass.service.uploadservice.UploadFileBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Upload params for starting an answer with pictures: the files and the start request.
 */
public class SendAnswerFile {
    List<UploadFileBean> files;
    int subCommand;

    SendRequestAnswer config;

    public SendAnswerFile() {
        files = new ArrayList<UploadFileBean>();
    }

    public void setFiles(List<UploadFileBean> files) {
        this.files = files;
    }

    public void setSubCommand(int subCommand) {
        this.subCommand = subCommand;
    }

    public void setConfig(SendRequestAnswer config) {
        this.config = config;
    }
}
