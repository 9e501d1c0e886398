/*
 * Encodes bytes with Android's Base64 as one string without inserted line breaks.
 */
package com.cylalix.eschoolbag.mobclass.util.decoder;

import android.util.Base64;

/**
 * Base64 编码（不换行）
 */
public class BASE64Encoder {

    public String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
