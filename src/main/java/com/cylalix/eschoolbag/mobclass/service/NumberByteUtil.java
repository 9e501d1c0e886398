package com.cylalix.eschoolbag.mobclass.service;

/**
 * Byte/number conversion for the socket frames.
 */
public class NumberByteUtil {

    /**
     * Reads a big-endian int from the first four bytes (the forward server's header order).
     */
    public static int bytes2Int(byte[] b) {
        return ((b[0] & 0xFF) << 24) | ((b[1] & 0xFF) << 16) | ((b[2] & 0xFF) << 8) | (b[3] & 0xFF);
    }
}
