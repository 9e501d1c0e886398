/*
 * Event object carrying a quit flag and a message that starts as the empty string; setMessage
 * returns this so it can be chained after construction.
 */
package com.cylalix.eschoolbag.mobclass.model.eventdata;

public class EventQuit {

    private boolean isQuit = false;
    private String message = "";

    public EventQuit(boolean quit){
        setQuit(quit);
    }

    public EventQuit(boolean quit, String msg){
        setQuit(quit);
        setMessage(msg);
    }

    public boolean isQuit() {
        return isQuit;
    }

    public void setQuit(boolean quit) {
        isQuit = quit;
    }

    public String getMessage() {
        return message;
    }

    public EventQuit setMessage(String message) {
        this.message = message;
        return this;
    }
}
