/*
 * Computes MD5 digests of a string's UTF-8 bytes or of a file's contents and formats them through
 * toHex. A failing file read still closes the stream before the empty string is returned.
 */
package com.cylalix.eschoolbag.mobclass.util.encrypt;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * MD5 摘要，结果为 32 位小写十六进制；出错时为空串
 */
public class MD5 {

    public static String getMD5String(String str) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // A null str throws here and gives the empty string through the catch.
            return toHex(md.digest(str.getBytes("UTF-8")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getFileMD5String(File file) {
        InputStream in = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            // read returns -1 at end of file, which ends the loop; each chunk of up to 8192 bytes
            // goes into the digest.
            while ((len = in.read(buffer)) > 0) {
                md.update(buffer, 0, len);
            }
            return toHex(md.digest());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs after both the return above and the catch, so the stream is closed on every
            // path once opened.
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // b & 0xff maps the byte to 0..255 and %02x pads to two digits; e.g. 5 gives "05" and
            // -1 gives "ff", so 16 bytes make 32 characters.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
