package com.base.jigsaw.event;

import android.content.Context;

import com.base.jigsaw.parser.TrackData;

import java.util.HashMap;
import java.util.Map;

/**
 * The events the pages' actions name; a host registers them before it loads a page, and a name
 * registered again takes the new event.
 */
public class EventPool {
    private static final EventPool INSTANCE = new EventPool();
    private final Map<String, BaseEvent> events = new HashMap<>();

    public static EventPool getInstance() {
        return INSTANCE;
    }

    public synchronized void addEvent(String name, BaseEvent event) {
        events.put(name, event);
    }

    /** Runs the event registered under {@code name}; the event that ran, or null when none is. */
    public BaseEvent post(Context context, String name, String eventId, TrackData trackData) {
        BaseEvent event;
        synchronized (this) {
            event = events.get(name);
        }
        if (event != null) {
            event.call(context, eventId, trackData);
        }
        return event;
    }
}
