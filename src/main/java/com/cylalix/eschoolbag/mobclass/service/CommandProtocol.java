/*
 * Holds the integer command codes, grouped by feature into numeric ranges: per the class comment,
 * 1–169 belong to the interactive lesson screen. The 500s cover groups, picking, timers and
 * student answers. The 600s–900s cover media, live streaming, board marking and tests, and the
 * 1000s and up cover newer PPT commands, recording, projection, remote control and answering. No
 * two constants share a value. Only the final fields are compile-time constants usable as switch
 * case labels; the rest are mutable statics that any code can reassign.
 */
package com.cylalix.eschoolbag.mobclass.service;

/**
 * 命令协议（互动授课界面命令协议1-169，再往上走的其他模块）
 */
public class CommandProtocol {

    /**
     * 170 sits just above the 1–169 range reserved for the lesson screen and is final, unlike most
     * codes near it.
     */
    public static final int ResourceCommand = 170;//热资源
    public static int SendBoardToAllStudents = 1;
    public static int StartWritingCollect = 2;//4中互动授课 >>开始书写
    public static int ZoomInWriting = 3;//放大讲解
    public static int StopWritingCollect = 4;//结束书写
    public static int SwitchWritingQuestionIndex = 5;//向学生演示
    public static int WorksComparation = 6;//作品对比

    public static int OpenWorkWindow = 7;//打开浮动菜单
    public static int HideWorkWindow = 8;//隐藏浮动菜单
    /**
     * 90–92 are a separate block for sending the board to chosen students, apart from code 1,
     * which targets all students.
     */
    public static int OpenSendBoardToSelectedStudents = 90;//打开发送书写板窗口
    public static int CloseSendBoardToSelectedStudents = 91;//关闭发送书写板窗口
    public static int SendBoardToSelectedStudents = 92;//发送书写板

    /**
     * 创建一个互动
     */
    public static int StartInteractiveVote = 10;


    /**
     * 查看选择题详情备用
     */
    public static int WatchVoteDetail = 11;
    /**
     * 12–16 are the views reachable from the vote detail code 11.
     */
    public static int WatchVoteDetailByGroup = 12;
    public static int WatchVoteDetailByPersonal = 13;
    public static int WatchVoteDetailBySelectItem = 14;
    public static int WatchVoteDetailByShowAnswer = 15;
    public static int WatchVoteDetailByHideAnswer = 16;

    /**
     * 20–24 follow the step order in their comments, the first through fifth step of setting the
     * answer, and 25 ends the vote.
     */
    public static int OpenSetVoteAnswer = 20;//第1个点击“设置答案”后
    public static int SwitchVoteSelectItemType2Digital = 21;//第2个切换到“123..."
    public static int SwitchVoteSelectItemType2Alphabet = 22;//第3个切换到"ABC..."
    public static int SetVoteAnswer = 23;//第4个完成答案设置
    public static int SetVoteScore = 24;//第5个标记评分
    public static int StopInteractiveVote = 25;//结束互动

    /**
     * 30 opens the analysis and 31 or 32 picks its view; 40–42 below follow the same
     * open-then-view pattern.
     */
    public static int StatisticalAnalysis = 30;//统计分析 -->


    public static int StatisticalAnalysisBySelection = 31;
    public static int StatisticalAnalysisByGroupCorrectRate = 32;

    public static int StudentScoreRanking = 40 ;//学生评分
    public static int StudentScoreRankingByGroup = 41;
    public static int StudentScoreRankingByPersonal = 42;

    public static int InteractiveVoteOnceAgain = 50;

    /**
     * 60 opens time setting and 61–65 are the preset durations named in each field.
     */
    public static int SetTime=60;
    public static int SetTimeIn2Min = 61;
    public static int SetTimeIn3Min= 62;
    public static int SetTimeIn5Min = 63;
    public static int SetTimeIn10Min = 64;
    public static int SetTimeInfinite = 65;

    /**
     * The count-up timer uses 525–529 and interleaves with the countdown timer's 520–524: its
     * resume and pause (526, 527) sit between its open code 525 and its fullscreen pair 528/529.
     */
    public static int OpenTimerView = 525;//正计时器
    public static int TimerFullScreen = 528;//正计时全屏
    public static int TimerNormalScreen = 529;//正计时退出全屏

    public static int OpenCountdownTimer = 520;//计时器
    public static int CountdownTimerResume = 521;//开始计时器
    public static int CountdownTimerPause = 522;//暂停计时器
    public static int CountdownTimerStop = 523;//停止计时器
    public static int CloseCountdownTimer = 524;

    public static int PositiveTimerResume = 526;//开始正计时器
    public static int PositiveTimerPause = 527;//暂停正计时器




    /**
     * Each show code is odd and its hide code is the even value one lower: 71/70 and 81/80.
     */
    public static int ShowInteractiveVoteToolBar = 71;
    public static int HideInteractiveVoteToolBar = 70;
    public static int ShowMoreWindow = 81;
    public static int HideMoreWindow = 80;
    /**
     * 555 and 556 fall inside the picking range 550–558 whose other codes are declared further
     * down.
     */
    public static final int GroupStartAllPick=555;//团队模式,全点
    public static final int GroupStartSinglePick=556;//团队模式,单点


    /**
     * 930 is mutable while 931 and 932 are final, so only the latter two can be switch case
     * labels.
     */
    public static int OpenStudentVote = 930;
    public static final int StartStudentVote = 931;//开始学生测验
    public static final int StopStudentVote = 932;//结束学生测验

    /**
     * The answering codes 1800–1805 are spread through the class: 1800 and 1804–1805 near the end,
     * 1801 below the honor block.
     */
    public static int StopAnswer = 1802;//结束答题
    public static int SetAnswer = 1803;//设置答案


    /**
     * The in-class quick-answer codes run from 1820 to 1829 but are split; 1820 and 1823–1828 sit
     * at the end and 1829 below the honor block.
     */
    public static int StartClassAnswer = 1821;//开始课中抢答
    public static int StopClassAnswer = 1822;//结束课中抢答
    /**
     * Group awards and honor use 500–513; the open code 500 is declared last in this block.
     */
    public static int AddOneGroup = 501;
    public static int RemoveOneGroup = 502;
    public static int AddAwardForSelectedGroup = 503;
    public static int RemoveAwardForSelectedGroup = 504;
    public static int CloseGroupAwards = 505;
    public static int StartHonor = 506;
    public static int AddStudentScore = 507;
    public static int SubStudentScore = 508;
    public static int AddGroupScore = 509;
    public static int SubGroupScore = 510;
    public static int CloseHonor = 511;
    public static int SortHonor = 512;
    public static int SwitchHonor = 513;
    public static int OpenGroupAwards = 500;

    ///开始答题
    public static int StartAnswer = 1801;
    ///课中抢答
    public static int SetClassAnswerRightAnswer = 1829;

    /**
     * Student answering spans 580–589 across three places: 582–587 here, 586/588/589 under the
     * answer sheet, and 580/581/584 further down.
     */
    public static int StartStudentAnswer = 582;//开始学生测验
    public static int StopStudentAnswer = 583;//结束学生测验
    public static int StudentAnswerAgain = 585;
    public static int CloseStudentAnswer = 587;


    /**
     * 160 and 161 close out the same picture enlarging, though declared apart.
     */
    public static int EnlargePicture = 160;//放大讲解
    public static int UploadImage = 400;//上传图片
    /**
     * Screen sharing, monitoring, locking and power commands use 100–141; 113, which stops
     * monitoring, is declared among the 130s.
     */
    public static int StartTeacherScreenShare = 100;
    public static int StopTeacherScreenShare = 101;
    public static int SwitchAllStudentsToSmallType = 112;
    public static int StartStudentScreenMonitor = 110;//开始学生屏幕监控 >>大屏
    public static int SwitchSelectedStudentToBigType = 111;
    public static int StartStudentScreenShare = 120;//开始学生屏幕分享
    public static int StopStudentScreenShare = 121;//结束学生屏幕分享
    public static int LockStudentScreen = 130;//锁定学生屏幕
    public static int StopStudentScreenMonitor = 113;
    public static int RestoreStudentScreen = 131;//恢复学生屏幕
    public static int RebootStudents = 140;
    public static int ShutdownStudents = 141;
    public static int RequestUpdateBoard = 411;//请求获取书写板IP和端口
    public static int SwitchBoardIndex = 410;
    /**
     * 150–153 form the unique-answer group, with 153 declared further down.
     */
    public static int StartUniqueAnswer = 150;
    public static int UniqueAnswerOnceAgain = 151;
    public static int StopUniqueAnswer = 152;

    /*试卷*/
    public static  int OpenAnswerSheet=950;//设置试卷
    /**
     * The answer sheet uses 950–955, and 161 is interleaved here without belonging to that range.
     */
    public static  int StartAnswerSheet=951;//开始答题
    public static  int StopPictureBrowse=161;//结束图片放大
    public static  int SettingAnswerSheet=952;//设置定标点
    public static  int EndAnswerSheet=953;//结束答题
    public static  int CloseAnswerSheet=954;//关闭答题
    public static  int JumpAnswerSetting=955;//前往设置
    //查看学生答题情况
    public static int CheckStudentAnswerCount=586;//查看学生答题情况
    public static int CheckAnswerDetail=588;//查看答题情况详情
    public static int CheckAnswerCompare=589;//查看答题情况对比
    public static  final int StudentVoteAgain=934;
    public static int MapToBoard=570;
    public static  int LeftNavigate=571;
    public static  int RightNavigate=572;
    public static final int VoteMapToBoard = 935;

    public static  final int NextEdu=601;
    public static  final int PreviousEdu=600;
    public static  int OpenBoardTeamworker=970;
    public static  int CloseBoardTeamworker=971;

    public static int StartUniqueView = 153;

    public static int SetStudentAnswer = 584;//设置学生分享
    public static int SetAnswerMode = 581;//设置学生答题
    public static int OpenStudentAnswer = 580;//打开学生答题


    /*PPT*/
    public static int OpenPPT = 590;//打开PPT
    /**
     * The older PPT set 590–594 is mutable; 593 is the previous step and 594 the next. The final
     * 1001–1007 set below carries the same actions plus list and open-and-show.
     */
    public static int SwitchPPTPage = 591;//切换PPT页面-选择页数
    public static int NextPPTStep = 594;//PPT下一步
    public static int PrePPTStep = 593;//PPT上一步
    public static int ClosePPT = 592;//关闭PPT
    public static final int SwitchPPTPageNew = 1003;
    public static final int GetPPTList = 1001;//获取PPT列表
    public static final int OpenPPTNew = 1002;//打开PPT
    public static final int ClosePPTNew = 1004;//关闭PPT
    public static final int PrePPTStepNew = 1005;//PPT上一步
    public static final int NextPPTStepNew = 1006;//PPT下一步
    public static final int OpenPPTAndShow = 1007;//切换PPT并展示


    /**
     * 560 and 561 concern loading video info, separate from the 610–616 playback codes.
     */
    public static int SendVideoInfo = 560;//发送视频资源信息
    public static final int StartVideo = 610;//开始视频
    public static final int PauseVideo = 611;//暂停视频
    public static final int ResumeVideo = 612;//继续视频
    public static final int StopVideo = 613;//结束视频
    public static final int MaximizeVideo = 614;//视频全屏
    public static final int MinimizeVidel = 615;//退出全屏
    public static final int SelectVideo = 616;//选择视频
    public static int CanleVideoLoade = 561;//取消视频或者ppt加载

    /**
     * Live streaming uses 700–708; no constant here takes 703.
     */
    public static final int StartLiveStream = 700;//开始直播
    public static final int EndLiveStream = 701;//结束直播
    public static final int LiveSetting = 702;//直播设置
    public static final int LiveStreamPause = 704;//直播暂停
    public static final int LiveStreamResume = 705;//直播播放
    public static final int LiveStreamFullscreem = 706;//直播全屏
    public static final int LiveStreamNonFullscreem = 707;//退出直播全屏
    public static final int LiveStreamScreemShot = 708;//直播截图

    /**
     * 开启抽奖，传递所有学生名单
     */
    public static final int OpenGroupPickPerson = 554;
    /**
     * 关闭抽奖，传递被抽到的学生的uid
     */
    public static final int CloseGroupPickPerson = 557;
    /**
     * 关闭抽奖窗口，并发送关闭抽奖指令
     */
    public static int CloseWindow = 553;
    /**
     * 点击开启抽奖
     */
    public static int StartPick = 551;
    /**
     * 点击结束抽奖
     */
    public static int StopPick = 558;
    /**
     * 点击关闭开启抽奖控制台
     */
    public static int ClosePickPerson = 552;
    /**
     * 点击打开按钮的指令
     */
    public static int OpenPickPerson=550;

    //无线投屏
    public static final int ProjectionStart = 1600;//开启无线投屏
    /**
     * Projection uses 1600–1602 and the remote controller 1700–1701.
     */
    public static final int ProjectionEnd = 1601;//关闭无线投屏
    public static final int  ProjectionSwitch= 1602;//无线投屏切换
    /*红外遥控*/
    public static  final int StartRemotecontroller=1700;//开启红外遥控
    public static  final int EndRemotecontroller=1701;//结束红外遥控
    /*电子板书*/
    public static  final  int StartMark=800;//开启电子板书
    /**
     * Board marking spans 800–810, declared out of numeric order; no constant here takes 802.
     */
    public static  final  int EndMark=801;//关闭电子板书
    public static  final  int MarkSendBoard=808;//电子板书发送书写板
    public static  final  int MarkBoardUndo=807;//电子板书撤回
    public static  final  int MarkBoardState=806;//电子板书画笔状态
    public static  final  int PageMarkBoard=803;//电子板书暂停
    public static  final int  PrevMarkBoard=804;//电子板书上一页
    public static  final int NextMarkBoard=805;//电子板书下一页
    public static  final int MarkRotate=809;//图像旋转
    public static final int GetMarkBoardImages = 810;//获取抠图图片

    //传递手机界面透传到直播的信息
    public static  final int phoneStatus=799;
    public static  int OpenAnswer=1800;//打开答题
    public static  final int ShareInfo=780;//分享详情

    /**
     * 937–939 fetch vote records; the quick-answer records mirror them at 1826–1828.
     */
    public static  final  int GetVoteRecordList=937;//获取答题记录列表
    public static  final  int GetVoteRecordInfo=938;//获得答题详情
    public static  final  int GetVoteQuesitonInfo=939;//答题记录问题

    public static  final  int CloseUploadSocket=911;//关闭文件上传

    public static final  int CloseStudentVote=936;//关闭学生测验
    /**
     * Screen recording uses 1470–1475; 1475 marks entering recording mode once the command is
     * parsed.
     */
    public static  final int OpenRecordVideo=1470;//开始录屏
    public static  final int ResumeRecordVideo=1471;//启动录屏
    public static  final  int PauseRecordVideo=1472;//暂停录屏
    public static  final int  SaveRecordVideo=1473;//保存录屏
    public static  final  int CloseRecordVideo=1474;//关闭录屏
    public static  final int EnterRecordVideo=1475;//收到解析完录屏指令进入录屏模式
    public static  int AnswerAgain=1805;
    public static  int CloseAnswer=1804;



    /**
     * 课中抢答
     */

    public static int OpenClassAnswer=1820;//开启抢答
    public static int ClassAnswerAgain=1823;//重新开始
    public static int ClassAnswerToBoard=1824;//抢答提交
    public static int CloseClassAnswer=1825;//关闭抢答
    public static  int GetAnswerRecordList=1826;//获取答题记录列表
    public static  int GetAnswerRecordInfo=1827;//获得答题记录详情
    public static  int GetAnswerQuestionInfo=1828;//获得答题记录问题

}
