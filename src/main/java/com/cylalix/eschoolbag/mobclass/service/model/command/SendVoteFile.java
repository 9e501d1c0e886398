package com.cylalix.eschoolbag.mobclass.service.model.command;

import com.cylalix.eschoolbag.mobclass.service.uploadservice.UploadFileBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Params of a vote sent with its images, like SendNewAnswerFile: the files, the sub command and
 * the vote settings.
 */
public class SendVoteFile {
    List<UploadFileBean> files;
    int subCommand;
    VoteInfo config;

    public SendVoteFile() {
        files = new ArrayList<UploadFileBean>();
    }

    public void setFiles(List<UploadFileBean> files) {
        this.files = files;
    }

    public void setSubCommand(int subCommand) {
        this.subCommand = subCommand;
    }

    public void setConfig(VoteInfo config) {
        this.config = config;
    }

    @Override
    public String toString() {
        return "SendVoteFile{" + "files=" + files + ", subCommand=" + subCommand + ", config=" + config + '}';
    }
}
