package com.cylalix.eschoolbag.mobclass.service.model;

/**
 * Params of a PPT page switch: the page to show.
 */
public class SendPPTIndex {
    private int PageIndex;

    public SendPPTIndex(int pageIndex) {
        PageIndex = pageIndex;
    }
}
