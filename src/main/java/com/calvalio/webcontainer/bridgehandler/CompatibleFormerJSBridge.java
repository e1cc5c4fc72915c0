/*
 * Object exposed to page JavaScript; both annotated methods end up in finishWithJson, which
 * finishes the host activity, clears stored agreement messages, hands the page's string to the
 * shared callback under "cb_web" with key "bundle_web_value", and then notifies the route process
 * service.
 */
package com.calvalio.webcontainer.bridgehandler;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.commonlib.callback.CallbackManager;
import com.base.router.launcher.Router;
import com.calvalio.base.service.RouteProcessService;
import com.calvalio.base.utils.MessageStore;
import com.calvalio.cobbler.patch.PatchProxy;

/**
 * Js语言通过Js注入接口
 */
public class CompatibleFormerJSBridge {
    public static ChangeQuickRedirect changeQuickRedirect;

    // 由 CompatibleFormerJSBridge$$Router$$Autowired 注入
    public RouteProcessService routeProcessService;
    /**
     * Must be an Activity, because finishWithJson casts it to one.
     */
    public Context context;
    public CompatibleFormerJSBridge(Context context) {
        this.context = context;
        // Injection happens here so routeProcessService is set before any JavaScript call reaches
        // finishWithJson, which dereferences it as its last step.
        Router.getInstance().inject(this);
    }

    @JavascriptInterface
    public void finishWithJson(String realName) {
        if (PatchProxy.proxy(new Object[]{realName}, this, changeQuickRedirect, false, 5992, new Class[]{String.class},
                void.class).isSupported) {
            return;
        }
        ((Activity) context).finish();
        MessageStore.clearAgreementMessage(context);
        Bundle bundle = new Bundle();
        bundle.putString("bundle_web_value", realName);
        CallbackManager.getInstance().getCallback().callback("cb_web",bundle);
        routeProcessService.notifyFinish();
    }


    @JavascriptInterface
    public void goBackNativeWithJson(String realName) {
        if (PatchProxy.proxy(new Object[]{realName}, this, changeQuickRedirect, false, 5993, new Class[]{String.class},
                void.class).isSupported) {
            return;
        }
        // Same effect as finishWithJson; the page can use either name.
        finishWithJson(realName);
    }
}
