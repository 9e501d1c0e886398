/*
 * Pairs a resource id with one of a fixed set of operation codes, and maps those codes and numeric
 * resource types to drawable ids. ResOptID carries a command number and finds its icon through the
 * static getIcon(ResOptID). getList(int) picks which operations a resource type offers, and
 * getIcon(int) picks the icon for the type itself. The static lists are public mutable ArrayLists
 * that getList returns directly, so a caller that edits one changes it for every later caller
 * asking for the same type.
 */
package com.cylalix.eschoolbag.mobclass.model.bean;

import com.cylalix.eschoolbag.mobclass.R;

import java.util.ArrayList;
import java.util.List;

public class ResourceOperateBean {

    private int resId;
    private ResOptID operateId;

    public ResourceOperateBean(int resid, ResOptID optid){
        setResId(resid);
        setOperateId(optid);
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public ResOptID getOperateId() {
        return operateId;
    }

    public void setOperateId(ResOptID operateId) {
        this.operateId = operateId;
    }

    /**
     * Each constant stores its own command number, 1 to 14 in declaration order, rather than
     * relying on ordinal(), which starts at 0: SEND has ordinal 13 but command 14.
     */
    public enum ResOptID{
        PLAY(1),
        PLAY_PAUSE(2),
        PLAY_STOP(3),
        MAX_SCREEN(4),
        MIN_SCREEN(5),
        SOUND_ON(6),
        SOUND_OFF(7),
        FAST_FORWARD(8),
        FAST_BACK(9),
        LAST(10),
        NEST(11),
        SCREEN_CUT(12),
        ROTATE(13),
        SEND(14);

        private int command = 0;

        ResOptID(int command) {
            setCommand(command);
        }

        public int getCommand() {
            return command;
        }

        /**
         * An enum constant is a single instance for the whole process, so changing its command
         * here changes it for every user of that constant.
         */
        public void setCommand(int command) {
            this.command = command;
        }

        /**
         * Delegates to the outer static switch so the icon mapping is kept in one place.
         */
        public int getIcon(){
            return ResourceOperateBean.getIcon(this);
        }
    }

    /**
     * Every current constant has a case, so the trailing return 0 is reached only by a constant
     * with no case here; switching on a null argument throws NullPointerException.
     */
    public static int getIcon(ResOptID resOptID){
       switch (resOptID){
            case PLAY:
                return R.drawable.operate_play;
            case PLAY_PAUSE:
                return R.drawable.operate_pause;
            case PLAY_STOP:
                return R.drawable.operate_stop;
            case MAX_SCREEN:
                return R.drawable.operate_max;
            case MIN_SCREEN:
                return R.drawable.operate_min;
            case SOUND_ON:
                return R.drawable.operate_audio_open;
            case SOUND_OFF:
                return R.drawable.operate_audio_close;
            case FAST_FORWARD:
                return R.drawable.operate_fast_forward;
            case FAST_BACK:
                return R.drawable.operate_fast_back;
            case LAST:
                return R.drawable.operate_up;
            case NEST:
                return R.drawable.operate_down;
            case SCREEN_CUT:
                return R.drawable.operate_cut;
            case ROTATE:
                return R.drawable.operate_rotate;
            case SEND:
                return R.drawable.operate_send;
        }
        return 0;
    }

    /**
     * Double-brace initialisation: each list is an anonymous ArrayList subclass filled once by its
     * instance initialiser, and the order of the adds is the order getList hands them out.
     */
    public static List<ResOptID> videoOperate = new ArrayList<ResOptID>() {{
        add(ResOptID.MAX_SCREEN);
        add(ResOptID.SCREEN_CUT);
        add(ResOptID.SOUND_ON);
        add(ResOptID.PLAY);
    }};

    public static List<ResOptID> flashOperate = new ArrayList<ResOptID>() {{
        add(ResOptID.MAX_SCREEN);
        add(ResOptID.PLAY);
        add(ResOptID.SOUND_ON);
    }};
    public static List<ResOptID> photoOperate = new ArrayList<ResOptID>() {{
        add(ResOptID.MIN_SCREEN);
        add(ResOptID.ROTATE);
        add(ResOptID.SEND);
    }};
    public static List<ResOptID> audioOperate = new ArrayList<ResOptID>() {{
        add(ResOptID.PLAY);
        add(ResOptID.SOUND_ON);
    }};
    public static List<ResOptID> wordOperate = new ArrayList<ResOptID>() {{
        add(ResOptID.LAST);
        add(ResOptID.NEST);
        add(ResOptID.SEND);
    }};
    public static List<ResOptID> htmlOperate = new ArrayList<ResOptID>() {{
        add(ResOptID.MAX_SCREEN);
        add(ResOptID.SCREEN_CUT);
        add(ResOptID.SEND);
    }};

    /**
     * Type codes: 1 gives photoOperate, 2 videoOperate, 3 flashOperate, 4 audioOperate, 6
     * wordOperate; 5, 7 and any other value get a new empty list, so those types show no
     * operations.
     */
    public static List<ResOptID> getList(int type){
        switch (type){
            case 1:
                return photoOperate;
            case 2:
                return videoOperate;
            case 3:
                return flashOperate;
            case 4:
                return audioOperate;
            case 5:
                return new ArrayList<>();
            case 6:
                return wordOperate;
            case 7:
                return new ArrayList<>();
            default:
                return new ArrayList<>();

        }
    }

    /**
     * Uses the same type codes as getList, except that 2 and 3 share the video icon, and 5 and 7
     * have their own icons even though getList gives them no operations; any unknown code falls to
     * the default icon.
     */
    public static int getIcon(int type){
        switch (type){
            case 1:
                return R.drawable.icon_resource_photo;
            case 2:
            case 3:
                return R.drawable.icon_resource_video;
            case 4:
                return R.drawable.icon_resource_audio;
            case 5:
                return R.drawable.icon_resource_ppt;
            case 6:
                return R.drawable.icon_resource_word;
            case 7:
                return R.drawable.icon_resource_html;
            default:
                return R.drawable.icon_resource_default;
        }
    }

}
