/*
 * Defines the fixed set of classroom function entries. Each constant carries an id, normal and
 * selected drawable and string resource ids, a minimum version value and a single-bit code. Every
 * constant except NONE is built by the seven-argument constructor. NONE uses the three-argument
 * one, which copies its resources into the selected slots and leaves version and code at 0. Enum
 * constants exist once per process, so setSelect and the setters change state seen by every user
 * of that constant.
 */
package com.cylalix.eschoolbag.mobclass.globle;

import com.cylalix.eschoolbag.mobclass.R;

/**
 * 功能操作类型
 */
public enum OptType {
    /**
     * Arguments are id, icon, selected icon, text, selected text, minimum version and code. Each
     * constant's last value is a distinct power of two, e.g. PIC 4096 is bit 12 and VIE 2 is bit
     * 1, so codes can be OR-ed into one long mask and tested with AND.
     */
    PIC(1,R.drawable.main_pic, R.drawable.main_pic, R.string.main_pic,0,0, 4096L),
    LIVE(2,R.drawable.main_liveplayer, R.drawable.main_liveplayer, R.string.main_live,0,0, 8192L),
    VIDEO(3,R.drawable.main_video, R.drawable.main_video, R.string.main_video,0,0, 16384L),
    UPLOADFILE(4,R.drawable.main_push_file, R.drawable.main_push_file, R.string.main_upload_file,0,0, 32768L),
    MARK(5,R.drawable.main_mark, R.drawable.main_mark, R.string.main_mark,0,0, 262144L),
    /**
     * Constants given NewVersion.Version255 store that value as their minimum version; the others
     * store 0.
     */
    PROJECTION(6,R.drawable.main_projection, R.drawable.main_projection, R.string.main_projection,0,NewVersion.Version255, 1048576L),
    SCORE(7,R.drawable.main_score, R.drawable.main_score, R.string.main_score,0,0, 2097152L),
    HONOR(8,R.drawable.main_honor, R.drawable.main_honor, R.string.main_honor,0,NewVersion.Version255, 16777216L),
    RANDOM(9,R.drawable.main_random, R.drawable.main_random, R.string.main_random,0,0, 4194304L),
    RANDOM_GROUP(10,R.drawable.main_random_group, R.drawable.main_random_group, R.string.main_random_group,0,0, 8388608L),
    VIE(11,R.drawable.main_vie, R.drawable.main_vie, R.string.main_vie,0,0, 2L),
    TIMER(12,R.drawable.main_timer, R.drawable.main_timer, R.string.main_timer,0,0, 33554432L),
    ANSWER(13,R.drawable.main_answer, R.drawable.main_answer, R.string.main_answer,0,0, 4L),
    /**
     * LOCK is the only constant whose selected icon and selected text differ from its normal ones;
     * most others pass 0 as selected text.
     */
    LOCK(14,R.drawable.main_lock, R.drawable.main_lock_end, R.string.main_lock,R.string.main_lock_end,0, 1024L),
    VIEW(15,R.drawable.main_view, R.drawable.main_view, R.string.main_view,0,0, 1L),
    DEMO(16,R.drawable.main_demo, R.drawable.main_demo, R.string.main_demo,0,0, 128L),
    SPOTLIGHT(17,R.drawable.main_spotlight, R.drawable.main_spotlight, R.string.main_spotlight,0,0, 67108864L),
    SHUTDOWN(19,R.drawable.main_shutdown, R.drawable.main_shutdown, R.string.main_shutdown,0,NewVersion.Version255, 2048L),
    /**
     * SCREENCAST and RECORDLESSON pass the same string for normal and selected text rather than 0.
     */
    SCREENCAST(20,R.drawable.main_screencast, R.drawable.main_screencast, R.string.main_screencast,R.string.main_screencast,NewVersion.Version255, 512L),
    RECORDLESSON(21,R.drawable.main_recordlesson, R.drawable.main_recordlesson, R.string.main_recordlesson,R.string.main_recordlesson,NewVersion.Version255, 524288L),
    VOTE(22,R.drawable.main_vote, R.drawable.main_vote, R.string.vote,0,0, 134217728L),
    ANSWERCARD(23,R.drawable.answercard, R.drawable.answercard, R.string.answercard,0,0, 8L),
    /**
     * With the three-argument constructor, NONE's pcCode is 0, so it matches no bit in a mask.
     */
    NONE(0,0,0);

    private int id;
    private int resId;
    private int txtId;
    private int selectResId;
    private int selectTxtId;
    private int useVersion;
    /**
     * Selection flag stored on the constant itself; it starts false and keeps its value for the
     * life of the process.
     */
    private boolean isSelect=false;
    private long pcCode;

    private OptType(int id, int resId,int txtId){
        this(id,resId,resId,txtId,txtId,0,0);
    }

    private OptType(int id, int resId,int txtId,int useVersion){
        this(id,resId,resId,txtId,txtId,useVersion,0);
    }

    private OptType(int id, int resId,int selectResId,int txtId,int selectTxtId){
        this(id,resId,selectResId,txtId,selectTxtId,0,0);
    }

    /**
     * Sets every field except pcCode, which keeps its default 0.
     */
    private OptType(int id, int resId,int selectResId,int txtId,int selectTxtId,int useVersion){

        setId(id);
        setResId(resId);
        setSelectResId(selectResId);
        setTxtId(txtId);
        setSelectTxtId(selectTxtId);
        setUseVersion(useVersion);
    }

    private OptType(int id, int resId,int selectResId,int txtId,int selectTxtId,int useVersion,long pcCode){

        setId(id);
        setResId(resId);
        setSelectResId(selectResId);
        setTxtId(txtId);
        setSelectTxtId(selectTxtId);
        setUseVersion(useVersion);
        setPcCode(pcCode);
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public int getSelectResId() {
        return selectResId;
    }

    public void setSelectResId(int selectResId) {
        this.selectResId = selectResId;
    }

    public int getSelectTxtId() {
        return selectTxtId;
    }

    public void setSelectTxtId(int selectTxtId) {
        this.selectTxtId = selectTxtId;
    }

    public int getUseVersion() {
        return useVersion;
    }

    /**
     * Turns each decimal digit of useVersion into one dot-separated part, e.g. 233 gives "2.3.3"
     * and 0 gives "0", so no part can exceed 9.
     */
    public String getUseVersionName() {
        char[] chars = String.valueOf(useVersion).toCharArray();
        StringBuffer sb = new StringBuffer();
        for (int i = 0,len=chars.length; i < len; i++) {
            sb.append(chars[i]);
            if(i<len-1){
                sb.append(".");
            }
        }
        return sb.toString();
    }

    public void setUseVersion(int useVersion) {
        this.useVersion = useVersion;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public int getTxtId() {
        return txtId;
    }

    public void setTxtId(int txtId) {
        this.txtId = txtId;
    }

    public long getPcCode() {
        return pcCode;
    }

    public void setPcCode(long pcCode) {
        this.pcCode = pcCode;
    }
}
