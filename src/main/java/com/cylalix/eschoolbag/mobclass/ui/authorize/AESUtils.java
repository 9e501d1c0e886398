/*
 * Each call builds a fresh Cipher from the key fixed at construction, so calls share no cipher
 * state.
 */
package com.cylalix.eschoolbag.mobclass.ui.authorize;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB/PKCS5Padding with the given key (16 characters, AES-128); the cipher text is Base64.
 */
public class AESUtils {
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
    private final SecretKeySpec keySpec;

    public AESUtils(String key) {
        // The key's UTF-8 bytes form the AES key, so their count, not the character count, must be
        // 16, 24 or 32, or cipher.init throws.
        keySpec = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES");
    }

    public String encryptData(String data) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, keySpec);
        byte[] encrypted = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
        // NO_WRAP keeps the text on one line with no trailing newline.
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }
}
