/*
 * Bridge handler that opens a native router path named by the page, falling back to a route fixed
 * at construction. handle chooses the target, strips quote characters, and asks the router to
 * navigate; the NavCallback then replies status "0" on arrival or "1" when the route is lost. With
 * neither a payload nor a fallback it shows a "route error" toast, finishes the activity and sends
 * no reply.
 */
package com.calvalio.webcontainer.bridgehandler;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.commonlib.toast.ToastUtils;
import com.base.router.facade.Postcard;
import com.base.router.facade.callback.NavCallback;
import com.base.router.launcher.Router;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.webcontainer.jsbridge.BridgeHandler;
import com.calvalio.webcontainer.jsbridge.BridgeResponder;

public class NativeSchemeBridgeHandler extends BridgeHandler {

    public String tag = "NativeSchemeBridgeHandler";
    /**
     * Fallback path, used only when the page's payload is empty.
     */
    public String route;

    public static ChangeQuickRedirect changeQuickRedirect;

    public NativeSchemeBridgeHandler(String route) {
        this.route = route;
    }

    @Override
    public void handle(final Context context, String data, final BridgeResponder responder) {
        if (PatchProxy.proxy(new Object[]{context, data, responder}, this, changeQuickRedirect, false, 5998,
                new Class[]{Context.class, String.class, BridgeResponder.class}, void.class).isSupported) {
            return;
        }
        if (TextUtils.isEmpty(data) && TextUtils.isEmpty(route)) {
            ToastUtils.showToast(context, "route error", Toast.LENGTH_SHORT);
            ((Activity) context).finish();
            return;
        } else {
            // Example: data "" with route "/a/b" navigates to "/a/b"; a non-empty data such as
            // "/x" always wins over route.
            if (TextUtils.isEmpty(data) && !TextUtils.isEmpty(route)) {
                data = route;
            }
            // A payload starting with a quote, e.g. "\"/a/b\"" from a JSON string, loses every
            // quote, giving "/a/b"; quotes that appear only later in the string are kept.
            if (data.startsWith("\"")) {
                data = data.replaceAll("\"", "");
            }
        }
        Log.d(tag, "data->" + data + ",Thread is " + Thread.currentThread().getName());
        Router.getInstance().build(data).navigation(context, new NavCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onArrival(Postcard postcard) {
                if (PatchProxy.proxy(new Object[]{postcard}, this, changeQuickRedirect, false, 5999,
                        new Class[]{Postcard.class}, void.class).isSupported) {
                    return;
                }
                responder.respond("{\"status\":\"0\",\"msg\":\"scheme jump success\"}");
            }

            @Override
            public void onLost(Postcard postcard) {
                if (PatchProxy.proxy(new Object[]{postcard}, this, changeQuickRedirect, false, 6000,
                        new Class[]{Postcard.class}, void.class).isSupported) {
                    return;
                }
                responder.respond("{\"status\":\"1\",\"msg\":\"scheme jump fail\"}");
            }
        });


    }
}
