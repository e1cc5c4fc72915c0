/*
 * Hosts a CommonWebView in a full-screen activity. onCreate prepares the window, runs two
 * overridable hooks, fills the string fields through Router injection and registers JS bridge
 * handlers. It then inflates the layout by resource name and configures the web view from those
 * strings before loading url. A close request from the web view finishes the activity. The back
 * key walks the web history first and leaves only when enableClose parses as true. onDestroy
 * destroys the view and fires the "callback_web_container_close" callback.
 */
package com.calvalio.webcontainer.outer;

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
import com.base.router.launcher.Router;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.webcontainer.CommonWebView;
import com.calvalio.webcontainer.JsBridgeRegistry;
import com.calvalio.webcontainer.jsbridge.WebViewCloseCallback;
import com.calvalio.webcontainer.util.ResourceUtils;

/**
 * 自定义WebView容器
 */
public class WebContainerActivity extends Activity implements WebViewCloseCallback, CommonWebView.CloseListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Both views are looked up by resource name in onCreate and are null until setContentView has
     * run.
     */
    public RelativeLayout container;
    public CommonWebView webView;

    /**
     * Filled from the "url" extra and passed to loadUrl as the last setup step.
     */
    public String url;

    public String route;

    /**
     * 是否允许关闭(显示关闭按钮)
     */
    public String enableClose;

    /**
     * web窗口尺寸模式，默认3
     */
    public String webSize = Integer.toString(3);


    /**
     * Parsed with Boolean.valueOf, so only "true" (in any letter case) turns it on; null or any
     * other text means false.
     */
    public String autoParams;

    /**
     * web窗口宽度
     */
    public String containerWidth;

    /**
     * Passed as a raw string, together with containerWidth and the parsed webSize, to
     * setWindowSizeMode.
     */
    public String containerHeight;

    public String matchingUrl;

    /**
     * Passed as a raw string to setUrlWithExtraParams before the page loads.
     */
    public String urlExtraObject;

    /**
     * 设备信息
     */
    public String deviceInfo;

    /**
     * 游戏信息
     */
    public String gameInfo;

    /**
     * 用户信息
     */
    public String userInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A supported PatchProxy result skips the whole body, including super.onCreate.
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 6081,
                new Class[]{Bundle.class}, void.class).isSupported) {
            return;
        }
        // Both run before super.onCreate, so the window flags are in place before any content is
        // attached.
        initPreConfig();
        makeStatusBarTransparent();
        super.onCreate(savedInstanceState);
        // Runs before injection. Because injection falls back to each field's current value,
        // anything assigned here acts as a default that an extra of the same key overrides.
        initExtras();
        /*Router 用于传递参数，Router.getInstance().inject(this)为自动生成代码可以直接生成变量*/
        Router.getInstance().inject(this);
        JsBridgeRegistry.registerDefaultHandlers();
        // Runs after injection so that the device, game and user strings from the extras are the
        // ones registered.
        JsBridgeRegistry.registerInfoHandlers(deviceInfo, gameInfo, userInfo);
        // ResourceUtils returns 0 when the name is not found, so a renamed layout or view id fails
        // here or in the lookups below.
        setContentView(ResourceUtils.getLayoutId(this, "gsc_activity_web_container"));
        container =  findViewById(ResourceUtils.getViewId(this, "gsc_activity_web_container_layout"));
        webView = findViewById(ResourceUtils.getViewId(this, "gsc_announcement_web"));

        try {
            // Integer.valueOf throws on null or non-numeric text. The catch below then skips every
            // remaining setup call, including loadUrl. A value of "1" removes the container
            // padding; the default "3" keeps it.
            if (Integer.valueOf(webSize) == 1) {
                container.setPadding(0, 0, 0, 0);
            }
            // A missing "enable_close" extra gives Boolean.valueOf(null), which is false, so the
            // close button is hidden.
            webView.setCloseButtonVisible(Boolean.valueOf(enableClose));
            webView.setAutoParams(Boolean.valueOf(autoParams));
            webView.setMatchingWhiteUrl(Boolean.valueOf(matchingUrl));
            webView.setUrlWithExtraParams(urlExtraObject);
            webView.setWindowSizeMode(Integer.valueOf(webSize), containerWidth, containerHeight);
            webView.setRoute(route);
            // Registering this activity routes the web view's close requests to onClose, which
            // finishes the activity.
            webView.setCommonWebViewCloseListener(this);
            webView.loadUrl(url);
        } catch (Exception e) {
            // Any failure above is only printed, leaving the activity open with whatever setup
            // steps ran before the exception.
            e.printStackTrace();
        }
    }

    @Override
    public void onClose() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6084, new Class[0], void.class).isSupported) {
            return;
        }
        finish();
    }

    @Override
    public void onCallback(String jsonStr) {

    }

    /**
     * Empty hook called after super.onCreate and before injection; values assigned in an override
     * serve as defaults for the extras.
     */
    public void initExtras() {
    }

    /**
     * 设置状态栏透明
     */
    public final void makeStatusBarTransparent() {
        // Content is laid out behind the status bar with stable insets. From API 21 the bar is
        // drawn transparent, and from API 28 content may extend into a display cutout along the
        // short edges.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6085, new Class[0], void.class).isSupported) {
            return;
        }
        Window window = getWindow();
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            //适配刘海屏
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
    }

    @Override
    public void onBackPressed() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6082, new Class[0], void.class).isSupported) {
            return;
        }
        // Back steps through the web history first. With no history left, the activity closes only
        // when enableClose is "true"; otherwise the key press is ignored.
        if (webView.canGoBack()) {
            webView.goBack();
        } else if (Boolean.valueOf(enableClose)) {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6083, new Class[0], void.class).isSupported) {
            return;
        }
        // The null check covers an onCreate that returned before findViewById ran.
        super.onDestroy();
        if (webView !=null){
            webView.destroy();
        }
        // The close notification is sent on every destroy, with null as its data.
        CallbackManager.getInstance().getCallback().callback("callback_web_container_close",null);
    }

    /**
     * 初始化 预置参数
     */
    public void initPreConfig() {

    }
}
