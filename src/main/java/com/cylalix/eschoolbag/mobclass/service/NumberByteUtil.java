package com.cylalix.eschoolbag.mobclass.service;

import com.cylalix.eschoolbag.mobclass.util.NetUtil;

/**
 * Byte/number conversion for the socket frames.
 */
public class NumberByteUtil {

    /**
     * Reads a big-endian int from the first four bytes (the forward server's header order).
     */
    public static int bytes2Int(byte[] b) {
        return NetUtil.byteArray2int(b);
    }
}
