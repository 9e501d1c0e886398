// Stand-in for TinyPinyin's com.github.promeg.pinyinhelper.Pinyin (com.github.promeg:tinypinyin, not served
// here). Readings come from pinyin4j (upper case, no tone, ü as V, as TinyPinyin gives them); words of the
// dictionaries given to init() are matched longest first and override pinyin4j's readings.
package com.github.promeg.pinyinhelper;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class Pinyin {

    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    /** The dictionaries' mappings and their longest word, read once by init(). */
    private static volatile List<Map<String, String[]>> sMaps = new ArrayList<Map<String, String[]>>();
    private static volatile int sMaxLen = 0;

    private Pinyin() {
    }

    public static Config newConfig() {
        return new Config();
    }

    public static void init(Config config) {
        List<Map<String, String[]>> maps = new ArrayList<Map<String, String[]>>();
        int maxLen = 0;
        for (PinyinMapDict dict : config.dicts) {
            Map<String, String[]> map = dict.mapping();
            if (map == null) {
                continue;
            }
            maps.add(map);
            for (String word : map.keySet()) {
                maxLen = Math.max(maxLen, word.length());
            }
        }
        sMaxLen = maxLen;
        sMaps = maps;
    }

    /** Readings of each character of str, joined by separator; characters without one stay as they are. */
    public static String toPinyin(String str, String separator) {
        if (str == null || str.length() == 0) {
            return str;
        }
        List<Map<String, String[]>> maps = sMaps;
        int maxLen = sMaxLen;
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < str.length()) {
            String[] readings = null;
            int matched = 0;
            // longest dictionary word starting here
            for (int len = Math.min(maxLen, str.length() - i); len > 0 && readings == null; len--) {
                String word = str.substring(i, i + len);
                for (Map<String, String[]> map : maps) {
                    if (map.containsKey(word)) {
                        readings = map.get(word);
                        matched = len;
                        break;
                    }
                }
            }
            if (readings != null) {
                for (String r : readings) {
                    if (sb.length() > 0) {
                        sb.append(separator);
                    }
                    sb.append(r);
                }
                i += matched;
            } else {
                if (sb.length() > 0) {
                    sb.append(separator);
                }
                sb.append(toPinyin(str.charAt(i)));
                i++;
            }
        }
        return sb.toString();
    }

    private static String toPinyin(char c) {
        try {
            String[] all = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
            if (all != null && all.length > 0) {
                return all[0];
            }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            // the format above is a valid combination
        }
        return String.valueOf(c);
    }

    public static final class Config {

        private final List<PinyinMapDict> dicts = new ArrayList<PinyinMapDict>();

        private Config() {
        }

        public Config with(PinyinMapDict dict) {
            if (dict != null) {
                dicts.add(dict);
            }
            return this;
        }
    }
}
