package com.cylalix.eschoolbag.mobclass.model.eventdata;

/**
 * Header 43 / recording state: 0 not recording, any other type recording.
 */
public class EventRecordLesson {
    private int type;

    public EventRecordLesson(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public boolean isRecordLesson() {
        return type != 0;
    }
}
