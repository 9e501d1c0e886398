/*
 * Carries one int index in a public, mutable field set by the constructor.
 */
package com.cylalix.eschoolbag.teachercontroller.service.model.command;

public class SendWrittingIndex<T> {

    public int index;

    public SendWrittingIndex(int index) {
        this.index = index;
    }
}
