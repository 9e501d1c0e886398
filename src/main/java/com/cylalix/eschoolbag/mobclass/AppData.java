/*
 * Lazily created singleton that holds the client's view of the current classroom session:
 * whiteboard ids and items, the current class and its students, lock, screencast and recording
 * states, upload history and connection details. Setters for lock, screencast and recording post
 * EventBus events, and Synchronize posts all four states again once after setSyncFlag(true). The
 * current class and the big-file port are also cached as JSON in preferences and restored lazily
 * when the field is null. release empties the collections, wipes both cached values and drops the
 * singleton, so the next getData builds a fresh instance.
 */
package com.cylalix.eschoolbag.mobclass;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.cylalix.eschoolbag.mobclass.analytics.EventAgent;
import com.cylalix.eschoolbag.mobclass.analytics.EventID;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;
import com.cylalix.eschoolbag.mobclass.globle.NewVersion;
import com.cylalix.eschoolbag.mobclass.model.bean.BigFileListenPort;
import com.cylalix.eschoolbag.mobclass.model.bean.Board;
import com.cylalix.eschoolbag.teachercontroller.bean.BoardItem;
import com.cylalix.eschoolbag.mobclass.model.bean.EventLock;
import com.cylalix.eschoolbag.mobclass.model.bean.PCAuthorityCodeBean;
import com.cylalix.eschoolbag.mobclass.model.bean.ScanCodeBean;
import com.cylalix.eschoolbag.mobclass.model.eventdata.EventBoard;
import com.cylalix.eschoolbag.mobclass.model.eventdata.EventRecordLesson;
import com.cylalix.eschoolbag.mobclass.model.eventdata.EventScreencast;
import com.cylalix.eschoolbag.mobclass.service.CommandProtocol;
import com.cylalix.eschoolbag.mobclass.service.heartbeat.bean.ClassHeartBeatStudentBean;
import com.cylalix.eschoolbag.mobclass.service.heartbeat.bean.ClassSuperBean;
import com.cylalix.eschoolbag.mobclass.service.mainsocket.MainSocket;
import com.cylalix.eschoolbag.mobclass.service.model.command.SendPhoneStatus;
import com.cylalix.eschoolbag.mobclass.util.GsonUtils;
import com.cylalix.eschoolbag.mobclass.util.PreferencesUtil;
import com.cylalix.eschoolbag.mobclass.util.SystemUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 用于维护客户端的相关信息
 */
public class AppData {
    private  String TAG = "AppData";
    public static AppData mData;

    /**
     * Creates the upload list, the board id list and the item map so setBoard and the upload
     * helpers can use them at once; release later sets them to null.
     */
    private AppData(){
        this.uploadedFile = new ArrayList<>();
        this.boardIdlists = new ArrayList<>();
        this.boardItemMap = new HashMap<>();
    }

    /**
     * Synchronized so that concurrent first calls create one instance; after release sets mData to
     * null, the next call builds a new one.
     */
    public synchronized static AppData getData() {
        if (mData == null) {
            mData = new AppData();
        }
        return mData;
    }
    /**
     * Clears and nulls the collections and the class, and writes empty strings over the cached
     * class JSON and big-file port, so getCurrentClass and getBigFileListenPort find nothing to
     * restore; new state comes only from the next getData call.
     */
    public void release(){
        if (boardIdlists!=null){
            boardIdlists.clear();
            boardIdlists = null;
        }
        clearUploadedFile();
        if (boardItemMap!=null){
            boardItemMap.clear();
            boardItemMap = null;
        }
        if (currentClass!=null){
            currentClass = null;
        }
        PreferencesUtil.setStringData(AppContext.getContext(),CURRENT_CLASS,"");
        PreferencesUtil.setStringData(AppContext.getContext(),BIGFILEPORT,"");
        if (currentClassStudents!=null){
            currentClassStudents.clear();
            currentClassStudents = null;
        }

        mData = null;
    }




    // 黑/亮屏
    private boolean isLocked;
    public boolean isLocked() {
        Log.d(TAG, "isLocked: "+ isLocked);
        return isLocked;
    }
    /**
     * Posts an EventLock on every call, even when the value is unchanged.
     */
    public void setLocked(boolean locked) {
        Log.d(TAG, "setLocked: "+ locked);
        isLocked = locked;
        EventBus.getDefault().post(new EventLock(isLocked));
    }
    /**白板列表**/
    private List<String> boardIdlists;
    /** 当前白板位置 */
    private int currentIndex = -1;
    /**
     * Maps each board id to its BoardItem; setBoard's add and delete steps keep it in step with
     * boardIdlists.
     */
    private Map<String,BoardItem> boardItemMap;

    public List<String> getBoardIdlists() {
        if (boardIdlists != null) {
            Log.d(TAG, "getBoardIdlists: size=" + boardIdlists.size() + " " + boardIdlists.toString());
        }else {
            Log.d(TAG, "getBoardIdlists: boardIdlists is null ");
        }
        return boardIdlists;
    }

    public Map<String, BoardItem> getBoardItemMap() {
        return boardItemMap;
    }

    /**
     * Applies a board delta: updates currentIndex, inserts added boards at their reported
     * positions, removes deleted ids from both list and map, then posts an EventBoard. flag is
     * true when the local list, measured before any change, holds at least as many boards as the
     * new count; e.g. 3 local boards and a count of 2 give true. Any exception is logged and the
     * event is not posted.
     */
    public  void setBoard(Board board) {
        Log.d(TAG,"setBoard: "+board.toString());

        int oldBoard = boardIdlists.size();
        int boardCount = board.getBoardCount();
        try {
            boolean flag;
            flag = oldBoard >= boardCount;

            //若当前索引值错误，改为当前第1页
            if (board.getCurrentBoardIndex()==-1)
            {
                if (currentIndex == -1)
                    currentIndex = 0;
            }
            else
                currentIndex = board.getCurrentBoardIndex();

            // 白板新增
            if(board.getAddList().size()>0){
                for (int i = 0; i < board.getAddList().size(); i++) {
                    BoardItem mBoardItem = board.getAddList().get(i);
                    Log.d(TAG,"setBoard: mBoardItem " + mBoardItem.toString());
                    try {
                        // Skips the insert when the same id already sits at that index, so a
                        // repeated delta adds no duplicate. Otherwise the id is inserted at index,
                        // shifting later ids; an index past the list size makes add throw and the
                        // catch appends at the end, e.g. size 2 and index 5 gives a third element.
                        if (boardIdlists.size() > mBoardItem.index && boardIdlists.get(mBoardItem.index).equals(mBoardItem.boardId)) {
                            Log.d(TAG,"setBoard: same board in same index, do not add in list");
                        }else {
                            boardIdlists.add(mBoardItem.index,mBoardItem.boardId);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        boardIdlists.add(mBoardItem.boardId);
                    }

                    // The map entry is written in every case, replacing any earlier item with the
                    // same id.
                    boardItemMap.put(mBoardItem.boardId, mBoardItem);
                }
            }
            //白板删除
            if(board.getDeleteIdList().size()>0){
                for (int i = 0; i < board.getDeleteIdList().size(); i++) {
                    String idItem = board.getDeleteIdList().get(i);
                    if(!boardIdlists.isEmpty() && boardIdlists.contains(idItem)){
                        // List.remove(Object) drops only the first occurrence of the id.
                        boardIdlists.remove(idItem);
                    }
                    if(!boardItemMap.isEmpty() && boardItemMap.containsKey(idItem)){
                        boardItemMap.remove(idItem);
                    }
                }
            }
            // Posts the incoming count and index, including -1, rather than the adjusted
            // currentIndex.
            EventBus.getDefault().post(new EventBoard(flag,board.getBoardCount(),board.getCurrentBoardIndex()));
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "setBoard: " + e.toString());
        }

    }
    public int getCurrentIndex() {
        return currentIndex;
    }
    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    /**
     * 当前课程号
     */
    private String courseNum = "";
    public String getCourseNum() {
        return courseNum;
    }
    public void setCourseNum(String courseNum) {
        this.courseNum = courseNum;
    }


    /**
     * 班级组织架构
     */
    private final String CURRENT_CLASS = "currentclass";
    private ClassSuperBean currentClass;
    /**
     * Returns the in-memory class if set; otherwise parses the JSON cached in preferences. A parse
     * failure is logged and null is returned, and the parse is tried again on the next call.
     */
    public ClassSuperBean getCurrentClass() {
        if (currentClass == null) {
            String currentClassJson = PreferencesUtil.getStringData(AppContext.getContext(),CURRENT_CLASS);
            if (!TextUtils.isEmpty(currentClassJson)) {
                try {
                    currentClass = new Gson().fromJson(currentClassJson, ClassSuperBean.class);
                } catch (Exception e) {
                    Log.e(TAG, "getCurrentClass: the locally cached data classes parse error");
                }
            }
        }
        return currentClass;
    }
    /**
     * A non-null class is kept, cached as JSON, its IP copied into currentClassIP and handed to
     * NewVersion; null clears the field and stores null in preferences.
     */
    public void setCurrentClass(ClassSuperBean currentClass) {
        if (currentClass != null){
            Log.d(TAG,"setCurrentClass: "+ currentClass.toString());
            this.currentClass = currentClass;
            String classes = new Gson().toJson(currentClass).toString();
            PreferencesUtil.setStringData(AppContext.getContext(),CURRENT_CLASS, classes);
            setCurrentClassIP(currentClass.getClassIp());

            NewVersion.setClass(currentClass);
        }else {
            this.currentClass = currentClass;
            PreferencesUtil.setStringData(AppContext.getContext(),CURRENT_CLASS, null);
        }

    }

    /**
     * 班级学生情况
     */
    private List<ClassHeartBeatStudentBean> currentClassStudents = new ArrayList<>();
    public List<ClassHeartBeatStudentBean> getCurrentClassStudents() {
        return currentClassStudents;
    }
    /**
     * Numbers groups by the first appearance of each gId, starting at 1, and writes that section
     * into every student of the group; e.g. gIds A, B, A, C get sections 1, 2, 1, 3. The given
     * list itself is kept, not copied.
     */
    public void setCurrentClassStudents(List<ClassHeartBeatStudentBean> studentsBean) {
        Map<String, Integer> tempMap = new HashMap<>();
        int sectionNum = 1;
        for (int i = 0; i < studentsBean.size(); i++) {
            ClassHeartBeatStudentBean classHeartBeatStudentBean = studentsBean.get(i);
            String gId = classHeartBeatStudentBean.getgId();
            if (!tempMap.containsKey(gId)) {
                classHeartBeatStudentBean.setSection(sectionNum);
                tempMap.put(gId, sectionNum);
                sectionNum++;
            } else {
                classHeartBeatStudentBean.setSection(tempMap.get(gId));
            }
        }
        this.currentClassStudents = studentsBean;
    }
    /**
     * Linear search by student id that returns the first match's online flag, or false when none
     * matches; sId must be non-null since equals is called on it.
     */
    public boolean iSonline(String sId) {
        boolean isOnline = false;
        for (ClassHeartBeatStudentBean classHeartBeatStudentBean : currentClassStudents) {
            if (sId.equals(classHeartBeatStudentBean.getsId())) {
                isOnline = classHeartBeatStudentBean.isOnline();
                break;
            }
        }
        return isOnline;
    }
    /**
     * Returns the first matching student's name, or an empty string when no student has that id.
     */
    public String getSNameById(String sId) {
        String studentName = "";
        for (ClassHeartBeatStudentBean classHeartBeatStudentBean : currentClassStudents) {
            if (sId.equals(classHeartBeatStudentBean.getsId())) {
                studentName = classHeartBeatStudentBean.getsName();
                break;
            }
        }
        return studentName;
    }
    /**
     * Finds the group name through the first student whose gId matches, or returns an empty
     * string.
     */
    public String getGNameById(String gId) {
        String groupName = "";
        for (ClassHeartBeatStudentBean classHeartBeatStudentBean : currentClassStudents) {
            if (gId.equals(classHeartBeatStudentBean.getgId())) {
                groupName = classHeartBeatStudentBean.getgName();
                break;
            }
        }
        return groupName;
    }
    public String getGNameByStuId(String sId) {
        String groupName = "";
        for (ClassHeartBeatStudentBean classHeartBeatStudentBean : currentClassStudents) {
            if (sId.equals(classHeartBeatStudentBean.getsId())) {
                groupName = classHeartBeatStudentBean.getgName();
                break;
            }
        }
        return groupName;
    }
    /**
     * An index out of range, or a null list, is caught and yields an empty string.
     */
    public String getSNameByIndex(int index){
        try {
            return currentClassStudents.get(index).getsName();
        }catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }
    /**
     * Same lookup as getSNameByIndex, but a failure yields null.
     */
    public ClassHeartBeatStudentBean getStudentBeanByIndex(int index){
        try {
            return currentClassStudents.get(index);
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }
    /** 当前白板 BoardId*/
    private String currentBoardId;

    public String getCurrentBoardId() {
        return currentBoardId;
    }

    public void setCurrentBoardId(String currentBoardId) {
        this.currentBoardId = currentBoardId;
    }

    /**
     * 大文件监听的相关地址
     */
    private  final String BIGFILEPORT = "BIGFILEPORT";
    private BigFileListenPort bigFileListenPort;

    /**
     * Stores and caches the port info, records the current time under the class IP key, sends the
     * phone status over the main socket, then logs an analytics event picked by getFrom: 0 gives
     * APCONNECT, any other value SCANCONNECT. getCurrentClass must return non-null here.
     */
    public void setBigFileListenPort(BigFileListenPort bigFileListenPort) {
        this.bigFileListenPort = bigFileListenPort;
        String port = new Gson().toJson(bigFileListenPort).toString();
        PreferencesUtil.setStringData(AppContext.getContext(),BIGFILEPORT,port);
        PreferencesUtil.setLongData(null,getCurrentClass().getClassIp(),System.currentTimeMillis());
        sendPhoneStatus();
        if (getCurrentClass().getFrom() == 0) {
            EventAgent.onEvent(EventID.APCONNECT);
        } else {
            EventAgent.onEvent(EventID.SCANCONNECT);
        }
    }

    /**
     * Builds a status from the device model, Android release, app version name and courseNum,
     * encodes it under CommandProtocol.phoneStatus and sends it over the main socket.
     */
    public void sendPhoneStatus() {
        SendPhoneStatus data = new SendPhoneStatus(Build.MODEL,"Android " + Build.VERSION.RELEASE,SystemUtils.getVersionName(AppContext.getContext()),courseNum);
        Log.e(TAG,"SendPhoneStatus :"+data);
        sendData(GsonUtils.getByte(CommandProtocol.phoneStatus, data));
    }


    /**
     * Restores from preferences only when the field is null: unparsable JSON yields an empty
     * BigFileListenPort, while a missing value leaves null.
     */
    public BigFileListenPort getBigFileListenPort() {
        if (bigFileListenPort==null)
        {
            String portJson = PreferencesUtil.getStringData(AppContext.getContext(), BIGFILEPORT);
            if (!TextUtils.isEmpty(portJson)) {
                try {
                    bigFileListenPort = new Gson().fromJson(portJson, BigFileListenPort.class);
                } catch (Exception e) {
                    Log.e(TAG, "getBigFileListenPort: the locally cached data classes parse error");
                    bigFileListenPort = new BigFileListenPort();
                }
            }
        }

        return bigFileListenPort;
    }

    /**当前存储课堂的IP*/
    private String currentClassIP;

    public String getCurrentClassIP() {

        Log.i("socket", "getCurrentClassIP。。。。。。。。。。。。。。。。。1");
        if (TextUtil.isEmpty(currentClassIP)|| "127.0.0.0".equals(currentClassIP)) {
            Log.i("socket", "getCurrentClassIP。。。。。。。。。。。。。。。。。2");

            Log.i("socket",
                    "getCurrentClassIP。。。。。。。。。。。。。。。。。"+getCurrentClass());
            currentClassIP = getCurrentClass().getClassIp();
        }
        return currentClassIP;
    }

    public void setCurrentClassIP(String currentClassIP) {
        this.currentClassIP = currentClassIP;
    }

    /**
     * The live URL getters read only the in-memory field and do not restore it from preferences,
     * so they return null until it is set or loaded through getBigFileListenPort.
     */
    public String getLiveURL(){
        if(bigFileListenPort==null)
            return null;
        return bigFileListenPort.getLiveURL();
    }
    public String getLiveURL2(){
        if(bigFileListenPort==null)
            return null;
        return bigFileListenPort.getLiveURL2();
    }
    public String getLiveURL3(int port){
        if(bigFileListenPort==null)
            return null;
        return bigFileListenPort.getLiveURL3(port);
    }

    private void sendData(byte[] data) {
        MainSocket.getSocket().sendData(data);
    }

    //是否需要同步标志
    private boolean syncFlag = false;
    public void setSyncFlag(boolean syncFlag) {
        this.syncFlag = syncFlag;
    }
    //状态同步
    public void Synchronize(){
        if(syncFlag){
            EventBus.getDefault().post(new EventLock(isLocked));
            EventBus.getDefault().post(new EventBoard(true,boardIdlists.size(),currentIndex));
            EventBus.getDefault().post(new EventScreencast(screencastType));
            EventBus.getDefault().post(new EventRecordLesson(recordLessonType));
            syncFlag=false;
        }

    }
    /*
    已上传过的文件列表
     */
    private List<String> uploadedFile= new ArrayList<>();

    public List<String> getUploadedFile() {
        return uploadedFile;
    }
    public boolean containsUploadedFile(String path) {
             return  uploadedFile.contains(path);
         }
    public void addUploadedFile(String addPath) {
        uploadedFile.add(addPath);
    }
    public void delectUploadedFile(String add) {
        uploadedFile.remove(add);
    }
    /**
     * Called by release; it leaves uploadedFile null afterwards.
     */
    public void clearUploadedFile(){
        if (uploadedFile!=null){
            uploadedFile.clear();
            uploadedFile = null;
        }

    }

    /*
    是否能修改课堂
     */
    public boolean isCanEditConfig(){
        // Editing is allowed only when the teacher login type is 0 and the class is authorized;
        // both reads need a non-null current class.
        return getCurrentClass().getTeacherLoginType()==0&&getCurrentClass().isAuthorized();
    }

    /**
     * 屏幕广播状态
     */
    private int screencastType;

    public int getScreencastType() {
        return screencastType;
    }

    /**
     * Any non-zero type counts as an active screencast.
     */
    public boolean isScreencast() {
        return !(screencastType == 0);
    }

    /**
     * Posts an EventScreencast on every call.
     */
    public void setScreencastType(int screencastType) {
        this.screencastType = screencastType;
        EventBus.getDefault().post(new EventScreencast(screencastType));

    }

    /**
     * 录课状态
     */
    private int recordLessonType;

    public int getRecordLessonType() {
        return recordLessonType;
    }

    /**
     * Any non-zero type counts as an active recording.
     */
    public boolean isRecordLesson() {
        return !(recordLessonType == 0);
    }

    public void setRecordLessonType(int recordLessonType) {
        this.recordLessonType = recordLessonType;
        EventBus.getDefault().post(new EventRecordLesson(recordLessonType));

    }



    private int RemoteControlCommandListenPort;//接收PC端的控制消息发送端口信息
    /**
     * Starts at 1 until setRemoteControlObjetType changes it.
     */
    private int RemoteControlObjetType = 1;

    public int getRemoteControlCommandListenPort() {
        return RemoteControlCommandListenPort;
    }

    public void setRemoteControlCommandListenPort(int remoteControlCommandListenPort) {
        RemoteControlCommandListenPort = remoteControlCommandListenPort;
    }

    public int getRemoteControlObjetType() {
        return RemoteControlObjetType;
    }

    public void setRemoteControlObjetType(int remoteControlObjetType) {
        RemoteControlObjetType = remoteControlObjetType;
    }

    /**
     * 记录本次连接使用的类型
     */
    private int  connectType = 0;

    public int getConnectType() {
        return connectType;
    }

    public void setConnectType(int connectType) {
        this.connectType = connectType;
    }

    /**
     * 二维码信息
     */
     private ScanCodeBean scanCodeBean;

    public ScanCodeBean getScanCodeBean() {
        return scanCodeBean;
    }

    public void setScanCodeBean(ScanCodeBean scanCodeBean) {
        this.scanCodeBean = scanCodeBean;
    }

    /** **PC连接信息*/
    private String pcname;

    public String getPcname() {
        return pcname;
    }

    public void setPcname(String pcname) {
        this.pcname = pcname;
    }
    /** **PC连接授权码*/
    private PCAuthorityCodeBean pcAuthorityCodeBean;

    public PCAuthorityCodeBean getPcAuthorityCodeBean() {
        return pcAuthorityCodeBean;
    }

    public void setPcAuthorityCodeBean(PCAuthorityCodeBean pcAuthorityCodeBean) {
        this.pcAuthorityCodeBean = pcAuthorityCodeBean;
    }
}
