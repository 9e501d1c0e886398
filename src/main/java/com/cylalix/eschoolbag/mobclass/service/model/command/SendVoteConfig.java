/*
 * Wraps one VoteInfo under the key config, the whole params object of command 931.
 */
package com.cylalix.eschoolbag.mobclass.service.model.command;

/**
 * Params of command 931: {"config":VoteInfo}.
 */
public class SendVoteConfig {
    VoteInfo config;

    public VoteInfo getConfig() {
        return config;
    }

    public void setConfig(VoteInfo config) {
        this.config = config;
    }
}
