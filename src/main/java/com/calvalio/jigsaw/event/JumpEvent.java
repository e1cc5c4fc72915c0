/*
 * Treats the event id as a router path and opens that route from the given context.
 */
package com.calvalio.jigsaw.event;

import android.content.Context;
import android.text.TextUtils;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.jigsaw.event.BaseEvent;
import com.base.jigsaw.parser.TrackData;
import com.base.router.launcher.Router;
import com.calvalio.cobbler.patch.PatchProxy;

public class JumpEvent extends BaseEvent {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void call(Context context, String eventId, TrackData trackData) {
        if (PatchProxy.proxy(new Object[]{context, eventId, trackData}, this, changeQuickRedirect, false, 4584,
                new Class[]{Context.class, String.class, TrackData.class}, void.class).isSupported) {
            return;
        }
        // A null or empty id is ignored, so no route is built from an empty path.
        if(TextUtils.isEmpty(eventId)){
            return;
        }
        Router.getInstance().build(eventId).navigation(context);
    }
}
