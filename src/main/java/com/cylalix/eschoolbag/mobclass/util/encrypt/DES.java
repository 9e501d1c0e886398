/*
 * Encryption goes straight to SocketUtils.desCrypto; decryption is done here with the standard JCE
 * DES provider. Both take the key and IV as strings.
 */
package com.cylalix.eschoolbag.mobclass.util.encrypt;

import com.cylalix.eschoolbag.mobclass.service.mainsocket.SocketUtils;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES/CBC/PKCS5Padding，密钥和向量取字符串的字节（密钥前 8 字节有效，向量须为 8 字节）。
 * 出错时返回 null。加密与连接所用的 SocketUtils.desCrypto 相同。
 */
public class DES {

    /**
     * 加密
     */
    public static byte[] desCrypto(byte[] data, String key, String iv) {
        return SocketUtils.desCrypto(data, key, iv);
    }

    /**
     * 解密
     */
    public static byte[] decrypt(byte[] data, String key, String iv) {
        try {
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            // key.getBytes() uses the platform's default charset; a key shorter than 8 bytes makes
            // DESKeySpec throw, which ends in the catch below.
            SecretKey secretKey = keyFactory.generateSecret(new DESKeySpec(key.getBytes()));
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            // An IV that is not 8 bytes, a wrong key or bad padding in doFinal all throw and end
            // in the null return.
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(iv.getBytes()));
            return cipher.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
