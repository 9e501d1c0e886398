package com.cylalix.eschoolbag.mobclass.model.eventdata;

/**
 * Header 200: the PC started a projection.
 */
public class EventProjectionStart {
}
