/*
 * Continues game startup once a ResultCallback reports success, choosing between two SDK
 * initialisation paths and then recording the startup parameters. On the new path it initialises
 * GscSdkManager with a UiExitListener, registers InitSuccessCallback under "cb_announcement" and
 * routes to the announcement page, so init success reaches the game through that callback. If
 * routing throws, success is reported at once instead. On the old path ObraTixImpl receives the
 * init callback directly, together with an SdkExitListener. The helper listeners read activity,
 * exitListener and initCallback from this object.
 */
package com.calvalio.pub;

import android.app.Activity;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.commonlib.callback.CallbackManager;
import com.base.router.launcher.Router;
import com.obratix.android.ObraTixImpl;
import com.obratix.android.callbacklistener.InitCallbackListener;
import com.calvalio.base.interfaces.ResultCallback;
import com.calvalio.cobbler.patch.PatchProxy;

public class LoginStartupCallback implements ResultCallback {
    public static ChangeQuickRedirect changeQuickRedirect;

    public final Activity activity;
    public final String appKey;
    public final String channel;
    public final String gameId;
    public final ExitListener exitListener;
    public final InitCallbackListener initCallback;
    public final String version;

    /**
     * The common argument is not stored; only the remaining values are kept for onSuccess and the
     * helper listeners.
     */
    public LoginStartupCallback(GSCPubCommon common, Activity activity, String gameId, String appKey, String channel, String version, ExitListener exitListener, InitCallbackListener initCallback) {
        this.activity = activity;
        this.gameId = gameId;
        this.appKey = appKey;
        this.channel = channel;
        this.version = version;
        this.exitListener = exitListener;
        this.initCallback = initCallback;
    }

    @Override
    public void onSuccess(String str) {
        if (PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 5221, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        if (GSCPubCommon.isNewSdkEnabled()) {
            GscSdkManager.getInstance().initSdk(this.activity, this.gameId, this.appKey, this.channel, this.version, new UiExitListener(this));
            CallbackManager.getInstance().registerCallback("cb_announcement", new InitSuccessCallback(this));
            try {
                Router.getInstance().build("/gsc_announcement/AnnouncementActivity").navigation();
            } catch (Exception e) {
                // The announcement page could not be opened, so report init success directly
                InitCallbackListener initCallbackListener = this.initCallback;
                if (initCallbackListener != null) {
                    initCallbackListener.onSuccess();
                }
                e.printStackTrace();
            }
        } else {
            ObraTixImpl.createInstance(false, this.activity, this.gameId, this.appKey, this.channel, this.version, this.initCallback, new SdkExitListener(this));
        }
        // Runs on both paths after initialisation, and calls isNewSdkEnabled again rather than
        // reusing the value checked above.
        GscSdkManager.getInstance().initParams(GSCPubCommon.isNewSdkEnabled(), this.activity, this.gameId, this.appKey, this.channel, this.version);
    }
}
