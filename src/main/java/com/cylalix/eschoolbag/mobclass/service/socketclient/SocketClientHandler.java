/*
 * Decodes each message that arrives on the class socket and routes it to the rest of the app. The
 * message is a JSON envelope with a commandHeader and a commandContent. The content is
 * re-serialised on its own, and the switch on the header picks the bean type to parse it into.
 * Most cases post the parsed bean, or a fixed event object, on the default EventBus. Some also
 * write into the AppData singleton, and a few keep the latest payload in this class's public
 * static fields. handlerResult is static and takes one whole message per call; the only state kept
 * between calls is those static fields, lastTime and AppData.
 */
package com.cylalix.eschoolbag.mobclass.service.socketclient;

import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cylalix.count.util.InterfaceException;
import com.cylalix.eschoolbag.mobclass.AppContext;
import com.cylalix.eschoolbag.mobclass.AppData;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.model.bean.BigFileListenPort;
import com.cylalix.eschoolbag.mobclass.model.bean.Board;
import com.cylalix.eschoolbag.mobclass.model.bean.CurrentModuleBean;
import com.cylalix.eschoolbag.mobclass.model.bean.FailedControlBean;
import com.cylalix.eschoolbag.mobclass.model.bean.MutualBean;
import com.cylalix.eschoolbag.mobclass.model.bean.NetWorkInfo;
import com.cylalix.eschoolbag.mobclass.model.bean.PCAuthorityCodeBean;
import com.cylalix.eschoolbag.mobclass.model.bean.PPTInfo;
import com.cylalix.eschoolbag.mobclass.model.bean.PPTList;
import com.cylalix.eschoolbag.mobclass.model.bean.ReplayNotifyMessage;
import com.cylalix.eschoolbag.mobclass.model.bean.ScanCodeBean;
import com.cylalix.eschoolbag.mobclass.model.bean.SettingAnswerBean;
import com.cylalix.eschoolbag.mobclass.model.bean.StudentAnswer;
import com.cylalix.eschoolbag.mobclass.model.bean.StudentMonNotify;
import com.cylalix.eschoolbag.mobclass.model.eventdata.EventBoard;
import com.cylalix.eschoolbag.mobclass.model.eventdata.EventChooseName;
import com.cylalix.eschoolbag.mobclass.model.eventdata.EventLive;
import com.cylalix.eschoolbag.mobclass.model.eventdata.EventLiveSetting;
import com.cylalix.eschoolbag.mobclass.model.eventdata.EventLocalIP;
import com.cylalix.eschoolbag.mobclass.model.eventdata.EventOffline;
import com.cylalix.eschoolbag.mobclass.model.eventdata.EventPCInfo;
import com.cylalix.eschoolbag.mobclass.model.eventdata.EventPcControl;
import com.cylalix.eschoolbag.mobclass.model.eventdata.EventProjectionEnd;
import com.cylalix.eschoolbag.mobclass.model.eventdata.EventProjectionStart;
import com.cylalix.eschoolbag.mobclass.model.eventdata.EventProjectionSwitch;
import com.cylalix.eschoolbag.mobclass.model.eventdata.EventQuit;
import com.cylalix.eschoolbag.mobclass.model.eventdata.EventRecordLesson;
import com.cylalix.eschoolbag.mobclass.model.eventdata.EventRemotecontroller;
import com.cylalix.eschoolbag.mobclass.model.eventdata.EventScreencast;
import com.cylalix.eschoolbag.mobclass.model.eventdata.EventTimer;
import com.cylalix.eschoolbag.mobclass.service.NetManagerService;
import com.cylalix.eschoolbag.mobclass.service.RecvType;
import com.cylalix.eschoolbag.mobclass.service.heartbeat.bean.ClassHeartBeatStudentBean;
import com.cylalix.eschoolbag.mobclass.service.mainsocket.MainSocket;
import com.cylalix.eschoolbag.mobclass.service.model.ClassDetail;
import com.cylalix.eschoolbag.mobclass.service.model.EventBoardResource;
import com.cylalix.eschoolbag.mobclass.service.model.RandomGroupData;
import com.cylalix.eschoolbag.mobclass.service.model.RecvData;
import com.cylalix.eschoolbag.mobclass.service.model.command.EventGroupAwards;
import com.cylalix.eschoolbag.mobclass.service.model.command.SelectedStudentId;
import com.cylalix.eschoolbag.mobclass.service.model.command.VoterStudentId;
import com.cylalix.eschoolbag.teachercontroller.service.model.command.WorksInfo;
import com.cylalix.eschoolbag.mobclass.service.model.command.WorksStuId;
import com.cylalix.eschoolbag.mobclass.service.model.command.WorksStudent;
import com.cylalix.eschoolbag.mobclass.ui.answer.bean.AnswerResultInfo;
import com.cylalix.eschoolbag.mobclass.ui.answercard.AnswerCardDetailInfo;
import com.cylalix.eschoolbag.mobclass.ui.honor.bean.EventHonor;
import com.cylalix.eschoolbag.mobclass.ui.honor.utils.HonorComment;
import com.cylalix.eschoolbag.mobclass.ui.mark.bean.MarkBoardBean;
import com.cylalix.eschoolbag.mobclass.ui.mark.bean.MarkBoardPageBean;
import com.cylalix.eschoolbag.mobclass.ui.mark.bean.MarkErrorMessage;
import com.cylalix.eschoolbag.mobclass.ui.newanswer.bean.AnswerDetailInfo;
import com.cylalix.eschoolbag.mobclass.ui.newanswer.bean.DetailInfo;
import com.cylalix.eschoolbag.mobclass.ui.vote.bean.VoteDetailInfo;
import com.cylalix.count.util.CCLog;
import com.cylalix.eschoolbag.mobclass.util.CCToast;
import com.cylalix.eschoolbag.mobclass.util.NetUtil;
import com.cylalix.eschoolbag.mobclass.util.PreferencesUtil;
import com.cylalix.eschoolbag.mobclass.util.StackMsgUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Stateless dispatcher apart from its static fields: every entry point is the single static
 * handlerResult, so nothing needs to be constructed or initialised before messages arrive.
 */
public class SocketClientHandler {

    private static final String TAG = "SocketClientHandler";
    private static Thread delayThread;
    /**
     * Holds the vote list from the most recent VoteNotify that parsed successfully; a failed parse
     * leaves the previous list in place.
     */
    public static ArrayList<VoteDetailInfo> tempVoteDetailInfos;
    /**
     * Holds the quick-answer list from the most recent NewAnswer that parsed; it starts empty from
     * the static block rather than null.
     */
    public static ArrayList<AnswerDetailInfo> tempAnswerDetailInfos;
    /**
     * Latest NotifyAnswer payload, kept after posting so other code can read it later; unchanged
     * when parsing fails.
     */
    public static AnswerResultInfo answerResultInfo;
    /**
     * Latest answer-card payload from NotifyAnswerCard, replaced on every such message.
     */
    public static AnswerCardDetailInfo answerCardDetailInfo;
    /**
     * Latest honor payload; it is assigned and posted even when its praise or desired lists turn
     * out to be unusable.
     */
    public static EventHonor eventHonor;
    static {
        tempVoteDetailInfos = new ArrayList<VoteDetailInfo>();
        tempAnswerDetailInfos = new ArrayList<AnswerDetailInfo>();
    }

    /**
     * Time in milliseconds of the last MarkBoardDetail message that was accepted. It starts at 0,
     * so the first such message always passes the two-second check.
     */
    private static long lastTime = 0;

    /**
     * socket收到数据后对数据进行处理
     *
     * @param result socket返回的数据
     */
    public static void handlerResult(String result) {
        CCLog.d(TAG,"handlerResult: " + result);
        // Null and "" both return here, which guarantees the parse below runs and recvData is
        // non-null for the rest of the method.
        if (TextUtils.isEmpty(result)) {
            return;
        }

        // 班班通（小助手）发送
        String pcname;
        // MobClass发送
        String mstr;
        // One Gson instance serves both the envelope and the per-case content parses within a
        // call.
        Gson gson = new Gson();
        RecvData recvData = null;
        String content;
        if (result != null && result.length() > 0) {
            // The replacement turns a null content into an empty object, so the re-serialised
            // content below is "{}" rather than "null". Beans parsed from it then come back with
            // default fields instead of as null. The match is literal: a variant with a space
            // after the colon, such as "commandContent": null, is not replaced.
            content = result.replace("\"commandContent\":null", "\"commandContent\":{}");
            recvData = gson.fromJson(content, RecvData.class);
        }

        // Two-stage decode: the content is turned back into a JSON string so each case can parse
        // it into its own bean. For example,
        // {"commandHeader":X,"commandContent":{"courseNum":"A1"}} gives content
        // {"courseNum":"A1"}. If the envelope lacks commandContent altogether, content becomes
        // "null".
        content = gson.toJson(recvData.getCommandContent());
        CCLog.w(TAG,"eeeeeeeeeeeeeeeeeeeeeeeeee   header:"+recvData.getCommandHeader()+"            handlerResult:"+content);
        // Headers are compared against RecvType constants and a few bare numbers; any header
        // without a case reaches default and is ignored.
        switch (recvData.getCommandHeader()) {
            // 连接校园服务器
            case RecvType.RemoteControlFailNotify:
                // Stays empty unless the payload carries a non-empty message. EventQuit is posted
                // either way, with the toast shown only when there is no message to pass on.
                mstr = "";// 存储提交错误的结果

                try {
                    FailedControlBean failedControl = gson.fromJson(content, FailedControlBean.class);
                    if (failedControl != null && !TextUtils.isEmpty(failedControl.getMessage())) {
                        mstr = failedControl.getMessage();
                    } else {
                        CCToast.toast(R.string.connect_failed1);
                    }
                } catch (Exception e) {
                    CCToast.toast(R.string.connect_failed1);
                }
                CCLog.e(TAG,"mstr:" + mstr);
                EventBus.getDefault().post(new EventQuit(true, mstr));
                // Clearing the course number after posting means quit subscribers still see the
                // old number if they read it during delivery on this thread.
                AppData.getData().setCourseNum("");

                break;
            // 本地信息设置
            case RecvType.UploadVideoNotify:
                CCLog.i(TAG, content.toString());
                // The port is stored in AppData before EventLocalIP is posted, so a subscriber
                // reacting to the event can read it.
                BigFileListenPort bigFileListenPort = gson.fromJson(content, BigFileListenPort.class);//告知pc客户端监听端口
                AppData.getData().setBigFileListenPort(bigFileListenPort);
                EventBus.getDefault().post(new EventLocalIP(true));
                break;
            // pc端控制
            case RecvType.StartLocalControlNotify:
                EventBus.getDefault().post(new EventPcControl(true));
                break;
            case RecvType.CurrentModule:
                CCLog.d(TAG, "sendData ...   { 互斥命令接收" + content);
                CurrentModuleBean currentModuleBean = gson.fromJson(content, CurrentModuleBean.class);
                CCLog.d(TAG, currentModuleBean.toString());
                EventBus.getDefault().post(currentModuleBean);
                break;
            // 互斥
            case RecvType.CurrentClassActivity:
                CCLog.d(TAG, "sendData ...   { 互斥命令接收" + content);
                MutualBean mutualBean = gson.fromJson(content, MutualBean.class);
                CCLog.d(TAG, mutualBean.toString());
                EventBus.getDefault().post(mutualBean);
                break;

            case RecvType.PicAndVideo:
                EventBoardResource resource = gson.fromJson(content, EventBoardResource.class);
                EventBus.getDefault().post(resource);
                break;
            case RecvType.StudentListInfo:   //互斥上课
                // Replaces the whole student list of the current class. The fixed string posted
                // next tells String subscribers to refresh; they share that event type with
                // "flush" below and must check the value.
                List<ClassHeartBeatStudentBean> classHeartBeatStudentBeens = gson.fromJson(content, ClassDetail.class).getClassDetailedInfo().getStudentList();
                AppData.getData().setCurrentClassStudents(classHeartBeatStudentBeens);
                EventBus.getDefault().post("学生信息更新");
                break;
            // 投屏启动
            case RecvType.ProjectionPort:
                // Only the start event carries parsed fields; the end and switch cases post fixed
                // events and ignore content.
                EventProjectionStart eventProjectionStart = gson.fromJson(content, EventProjectionStart.class);
                EventBus.getDefault().post(eventProjectionStart);
                break;
            // 投屏结束
            case RecvType.ProjectionResult:
                EventProjectionEnd eventProjectionEnd = new EventProjectionEnd(true);
                EventBus.getDefault().post(eventProjectionEnd);
                break;
            // 下一张|上一张
            case RecvType.ProjectionSwitch:
                EventProjectionSwitch eventProjectionSwitch = new EventProjectionSwitch(true);
                EventBus.getDefault().post(eventProjectionSwitch);
                break;

            // |选人|结果|提问|答案|名次|投屏|画面
            case RecvType.Remotecontroller:
                EventRemotecontroller eventRemotecontroller = new Gson().fromJson(content, EventRemotecontroller.class);
                EventBus.getDefault().post(eventRemotecontroller);
                break;

            // 直播
            case RecvType.LiveSetting:
                EventLive eventLive = gson.fromJson(content, EventLive.class);
                EventBus.getDefault().post(eventLive);
                break;
            case RecvType.LiveStreamPause:
                // The five live-stream headers map to EventLiveSetting codes 1 to 5 in the order
                // pause, resume, fullscreen, non-fullscreen, screenshot; subscribers rely on this
                // numbering.
                EventBus.getDefault().post(new EventLiveSetting(1));
                break;
            case RecvType.LiveStreamResume:
                EventBus.getDefault().post(new EventLiveSetting(2));
                break;
            case RecvType.LiveStreamFullscreem:
                EventBus.getDefault().post(new EventLiveSetting(3));
                break;
            case RecvType.LiveStreamNonFullscreem:
                EventBus.getDefault().post(new EventLiveSetting(4));
                break;
            case RecvType.LiveStreamScreemShot:
                EventBus.getDefault().post(new EventLiveSetting(5));
                break;

            case RecvType.PcConnectInfo:
                CCLog.e(TAG, "191    PcConnectInfo: "+ content);
                NetWorkInfo netWorkInfo = new Gson().fromJson(content, NetWorkInfo.class);

                // The existing scan bean is only filled in when the connect type is 0, a bean
                // exists and it has no forward server IP yet. In that case it gets the room id and
                // forward server address and port from this message.
                if (AppData.getData() != null && AppData.getData().getConnectType() == 0  && AppData.getData().getScanCodeBean()!= null) {
                    CCLog.e(TAG, "191    post........A ");
                    if (TextUtils.isEmpty(AppData.getData().getScanCodeBean().getForwardsvrip())) {
                        AppData.getData().getScanCodeBean().setRoomid(netWorkInfo.getRoomId());
                        AppData.getData().getScanCodeBean().setForwardsvrip(netWorkInfo.getForwardSvrIP());
                        AppData.getData().getScanCodeBean().setForwardsvrport(netWorkInfo.getForwardSvrPort());
                    }
                }
                CCLog.e(TAG, "191    post........B ");
                // The first local network setting supplies the primary IP and SSID, so the list
                // must hold at least one entry. get(0) on an empty list throws
                // IndexOutOfBoundsException, which nothing here catches. The host address arrives
                // as a long and NetUtil.longToIp converts it to text.
                String ip = NetUtil.longToIp(netWorkInfo.getLocalNetSettings().get(0).getHostAddress());
                Log.i(TAG, "handlerResult: ip="+ip);
                ScanCodeBean codeBean = new ScanCodeBean();
                codeBean.setIp(ip);
                // Concatenating with "" turns the numeric port into text, so 8080 is stored as
                // "8080".
                codeBean.setPort(netWorkInfo.getServerPort()+"");
                codeBean.setSsid(netWorkInfo.getLocalNetSettings().get(0).getSsid());
                codeBean.setRoomid(netWorkInfo.getRoomId());
                codeBean.setForwardsvrip(netWorkInfo.getForwardSvrIP());
                codeBean.setForwardsvrport(netWorkInfo.getForwardSvrPort());
                AppData.getData().setScanCodeBean(codeBean);
                String scancodeBeanStr = gson.toJson(codeBean);
                // The new bean is saved as JSON in preferences under "lastscanCodeBean", the same
                // data that was just placed in AppData.
                PreferencesUtil.setStringData(AppContext.getContext(), "lastscanCodeBean", scancodeBeanStr);

                List<ScanCodeBean.LocalNetworkInfosBean> localNetworkInfosBeen = new ArrayList<>();
                ScanCodeBean.LocalNetworkInfosBean info;
                // Every setting, the first included, is copied into the bean's network list, each
                // with its own converted IP, SSID and encryption key.
                for (int i = 0;i < netWorkInfo.getLocalNetSettings().size(); i++) {
                    NetWorkInfo.LocalNetSettingsBean setting = netWorkInfo.getLocalNetSettings().get(i);
                    info = new ScanCodeBean.LocalNetworkInfosBean();
                    info.setIp(NetUtil.longToIp(setting.getHostAddress()));
                    info.setSsid(setting.getSsid());
                    info.setEncryptKey(setting.getEncryptKey());
                    info.toString();
                    localNetworkInfosBeen.add(info);
                }
                // The list is attached to the bean set a few lines above, so it is both in AppData
                // and missing from the JSON already written to preferences.
                AppData.getData().getScanCodeBean().setLocalNetworkInfos(localNetworkInfosBeen);
                CCLog.e(TAG, "191    scancode " + AppData.getData().getScanCodeBean().toString());
                // Posted last, after AppData holds the complete bean with its network list.
                EventBus.getDefault().post("flush");


                break;
            // 开关演示|转戳|笔锋
            case RecvType.UpdateBoardNotify:
                Board board = gson.fromJson(content, Board.class);
                // Only AppData is updated; no event is posted, so other code sees the new board
                // state only when it reads AppData.
                AppData.getData().setBoard(board);
                break;
            // 清除画笔
            case 11:
                EventBus.getDefault().post(new EventBoard(true));
                break;
            case RecvType.CourserNumNotify://判断是否还存在课程
                try {
                    // The phone status is sent before the content is parsed, so it goes out even
                    // when the fields below are missing.
                    AppData.getData().sendPhoneStatus();
                    JSONObject jsobj = new JSONObject(content);
                    //课程号
                    String courseNum = jsobj.getString("courseNum");
                    CCLog.i(TAG, "courserNum:" + courseNum);
                    AppData.getData().setCourseNum(courseNum);

                    // courseNum is already stored at this point. If "pcname" is absent, getString
                    // throws JSONException, which the catch swallows, and EventPCInfo is never
                    // posted.
                    pcname = jsobj.getString("pcname");
                    CCLog.i(TAG, "pcname:" + pcname);
                    AppData.getData().setPcname(pcname);
                    EventBus.getDefault().post(new EventPCInfo(true));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case RecvType.LockStudentScreenNotify:
                CCLog.d(TAG, "Lock 锁定学生屏幕通知");
                // Only the flag in AppData changes; no event is posted for either lock or unlock.
                AppData.getData().setLocked(true);
                //屏幕是否锁定 标志位
                break;

            case RecvType.UnlockStudentScreenNotify:
                CCLog.d(TAG, "Lock 解锁学生屏幕通知");
                AppData.getData().setLocked(false);
                //屏幕是否锁定 标志位
                break;

            case RecvType.PickedPersonNotify:
                //选人结果通知
                SelectedStudentId selectedStudentId = gson.fromJson(content, SelectedStudentId.class);
                // The id is resolved to a name through the current class data. The name event is
                // posted before the raw id object, so name subscribers run first on this thread.
                String name = AppData.getData().getSNameById(selectedStudentId.getSelectedStudentId());

                EventBus.getDefault().post(new EventChooseName(name));
                EventBus.getDefault().post(selectedStudentId);
                break;
            case RecvType.UniqueVoterNotify:
                //抢答结果通知
                VoterStudentId voterStudentId = gson.fromJson(content, VoterStudentId.class);
                EventBus.getDefault().post(voterStudentId);
                break;

            // All six headers in this group share one action: each posts ReplayNotifyMessage("0")
            // and ignores content.
            case 31:
            case 121:
            case 141:
            case 151:
            case 161:
            case RecvType.BanActivityNotify:
                // 作答结束通知
                CCLog.d(TAG,"162命令收到");
                EventBus.getDefault().post(new ReplayNotifyMessage("0"));
                break;

            case RecvType.OpenInterVoteNotify:
                CCLog.d(TAG, "进入互动答题接收通知");
                SettingAnswerBean settingAnswerBean = gson.fromJson(content, SettingAnswerBean.class);
                EventBus.getDefault().post(settingAnswerBean);
                break;

            case RecvType.StudentMonitor:
                CCLog.d(TAG, "学生演示通知");
                StudentMonNotify studentMonNotify = new StudentMonNotify("true");
                try {
                    // Sleeps half a second on the calling thread before posting, which holds up
                    // this call and anything waiting on it for that long.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                EventBus.getDefault().post(studentMonNotify);
                break;

            case RecvType.ScreenCastNotify:
                //全息投影模式以及屏幕投影模式
                EventScreencast eventScreencast = new Gson().fromJson(content, EventScreencast.class);
                // The type is stored in AppData only; nothing is posted.
                AppData.getData().setScreencastType(eventScreencast.getType());
                break;

            case RecvType.RecordLessonNotify:
                //录制课程告知学生客户端模式
                EventRecordLesson eventRecordLesson = new Gson().fromJson(content, EventRecordLesson.class);
                AppData.getData().setRecordLessonType(eventRecordLesson.getType());
                break;
            case RecvType.NotifyPPTInfo:
                //ppt 当前信息
                InterfaceException.getInstance().customizeExceptionReport("SocketClientHandler NotifyPPTInfo:  " + content);
                PPTInfo pptInfo = gson.fromJson(content, PPTInfo.class);
                EventBus.getDefault().post(pptInfo);
                break;

            case RecvType.NotifyPPTInfoNew:
                //ppt 当前信息
                InterfaceException.getInstance().customizeExceptionReport("SocketClientHandler NotifyPPTInfoNew:  " + content);
                // NotifyPPTInfoNew is handled the same way as NotifyPPTInfo and posts the same
                // PPTInfo type.
                PPTInfo pptInfo2 = gson.fromJson(content, PPTInfo.class);
                EventBus.getDefault().post(pptInfo2);
                break;
            case RecvType.NotifyGetPPTList:
                //ppt 列表
                InterfaceException.getInstance().customizeExceptionReport("SocketClientHandler NotifyGetPPTList:  " + content);
                try {
                    // Unlike the two PPTInfo cases, a failed list parse is caught and reported
                    // with its stack trace, so handlerResult returns normally.
                    PPTList pptList = gson.fromJson(content, PPTList.class);
                    EventBus.getDefault().post(pptList);
                }catch (Exception e){
                    InterfaceException.getInstance().customizeExceptionReport("SocketClientHandler NotifyGetPPTList:  " + e.toString() + "   " + StackMsgUtil.getStackMsg(e));
                }
                break;

            //--------------------------------投票 问卷----------------------------------------------------------
            case RecvType.VoteNotify:
                //收到服务器发回的投票信息
                try {
                    // The re-serialised content is parsed as it is, so spaces inside string values
                    // are kept. If parsing throws, the assignment never
                    // happens and the previous list stays in place.
                    tempVoteDetailInfos = gson.fromJson(gson.toJson(recvData.getCommandContent()), new TypeToken<ArrayList<VoteDetailInfo>>(){}.getType());
                    // The list itself is posted, so subscribers receive a bare ArrayList as the
                    // event object.
                    EventBus.getDefault().post(tempVoteDetailInfos);
                }catch(Exception e){
                    e.printStackTrace();
                    CCLog.e(TAG,"70 VoteNotify "+e.toString());
                }
                break;
            //--------------------------------答题卡----------------------------------------------------------
            case RecvType.NotifyAnswerCard:
                CCLog.e(TAG,"answerCardDetailInfo####################80");
                InterfaceException.getInstance().customizeExceptionReport("NotifyAnswerCard 80   " + content);
                // Stored in the static field before posting, so the latest card stays readable
                // after delivery.
                answerCardDetailInfo = new Gson().fromJson(content, AnswerCardDetailInfo.class);
                CCLog.e(TAG,"answerCardDetailInfo***********************"+answerCardDetailInfo.toString());

                EventBus.getDefault().post(answerCardDetailInfo);
                break;

            //--------------------------------快问快答----------------------------------------------------------
            case RecvType.NewAnswer:

                try {
                    // Parsed as for 70. On failure, tempAnswerDetailInfos keeps
                    // its previous value and no DetailInfo is posted.
                    String strDetailinfo = gson.toJson(recvData.getCommandContent());
                    CCLog.e(TAG, "90 NewAnswer json: " + strDetailinfo);
                    tempAnswerDetailInfos = gson.fromJson(strDetailinfo, new TypeToken<ArrayList<AnswerDetailInfo>>() {
                    }.getType());
                    // Wrapping the list gives subscribers a distinct DetailInfo type, instead of a
                    // bare ArrayList that would match the same event class as the vote list.
                    DetailInfo detailInfo = new DetailInfo();
                    detailInfo.setInfos(tempAnswerDetailInfos);
                    EventBus.getDefault().post(detailInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                    CCLog.e(TAG, "90 NewAnswer e:" + e.toString());
                }
                break;

            case RecvType.NotifyAnswer:
                try {
                    // Assignment happens only if parsing succeeds, so after a failure the static
                    // field still holds the previous result.
                    answerResultInfo = new Gson().fromJson(content, AnswerResultInfo.class);
                    EventBus.getDefault().post(answerResultInfo);
                }catch (Exception e){
                    e.printStackTrace();
                    CCLog.e(TAG,"131 NotifyAnswer e:"+e.toString());

                }
                break;

            case RecvType.NotifyStopTiming:
                // The timer event is posted before the vibration attempt, so a missing vibrator
                // service or a vibrate failure cannot stop it. The vibration lasts 1000 ms.
                EventBus.getDefault().post(new EventTimer(true));
                try {
                    Vibrator vibrator = (Vibrator) AppContext.getContext().getSystemService(AppContext.getContext().VIBRATOR_SERVICE);
                    vibrator.vibrate(1000);
                }catch (Exception e){
                    CCLog.i(TAG, "NotifyStopTiming  " + e.toString());
                }
                break;

            case RecvType.NotifyStudentAnswer:
                CCLog.i(TAG, "学生答题  " + content.toString());
                StudentAnswer studentAnswer2 = gson.fromJson(content, StudentAnswer.class);
                // Gson returns null when content is "null", which happens when the envelope has no
                // commandContent key; nothing is posted then.
                if (studentAnswer2 != null) {
                    EventBus.getDefault().post(studentAnswer2);
                }
                break;

            case RecvType.StudentWritingStatusNotify:
                //PC端 作品观摩 传回观摩信息
                CCLog.v(TAG, "接收到PC端回传的作品观摩数据:" + content.toString());
                // Posted without a null check, unlike the student-answer case above.
                WorksInfo worksInfo = gson.fromJson(content, WorksInfo.class);
                EventBus.getDefault().post(worksInfo);
                break;

            // 学生提交作品所在学生
            case RecvType.WrittingStudentNotify:
                CCLog.d(TAG,"已提交作品学生集合接收成功");
                WorksStudent worksStudent = gson.fromJson(content, WorksStudent.class);
                EventBus.getDefault().post(worksStudent);
                break;
            case RecvType.ChangeStudentNotify:
                CCLog.d(TAG,"已提交作品学生集合接收成功");
                // This case carries a single student id as WorksStuId, while WrittingStudentNotify
                // carries the whole WorksStudent set.
                WorksStuId singleId = gson.fromJson(content, WorksStuId.class);
                EventBus.getDefault().post(singleId);
                break;


            //-------Markboard--------
            case RecvType.MarkBoardDetail:
                CCLog.e(TAG, "handlerResult:   RecvType.MarkBoardDetail=======>170");
                // Messages arriving within 2000 ms of the last accepted one are dropped by
                // returning at once. For example, with acceptances at 1000 ms, one at 2500 ms is
                // dropped because 1500 < 2000. One at 3100 ms is accepted, and lastTime becomes
                // 3100 ms.
                if((System.currentTimeMillis() - lastTime) < 2000){
                    return;
                }
                // lastTime moves only for accepted messages, so a stream of drops cannot push the
                // next acceptance further away.
                lastTime = System.currentTimeMillis();
                MarkBoardBean markBoardBean = gson.fromJson(content, MarkBoardBean.class);
                if(markBoardBean != null)
                    EventBus.getDefault().post(markBoardBean);
                break;

            case RecvType.MarkBoardPages:
                CCLog.e(TAG, "handlerResult:   RecvType.MarkBoardPages=======>171");
                MarkBoardPageBean markBoardPages = gson.fromJson(content, MarkBoardPageBean.class);
                if(markBoardPages != null)
                    EventBus.getDefault().post(markBoardPages);
                break;
            case RecvType.MarkBoardErrorMessage:
                CCLog.e(TAG, "handlerResult:   RecvType.MarkBoardErrorMessage=======>172");
                MarkErrorMessage markErrorMessage = gson.fromJson(content, MarkErrorMessage.class);
                if(markErrorMessage != null)
                    EventBus.getDefault().post(markErrorMessage);
                break;

            //---------------------荣誉系统------------------------------------------------------
            case RecvType.HonorNotify:
                CCLog.e(TAG, "handlerResult:   RecvType.HonorNotify=======>101");

                // The honor event is posted before its lists are read. If either list is null,
                // toString throws inside the try, HonorComment keeps its old lists, but the event
                // has already gone out.
                eventHonor = gson.fromJson(content, EventHonor.class) ;
                EventBus.getDefault().post(eventHonor);
                try {
                    CCLog.i(TAG,"eventHonor.getPraiseList():"+eventHonor.getPraiseList().toString());
                    CCLog.i(TAG,"eventHonor.getDesiredList():"+eventHonor.getDesiredList().toString());
                    // The praise list is set before the desired list. If setting the praise list
                    // fails, the desired list is not updated either.
                    HonorComment.setPraiseList(eventHonor.getPraiseList());
                    HonorComment.setDesiredList(eventHonor.getDesiredList());
                }catch (Exception e){
                    e.printStackTrace();
                    CCLog.e(TAG, "eventHonor " + e.toString());
                }

                break;
            case RecvType.GroupAwardsNotify:
                CCLog.d(TAG, "GroupAwardsNotify received!=======>" + content);
                EventGroupAwards eventGroupAwards = new Gson().fromJson(content, EventGroupAwards.class);
                EventBus.getDefault().post(eventGroupAwards);
                break;
            case RecvType.PcAuthorityCode:
                PCAuthorityCodeBean pcAuthorityCodeBean = new Gson().fromJson(content, PCAuthorityCodeBean.class);
                CCLog.e(TAG, pcAuthorityCodeBean.toString());
                // The bean is posted before it is stored in AppData, so a subscriber reading
                // AppData during delivery on this thread may still find the previous bean.
                EventBus.getDefault().post(pcAuthorityCodeBean);
                AppData.getData().setPcAuthorityCodeBean(pcAuthorityCodeBean);
                break;
            case RecvType.GroupSelectResult:
                RandomGroupData randomGroupData = new Gson().fromJson(content, RandomGroupData.class);
                // Only a non-null result is posted; content "null" produces nothing.
                if(randomGroupData != null)
                    EventBus.getDefault().post(randomGroupData);
                break;

            case RecvType.ExitRemoteControl:
                // Offline and quit are posted before the socket is released and the course number
                // cleared. The class-over toast is shown only once through toastOnce.
                EventBus.getDefault().post(new EventOffline(true));
                EventBus.getDefault().post(new EventQuit(true));
                CCToast.toastOnce(R.string.class_over);

                MainSocket.getSocket().release();
                AppData.getData().setCourseNum("");
                break;
            case RecvType.KickOutRemoteControl:
                EventBus.getDefault().post(new EventOffline(true));
                EventBus.getDefault().post(new EventQuit(true));
                // A kick-out does everything an exit does and also stops NetManagerService after
                // releasing the socket. It shows a connection-failure toast instead of the
                // class-over one.
                MainSocket.getSocket().release();
                AppData.getData().setCourseNum("");
                NetManagerService.stopService(AppContext.getContext());
                CCToast.toastOnce(R.string.connect_failed2);

                break;
            default:
                break;
        }
    }

}
