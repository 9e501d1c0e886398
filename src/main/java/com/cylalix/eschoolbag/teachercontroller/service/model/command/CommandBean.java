/*
 * Wraps a list of command strings in one public field, which keeps the caller's list reference
 * rather than a copy.
 */
package com.cylalix.eschoolbag.teachercontroller.service.model.command;

import java.util.List;

public class CommandBean {
    public CommandBean(List<String> commandContent) {
        this.commandContent = commandContent;
    }

    public List<String> commandContent;

}
