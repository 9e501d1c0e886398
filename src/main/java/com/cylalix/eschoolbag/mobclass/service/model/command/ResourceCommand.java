package com.cylalix.eschoolbag.mobclass.service.model.command;

/**
 * Params of command 170: an operation (ResourceOperateBean.ResOptID code) on one board resource.
 */
public class ResourceCommand {
    private int type;
    private String boardId;
    private String selfId;
    private int operateId;

    public ResourceCommand(int type, String boardId, String selfId, int operateId) {
        this.type = type;
        this.boardId = boardId;
        this.selfId = selfId;
        this.operateId = operateId;
    }
}
