/*
 * Describes how to reach the classroom server: server port, room id, forward server IP and port,
 * and a list of local network entries. Each entry holds an SSID, a key, a host address and a
 * hotspot flag. Both classes implement Serializable, so an instance can be written whole, as long
 * as the List implementation it holds is serializable too.
 */
package com.cylalix.eschoolbag.mobclass.model.bean;

import java.io.Serializable;
import java.util.List;

public class NetWorkInfo implements Serializable {
    private int serverPort;
    private int roomId;
    private String forwardSvrIP;
    private int forwardSvrPort;

    public int getServerPort() {
        return serverPort;
    }

    public void setServerPort(int serverPort) {
        this.serverPort = serverPort;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public String getForwardSvrIP() {
        return forwardSvrIP;
    }

    public void setForwardSvrIP(String forwardSvrIP) {
        this.forwardSvrIP = forwardSvrIP;
    }

    public int getForwardSvrPort() {
        return forwardSvrPort;
    }

    public void setForwardSvrPort(int forwardSvrPort) {
        this.forwardSvrPort = forwardSvrPort;
    }

    public List<LocalNetSettingsBean> getLocalNetSettings() {
        return localNetSettings;
    }

    public void setLocalNetSettings(List<LocalNetSettingsBean> localNetSettings) {
        this.localNetSettings = localNetSettings;
    }

    /**
     * Null until setLocalNetSettings is called; the getter returns the stored list itself.
     */
    private List<LocalNetSettingsBean> localNetSettings;

    public static class LocalNetSettingsBean implements Serializable {
        private long hostAddress;
        private String ssid;
        private String encryptKey;

        public long getHostAddress() {
            return hostAddress;
        }

        /**
         * The int argument is widened to long with sign extension, so -1 is stored as -1L, not
         * 4294967295L.
         */
        public void setHostAddress(int hostAddress) {
            this.hostAddress = hostAddress;
        }

        public String getSsid() {
            return ssid;
        }

        public void setSsid(String ssid) {
            this.ssid = ssid;
        }

        public String getEncryptKey() {
            return encryptKey;
        }

        public void setEncryptKey(String encryptKey) {
            this.encryptKey = encryptKey;
        }

        public boolean isIsHotspot() {
            return isHotspot;
        }

        public void setIsHotspot(boolean isHotspot) {
            this.isHotspot = isHotspot;
        }

        private boolean isHotspot;

    }
}
