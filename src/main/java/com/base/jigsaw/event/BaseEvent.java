package com.base.jigsaw.event;

import android.content.Context;

import com.base.jigsaw.parser.TrackData;

/**
 * What a page's action does, registered by name in the EventPool: it gets the action's id and
 * track data.
 */
public abstract class BaseEvent {
    public abstract void call(Context context, String eventId, TrackData trackData);
}
