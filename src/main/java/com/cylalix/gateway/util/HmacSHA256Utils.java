package com.cylalix.gateway.util;

import android.util.Base64;

import javax.crypto.KeyGenerator;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class HmacSHA256Utils {

    private static final String ALGORITHM = "HmacSHA256";

    /**
     * 生成密钥
     */
    public static String generateSecretKey() {
        try {
            KeyGenerator keyGenerator = KeyGenerator.getInstance(ALGORITHM);
            SecretKey secretKey = keyGenerator.generateKey();
            // Base64.DEFAULT wraps long output and ends it with a newline, and digest accepts that
            // form back.
            return Base64.encodeToString(secretKey.getEncoded(), Base64.DEFAULT);
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    /**
     * secretKey must be Base64 text; content is signed as UTF-8. The returned Base64 is one line
     * (it goes into the X-Ca-Signature header, which allows no line break), and every failure is
     * rethrown unchecked.
     */
    public static String digest(String secretKey, String content) {
        try {
            byte[] keyBytes = Base64.decode(secretKey, Base64.DEFAULT);
            SecretKeySpec key = new SecretKeySpec(keyBytes, ALGORITHM);
            Mac mac = Mac.getInstance(ALGORITHM);
            mac.init(key);
            byte[] result = mac.doFinal(content.getBytes("UTF-8"));
            return Base64.encodeToString(result, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }
}
