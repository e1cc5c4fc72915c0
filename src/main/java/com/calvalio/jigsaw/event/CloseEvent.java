package com.calvalio.jigsaw.event;

import android.content.Context;

import com.base.jigsaw.event.BaseEvent;
import com.base.jigsaw.parser.TrackData;

/**
 * A page's "closeEvent" action: the container closes this page when it hears of it (callBack).
 */
public class CloseEvent extends BaseEvent {

    @Override
    public void call(Context context, String eventId, TrackData trackData) {
    }
}
