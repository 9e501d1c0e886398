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
public class SendBoardCommand extends BaseCommand {
    /**
     * 当前的命令
     */
    private CommandData currCommand = null;

    /**
     * 当前命令原参数中的电子板ID
     */
    private String currBoardId = null;

    public SendBoardCommand(Context context) {
    }

    /**
     * 发送命令请求
     */
    public boolean onSend(CommandData info) {
        // Stored for executeMutual. Any params the caller set are overwritten with a plain
        // request; a board id in the original params is kept first.
        currCommand = info;
        currBoardId = info.getParams() instanceof SendBoardId
                ? ((SendBoardId) info.getParams()).BoardId : null;
        currCommand.setParams(new SendRequest("1"));
        return sendData(GsonUtils.getByte(currCommand));
    }

    /**
     * 发送当前互斥的信息
     *
     * @param mutualBean 互斥信息
     */
    public boolean executeMutual(MutualBean mutualBean) {
        // For SwitchBoardIndex the BoardId kept in onSend goes into the response.
        if (currCommand.getCommand() == CommandProtocol.SwitchBoardIndex) {
            //电子板领取通知
            currCommand.setParams(new SendBoardIdResponse<>(currBoardId,
                    "1", mutualBean.RunningModule,
                    mutualBean.ToStartModule));
        } else {
            //其他电子书指令
            currCommand.setParams(new SendResponse(
                    "1", mutualBean.RunningModule, mutualBean.ToStartModule));
        }
        // The stored command is sent again with response params, and the result is returned.
        return sendData(GsonUtils.getByte(currCommand));
    }
}
