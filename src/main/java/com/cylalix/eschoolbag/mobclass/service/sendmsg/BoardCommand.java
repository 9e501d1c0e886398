/*
 * Sends electronic board commands as Gson bytes and keeps the last CommandData so executeMutual
 * can answer the same command with module numbers. onSend, onNext and onLast replace the params
 * with a request marked "1", while onIndex sends the caller's params unchanged. A send method must
 * run before executeMutual, which reads currCommand.
 */
package com.cylalix.eschoolbag.mobclass.service.sendmsg;

import android.content.Context;

import com.cylalix.eschoolbag.mobclass.model.bean.MutualBean;
import com.cylalix.eschoolbag.mobclass.service.CommandProtocol;
import com.cylalix.eschoolbag.mobclass.service.command.SendRequest;
import com.cylalix.eschoolbag.mobclass.service.command.SendResponse;
import com.cylalix.eschoolbag.teachercontroller.service.model.CommandData;
import com.cylalix.eschoolbag.mobclass.service.model.command.SendBoardId;
import com.cylalix.eschoolbag.mobclass.service.model.command.SendBoardIdResponse;
import com.cylalix.eschoolbag.mobclass.util.GsonUtils;

/**
 * <p>
 * 电子板的操作协议
 * </p>
 */
public class BoardCommand extends BaseCommand {
    /**
     * 当前的命令
     */
    private CommandData currCommand = null;

    public BoardCommand(Context context) {
    }

    /**
     * 发送命令请求
     */
    public boolean onSend(CommandData info) {
        currCommand = info;
        // The caller's CommandData is changed in place, since currCommand refers to the same
        // object.
        currCommand.setParams(new SendRequest("1"));
        return sendData(GsonUtils.getByte(currCommand));
    }

    public void onNext(CommandData info) {
        currCommand = info;
        currCommand.setParams(new SendRequest("1"));
        sendData(GsonUtils.getByte(currCommand));
    }

    public void onLast(CommandData info) {
        currCommand = info;
        currCommand.setParams(new SendRequest("1"));
        sendData(GsonUtils.getByte(currCommand));
    }

    /**
     * 发送指定页的命令
     */
    public void onIndex(CommandData info) {
        // Params are left exactly as the caller set them.
        currCommand = info;
        sendData(GsonUtils.getByte(currCommand));
    }

    /**
     * 发送当前互斥的信息
     *
     * @param mutualBean 互斥信息
     */
    public boolean executeMutual(MutualBean mutualBean) {
        // This branch casts the stored params to SendBoardId, so the stored command must still
        // carry them, as it does after onIndex; the other send methods have replaced them with
        // SendRequest.
        if (currCommand.getCommand() == CommandProtocol.SwitchBoardIndex) {
            //电子板领取通知
            String boardId = ((SendBoardId) currCommand.getParams()).BoardId;
            currCommand.setParams(new SendBoardIdResponse<>(boardId,
                    "1", mutualBean.RunningModule,
                    mutualBean.ToStartModule));
        } else {
            //其他电子书指令
            currCommand.setParams(new SendResponse(
                    "1", mutualBean.RunningModule, mutualBean.ToStartModule));
        }
        // The same CommandData object goes out again, now with response params in place of the
        // request params.
        return sendData(GsonUtils.getByte(currCommand));
    }
}
