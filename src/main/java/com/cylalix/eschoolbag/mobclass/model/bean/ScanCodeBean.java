package com.cylalix.eschoolbag.mobclass.model.bean;

import java.util.List;

/**
 * What a connect QR code says: the PC's command port, its first LAN address and SSID, all its LAN
 * addresses, and the forward server's room, IP and port for the WAN path. Also kept as JSON
 * ("lastscanCodeBean") after a WAN login.
 */
public class ScanCodeBean {
    private String ip;
    private String port;
    private String ssid;
    private int roomid;
    private String forwardsvrip;
    private int forwardsvrport;
    private List<LocalNetworkInfosBean> localNetworkInfos;

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    /**
     * 0 when the code carried no port or no number.
     */
    public int getPort() {
        try {
            return Integer.parseInt(port);
        } catch (Exception e) {
            return 0;
        }
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public int getRoomid() {
        return roomid;
    }

    public void setRoomid(int roomid) {
        this.roomid = roomid;
    }

    public String getForwardsvrip() {
        return forwardsvrip;
    }

    public void setForwardsvrip(String forwardsvrip) {
        this.forwardsvrip = forwardsvrip;
    }

    public int getForwardsvrport() {
        return forwardsvrport;
    }

    public void setForwardsvrport(int forwardsvrport) {
        this.forwardsvrport = forwardsvrport;
    }

    public List<LocalNetworkInfosBean> getLocalNetworkInfos() {
        return localNetworkInfos;
    }

    public void setLocalNetworkInfos(List<LocalNetworkInfosBean> localNetworkInfos) {
        this.localNetworkInfos = localNetworkInfos;
    }

    @Override
    public String toString() {
        return "ScanCodeBean [ip=" + ip + ", port=" + port + ", ssid=" + ssid + ", roomid=" + roomid
                + ", forwardsvrip=" + forwardsvrip + ", forwardsvrport=" + forwardsvrport
                + ", localNetworkInfos=" + localNetworkInfos + "]";
    }

    /**
     * One LAN address of the PC with its network.
     */
    public static class LocalNetworkInfosBean {
        private String ip;
        private String ssid;
        private String encryptKey;
        private boolean hotspot;

        public String getIp() {
            return ip;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }

        public String getSsid() {
            return ssid;
        }

        public void setSsid(String ssid) {
            this.ssid = ssid;
        }

        public void setEncryptKey(String encryptKey) {
            this.encryptKey = encryptKey;
        }

        public void setHotspot(boolean hotspot) {
            this.hotspot = hotspot;
        }

        @Override
        public String toString() {
            return "LocalNetworkInfosBean [ip=" + ip + ", ssid=" + ssid + ", hotspot=" + hotspot + "]";
        }
    }
}
