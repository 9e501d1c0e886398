package com.cylalix.eschoolbag.mobclass.ui.adapter;

import android.widget.BaseAdapter;

import com.cylalix.eschoolbag.mobclass.service.mainsocket.MainSocket;

/**
 * Common base of the library's list adapters; rows may send commands over the main socket.
 */
public abstract class JAdapter extends BaseAdapter {

    protected boolean sendData(byte[] data) {
        return MainSocket.getSocket().sendData(data);
    }
}
