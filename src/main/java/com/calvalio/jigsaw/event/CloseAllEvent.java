package com.calvalio.jigsaw.event;

import android.content.Context;

import com.base.jigsaw.event.BaseEvent;
import com.base.jigsaw.parser.TrackData;

/**
 * A page's "closeAllEvent" action: the container closes every SDK screen when it hears of it (callBack).
 */
public class CloseAllEvent extends BaseEvent {

    @Override
    public void call(Context context, String eventId, TrackData trackData) {
    }
}
