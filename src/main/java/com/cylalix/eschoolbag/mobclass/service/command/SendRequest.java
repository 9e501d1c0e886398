package com.cylalix.eschoolbag.mobclass.service.command;

/**
 * Params of a module request: {"Request":"1"}. The PC answers with header 4 (MutualBean).
 */
public class SendRequest {
    private String Request;

    public SendRequest(String request) {
        Request = request;
    }

    @Override
    public String toString() {
        return "SendRequest [Request=" + Request + "]";
    }
}
