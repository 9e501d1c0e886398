package com.cylalix.eschoolbag.mobclass.service.socketclient;

import com.cylalix.eschoolbag.mobclass.AppData;
import com.cylalix.eschoolbag.mobclass.util.GsonUtils;
import com.cylalix.eschoolbag.mobclass.util.NetUtil;
import com.cylalix.eschoolbag.mobclass.util.encrypt.DES;

/**
 * Fixed frames SocketClient writes as they are (sendData adds no length): the client-type
 * packet sent right after connecting and the heartbeat sent every 2 s.
 */
public class SocketClientPacket {

    /**
     * Command 0 with no params ({"command":0}), framed like SocketClient.sendCommand: int32
     * little-endian length, then the JSON, DES-encrypted under the same rule.
     */
    public static byte[] getPacketConnect() {
        byte[] data = GsonUtils.getByte(0);
        if (SocketClient.getClient().isEncrypt() || AppData.getData().getRemoteControlObjetType() == 2) {
            data = DES.desCrypto(data, "whtyjykj", "hdktydjt");
        }
        byte[] length = NetUtil.int2byteArray_spin(data.length);
        byte[] packet = new byte[length.length + data.length];
        System.arraycopy(length, 0, packet, 0, length.length);
        System.arraycopy(data, 0, packet, length.length, data.length);
        return packet;
    }

    /**
     * A bare zero length: a frame with no payload.
     */
    public static byte[] getPacketHeartBeat() {
        return NetUtil.int2byteArray_spin(0);
    }
}
