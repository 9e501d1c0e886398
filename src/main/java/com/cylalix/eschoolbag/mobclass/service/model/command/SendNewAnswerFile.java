/*
 * Bundles uploaded file descriptions, a sub-command number and an AnswerInfo configuration into
 * one payload, and toString lists all three.
 */
package com.cylalix.eschoolbag.mobclass.service.model.command;

import com.cylalix.eschoolbag.mobclass.service.uploadservice.UploadFileBean;

import java.util.ArrayList;
import java.util.List;

public class SendNewAnswerFile {
    List<UploadFileBean> files;
    int subCommand;
    
    AnswerInfo config;
    
    /**
     * Starts with an empty ArrayList so callers can add files right away; subCommand stays 0 and
     * config stays null.
     */
    public SendNewAnswerFile(){
        files=new ArrayList<UploadFileBean>();
    }
    
    /**
     * Keeps the given list itself, so later changes by the caller show up here; a null list stays
     * null.
     */
    public SendNewAnswerFile(List<UploadFileBean> files, int subCommand, AnswerInfo data) {
        this.files=files;
        this.subCommand=subCommand;
        this.config=data;
    }

    public List<UploadFileBean> getFiles() {
        return files;
    }

    public void setFiles(List<UploadFileBean> files) {
        this.files = files;
    }
    
    public int getSubCommand() {
        return subCommand;
    }

    public void setSubCommand(int subCommand) {
        this.subCommand = subCommand;
    }
    
    public AnswerInfo getConfig() {
        return config;
    }

    public void setConfig(AnswerInfo config) {
        this.config = config;
    }

    @Override
    public String toString() {
        return "SendVoteFile{" +
                "files=" + files +
                ", subCommand=" + subCommand +
                ", config=" + config +
                '}';
    }
}
