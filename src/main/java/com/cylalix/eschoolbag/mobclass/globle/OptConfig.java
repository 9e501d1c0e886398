/*
 * Decides which classroom feature types (OptType) are offered. The source is an underscore-joined
 * id string kept in preferences under a mark key, with built-in default strings used when nothing
 * is stored. initConfig picks the source from a class bean: a non-empty authority code is turned
 * into a list through its bits, and otherwise the login type and authorization choose a mark.
 * getOptTypes and getAuthorityOptTypes parse the string, resolve each id through AllConfig and
 * refill the shared optTypes list, which they return. setConfig and setAuthorityCodeConfig store
 * replacement strings that later reads prefer.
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

public class OptConfig {

    public static final String OPTCONFIG = "OPTCONFIG";//默认的cache口令
    public static final String OPTCONFIG_UNLOGIN = "OPTCONFIG_UNLOGIN";//未登录的cache口令
    public static final String OPTCONFIG_UNAUTH = "OPTCONFIG_UNAUTH";//未认证的cache口令
    private static final String TAG = "OptConfig";
    public static final String OPTCONFIG_WK = "OPTCONFIG_WK";//WK的cache口令
    public static int pageSize = 8;
    /**
     * Shared result list: each parse clears and refills this same object and returns it, so a list
     * a caller still holds changes on the next call.
     */
    public static List<OptType> optTypes = new ArrayList<>();


    /*********************************默认口令***************************************************/
    private static String Default_Config = OptType.PIC.getId() + "_" + OptType.LIVE.getId() + "_" + OptType.VIDEO.getId() + "_" + OptType.UPLOADFILE.getId() + "_" + OptType.MARK.getId() + "_" + OptType.PROJECTION.getId() + "_"
            + OptType.VOTE.getId() + "_" + OptType.SCORE.getId() + "_" + OptType.HONOR.getId() + "_" + OptType.RANDOM.getId() + "_" + OptType.RANDOM_GROUP.getId() + "_" + OptType.VIE.getId() + "_"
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
        // Master lookup list. Ids in any config string resolve only against these entries, and
        // when nothing is stored for an authority code, that code's bits are matched against these
        // types' pcCode values in this order. ANSWERCARD is listed here but appears in none of the
        // default strings.
        add(OptType.PIC);
        add(OptType.LIVE);
        add(OptType.VIDEO);
        add(OptType.UPLOADFILE);
        add(OptType.MARK);
        add(OptType.PROJECTION);
        add(OptType.VOTE);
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
        add(OptType.SPOTLIGHT);
        add(OptType.SHUTDOWN);
        add(OptType.SCREENCAST);
        add(OptType.RECORDLESSON);
        add(OptType.ANSWERCARD);
    }};

    /**
     * Returned by getAllConfig for the unauthorized mark; it holds VOTE, which the
     * UnAuthorized_Config default string leaves out.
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
        add(OptType.SPOTLIGHT);
        add(OptType.VOTE);
        add(OptType.RECORDLESSON);
    }};

    /**
     * Holds VOTE, which UnLogin_Config leaves out, so this list and the built-in string for the
     * same mark are different sets.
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
        add(OptType.SPOTLIGHT);
        add(OptType.VOTE);
        add(OptType.RECORDLESSON);
    }};

    private static List<OptType> WkConfig = new ArrayList<OptType>() {{
        add(OptType.PIC);
        add(OptType.VIDEO);
        add(OptType.PROJECTION);
        add(OptType.UPLOADFILE);
    }};

    /**
     * Precedence: a non-empty authority code wins. Otherwise login type 0 uses the unauthorized
     * mark when the bean is not authorized and the default mark when it is, and any other login
     * type uses the default mark. Any exception, such as a null bean or a non-numeric authority
     * code, retries with the default mark.
     */
    public static List<OptType> initConfig(ClassSuperBean superBean) {

        try {
            if ( !TextUtil.isEmpty(superBean.getAuthorityCode()) ) {
                return getAuthorityOptTypes(superBean.getAuthorityCode());
            } else if (superBean.getTeacherLoginType() == 0) {
                String config = OPTCONFIG;
                if (!superBean.isAuthorized()) {
                    config = OPTCONFIG_UNAUTH;
                }else{
                    config = OPTCONFIG;
                }
                return getOptTypes(config);
            } else {
                // 口令
                return getOptTypes(OPTCONFIG);
            }
        } catch (Exception e) {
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
     * A stored non-empty string always wins. When the stored value is empty, a known mark yields
     * its built-in string, while an unknown mark returns the empty stored value unchanged.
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
     * The string must be numeric ids joined by '_', since readers parse each part with
     * Integer.parseInt and throw on anything else.
     */
    public static void setConfig(Context context, String configMark, String curConfig) {
        Log.d(TAG, "setConfig: config = " + curConfig);
        PreferencesUtil.setStringData(context, configMark, curConfig);

    }

    /**
     * Parses the ids, then maps them through AllConfig while keeping string order. For example,
     * "3_1_99" yields whichever types have ids 3 and 1, in that order, and drops 99 when no
     * AllConfig entry has it. Repeated ids repeat in the result. An empty string splits to one
     * empty part, so parseInt throws.
     */
    private static List<OptType> getOptTypes(String configmark) {
        String mstr = getConfig(AppContext.getContext(), configmark);
        Log.i(TAG, "eeeeeee+" + mstr);
        String[] configs = mstr.split("_");
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < configs.length; i++) {
            ids.add(Integer.parseInt(configs[i]));
        }
        // Cleared only after parsing succeeds, so a NumberFormatException above leaves the
        // previous contents in place.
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
     * Hands back the static lists themselves, not copies, so a caller that edits them changes
     * later lookups. An unknown mark gets AllConfig, and context is not read.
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


    /**
     * Keyed by the authority code itself, so a stored string replaces the bit-derived list for
     * that code on later reads.
     */
    public static void setAuthorityCodeConfig(Context context, String uuid, String curConfig) {
        Log.d(TAG, "setAuthorityCodeConfig: config = " + curConfig);
        PreferencesUtil.setStringData(context, uuid, curConfig);

    }


    /**
     * Same parse and lookup as getOptTypes, but the string comes from getAuthorityConfig, and this
     * method refills the same shared optTypes.
     */
    public static List<OptType> getAuthorityOptTypes(String uuid) {
        String mstr = getAuthorityConfig(AppContext.getContext(), uuid);
        Log.i(TAG, "eeeeeee+" + mstr);
        String[] configs = mstr.split("_");
        Log.i(TAG, "eeeeeee  configs:"+mstr.toString());
        List<Integer> ids = new ArrayList<>();

        for (int i = 0; i < configs.length; i++) {
            ids.add(Integer.parseInt(configs[i]));
        }
        optTypes.clear();
        Log.i(TAG, "eeeeeee  A");
        Map<Integer, OptType> map = new HashMap<>();
        for (int i = 0; i < AllConfig.size(); i++) {
            OptType opt = AllConfig.get(i);
            map.put(opt.getId(), opt);
        }
        Log.e(TAG, "eeeeeee  B");
        for (int i = 0; i < ids.size(); i++) {
            OptType type = map.get(ids.get(i));
            if (type != null && type.getId() != 0) {
                optTypes.add(type);
            }
        }
        Log.e(TAG, "eeeeeee  optTypes:"+optTypes.size()+"    "+optTypes.toString());
        return optTypes;
    }

    /**
     * With no stored string, a type is included when every bit of its pcCode is set in the code.
     * For code 5 (binary 101), pcCode 4 matches, 2 does not, and 6 does not, since 5 & 6 is 4. A
     * pcCode of 0 always matches.
     */
    public static String getAuthorityConfig(Context context, String uuid) {
        String configs = PreferencesUtil.getStringData(context, uuid);
        Log.d(TAG, "getConfig: config = " + configs+"   getConfig: authorityCode = "+uuid);
        if (TextUtil.isEmpty(configs)) {
            // 未缓存时按权限码的位生成功能列表
            for (int i = 0; i < AllConfig.size(); i++) {
                OptType opt = AllConfig.get(i);

                // Parsed again on each pass; a non-numeric code throws NumberFormatException to
                // the caller.
                long authCode = Long.parseLong(uuid);
                if ( opt.getPcCode() == (authCode & opt.getPcCode())) {
                    // The first match starts the string without a separator, and later matches
                    // append '_' plus the id. If nothing matches, the empty stored value is
                    // returned as it is.
                    if( TextUtil.isEmpty(configs) ) {
                        configs = "" + opt.getId();
                    } else {
                        configs += "_"+opt.getId();
                    }
                }
            }
        }
        return configs;
    }

    /**
     * An empty code returns true. Otherwise the result is true only when bit 0x20000 is set:
     * 131072 passes and 65536 does not. Non-numeric input throws, since there is no catch here.
     */
    public static boolean sendBroadAuthority(String uuid) {
        if(TextUtil.isEmpty(uuid)){
            return true;
        }
        long authCode = Long.parseLong(uuid);
        long exhibition = 0x20000L;
        if( exhibition == (authCode & exhibition) ) {
            return true;
        } else {
          return false;
        }
    }
}
