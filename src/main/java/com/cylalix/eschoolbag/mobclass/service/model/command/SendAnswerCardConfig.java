/*
 * Wraps one AnswerCardInfo as a command payload; the no-argument constructor leaves it null, and
 * toString embeds the config's own toString.
 */
package com.cylalix.eschoolbag.mobclass.service.model.command;

import com.cylalix.eschoolbag.mobclass.ui.answercard.AnswerCardInfo;

public class SendAnswerCardConfig {
    AnswerCardInfo config;
    public SendAnswerCardConfig() {

    }

    public SendAnswerCardConfig(AnswerCardInfo config) {
        this.config = config;
    }

    public AnswerCardInfo getConfig() {
        return config;
    }

    public void setConfig(AnswerCardInfo config) {
        this.config = config;
    }

    @Override
    public String toString() {
        return "SendAnswerCardConfig{" +
                "config=" + config +
                '}';
    }
}
