/*
 * Sends PPT control commands as Gson bytes, picking older or newer command codes by
 * NewVersion.isLow240(), and reports each send through
 * InterfaceException.customizeExceptionReport. Two flags record whether open or close was last
 * requested, for callers to query. prePage and nextPage send a step, then schedule indexPage(-1)
 * one second later on a Handler, so a burst of steps ends in one page sync. The static openPPT
 * goes straight to MainSocket without an instance.
 */
package com.cylalix.eschoolbag.mobclass.service.sendmsg;

import android.os.Handler;

import com.cylalix.count.util.InterfaceException;
import com.cylalix.eschoolbag.mobclass.globle.NewVersion;
import com.cylalix.eschoolbag.mobclass.model.bean.PPTInfooBean;
import com.cylalix.eschoolbag.mobclass.service.CommandProtocol;
import com.cylalix.eschoolbag.mobclass.service.mainsocket.MainSocket;
import com.cylalix.eschoolbag.mobclass.service.model.SendPPTIndex;
import com.cylalix.eschoolbag.mobclass.service.model.command.ResourcePPT;
import com.cylalix.eschoolbag.mobclass.util.GsonUtils;

/**
 * <p>
 * PPT的操作协议
 * </p>
 */
public class PPTCommand extends BaseCommand {

    /**
     * Set by sendOpenPPT; sendClosePPT leaves it untouched, so both flags can be true at once.
     */
    private boolean hasSendOpenStatus = false;
    private boolean hasSendClossStatus = false;

    public boolean isHasSendClossStatus() {
        return hasSendClossStatus;
    }

    public void setHasSendClossStatus(boolean hasSendClossStatus) {
        this.hasSendClossStatus = hasSendClossStatus;
    }

    /**
     * Created with the no-argument constructor, it posts to the Looper of the thread that builds
     * this object, which must have one.
     */
    private Handler mHandler = new Handler();

    private Runnable mPPTControlRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs on the Handler's thread; the -1 index is sent as is with the version-matching
            // switch command.
            indexPage(-1);
        }
    };

    /**
     * <p>
     * 打开PPT
     * </p>
     */
    public void sendOpenPPT() {
        if (NewVersion.isLow240()) {
            InterfaceException.getInstance().customizeExceptionReport(" PPTCommand  CommandProtocol.OpenPPT: " + CommandProtocol.OpenPPT);
            sendData(GsonUtils.getByte(CommandProtocol.OpenPPT));
        } else {
            InterfaceException.getInstance().customizeExceptionReport(" PPTCommand  CommandProtocol.GetPPTList: 1001");
            sendData(GsonUtils.getByte(CommandProtocol.GetPPTList));
        }
        // Opening clears the close flag, so a later close is tracked afresh.
        hasSendOpenStatus = true;
        hasSendClossStatus = false;
    }

    /**
     * No version check here: OpenPPTNew is always used, with the bean as params, and a null bean
     * is logged as null.
     */
    public void sendOpenPPTById(PPTInfooBean pptInfooBean) {
        InterfaceException.getInstance().customizeExceptionReport(" PPTCommand  sendOpenPPTById: " + (pptInfooBean != null ? pptInfooBean.toString() : null));
        sendData(GsonUtils.getByte(CommandProtocol.OpenPPTNew, pptInfooBean));
    }

    /**
     * <p>
     * 关闭PPT
     * </p>
     */
    public void sendClosePPT() {
        if (NewVersion.isLow240()) {
            InterfaceException.getInstance().customizeExceptionReport(" PPTCommand  CommandProtocol.ClosePPT: " + CommandProtocol.ClosePPT);
            sendData(GsonUtils.getByte(CommandProtocol.ClosePPT));
        } else {
            InterfaceException.getInstance().customizeExceptionReport(" PPTCommand  CommandProtocol.ClosePPTNew: 1004");
            sendData(GsonUtils.getByte(CommandProtocol.ClosePPTNew));
        }
        // Only the close flag changes here.
        hasSendClossStatus = true;
    }

    /**
     * 上一页，并延时同步当前页
     */
    public void prePage() {
        InterfaceException.getInstance().customizeExceptionReport(" PPTCommand  CommandProtocol.prePage: " + NewVersion.isLow240());
        if (NewVersion.isLow240()) {
            sendData(GsonUtils.getByte(CommandProtocol.PrePPTStep));
        } else {
            sendData(GsonUtils.getByte(CommandProtocol.PrePPTStepNew));
        }
        // The step is sent first, and the page sync follows after the delay.
        sendSwitchPageDelayed();
    }

    /**
     * 下一页，并延时同步当前页
     */
    public void nextPage() {
        InterfaceException.getInstance().customizeExceptionReport(" PPTCommand  CommandProtocol.nextPage: " + NewVersion.isLow240());
        if (NewVersion.isLow240()) {
            sendData(GsonUtils.getByte(CommandProtocol.NextPPTStep));
        } else {
            sendData(GsonUtils.getByte(CommandProtocol.NextPPTStepNew));
        }
        sendSwitchPageDelayed();
    }

    /**
     * <p>
     * 跳转到指定页
     * </p>
     */
    public void indexPage(int index) {
        InterfaceException.getInstance().customizeExceptionReport(" PPTCommand  CommandProtocol.SendPPTIndex: " + index);
        // When isLow240() is true, the older SwitchPPTPage code is used; otherwise
        // SwitchPPTPageNew is used.
        if (NewVersion.isLow240()) {
            sendData(GsonUtils.getByte(CommandProtocol.SwitchPPTPage, new SendPPTIndex(index)));
        } else {
            sendData(GsonUtils.getByte(CommandProtocol.SwitchPPTPageNew, new SendPPTIndex(index)));
        }
    }

    public boolean getSendOpenStatus() {
        return hasSendOpenStatus;
    }

    public void setSendOpenStatus(boolean hasSendOpenStatus) {
        this.hasSendOpenStatus = hasSendOpenStatus;
    }

    /**
     * 延时1秒发送页面切换的消息，重复调用时只发送最后一次
     */
    public void sendSwitchPageDelayed() {
        // Removing the pending runnable before posting resets the timer: steps at 0, 0.4 and 0.8
        // seconds give one indexPage(-1) at 1.8 seconds.
        mHandler.removeCallbacks(mPPTControlRunnable);
        mHandler.postDelayed(mPPTControlRunnable, 1000);
    }
    
    /**
     * <p>
     * 打开PPT上的资源
     * </p>
     */
    public static void openPPT(String boardId, String selfId) {
        // Static, so it shares no state with instances, and the send result is discarded.
        InterfaceException.getInstance().customizeExceptionReport(" PPTCommand  openPPT boardId:" + boardId + "  selfId:" + selfId);
        MainSocket.getSocket().sendData(GsonUtils.getByte(CommandProtocol.OpenPPTAndShow, new ResourcePPT(boardId, selfId)));
    }
    
    
}
