// Stand-in for TinyPinyin's com.github.promeg.pinyinhelper.PinyinMapDict (com.github.promeg:tinypinyin,
// not served here): a user dictionary of words and their readings, one reading per character.
package com.github.promeg.pinyinhelper;

import java.util.Map;

public abstract class PinyinMapDict {

    public abstract Map<String, String[]> mapping();
}
