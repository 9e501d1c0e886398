/*
 * Carries scan-reply data: remote-control ports and object type, whether remote control has
 * started, a PC name and a pulse info string, all read and written through plain accessors.
 */
package com.cylalix.eschoolbag.mobclass.service.model;

public class ScanRevData
{
    int remoteControlCommandListenPort;
    int remoteControlObjectType;
    int reservedListenPort1;
    boolean remoteStarted;
    String pcname;
    String pulseInfo;

    /**
     * A new instance starts with remoteStarted true, an empty PC name, zero ports and object type,
     * and a null pulseInfo.
     */
    public ScanRevData() {
        remoteStarted = true;
        pcname = "";
        remoteStarted = true;
    }
    
    /**
     * The remoteStart argument overrides the default true, while the PC name stays empty and the
     * ports stay 0.
     */
    public ScanRevData(boolean remoteStart, String pulseInfo) {
        remoteStarted = true;
        pcname = "";
        this.remoteStarted = remoteStart;
        this.pulseInfo = pulseInfo;
    }

    public int getRemoteControlObjectType() {
        return remoteControlObjectType;
    }

    public void setRemoteControlObjectType(int remoteControlObjectType) {
        this.remoteControlObjectType = remoteControlObjectType;
    }

    
    public int getRemoteControlCommandListenPort() {
        return remoteControlCommandListenPort;
    }

    public void setRemoteControlCommandListenPort(int remoteControlCommandListenPort) {
        this.remoteControlCommandListenPort = remoteControlCommandListenPort;
    }

    
    public int getReservedListenPort1() {
        return reservedListenPort1;
    }

    public void setReservedListenPort1(int reservedListenPort1) {
        this.reservedListenPort1 = reservedListenPort1;
    }

    @Override
    public String toString() {
        // Shows only remoteStarted and pulseInfo, not the ports, object type or PC name.
        return "ScanRevData [remoteStarted=" + remoteStarted + ", pulseInfo=" + pulseInfo + "]";
    }
    
    public boolean isRemoteStarted() {
        return remoteStarted;
    }

    public void setRemoteStarted(boolean remoteStarted) {
        this.remoteStarted = remoteStarted;
    }

    public String getPulseInfo() {
        return pulseInfo;
    }

    public void setPulseInfo(String pulseInfo) {
        this.pulseInfo = pulseInfo;
    }

    public String getPcname() {
        return pcname;
    }

    public void setPcname(String pcname) {
        this.pcname = pcname;
    }

}
