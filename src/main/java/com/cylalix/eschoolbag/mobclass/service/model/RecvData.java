package com.cylalix.eschoolbag.mobclass.service.model;

import com.google.gson.JsonElement;

/**
 * A frame from the PC: {"commandHeader":N,"commandContent":…}. The content is an object for most
 * headers and a list for some (70 votes, 90 quick answers), so it stays a raw JsonElement that
 * each header's handler parses into its own type.
 */
public class RecvData {
    int commandHeader;
    JsonElement commandContent;

    public int getCommandHeader() {
        return commandHeader;
    }

    public JsonElement getCommandContent() {
        return commandContent;
    }
}
