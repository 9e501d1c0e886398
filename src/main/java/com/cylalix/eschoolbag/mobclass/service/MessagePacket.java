/*
 * Builds a 28-byte binary message header and supplies the integer/byte converters and HMAC-MD5
 * helper it relies on. Bytes 0–3 and 8 are set once in the static block. Each getProtocolHeader
 * call then writes the order number, the command type, a millisecond timestamp, a key index taken
 * from that timestamp, a 4-byte truncated HMAC-MD5 over bytes 0–19, and the payload length. The
 * buffer is static, so each call overwrites and returns the same array.
 */
package com.cylalix.eschoolbag.mobclass.service;

import android.util.Log;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class MessagePacket {

    /**
     * getProtocolHeader picks one entry by timestamp modulo 5, and hexStringToByteArray parses it
     * into the HMAC key bytes.
     */
    private static String[] keys = {"HMAC_KEY_PLACEHOLDER_0", "HMAC_KEY_PLACEHOLDER_1",
            "HMAC_KEY_PLACEHOLDER_2", "HMAC_KEY_PLACEHOLDER_3", "HMAC_KEY_PLACEHOLDER_4"};

    /**
     * Layout: 0–3 fixed value, 4–7 order number, 8 zero, 9 command type, 10–17 timestamp, 18–19
     * key index, 20–23 signature, 24–27 data length.
     */
    private static byte[] protocolHeader = new byte[28];

    static {
        int auth = 0x00987654;
        for (int i = 0; i < 4; i++) {
            // Big-endian: for i=0 the shift is 24, so the most significant byte lands in byte 0.
            protocolHeader[i] = (byte) (auth>>32-8*(i+1)& 0xFF);
        }
        protocolHeader[8] = (byte)0x00;
    }

    public static byte[] getProtocolHeader(int orderNumber, byte commandType, int dataLength) {

        for (int i = 0; i < 4; i++) {
            protocolHeader[i+4] = (byte) (orderNumber>>32-8*(i+1)& 0xFF);
        }
        protocolHeader[9] = commandType;
        //获取时间戳
        long currentTime = System.currentTimeMillis();
        for(int i = 0; i < 8; i++){
            protocolHeader[i+10] = (byte)((currentTime >> 64 -8*(i+1))&0xFF);
        }
        // The index is the timestamp's remainder mod 5, e.g. a time ending in 1234 gives 4; the
        // receiver can read it from bytes 18–19 to pick the same key.
        int index = (int)(currentTime%5);   // 密钥索引（0~4）
        Log.e("WanConnectThread"," index     "+index);
        for (int i = 0; i < 2; i++){
            // Shifts of 8 then 0 store the index in two big-endian bytes, so index 4 becomes 00
            // 04.
            protocolHeader[i+18] = (byte) (index>>16-8*(i+1)& 0xFF);
        }
        Log.e("WanConnectThread"," index 19>>>    "+Byte2Int(subBytes(protocolHeader, 18,2)));

        String key = keys[index];
        byte[] data = new byte[20];
        // Only bytes 0–19 are signed, so the signature does not cover the data length written
        // afterwards.
        System.arraycopy(protocolHeader, 0, data, 0, 20);
        byte[] hamcmd5Data = getHmacMD5Signature(data, key);
        // HMAC-MD5 yields 16 bytes; its last 4 become bytes 20–23.
        System.arraycopy(hamcmd5Data, hamcmd5Data.length-4, protocolHeader, 20, 4);

        for (int i = 0; i < 4; i++) {
            protocolHeader[i+24] = (byte) (dataLength>>32-8*(i+1)& 0xFF);
        }
        return protocolHeader;
    }


    /**
     * HmacMD5算法加密
     * @param data 待加密数据
     * @param key  密钥
     * @return 签名，失败时为null
     */
    public static byte[] getHmacMD5Signature(byte[] data, String key){
        byte[] result = null; // 生成的签名
        // The key string is treated as hex text, not as raw characters.
        SecretKey secretKey = new SecretKeySpec(hexStringToByteArray(key), "HmacMD5");
        try {
            Mac mac = Mac.getInstance(secretKey.getAlgorithm());
            mac.init(secretKey);
            byte[] aa = mac.doFinal(data);
            result =  aa;
        } catch (Exception e) {
            Log.e("MessagePacket", "HmacMD5算法加密失败 e = "+e.toString());
        }

        return result;
    }

    public static byte[] hexStringToByteArray(String s) {
        int len = s.length();
        byte[] data = new byte[len / 2];
        // Two hex digits form one byte, high nibble first; "1f" gives (1<<4)+15 = 31. An odd
        // length makes the final charAt(i+1) throw.
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                    + Character.digit(s.charAt(i+1), 16));
        }
        return data;
    }

    public static int byteArrayToIntBest(byte[] data){
        Log.e("WanConnectThread"," bytes length>>>    "+data.length);
        // Little-endian read: {0x01,0,0,0} gives 1.
        return data[0] & 0xff | (data[1] & 0xff)<<8  | (data[2] & 0xff)<<16 | (data[3] & 0xff) << 24;
    }

    public static int byteArrayToInt(byte[] bytes) {
        // Big-endian read, opposite of byteArrayToIntBest: {0,0,1,0} gives 256.
        int value=0;
        //由高位到低位
        for (int i = 0; i < 4; i++) {
            int shift= (4-1-i)*8;
            value +=(bytes[i]& 0x000000FF)<<shift;
        }
        return value;
    }

    public static byte[] subBytes(byte[] src, int begin, int count) {
        byte[] bs = new byte[count];
        System.arraycopy(src, begin, bs, 0, count);
        return bs;
    }

    // 高地位转换
    private static int Byte2Int(byte[] b) {
        // Reads two bytes big-endian, matching how the key index is stored: {0x00,0x04} gives 4.
        return (b[0] & 0xFF) << 8 | b[1] & 0xFF;
    }
    // 高地位转换
    private static byte[] Int2Byte(int a) {
        byte[] b = new byte[2];
        // Big-endian two-byte write, the inverse of Byte2Int.
        b[0] = (byte) (a >> 8);
        b[1] = (byte) a;

        return b;
    }

    public static byte[] intToByteArrayBest(int num) {
        // Little-endian write, the inverse of byteArrayToIntBest: 1 becomes {1,0,0,0}.
        byte[] result = new byte[4];
        result[0] = (byte) num;
        result[1] = (byte) (num >>> 8);
        result[2] = (byte) (num >>> 16);
        result[3] = (byte) (num >>> 24);
        return result;
    }
}
