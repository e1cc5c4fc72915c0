/*
 * Full-screen activity at route /gsc_web/ContainerActivity that hosts the common web view.
 * onCreate styles the window, injects the route extras and registers JS bridge handlers in the
 * shared registry. It then inflates the layout by resource name, applies the string flags to the
 * web view and loads the url. onDestroy clears all bridge handlers, destroys the web view and
 * notifies both the route service and the global close callback.
 */
package com.calvalio.webcontainer;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.commonlib.callback.CallbackManager;
import com.base.router.facade.annotation.Autowired;
import com.base.router.facade.annotation.Route;
import com.base.router.launcher.Router;
import com.calvalio.base.service.RouteProcessService;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.webcontainer.bridgehandler.BridgeActionListener;
import com.calvalio.webcontainer.bridgehandler.CompatibleFormerJSBridge;
import com.calvalio.webcontainer.bridgehandler.OpenUriBridgeHandler;
import com.calvalio.webcontainer.jsbridge.WebViewCloseCallback;
import com.calvalio.webcontainer.util.ResourceUtils;

@Route(path = "/gsc_web/ContainerActivity")
public class WebContainerActivity extends Activity implements WebViewCloseCallback, CommonWebView.CloseListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Every injected field is a string, including booleans and numbers, and each is parsed in
     * onCreate.
     */
    @Autowired(name = "url")
    public String url;
    @Autowired(name = "route")
    public String route;
    @Autowired(name = "enable_close")
    public String enableClose;
    @Autowired(name = "toolbar")
    public String toolbar;
    /**
     * Notified when the page sends cancel or close and again on destroy, so it must be set by
     * injection before those paths run.
     */
    @Autowired(name = "/common/web")
    public RouteProcessService service;
    /**
     * With the default web size "3", the container padding is kept; only a value of 1 removes it.
     */
    @Autowired(name = "web_size")
    public String webSize = Integer.toString(3);

    @Autowired(name = "auto_params")
    public String autoParams;

    /**
     * Width and height stay strings and are passed unparsed to setWindowSizeMode.
     */
    @Autowired(name = "container_width")
    public String containerWidth = "300";

    @Autowired(name = "container_height")
    public String containerHeight = "300";

    //主要用于页面跳转时判断是否是白名单列表
    @Autowired(name = "container_matching_url")
    public String matchingUrl;

    @Autowired(name = "container_url_extra_object")
    public String urlExtraObject;

    public RelativeLayout containerLayout;
    public CommonWebView webView;

    @Override
    public void onUrlLoaded(String currentUrl) {

    }

    /**
     * A close request from the web view finishes the activity, which then runs the cleanup in
     * onDestroy.
     */
    @Override
    public void onClose() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5978, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        finish();
    }

    /**
     * Called from onCreate before super.onCreate and setContentView. It lays content under the
     * status bar and hides the bar. On API 21 and above the bar background is transparent, and on
     * API 28 and above content extends into short-edge display cutouts.
     */
    public final void setupImmersiveWindow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5979, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        Window window = getWindow();
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_FULLSCREEN
        );

        if(Build.VERSION.SDK_INT >= 21){
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
    }

    public void preCreate() {
    }

    @Override
    public void onBackPressed() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5976, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // A web view with history takes the press. Otherwise enableClose decides: "true" closes
        // the screen, while null or any other value makes the press do nothing.
        if (this.webView.canGoBack()) {
            this.webView.goBack();
        } else if (Boolean.valueOf(this.enableClose)) {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 5975, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        // Both hooks and the window styling run before super.onCreate; initContainer runs after it
        // but before injection.
        preCreate();
        setupImmersiveWindow();
        super.onCreate(savedInstanceState);
        initContainer();
        // Fills url, the flags and service from the intent. It must come before the handler
        // listener and the web view setup, which read these fields.
        Router.getInstance().inject(this);
        // On cancel the listener notifies the route service of an interrupt, and on close of a
        // finish, in each case after the default listener behavior.
        JsBridgeRegistry.registerActivityHandlers(new BridgeActionListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onCancel() {
                if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5981, new Class[0], Void.TYPE).isSupported) {
                    super.onCancel();
                    WebContainerActivity.this.service.notifyInterrupt();
                }
            }

            @Override
            public void onClose() {
                if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5982, new Class[0], Void.TYPE).isSupported) {
                    super.onClose();
                    WebContainerActivity.this.service.notifyFinish();
                }
            }
        });
        JsBridgeRegistry.registerHandler("openUri", new OpenUriBridgeHandler());
        BridgeInfoProvider provider = new BridgeInfoProvider();
        // The info JSON is built once here from the current static data.
        JsBridgeRegistry.registerInfoHandlers(provider.getDeviceInfoJson(), provider.getSdkInfoJson(), provider.getUserInfoJson());

        // Layout and view ids are looked up by name outside the try block, so failures here are
        // not caught by it.
        setContentView(ResourceUtils.getLayoutId(this, "gsc_activity_web_container"));
        containerLayout = findViewById(ResourceUtils.getViewId(this, "gsc_activity_web_container_layout"));
        webView = findViewById(ResourceUtils.getViewId(this, "gsc_announcement_web"));
        // Any exception while parsing the flags or configuring the web view, such as
        // Integer.valueOf on a non-numeric webSize, is printed and the activity finishes.
        try {
            // webSize "1" clears the padding, so the web view fills the container layout.
            if (Integer.valueOf(webSize) == 1) {
                containerLayout.setPadding(0, 0, 0, 0);
            }
            webView.setCloseButtonVisible(Boolean.valueOf(enableClose));
            webView.setTopContainerVisible(Boolean.valueOf(toolbar));
            //控制启动的时候是否自动加上参数
            webView.setAutoParams(Boolean.valueOf(autoParams));
            //用于自动追加参数时对匹配到的host进行处理；
            webView.setMatchingWhiteUrl(Boolean.valueOf(matchingUrl));
            webView.setUrlWithExtraParams(urlExtraObject);
            // Example: the defaults give mode 3 with "300" by "300", while a launch with the base
            // config sends "4", "0" and "0".
            webView.setWindowSizeMode(Integer.valueOf(webSize),containerWidth,containerHeight);

            webView.setRoute(route);
            webView.setCommonWebViewCloseListener(this);
            // Exposes a CompatibleFormerJSBridge object to page scripts under the given name,
            // alongside the handlers in JSBridge.
            webView.webView.addJavascriptInterface(new CompatibleFormerJSBridge(this), "BiliJsObject");
            webView.loadUrl(url);
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5977, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onDestroy();
        // Removes every handler in the shared bridge, including any registered by other code.
        JsBridgeRegistry.unregisterAllHandlers();
        // webView is null when onCreate returned early through the patch hook.
        if (this.webView != null) {
            this.webView.destroy();
        }
        // Notifies finish even if the close listener already did, then sends the same close event
        // that the launcher sends when the route is lost.
        this.service.notifyFinish();
        CallbackManager.getInstance().getCallback().callback("callback_web_container_close", null);
    }

    /**
     * Empty hook called after super.onCreate and before injection; preCreate is the matching hook
     * that runs before window setup.
     */
    public void initContainer() {
    }
}
