package com.cylalix.eschoolbag.mobclass.service.socketclient;

import java.net.InetSocketAddress;

/**
 * Where the socket connects to: remote IP, port and the connect/read timeout in ms.
 */
public class SocketClientAddress {
    private String remoteIP;
    private int remotePort;
    private int connectionTimeout;

    public SocketClientAddress(String remoteIP, int remotePort, int connectionTimeout) {
        this.remoteIP = remoteIP;
        this.remotePort = remotePort;
        this.connectionTimeout = connectionTimeout;
    }

    public String getRemoteIP() {
        return remoteIP;
    }

    public int getRemotePort() {
        return remotePort;
    }

    public int getConnectionTimeout() {
        return connectionTimeout;
    }

    /**
     * A new unresolved-or-resolved address on each call; the host name is resolved here.
     */
    public InetSocketAddress getInetSocketAddress() {
        return new InetSocketAddress(remoteIP, remotePort);
    }

    @Override
    public String toString() {
        return "SocketClientAddress [remoteIP=" + remoteIP + ", remotePort=" + remotePort
                + ", connectionTimeout=" + connectionTimeout + "]";
    }
}
