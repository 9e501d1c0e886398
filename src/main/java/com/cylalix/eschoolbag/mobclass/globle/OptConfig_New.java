/*
 * Builds the list of offered feature types (OptType) from an underscore-joined id string stored in
 * preferences under a mark key, using built-in default strings when nothing is stored. initConfig
 * picks the mark from a class bean's login type and authorization. getOptTypes then parses the
 * string, resolves the ids through AllConfig and refills the shared optTypes list. The mark
 * strings and the log tag match OptConfig's, and there is no authority-code path here.
 */
package com.cylalix.eschoolbag.mobclass.globle;

import android.content.Context;
import android.util.Log;

import com.cylalix.eschoolbag.mobclass.AppContext;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;
import com.cylalix.eschoolbag.mobclass.service.heartbeat.bean.ClassSuperBean;
import com.cylalix.eschoolbag.mobclass.util.PreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OptConfig_New {

    public static final String OPTCONFIG = "OPTCONFIG";//默认的cache口令
    public static final String OPTCONFIG_UNLOGIN = "OPTCONFIG_UNLOGIN";//未登录的cache口令
    public static final String OPTCONFIG_UNAUTH = "OPTCONFIG_UNAUTH";//未认证的cache口令
    private static final String TAG = "OptConfig";
    public static final String OPTCONFIG_WK = "OPTCONFIG_WK";//WK的cache口令
    public static int pageSize = 6;
    /**
     * Each getOptTypes call clears and refills this same list and returns it, so earlier
     * references see the new contents.
     */
    public static List<OptType> optTypes = new ArrayList<>();


    /*********************************默认口令***************************************************/
    private static String Default_Config = OptType.PIC.getId() + "_" + OptType.LIVE.getId() + "_" + OptType.VIDEO.getId() + "_" + OptType.UPLOADFILE.getId() + "_" + OptType.MARK.getId() + "_" + OptType.PROJECTION.getId() + "_"
            + OptType.SCORE.getId() + "_" + OptType.HONOR.getId() + "_" + OptType.RANDOM.getId() + "_" + OptType.RANDOM_GROUP.getId() + "_" + OptType.VIE.getId() + "_"
            + OptType.TIMER.getId() + "_" + OptType.ANSWER.getId() + "_" + OptType.LOCK.getId() + "_" + OptType.VIEW.getId() + "_" + OptType.DEMO.getId() + "_"
            + OptType.SPOTLIGHT.getId() + "_" + OptType.SHUTDOWN.getId() + "_" + OptType.SCREENCAST.getId() + "_" + OptType.RECORDLESSON.getId();

    /*********************************未认证口令***************************************************/
    private static String UnAuthorized_Config = OptType.PIC.getId() + "_" + OptType.LIVE.getId() + "_" + OptType.VIDEO.getId() + "_" + OptType.UPLOADFILE.getId() + "_" + OptType.MARK.getId() + "_" + OptType.PROJECTION.getId() + "_"
            + OptType.SCORE.getId() + "_" + OptType.HONOR.getId() + "_" + OptType.RANDOM.getId() + "_" + OptType.RANDOM_GROUP.getId() + "_" + OptType.TIMER.getId() + "_"
            + OptType.SPOTLIGHT.getId() + "_" + OptType.RECORDLESSON.getId();

    /*********************************未登录口令***************************************************/
    private static String UnLogin_Config = OptType.PIC.getId() + "_" + OptType.LIVE.getId() + "_" + OptType.VIDEO.getId() + "_" + OptType.UPLOADFILE.getId() + "_" + OptType.MARK.getId() + "_" + OptType.PROJECTION.getId() + "_"
            + OptType.SCORE.getId() + "_" + OptType.TIMER.getId() + "_" + OptType.SPOTLIGHT.getId() + "_" + OptType.RECORDLESSON.getId();

    /*********************************WK口令***************************************************/
    private static String Wk_Config = OptType.PIC.getId() + "_" + OptType.VIDEO.getId() + "_" + OptType.PROJECTION.getId() + "_" + OptType.UPLOADFILE.getId();

    /*********************************口令区域***************************************************/
    private static List<OptType> AllConfig = new ArrayList<OptType>() {{
        // Lookup list for every id that is read; an id matching no entry here is dropped, and VOTE
        // and ANSWERCARD are not listed.
        add(OptType.PIC);
        add(OptType.LIVE);
        add(OptType.VIDEO);
        add(OptType.UPLOADFILE);
        add(OptType.MARK);
        add(OptType.PROJECTION);
        add(OptType.SCORE);
        add(OptType.HONOR);
        add(OptType.RANDOM);
        add(OptType.RANDOM_GROUP);
        add(OptType.VIE);
        add(OptType.TIMER);
        add(OptType.ANSWER);
        add(OptType.LOCK);
        add(OptType.VIEW);
        add(OptType.DEMO);
        add(OptType.SPOTLIGHT);//聚焦
        add(OptType.SHUTDOWN);

        add(OptType.SCREENCAST);
        add(OptType.RECORDLESSON);
    }};

    /**
     * Returned by getAllConfig for the unauthorized mark; it has the same members as
     * UnAuthorized_Config, in the same order.
     */
    private static List<OptType> UnAuthConfig = new ArrayList<OptType>() {{
        add(OptType.PIC);
        add(OptType.LIVE);
        add(OptType.VIDEO);
        add(OptType.UPLOADFILE);
        add(OptType.MARK);
        add(OptType.PROJECTION);
        add(OptType.SCORE);
        add(OptType.HONOR);
        add(OptType.RANDOM);
        add(OptType.RANDOM_GROUP);
        add(OptType.TIMER);
        add(OptType.SPOTLIGHT);//聚焦
        add(OptType.RECORDLESSON);
    }};

    /**
     * Matches UnLogin_Config entry for entry.
     */
    private static List<OptType> UnLoginConfig = new ArrayList<OptType>() {{
        add(OptType.PIC);
        add(OptType.LIVE);
        add(OptType.VIDEO);
        add(OptType.UPLOADFILE);
        add(OptType.MARK);
        add(OptType.PROJECTION);
        add(OptType.SCORE);
        add(OptType.TIMER);
        add(OptType.SPOTLIGHT);//聚焦
        add(OptType.RECORDLESSON);
    }};

    private static List<OptType> WkConfig = new ArrayList<OptType>() {{
        add(OptType.PIC);
        add(OptType.VIDEO);
        add(OptType.PROJECTION);
        add(OptType.UPLOADFILE);
    }};

    /**
     * Login type 0 without authorization reads the unauthorized mark; login type 0 with
     * authorization, and every other login type, read the default mark. Nothing is caught, so a
     * null bean or a bad stored id throws to the caller.
     */
    public static List<OptType> initConfig(ClassSuperBean superBean) {
        if (superBean.getTeacherLoginType() == 0) {
            String config = OPTCONFIG;
            if (!superBean.isAuthorized()) {
                config = OPTCONFIG_UNAUTH;
            }
            return getOptTypes(config);
        } else {
            // 口令
            return getOptTypes(OPTCONFIG);
        }
    }

    /**
     * WK口令，numlist 未使用
     */
    public static List<OptType> initConfig(String numlist) {
        return getOptTypes(OPTCONFIG_WK);
    }

    /**
     * A stored non-empty string wins. When the stored value is empty, the four known marks get
     * their built-in strings, and any other mark returns the empty stored value.
     */
    public static String getConfig(Context context, String configMark) {
        String configs = PreferencesUtil.getStringData(context, configMark);
        Log.d(TAG, "getConfig: config = " + configs);
        if (TextUtil.isEmpty(configs)) {
            if (configMark.equals(OPTCONFIG)) {
                return Default_Config;
            } else if (configMark.equals(OPTCONFIG_UNAUTH)) {
                return UnAuthorized_Config;
            } else if (configMark.equals(OPTCONFIG_UNLOGIN)) {
                return UnLogin_Config;
            } else if (configMark.equals(OPTCONFIG_WK)) {
                return Wk_Config;
            }
        }
        return configs;
    }

    /**
     * Stored verbatim. It must be numeric ids joined by '_', because getOptTypes parses every part
     * with Integer.parseInt.
     */
    public static void setConfig(Context context, String configMark, String curConfig) {
        Log.d(TAG, "setConfig: config = " + curConfig);
        PreferencesUtil.setStringData(context, configMark, curConfig);

    }

    /**
     * With nothing stored under the WK mark, Wk_Config splits into four ids, each found in
     * AllConfig, giving PIC, VIDEO, PROJECTION and UPLOADFILE in string order. Duplicated ids
     * appear twice, ids of 0 are skipped, and an empty string throws on parsing its single empty
     * part.
     */
    private static List<OptType> getOptTypes(String configmark) {
        String mstr = getConfig(AppContext.getContext(), configmark);
        Log.i(TAG, "eeeeeee+" + mstr);
        String[] configs = mstr.split("_");
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < configs.length; i++) {
            ids.add(Integer.parseInt(configs[i]));
        }
        // The clear comes after parsing, so a parse failure leaves the previous contents in place.
        optTypes.clear();
        Map<Integer, OptType> map = new HashMap<>();
        for (int i = 0; i < AllConfig.size(); i++) {
            OptType opt = AllConfig.get(i);
            map.put(opt.getId(), opt);
        }
        for (int i = 0; i < ids.size(); i++) {
            OptType type = map.get(ids.get(i));
            if (type != null && type.getId() != 0) {
                optTypes.add(type);
            }
        }
        return optTypes;
    }

    /**
     * Returns the static lists themselves, so a caller editing AllConfig changes how later ids
     * resolve. Unknown marks get AllConfig, and context is not read.
     */
    public static List<OptType> getAllConfig(Context context, String configmark) {
        if (configmark.equals(OPTCONFIG)) {
            return AllConfig;
        } else if (configmark.equals(OPTCONFIG_UNAUTH)) {
            return UnAuthConfig;
        } else if (configmark.equals(OPTCONFIG_UNLOGIN)) {
            return UnLoginConfig;
        } else if (configmark.equals(OPTCONFIG_WK)) {
            return WkConfig;
        }
        return AllConfig;
    }
}
