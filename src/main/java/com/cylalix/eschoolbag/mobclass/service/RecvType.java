/*
 * Holds only int constants naming kinds of received notifications, grouped by feature: remote
 * control, class roster and activities, board updates, voting, student writing, screen lock and
 * casting, PPT info, answer devices, awards, marking boards, live streaming, authority codes and
 * projection. It has no methods or state. Each value differs from all others in the class, so a
 * type code matches at most one constant.
 */
package com.cylalix.eschoolbag.mobclass.service;

public class RecvType {
	public final static int RemoteControlFailNotify = 1,
			UploadVideoNotify = 2, StartLocalControlNotify = 3;

	public final static int StudentListInfo = 5, CurrentClassActivity = 4, CurrentModule = 6,PicAndVideo=7,ImportPPT=8;
	
	public final static int UpdateBoardNotify = 10,CourserNumNotify=12;
	public final static int UniqueVoterNotify = 30;
	public final static int StudentWritingStatusNotify = 20,
			WrittingStudentNotify = 21,ChangeStudentNotify = 22;

	public final static int LockStudentScreenNotify = 40,
			UnlockStudentScreenNotify = 41,
			ScreenCastNotify = 42, RecordLessonNotify = 43;
	//教室状态
	
	public final static int OpenInterVoteNotify=163,StudentMonitor=164, GroupSelectResult=165,BanActivityNotify=162;
	public final static int NotifyPPTInfo = 50, NotifyPPTInfoNew = 51,
			NotifyGetPPTList = 52;
	//答题器
	public final static int NewAnswer = 90, NotifyAnswerCard = 80, NotifyStopTiming = 60,VoteNotify=70;
	
	public final static int NotifyStudentAnswer = 130,NotifyAnswer=131;

	public final static int PickedPersonNotify = 120;

	public final static int GroupAwardsNotify = 100, HonorNotify = 101;

	/**
	 * The 900 range covers leaving or being kicked out of remote control.
	 */
	public final static int KickOutRemoteControl = 902,
			ExitRemoteControl = 901;

	
	public final static int MarkBoardPages=171,MarkBoardDetail=170,MarkBoardErrorMessage=172;
	
	/**
	 * Live-stream controls occupy 703 through 708 consecutively.
	 */
	public final static int LiveSetting = 703, LiveStreamPause = 704,LiveStreamResume = 705,LiveStreamFullscreem=706,
			LiveStreamNonFullscreem=707,LiveStreamScreemShot=708;

	
	public final static int Remotecontroller = 300;
	
	public final static int PcAuthorityCode=190,PcConnectInfo=191;
	
	public final static int ProjectionPort=200,ProjectionResult=201,ProjectionSwitch=202;
}
