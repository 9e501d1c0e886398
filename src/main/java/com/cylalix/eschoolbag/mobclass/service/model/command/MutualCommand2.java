/*
 * Defines integer command codes for classroom interactions, numbered 1 to 14 and then 20 to 22,
 * with no code defined from 15 to 19.
 */
package com.cylalix.eschoolbag.mobclass.service.model.command;

/**
 * Holds only static int constants and no state; each value appears once, so a new code must avoid
 * 1 to 14 and 20 to 22.
 */
public class MutualCommand2
{
    /**学生活动*/
    public static final int StudentWork = 1;
    
    public static final int StudentRespond = 2;
    
    public static final int StudentAnswer = 3;
    
    /**课堂测验*/
    public static final int ClassTest = 4;
    
    /**弹幕*/
    public static final int Barrage = 5;
    
    /**广播屏幕*/
    public static final int ScreenBroadcast = 6;
    
    /**学生监控*/
    public static final int StudentMonitor = 7;
    
    public static final int FileTransfer = 8;
    
    /**图片播放*/
    public static final int  PlayImage = 9;
    
    /**视频播放*/
    public static final int PlayVideo = 10;

    /**  翻白板页*/
    public static final int TurnBoardPage = 11;
    
    /**  推送ppt*/
    public static final int SendPPT = 12;
    
    /**  翻PPT页*/
    public static final int TurnPPtPage = 13;
    
    /**  推送白板*/
    public static final int SendBoard = 14;

    /**  推送互动问答*/
    public static final int SendInterQuestion = 20;

    /**  投票*/
    public static final int vote = 21;


    /** 白板合作*/
    public static final int  BoardTeamwork = 22;
    
}
