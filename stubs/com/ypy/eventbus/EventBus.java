// Stand-in for com.ypy.eventbus.EventBus (a repackaged greenrobot EventBus 2.x, not served here): hands
// everything on to de.greenrobot.event.EventBus 2.4.0 (same API; subscribers declare onEvent* methods,
// e.g. onEventMainThread). One bus of its own, apart from the org.greenrobot bus of the mobclass code.
package com.ypy.eventbus;

public class EventBus {

    private static volatile EventBus defaultInstance;

    private final de.greenrobot.event.EventBus bus = new de.greenrobot.event.EventBus();

    public static EventBus getDefault() {
        if (defaultInstance == null) {
            synchronized (EventBus.class) {
                if (defaultInstance == null) {
                    defaultInstance = new EventBus();
                }
            }
        }
        return defaultInstance;
    }

    public void register(Object subscriber) {
        bus.register(subscriber);
    }

    public void unregister(Object subscriber) {
        bus.unregister(subscriber);
    }

    public void post(Object event) {
        bus.post(event);
    }
}
