package com.cylalix.eschoolbag.mobclass.service.model.command;

/**
 * Params of a random pick: whether only online students count, or (newer PCs) the range, how
 * many to pick and how the pick stops.
 */
public class SendRandomStatus {
    Integer Online;
    Integer Range;
    Integer Number;
    Integer StopModel;

    public SendRandomStatus(int online) {
        Online = online;
    }

    public SendRandomStatus(int range, int number, int stopModel) {
        Range = range;
        Number = number;
        StopModel = stopModel;
    }
}
