/*
 * Wraps one AnswerInfo as a command payload, left null by the no-argument constructor until
 * setConfig is called.
 */
package com.cylalix.eschoolbag.mobclass.service.model.command;

public class SendAnswerConfig {
    AnswerInfo config;
    public SendAnswerConfig() {

    }

    public SendAnswerConfig(AnswerInfo config) {
        this.config = config;
    }

    public AnswerInfo getConfig() {
        return config;
    }

    public void setConfig(AnswerInfo config) {
        this.config = config;
    }
}
