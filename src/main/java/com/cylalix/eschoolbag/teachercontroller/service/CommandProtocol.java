/*
 * Holds integer command codes as public static fields. Some are written as bit expressions, yet
 * each evaluates to an ordinary decimal that fits the literal sequence around it, so the codes
 * form runs such as 1–8, 10–16, 20–25 and upward. The fields are not final, so they are not
 * compile-time constants: they are read at run time and cannot serve as switch case labels.
 */
package com.cylalix.eschoolbag.teachercontroller.service;

/**
 * Every code defined here below 400 appears in Comparison's table.
 */
public class CommandProtocol {
    /*----------------1.发送交互板到学生机 2.开启互动板互动 3.结束互动板互动--------*/
    public static int SendBoardToAllStudents = 0x01;

    /**
     * (1 << 1) | 0x00 is 2, and the next three lines give 3, 4 and 5, continuing from
     * SendBoardToAllStudents at 1.
     */
    public static int StartWritingCollect = ((1 << 1) | 0x00);

    public static int ZoomInWriting = ((1 << 1) | 0x01);

    public static int StopWritingCollect = ((1 << 2) | 0x00);

    public static int SwitchWritingQuestionIndex = ((1 << 2) | 0x01);

    /*----------------0.学生作品对比                                        */
    public static int WorksComparation = ((1 << 2) | 0x02);

    /*----------------0.开启作品展示 1.结束作品展示                           */
    public static int OpenWorkWindow = 7;

    /**
     * 8 closes the 1–8 run; no field holds 9.
     */
    public static int HideWorkWindow = 8;

    /*----------------0.开始互动投票  1.停止互动投票                         */
    public static int StartInteractiveVote = ((1 << 3) | 0x02);

    /**
     * Follows StartInteractiveVote, whose (1 << 3) | 0x02 is 8 + 2 = 10, so 10–16 are consecutive.
     */
    public static int WatchVoteDetail = 11;

    public static int WatchVoteDetailByGroup = 12;

    public static int WatchVoteDetailByPersonal = 13;

    public static int WatchVoteDetailBySelectItem = 14;

    public static int WatchVoteDetailByShowAnswer = 15;

    public static int WatchVoteDetailByHideAnswer = 16;

    /**
     * (1 << 4) | (1 << 2) is 16 + 4 = 20; the low values OR-ed in on the next four lines give 21
     * to 24, and StopInteractiveVote follows at 25.
     */
    public static int OpenSetVoteAnswer = ((1 << 4) | (1 << 2));

    public static int SwitchVoteSelectItemType2Digital = ((1 << 4) | (1 << 2) | 0x01);

    public static int SwitchVoteSelectItemType2Alphabet = ((1 << 4) | (1 << 2) | 0x02);

    public static int SetVoteAnswer = ((1 << 4) | (1 << 2) | 0x03);

    public static int SetVoteScore = ((1 << 4) | (1 << 2) | 0x04);

    public static int StopInteractiveVote = 25;

    public static int StatisticalAnalysis = 30;

    public static int StatisticalAnalysisBySelection = 31;

    public static int StatisticalAnalysisByGroupCorrectRate = 32;

    /**
     * (1 << 5) | (1 << 3) is 32 + 8 = 40, with 41 and 42 below.
     */
    public static int StudentScoreRanking = ((1 << 5) | (1 << 3));

    public static int StudentScoreRankingByGroup = ((1 << 5) | (1 << 3) | 0x01);

    public static int StudentScoreRankingByPersonal = ((1 << 5) | (1 << 3) | 0x02);

    /**
     * 32 + 16 + 2 = 50, the only code between 42 and 60.
     */
    public static int InteractiveVoteOnceAgain = ((1 << 5) | (1 << 4) | 0x02);

    public static int SetTime = 60;

    public static int SetTimeIn2Min = 61;

    public static int SetTimeIn3Min = 62;

    public static int SetTimeIn5Min = 63;

    public static int SetTimeIn10Min = 64;

    public static int SetTimeInfinite = 65;

    public static int HideInteractiveVoteToolBar = 70;

    public static int ShowInteractiveVoteToolBar = 71;

    /**
     * 64 + 16 = 80, and ShowMoreWindow is 81.
     */
    public static int HideMoreWindow = ((1 << 6) | (1 << 4));

    public static int ShowMoreWindow = ((1 << 6) | (1 << 4) | 0x01);

    /*----------------0.发送交互板到选中的学生机                                 */
    public static int OpenSendBoardToSelectedStudents = 90;

    public static int CloseSendBoardToSelectedStudents = 91;

    public static int SendBoardToSelectedStudents = 92;

    /**
     * 64 + 32 + 4 = 100, and the stop code adds 1 for 101.
     */
    public static int StartTeacherScreenShare = ((1 << 6) | (1 << 5) | (1 << 2));

    public static int StopTeacherScreenShare = ((1 << 6) | (1 << 5) | (1 << 2) | 0x01);

    public static int StartStudentScreenMonitor = 110;

    public static int SwitchSelectedStudentToBigType = 111;

    public static int SwitchAllStudentsToSmallType = 112;

    public static int StopStudentScreenMonitor = 113;

    public static int StartStudentScreenShare = 120;

    public static int StopStudentScreenShare = 121;

    public static int LockStudentScreen = 130;

    public static int RestoreStudentScreen = 131;

    public static int RebootStudents = 140;

    public static int ShutdownStudents = 141;

    /*---------------------唯一作答----------------------*/
    public static int StartUniqueAnswer = 150;

    public static int UniqueAnswerOnceAgain = 151;

    public static int StopUniqueAnswer = 152;

    public static int StartUniqueView = 153;

    /*---------------------上传图片---------------------*/
    public static int UploadImage = 400;

    /**
     * Codes from UploadImage at 400 through ClosePickPerson at 552, plus SendVideoInfo, are absent
     * from Comparison's table, so isInclude returns false for them.
     */
    public static int SwitchBoardIndex = 410;

    /*----------------------分组奖励---------------------*/
    public static int OpenGroupAwards = 500;// 开启分组奖励

    public static int AddOneGroup = 501;// 添加分组

    public static int RemoveOneGroup = 502;// 移除分组

    public static int AddAwardForSelectedGroup = 503;// 为选中的分组添加奖励

    public static int RemoveAwardForSelectedGroup = 504;// 为选中的分组

    public static int CloseGroupAwards = 505;// 关闭分组奖励

    /*----------------------计时器--------------------*/
    public static int OpenCountdownTimer = 520;// 开始计时器

    public static int CountdownTimerResume = 521;// 继续计时器

    public static int CountdownTimerPause = 522;// 暂停计时器

    public static int CountdownTimerStop = 523;// 停止计时器

    public static int CloseCountdownTimer = 524;// 关闭计时器

    public static int OpenTimerView = 525;// 打开计时器

    public static int OpenPickPerson = 550;// 打开随机点人计时器

    public static int StartPick = 551;// 点击开始按钮

    public static int ClosePickPerson = 552;// 关闭随机点人计时器

    /**
     * 553 is the only code in this run that Comparison's table lists.
     */
    public static int CloseWindow = 553;// 关闭窗口
    /**
     * (1 << 9) | (1 << 5) | (1 << 4) is 512 + 32 + 16 = 560.
     */
    public static int SendVideoInfo = (1 << 9) | (1 << 5) | (1 << 4); //发送视频信息
    /**
     * 570 to 572 end Comparison's table, so isInclude accepts them.
     */
    public static int MapToBoard = 570; //摄像头映射到白板
    public static int LeftNavigate = 571;//向左翻页
    public static int RightNavigate = 572;//向右翻页
}
