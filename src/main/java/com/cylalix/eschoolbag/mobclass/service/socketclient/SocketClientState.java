package com.cylalix.eschoolbag.mobclass.service.socketclient;

/**
 * State of the main command socket.
 */
public enum SocketClientState {
    Disconnected, Connecting, Connected, Reconnecting
}
