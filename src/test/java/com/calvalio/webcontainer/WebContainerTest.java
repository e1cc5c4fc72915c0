package com.calvalio.webcontainer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;

import com.base.commonlib.callback.CallbackManager;
import com.base.router.launcher.Router;
import com.calvalio.base.RouteListener;
import com.calvalio.base.model.UpDataModel;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.service.BaseRouteProcessService;
import com.calvalio.pre_web.JsBridge;
import com.calvalio.pre_web.PreWebActivity;
import com.calvalio.web.CommonWebActivity;
import com.calvalio.webcontainer.bridgehandler.OpenUriBridgeHandler;
import com.calvalio.webcontainer.jsbridge.BridgeWebView;
import com.calvalio.webcontainer.util.UrlParamUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The H5 container as the game, a route step and the pages reach it. Robolectric's WebView runs no page, so
 * each bridge action is called through the interface the page calls, gscBridge.invoke(action, data, callback).
 */
@RunWith(RobolectricTestRunner.class)
public class WebContainerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> heard = new ArrayList<>();
    private ActivityController<?> last;

    @Before
    public void start() {
        Router.init(app);
        UpDataModel.init(app, "m1", "g1", "s1", "key");
        UserInfoModel user = new UserInfoModel();
        user.uid = "u42";
        user.access_key = "token42";
        UpDataModel.setInfo(user);
    }

    private <T extends Activity> T open(Class<T> type) {
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, started).setup();
        last = controller;
        return controller.get();
    }

    /** What the page hears back for one action, given as the page gives it. */
    private JSONObject call(BridgeWebView page, String action, String data) throws Exception {
        page.invoke(action, data, "cb1");
        ShadowLooper.idleMainLooper();
        String js = shadowOf(page).getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("window.gscBridgeCallback(\"cb1\", "));
        return new JSONObject(new JSONObject("{\"a\":" + js.substring(js.indexOf(", ") + 2, js.length() - 1) + "}").getString("a"));
    }

    private RouteListener listener() {
        return new RouteListener() {
            @Override
            public void onFinish() {
                heard.add("finish");
            }

            @Override
            public void onInterrupt() {
                heard.add("interrupt");
            }
        };
    }

    @Test
    public void theGameOpensTheContainerInLandscapeWithItsToolbarAndHearsItClose() {
        CallbackManager.getInstance().registerCallback("callback_web_container_close", new CallbackManager.DataCallback() {
            @Override
            public void callback(Bundle bundle) {
                heard.add("closed");
            }
        });
        Map<String, Object> extra = new LinkedHashMap<>();
        extra.put("from", "game");
        // As the facade's openWebContainer does for a landscape page with the toolbar.
        ContainerLauncher.launchContainer("https://game.portal.example/event", new WebContainerConfig() {
            public int getWebSize() {
                return 1;
            }

            public boolean isAutoParams() {
                return true;
            }

            public Map getExtraParams() {
                return extra;
            }

            public boolean isEnableClose() {
                return true;
            }
        });
        WebContainerActivity container = open(WebContainerActivity.class);
        String loaded = shadowOf(container.webView.webView).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith("https://game.portal.example/event?from=game&"));
        assertTrue(loaded, loaded.contains("app_id=g1") && loaded.contains("uid=u42"));
        Point display = new Point();
        container.getWindowManager().getDefaultDisplay().getSize(display);
        assertEquals(display.x, container.getWindow().getAttributes().width);
        assertEquals(View.VISIBLE, container.webView.topContainer.getVisibility());

        // The page's openUri runs the route step of a portal URI: the web step, with another page.
        container.webView.webView.invoke("openUri", "{\"uri\":\"" + OpenUriBridgeHandler.PORTAL
                + "/common/web?url=https%3A%2F%2Fgame.portal.example%2Fnext\"}", "cb1");
        ShadowLooper.idleMainLooper();
        assertEquals("https://game.portal.example/next", shadowOf(app).getNextStartedActivity().getStringExtra("url"));

        container.webView.refreshButton.performClick();
        container.webView.closeButton.performClick();
        assertTrue(container.isFinishing());
        last.pause().stop().destroy();
        assertEquals("[closed]", heard.toString());
    }

    @Test
    public void eachBridgeActionAnswersThePage() throws Exception {
        BaseRouteProcessService step = (BaseRouteProcessService) Router.getInstance().build("/common/web").navigation();
        Bundle params = new Bundle();
        params.putString("url", "https://game.portal.example/pre");
        params.putString("enable_close", "false");
        step.withParams(params).subscribe(listener());
        WebContainerActivity container = open(WebContainerActivity.class);
        BridgeWebView page = container.webView.webView;
        assertEquals("https://game.portal.example/pre", shadowOf(page).getLastLoadedUrl());

        assertEquals("0", call(page, "toast", "saved").getString("status"));
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
        assertEquals("1", call(page, "no_such_action", "{}").getString("status"));
        assertEquals("0", call(page, "report_event", "{\"page_name\":\"event\",\"event_id\":\"open\",\"model_name\":\"web\","
                + "\"log_level\":\"1\",\"extra\":{\"k\":\"v\"}}").getString("status"));
        assertEquals("g1", call(page, "getGameInfo", null).getString("appid"));
        assertEquals("Android", call(page, "getDeviceInfo", null).getString("os_name"));
        JSONObject user = call(page, "getUserInfo", null);
        assertEquals("u42", user.getString("uid"));
        assertEquals("token42", user.getString("token"));

        assertEquals("1", call(page, "native_scheme", "/gsc_no_such/Page").getString("status"));
        assertEquals("0", call(page, "native_scheme", "/gsc_web_library/CommonWebActivity?url=https%3A%2F%2Fgame.portal.example%2Fhelp").getString("status"));
        CommonWebActivity help = open(CommonWebActivity.class);
        assertEquals("https://game.portal.example/help", shadowOf(help.webView).getLastLoadedUrl());
        help.closeImage.performClick();
        assertTrue(help.isFinishing());

        // The back key walks no history and may not close this page; "cancel" ends it and interrupts the step.
        container.onBackPressed();
        assertTrue(!container.isFinishing());
        assertEquals("cancel", call(page, "cancel", null).getString("msg"));
        assertTrue(container.isFinishing());
        ShadowLooper.idleMainLooper();
        assertEquals("[interrupt]", heard.toString());
    }

    @Test
    public void confirmFinishesTheStepAndTheFormerInterfaceAnswersTheAgreement() throws Exception {
        BaseRouteProcessService step = (BaseRouteProcessService) Router.getInstance().build("/common/web").navigation();
        Bundle params = new Bundle();
        params.putString("url", "https://game.portal.example/rules");
        step.withParams(params).subscribe(listener());
        WebContainerActivity container = open(WebContainerActivity.class);
        assertEquals("container closed", call(container.webView.webView, "confirm", "{}").getString("msg"));
        assertTrue(container.isFinishing());
        ShadowLooper.idleMainLooper();
        assertEquals("[finish]", heard.toString());
    }

    @Test
    public void thePreLoginPageEndsTheLoginStepAndGoesOnToPhoneLogin() {
        Router.getInstance().build("/gsc_pre_web_library/PreWebActivity").withString("url", "https://game.portal.example/pre").navigation();
        PreWebActivity pre = open(PreWebActivity.class);
        new JsBridge(pre).finishWithResult();
        assertTrue(pre.isFinishing());
        ShadowLooper.idleMainLooper();
        assertEquals("com.calvalio.phone_login.PhoneLoginActivity", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theOuterContainerAnswersWithTheInfoItIsGiven() throws Exception {
        Router.getInstance().build("/gsc_web/OuterContainerActivity").withString("url", "https://game.portal.example/outer")
                .withString("web_business_device_info", "{\"brand\":\"B\"}").withString("web_business_game_info", "{\"appid\":\"g9\"}")
                .withString("web_business_user_info", "{\"uid\":\"u9\"}").navigation();
        com.calvalio.webcontainer.outer.WebContainerActivity outer = open(com.calvalio.webcontainer.outer.WebContainerActivity.class);
        BridgeWebView page = outer.webView.webView;
        assertEquals("https://game.portal.example/outer", shadowOf(page).getLastLoadedUrl());
        assertEquals("B", call(page, "getDeviceInfo", null).getString("brand"));
        assertEquals("g9", call(page, "getGameInfo", null).getString("appid"));
        assertEquals("u9", call(page, "getUserInfo", null).getString("uid"));
    }

    @Test
    public void urlParametersFollowTheQueryAndFragmentAndLeaveBadUrlsAlone() {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("b", 2);
        map.put("c", null);
        assertEquals("https://h.example/p?a=1&b=2&c=null#top", UrlParamUtils.appendParams("https://h.example/p?a=1#top", map));
        assertEquals("https://h.example/p?b=2&c=null", UrlParamUtils.appendParams("https://h.example/p", map));
        assertEquals("https://h.example/p?a=1", UrlParamUtils.appendParams("https://h.example/p?a=1", new LinkedHashMap<String, Object>()));
        assertEquals("a b", UrlParamUtils.appendParams("a b", map));
        // An object gives its @RequestParam fields through their getters, an empty one for a null value.
        Map<String, Object> info = UrlParamUtils.toParamMap(new UpDataModel());
        assertEquals("u42", info.get("uid"));
        assertEquals("s1", info.get("server_id"));
    }
}
