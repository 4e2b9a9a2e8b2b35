package com.telink.bluetooth;

import android.app.Application;

import com.telink.util.Event;
import com.telink.util.EventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Telink mesh SDK's Application: keeps listeners by event type and calls them, in
 * the order they were added, on the thread that dispatches the event.
 */
public class TelinkApplication extends Application {

    private final Map<String, List<EventListener<String>>> mListeners = new HashMap<>();

    public synchronized void addEventListener(String eventType, EventListener<String> listener) {
        List<EventListener<String>> list = mListeners.get(eventType);
        if (list == null) {
            list = new ArrayList<>();
            mListeners.put(eventType, list);
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public synchronized void removeEventListener(EventListener<String> listener) {
        for (List<EventListener<String>> list : mListeners.values()) {
            list.remove(listener);
        }
    }

    public void dispatchEvent(Event<String> event) {
        List<EventListener<String>> copy;
        synchronized (this) {
            List<EventListener<String>> list = mListeners.get(event.c());
            if (list == null) {
                return;
            }
            copy = new ArrayList<>(list);
        }
        for (EventListener<String> listener : copy) {
            listener.performed(event);
        }
    }
}
