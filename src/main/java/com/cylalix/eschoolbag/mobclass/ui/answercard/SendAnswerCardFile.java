package com.cylalix.eschoolbag.mobclass.ui.answercard;

import com.cylalix.eschoolbag.mobclass.service.uploadservice.UploadFileBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Upload params for an answer card whose standard answers hold pictures: the files and the card,
 * its picture paths replaced by the files' MD5 names.
 */
public class SendAnswerCardFile {
    List<UploadFileBean> files;
    int subCommand;

    AnswerCardInfo config;

    public SendAnswerCardFile() {
        files = new ArrayList<UploadFileBean>();
    }

    public void setFiles(List<UploadFileBean> files) {
        this.files = files;
    }

    public void setSubCommand(int subCommand) {
        this.subCommand = subCommand;
    }

    public void setConfig(AnswerCardInfo config) {
        this.config = config;
    }

    @Override
    public String toString() {
        return "SendAnswerCardFile{" +
                "files=" + files +
                ", subCommand=" + subCommand +
                ", config=" + config +
                '}';
    }
}
