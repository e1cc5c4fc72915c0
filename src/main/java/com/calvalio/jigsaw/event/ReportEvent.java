/*
 * Forwards a page's tracking data as a custom event to the SDK connection manager, and keeps any
 * error from reaching the caller.
 */
package com.calvalio.jigsaw.event;

import android.content.Context;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.baseconnnect.BaseSDKConnectManager;
import com.base.jigsaw.event.BaseEvent;
import com.base.jigsaw.parser.TrackData;
import com.calvalio.cobbler.patch.PatchProxy;

public class ReportEvent extends BaseEvent {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void call(Context context, String eventId, TrackData trackData) {
        if (PatchProxy.proxy(new Object[]{context, eventId, trackData}, this, changeQuickRedirect, false, 4585,
                new Class[]{Context.class, String.class, TrackData.class}, void.class).isSupported) {
            return;
        }
        // Without track data there is nothing to report. The page name, event id, module, log
        // level and extra that are sent all come from this object.
        if(trackData == null){
            return;
        }
        try{
            BaseSDKConnectManager.getInstance().reportCustomEvent(true,trackData.getPageName(),trackData.getEventId(),trackData.getModule(),trackData.getLog_level(),
                    trackData.getExtra());
        }catch (Exception e){
            // reporting failures are ignored
        }
    }
}
