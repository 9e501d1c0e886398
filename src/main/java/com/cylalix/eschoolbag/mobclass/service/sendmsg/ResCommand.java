/*
 * Sends resource selection commands for a board item through its own static sendData on
 * MainSocket, without BaseCommand. Each select builds a CommandData with SelectRes from the item's
 * board id and self id, sends it as a request and keeps it. executeMutual then sends the response
 * form of that last command with the module numbers, or sends nothing if no select has run.
 */
package com.cylalix.eschoolbag.mobclass.service.sendmsg;

import android.util.Log;

import com.cylalix.eschoolbag.mobclass.model.bean.MutualBean;
import com.cylalix.eschoolbag.mobclass.service.CommandProtocol;
import com.cylalix.eschoolbag.mobclass.service.mainsocket.MainSocket;
import com.cylalix.eschoolbag.teachercontroller.service.model.CommandData;
import com.cylalix.eschoolbag.mobclass.service.model.EventBoardResource;
import com.cylalix.eschoolbag.mobclass.service.model.command.SelectRes;
import com.cylalix.eschoolbag.mobclass.util.GsonUtils;

/**
 * <p>
 * 资源互动
 * </p>
 */
public class ResCommand {

    protected static boolean sendData(byte[] data) {
        return MainSocket.getSocket().sendData(data);
    }

    protected static void log(String strContent) {
        Log.d("BaseCommand", strContent);
    }

    private CommandData lastCommond;

    /**
     * 选取视频
     */
    public void SelectVideo(EventBoardResource.DesignItemModel info) {
        sendCommond(CommandProtocol.SelectVideo, info);
    }

    /**
     * 放大图片
     */
    public void SelectPic(EventBoardResource.DesignItemModel info) {
        sendCommond(CommandProtocol.EnlargePicture, info);
    }

    private void sendCommond(int commond, EventBoardResource.DesignItemModel info) {
        // info must be non-null, and the new command replaces the one executeMutual would answer.
        lastCommond = new CommandData(commond, new SelectRes(info.getBoardId(), info.getSelfId()));
        sendData(GsonUtils.getRequestByte(lastCommond));
    }

    /**
     * 执行命令后期处理(PC发送)
     */
    public void executeMutual(MutualBean mutualBean) {
        if (lastCommond != null) {
            sendData(GsonUtils.getResponseByte(lastCommond, mutualBean.RunningModule, mutualBean.ToStartModule));
        }
    }
}
