/*
 * Immutable carrier of one name, fixed in the constructor and read through getName.
 */
package com.cylalix.eschoolbag.mobclass.model.eventdata;

/**
 * The random pick's student name.
 */
public class EventChooseName {
    private String name;

    public EventChooseName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
