package com.cylalix.eschoolbag.mobclass.model.bean;

/**
 * Students' screens locked (true) or unlocked.
 */
public class EventLock {
    private boolean lock;

    public EventLock(boolean lock) {
        this.lock = lock;
    }

    public boolean isLock() {
        return lock;
    }
}
