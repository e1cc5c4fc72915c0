/*
 * Opens the web container screen through the router. It rejects a null config, merges the config's
 * extra parameters into the URL and sends every config value as a string extra. The extras use the
 * keys that the container activity's injector reads. If routing cannot find the target, the close
 * callback still fires, so listeners learn that the container ended.
 */
package com.calvalio.webcontainer;

import android.content.Context;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.commonlib.callback.CallbackManager;
import com.base.router.facade.Postcard;
import com.base.router.facade.callback.NavigationCallback;
import com.base.router.launcher.Router;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.webcontainer.util.UrlParamUtils;

public class ContainerLauncher {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Throws IllegalArgumentException on a null config unless the patch hook handled the call
     * first.
     */
    public static void launchContainer(String url, WebContainerConfig config) {
        if (!PatchProxy.proxy(new Object[]{url, config}, null, changeQuickRedirect, true, 5989, new Class[]{String.class, WebContainerConfig.class}, Void.TYPE).isSupported) {
            if (config != null) {
                // Parameters are appended only when the map is non-empty, so the default empty
                // HashMap leaves the url unchanged.
                if (config.getExtraParams() != null && !config.getExtraParams().isEmpty()) {
                    url = UrlParamUtils.appendParams(url, config.getExtraParams());
                }
                // Booleans and ints are sent as strings; for example, getWebSize() 4 becomes "4",
                // and the activity parses it back with Integer.valueOf. The extra-object value is
                // the already-extended url with the info model appended when createInfoModel
                // returns non-null, and otherwise the same url.
                Router.getInstance().build("/gsc_web/ContainerActivity").withString("url", url).withString("auto_params", Boolean.toString(config.isAutoParams())).withString("enable_close", Boolean.toString(config.isEnableClose())).withString("toolbar", Boolean.toString(config.isToolbarEnabled())).withString("web_size", Integer.toString(config.getWebSize())).withString("container_width", Integer.toString(config.getContainerWidth())).withString("container_height", Integer.toString(config.getContainerHeight())).withString("container_matching_url", Boolean.toString(config.isMatchingUrl())).withString("container_url_extra_object", config.createInfoModel() != null ? UrlParamUtils.appendParams(url, config.createInfoModel()) : url).navigation((Context) null, new NavigationCallback() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onFound(Postcard postcard) {
                    }

                    @Override
                    public void onLost(Postcard postcard) {
                        // onLost sends callback_web_container_close with null data. The activity
                        // sends the same event in onDestroy, so a route that is never found looks
                        // like a closed container.
                        if (!PatchProxy.proxy(new Object[]{postcard}, this, changeQuickRedirect, false, 5990, new Class[]{Postcard.class}, Void.TYPE).isSupported) {
                            CallbackManager.getInstance().getCallback().callback("callback_web_container_close", null);
                        }
                    }

                    @Override
                    public void onArrival(Postcard postcard) {
                    }

                    @Override
                    public void onInterrupt(Postcard postcard) {
                    }
                });
                return;
            }
            throw new IllegalArgumentException("WebContainerConfig should not be null");
        }
    }
}
