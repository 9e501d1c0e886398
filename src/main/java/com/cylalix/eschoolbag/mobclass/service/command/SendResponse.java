package com.cylalix.eschoolbag.mobclass.service.command;

/**
 * Params of the answer to a module request: the running module is closed and the wanted one
 * opened, {"Response":"1","CloseModule":n,"OpenModule":m}.
 */
public class SendResponse {
    private String Response;
    private int CloseModule;
    private int OpenModule;

    public SendResponse(String response, int closeModule, int openModule) {
        Response = response;
        CloseModule = closeModule;
        OpenModule = openModule;
    }

    public SendResponse(int closeModule, int openModule) {
        this("1", closeModule, openModule);
    }

    @Override
    public String toString() {
        return "SendResponse [Response=" + Response + ", CloseModule=" + CloseModule
                + ", OpenModule=" + OpenModule + "]";
    }
}
