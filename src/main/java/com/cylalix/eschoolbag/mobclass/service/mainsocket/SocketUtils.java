/*
 * Static helpers for the socket layer: a check whether a ClassSuperBean's teacher software version
 * is newer than 1.7.0, a little-endian byte-to-int conversion, and DES/CBC/PKCS5Padding
 * encryption; they share no state.
 */
package com.cylalix.eschoolbag.mobclass.service.mainsocket;

import android.util.Log;

import com.cylalix.eschoolbag.mobclass.service.heartbeat.bean.ClassSuperBean;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class SocketUtils {

    /**
     * 判断是否是新版本DES算法。
     *
     * @return 新版本返回true，老版本返回false.
     */
    public static boolean isAppDESVersion(ClassSuperBean currentClassInfo) {
        String version = null;

        // A failure here, such as a null currentClassInfo, is swallowed and leaves version null,
        // which makes the method return false.
        try {
            Log.i("xxx", "version。。。" + currentClassInfo.getTeacherSoftwareVersion());
            version = currentClassInfo.getTeacherSoftwareVersion();
        } catch (Exception e) {
        }
        // Only the shared leading segments are compared: "1.8" gives 8 > 7 and true, "1.6.9" gives
        // 6 < 7 and false, and "1.7" ties and stays true.
        if (version != null && !"1.7.0".equals(version)) {
            String[] oleVersion = "1.7.0".split("\\.");
            String[] newVersion = version.split("\\.");

            int length = oleVersion.length < newVersion.length ? oleVersion.length : newVersion.length;
            boolean isNew = true;
            // 只比较两个版本号共有的段数
            for (int i = 0; i < length; i++) {
                if (Integer.parseInt(newVersion[i]) > Integer.parseInt(oleVersion[i])) {
                    isNew = true;
                    break;
                } else if (Integer.parseInt(newVersion[i]) < Integer.parseInt(oleVersion[i])) {
                    isNew = false;
                    break;
                }
                isNew = true;
            }
            return isNew;
        }
        return false;
    }

    public static int toInt(byte[] bRefArr) {
        int iOutcome = 0;
        byte bLoop;
        for (int i = 0; i < bRefArr.length; i++) {
            bLoop = bRefArr[i];
            // The first byte is least significant: {0x01, 0x02} gives 1 + 512 = 513.
            iOutcome += (bLoop & 0xFF) << (8 * i);
        }
        return iOutcome;
    }

    public static byte[] desCrypto(byte[] datasource, String password, String ivstr) {
        try {
            SecureRandom random = new SecureRandom();
            // DESKeySpec uses the first 8 password bytes and throws if there are fewer; the IV
            // must be 8 bytes.
            DESKeySpec desKey = new DESKeySpec(password.getBytes());
            //创建一个密匙工厂，然后用它把DESKeySpec转换成SecretKey
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey securekey = keyFactory.generateSecret(desKey);
            //Cipher对象实际完成加密操作
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            //用密匙初始化Cipher对象
            cipher.init(Cipher.ENCRYPT_MODE, securekey, new IvParameterSpec(ivstr.getBytes()));
            //真正开始加密操作
            byte[] result = cipher.doFinal(datasource);

            return result;
        } catch (Exception e) {
            Log.e("SocketUtils", "desCrypto failed", e);
        }
        // Any failure is logged and yields null; on success PKCS5 padding rounds the length up to
        // a multiple of 8, e.g. 16 bytes in, 24 out.
        return null;
    }

}
