package com.cylalix.eschoolbag.mobclass.service.sendmsg;

import com.cylalix.eschoolbag.mobclass.service.mainsocket.MainSocket;

/**
 * Base of the command senders: sends over the main command socket.
 */
public class BaseCommand {

    protected static boolean sendData(byte[] data) {
        return MainSocket.getSocket().sendData(data);
    }
}
