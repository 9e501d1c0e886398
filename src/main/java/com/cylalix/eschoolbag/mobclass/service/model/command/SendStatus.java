package com.cylalix.eschoolbag.mobclass.service.model.command;

/**
 * Params switching a view on the PC: 1 opens it, 2 closes it.
 */
public class SendStatus {
    int Status;

    public SendStatus(int status) {
        Status = status;
    }
}
