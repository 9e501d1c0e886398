package com.cylalix.eschoolbag.mobclass.model.bean;

/**
 * Header 163: the PC entered interactive answering, with the round and the answer type.
 */
public class SettingAnswerBean {
    int AnswerTimes;
    int AnswerType;
}
