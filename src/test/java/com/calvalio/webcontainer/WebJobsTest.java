/*
 * Drives the web container, the pre-login page, share and free traffic through the game's buttons
 * with a Driver, then checks what the game hears (the CALLBACKS list of MainActivity), what a
 * WebView loaded and what a bridge callback carries. Each driver test first calls inited, which
 * clears the SDK singletons and router providers by reflection, so every test starts from a newly
 * inited SDK with the same user, u42. Bridge actions go in through BridgeWebView.invoke, and call
 * reads their answer back from the last JavaScript the shadow WebView evaluated. The last two
 * tests call UrlParamUtils directly and need no driver.
 */
package com.calvalio.webcontainer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import backend.BackEnd;

import com.base.commonlib.device.DeviceUtil;
import com.base.commonlib.device.ValueType;
import com.base.router.launcher.Router;
import com.calvalio.base.GSCBaseConfig;
import com.calvalio.base.model.UpDataModel;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.utils.ResourceIds;
import com.calvalio.phone_login.PhoneLoginActivity;
import com.calvalio.pre_web.JsBridge;
import com.calvalio.pre_web.PreWebActivity;
import com.calvalio.pub.GSCPubCommon;
import com.calvalio.pub.GscSdkManager;
import com.calvalio.web.CommonWebActivity;
import com.calvalio.webcontainer.bridgehandler.OpenUriBridgeHandler;
import com.calvalio.webcontainer.jsbridge.BridgeWebView;
import com.calvalio.webcontainer.util.UrlParamUtils;
import com.ky.jjzsgzj.bilibili.MainActivity;
import com.obratix.android.callbacklistener.CallbackListener;
import com.obratix.android.callbacklistener.ObraTixError;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import runner.AccountProgram;
import runner.Driver;

/**
 * The web pages, share and free traffic, each run from the account/pay SDK's start: the game activity stand-in's
 * buttons, then the screens the SDK opens. Robolectric's WebView runs no page, so each bridge action is called
 * through the interface a page calls, gscBridge.invoke(action, data, callback), with the data a page sends.
 */
@RunWith(RobolectricTestRunner.class)
public class WebJobsTest {
    /**
     * Set by inited, so a test that steps must call inited before anything else.
     */
    private Driver d;

    /** A new game process, the SDK inited (the game tip agreed, the announcements closed), a user and role in play. */
    private void inited(String shareClosedGames) throws Exception {
        // The back end starts before the properties are set, and the properties stay set for the
        // rest of the process until a test overwrites them.
        BackEnd.start();
        // The test that passes "g2001", the game's own app_id, gets share reported closed, and the
        // tests that pass "" get the configured platforms.
        System.setProperty("backend.shareClosedGames", shareClosedGames);
        // Cleared to the empty list, so no game is named under this property.
        System.setProperty("backend.oldSdkGames", "");
        // Nulling the static instance makes the next getInstance build a new GSCPubCommon, so no
        // state from an earlier test in the same process carries into this one.
        Field instance = GSCPubCommon.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        GscSdkManager.instance = null;
        // The router keeps its providers in a private map; clearing it makes routes look their
        // providers up again for this test's application.
        Field providers = Router.class.getDeclaredField("providers");
        providers.setAccessible(true);
        ((Map<?, ?>) providers.get(Router.getInstance())).clear();
        // The steps run in order: init, agree the tip, wait 1500 ms for the announcements to
        // appear, close them, then submit role info for the login event.
        d = new Driver(new AccountProgram()).launch().step("press InitSDK").step("click tv_gsc_agreement").step("wait 1500")
                .step("click iv_gs_announcement_close").step("press SubmitInfo login");
        // Set after the driver's steps, so getUserInfo answers uid u42 and token token42, and the
        // URLs the container opens carry uid=u42.
        UserInfoModel user = new UserInfoModel();
        user.uid = "u42";
        user.access_key = "token42";
        UpDataModel.setInfo(user);
    }

    private List<String> heard() {
        return MainActivity.CALLBACKS;
    }

    /**
     * Throws IndexOutOfBoundsException when the game has heard nothing yet.
     */
    private String last() {
        return heard().get(heard().size() - 1);
    }

    /**
     * Both container activities keep their BridgeWebView at webView.webView. Any other activity on
     * top ends in a ClassCastException, so call only works while a container is shown.
     */
    private BridgeWebView page() {
        return d.top() instanceof WebContainerActivity ? ((WebContainerActivity) d.top()).webView.webView
                : ((com.calvalio.webcontainer.outer.WebContainerActivity) d.top()).webView.webView;
    }

    /** What the page on top hears back for one action, given as a page gives it. */
    private JSONObject call(String action, String data) throws Exception {
        // Every call uses callback id "cb1", and the assertion below checks that the last script
        // evaluated answered this call.
        BridgeWebView page = page();
        page.invoke(action, data, "cb1");
        // The bridge answers after the main looper runs, so the script is read only after a 100 ms
        // wait.
        d.step("wait 100");
        String js = shadowOf(page).getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("window.gscBridgeCallback(\"cb1\", "));
        // The argument after "cb1" is a JSON string literal. Wrapping it as the value of "a" lets
        // JSONObject unescape it, and the unescaped text is then parsed as the answer. Example:
        // window.gscBridgeCallback("cb1", "{\"status\":\"0\"}") gives the literal
        // "{\"status\":\"0\"}", so a is {"status":"0"}. The first ", " is the one after "cb1",
        // since "cb1" holds no comma.
        return new JSONObject(new JSONObject("{\"a\":" + js.substring(js.indexOf(", ") + 2, js.length() - 1) + "}").getString("a"));
    }

    @Test
    public void theGameOpensTheContainerInLandscapeWithItsToolbarAndHearsItClose() throws Exception {
        // An empty list of closed games keeps share open; this test does not use share.
        inited("");
        d.step("press OpenWeb");
        WebContainerActivity container = (WebContainerActivity) d.top();
        String loaded = shadowOf(container.webView.webView).getLastLoadedUrl();
        // The game's event URL is opened with the SDK's parameters appended after its own
        // from=game, app_id and uid among them.
        assertTrue(loaded, loaded.startsWith("https://game.portal.example/event?from=game&"));
        assertTrue(loaded, loaded.contains("app_id=g2001") && loaded.contains("uid=u42"));
        Point display = new Point();
        container.getWindowManager().getDefaultDisplay().getSize(display);
        // The window's width equals the display width, so the container fills the screen across.
        assertEquals(display.x, container.getWindow().getAttributes().width);
        assertEquals(View.VISIBLE, container.webView.topContainer.getVisibility());
        d.step("click iv_gsc_refresh").step("click iv_gsc_forward").step("click iv_gsc_back");
        // Refresh, forward and back each leave the same container on top.
        assertTrue(d.top() == container);
        d.step("click iv_gsc_close");
        assertEquals("web container closed", last());
    }

    /** A request of the page, as WebView reports one that failed: the page itself (main frame) or a part of it. */
    private static WebResourceRequest request(final boolean mainFrame) {
        // Every boolean method of the proxy answers mainFrame, not only isForMainFrame, and every
        // other method, getUrl among them, returns null.
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> method.getReturnType() == boolean.class ? mainFrame : null);
    }

    @Test
    public void theContainerKeepsAPageWhosePartFailsAndShowsItAgainWhenRefreshedAfterAnError() throws Exception {
        inited("");
        d.step("press OpenWeb");
        // The test calls the client's callbacks itself, in the order WebView would: start, errors,
        // finish.
        CommonWebView container = ((WebContainerActivity) d.top()).webView;
        WebViewClient client = shadowOf(container.webView).getWebViewClient();
        WebResourceResponse notFound = new WebResourceResponse("text/html", "utf-8", 404, "Not Found", null, null);
        client.onPageStarted(container.webView, container.currentUrl, null);
        client.onReceivedHttpError(container.webView, request(false), notFound);
        client.onPageFinished(container.webView, container.currentUrl);
        // A 404 of a sub-resource between start and finish leaves the page shown.
        assertEquals(View.VISIBLE, container.webView.getVisibility());
        // The page itself fails: the error view; refreshed, the page shows again.
        client.onReceivedHttpError(container.webView, request(true), notFound);
        assertEquals(View.VISIBLE, container.loadErrorLayout.getVisibility());
        d.step("click iv_gsc_refresh");
        // The refresh click alone is not checked; the test replays the new load's start and
        // finish, and only then is the page shown again.
        client.onPageStarted(container.webView, container.currentUrl, null);
        client.onPageFinished(container.webView, container.currentUrl);
        assertEquals(View.VISIBLE, container.webView.getVisibility());
    }

    @Test
    public void eachBridgeActionOfAPortalPageAndThePagesItOpens() throws Exception {
        inited("");
        // The game opens a portal URI: the web step shows its page; the page's answers end the step.
        d.step("press OpenUri");
        // The portal URI opens the container on the event page.
        assertEquals("https://game.portal.example/event", shadowOf(page()).getLastLoadedUrl());
        // Status "0" is the success answer of the toast action, and its data is shown as the toast
        // text.
        assertEquals("0", call("toast", "saved").getString("status"));
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
        // An action with no handler still gets an answer, and its msg says so.
        assertEquals("unknown action", call("no_such_action", "{}").getString("msg"));
        assertEquals("report event success", call("report_event", "{\"page_name\":\"event\",\"event_id\":\"open\","
                + "\"model_name\":\"web\",\"log_level\":\"1\",\"extra\":{\"k\":\"v\"}}").getString("msg"));
        // With null data, the info actions answer from the SDK: app_id g2001 from the game's
        // config, and uid and token from the user set in inited.
        assertEquals("g2001", call("getGameInfo", null).getString("appid"));
        assertEquals("Android", call("getDeviceInfo", null).getString("os_name"));
        JSONObject user = call("getUserInfo", null);
        assertEquals("u42", user.getString("uid"));
        assertEquals("token42", user.getString("token"));

        // A route with no registered page answers "scheme jump fail" and opens nothing.
        assertEquals("scheme jump fail", call("native_scheme", "/gsc_no_such/Page").getString("msg"));
        // The url query value is decoded before the opened page loads it.
        assertEquals("scheme jump success", call("native_scheme",
                "/gsc_web_library/CommonWebActivity?url=https%3A%2F%2Fgame.portal.example%2Fhelp").getString("msg"));
        assertEquals("https://game.portal.example/help", shadowOf(((CommonWebActivity) d.top()).webView).getLastLoadedUrl());
        // Closing the common web page returns to the container, so the next call reaches its
        // bridge.
        d.step("click iv_gsc_web_close");

        // "cancel" interrupts the step: the game hears the URI fail.
        assertEquals("cancel", call("cancel", null).getString("msg"));
        // "cancel" answers the page and also ends the game's openUri with error 2001.
        assertEquals("openUri error 2001 跳转失败，uri无效", last());

        // A page's openUri runs a portal URI's step too: the web step again, whose page back may not close.
        d.step("press OpenUri");
        // The callback id is "cb2", so the openUri answer cannot be mistaken for a call answer to
        // "cb1".
        page().invoke("openUri", "{\"uri\":\"" + OpenUriBridgeHandler.PORTAL
                + "/common/web?url=https%3A%2F%2Fgame.portal.example%2Fnext\"}", "cb2");
        // Back on the page the openUri step opened does not close it: the next URL is still
        // loaded.
        d.step("wait 100").step("back");
        assertEquals("https://game.portal.example/next", shadowOf(page()).getLastLoadedUrl());
        // "confirm" closes the container on top, and the earlier container with the event page is
        // shown again.
        assertEquals("container closed", call("confirm", "{}").getString("msg"));
        assertEquals("https://game.portal.example/event", shadowOf(page()).getLastLoadedUrl());
    }

    @Test
    public void thePreLoginPageGoesOnToPhoneLoginAndTheOuterContainerAnswersWithTheInfoItIsGiven() throws Exception {
        inited("");
        d.step("press OpenUri");
        // Opens the pre-login page through its route with an encoded url.
        call("native_scheme", "/gsc_pre_web_library/PreWebActivity?url=https%3A%2F%2Fgame.portal.example%2Fpre");
        PreWebActivity pre = (PreWebActivity) d.top();
        // finishWithResult is what the pre-login page's script calls when it is done; here it
        // leads to phone login.
        new JsBridge(pre).finishWithResult();
        d.step("wait 100");
        assertTrue(d.top() instanceof PhoneLoginActivity);
        // Closing phone login and pressing back return to the game before the next OpenUri.
        d.step("click iv_gs_title_close").step("back");

        d.step("press OpenUri");
        // Each web_business_* value is URL-encoded JSON, for example {"brand":"B"}.
        call("native_scheme", "/gsc_web/OuterContainerActivity?url=https%3A%2F%2Fgame.portal.example%2Fouter"
                + "&web_business_device_info=%7B%22brand%22%3A%22B%22%7D&web_business_game_info=%7B%22appid%22%3A%22g9%22%7D"
                + "&web_business_user_info=%7B%22uid%22%3A%22u9%22%7D");
        assertEquals("https://game.portal.example/outer", shadowOf(page()).getLastLoadedUrl());
        // The outer container answers the info actions from the JSON it was opened with (B, g9,
        // u9), not from the SDK's own g2001 and u42.
        assertEquals("B", call("getDeviceInfo", null).getString("brand"));
        assertEquals("g9", call("getGameInfo", null).getString("appid"));
        assertEquals("u9", call("getUserInfo", null).getString("uid"));
    }

    @Test
    public void aSubResourcesNotFoundLeavesThePreLoginPageShown() throws Exception {
        inited("");
        d.step("press OpenUri");
        call("native_scheme", "/gsc_pre_web_library/PreWebActivity?url=https%3A%2F%2Fgame.portal.example%2Fpre");
        PreWebActivity pre = (PreWebActivity) d.top();
        WebView web = pre.findViewById(ResourceIds.getViewId(pre, "wv_gsc_pre"));
        // The page's icon, say: a request that is not the main frame's.
        shadowOf(web).getWebViewClient().onReceivedHttpError(web, request(false),
                new WebResourceResponse("image/x-icon", "utf-8", 404, "Not Found", null, null));
        d.step("wait 100");
        // The error view stays GONE, because only a main-frame failure shows it.
        assertEquals(View.GONE, pre.findViewById(ResourceIds.getViewId(pre, "gsc_ll_c_error")).getVisibility());
    }

    @Test
    public void shareOffersTheConfiguredPlatformsInOrderAndEndsInFailureWithoutTheirApps() throws Exception {
        inited("");
        d.step("press Share");
        // The platforms come in the configured order, after the dialog title and before the cancel
        // button.
        assertEquals("[#alertTitle 分享到, #text1 wechat, #text1 friendcircle, #text1 qq, #text1 qqzone, #text1 weibo, #button2 取消]",
                d.texts().toString());
        d.step("press qq");
        // With no app installed for the platform, the share ends in 201.
        assertEquals("share QQ 201 分享失败，未安装应用", last());
        // Shares with a named platform straight away, without the dialog.
        d.step("press Share WeChat");
        assertEquals("share WEIXIN 201 分享失败，未安装应用", last());
    }

    @Test
    public void aClosedShareConfigEndsTheShareInFailure() throws Exception {
        // Naming the game's own app_id as closed makes the back end close share for it.
        inited("g2001");
        d.step("press Share");
        // No platform was chosen, so the platform field is empty and leaves two spaces before 202.
        assertEquals("share  202 分享已关闭", last());
    }

    @Test
    public void theFreeTrafficAddressOfTheGamePage() throws Exception {
        inited("");
        // The 500 ms wait lets the free-traffic request answer before the callback is read.
        d.step("press FreeUrl").step("wait 500");
        // pip is the device's address, as the helper sent it.
        assertEquals("freeUrl result=1 target_url=https://free-flow.gamesdk.example/proxy?pip="
                + DeviceUtil.getInstance().getLocalIpAddress(ValueType.CACHE) + "&url="
                + "https%3A%2F%2Fgame.portal.example%2Fplay%2Fg2001", last());
        // The free-flow config picked the https app-api hosts; the signing key is still the game's.
        assertEquals("https://app-api-1.gamesdk.example", GSCBaseConfig.agreementMode().getAppApiHosts().getFirst());
        assertEquals("k3001key", UpDataModel.appKey);
        // No source address: the server refuses, the game gets the source itself.
        GSCPubCommon.getInstance().getFreeUrl(d.top(), "", "1", "", new CallbackListener() {
            @Override
            public void onSuccess(Bundle result) {
                MainActivity.received("free " + result.getInt("result") + " [" + result.getString("target_url") + "]");
            }

            // Failures are not recorded, so a failure would leave last() at the earlier freeUrl
            // line and the assertion below would fail.
            @Override
            public void onFailed(ObraTixError error) {
            }

            @Override
            public void onError(ObraTixError error) {
            }
        });
        d.step("wait 500");
        assertEquals("free 1 []", last());
    }

    @Test
    public void anEncodedAmpersandOrEqualsSignInTheQueryStaysInItsValue() {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("b", "x y");
        // The %26 and %3D already in a value stay encoded, so a stays one parameter, and the space
        // in the added value becomes %20.
        assertEquals("https://h.example/p?a=x%26y%3Dz&b=x%20y", UrlParamUtils.appendParams("https://h.example/p?a=x%26y%3Dz", map));
    }

    @Test
    public void urlParametersFollowTheQueryAndFragmentAndLeaveBadUrlsAlone() {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("b", 2);
        map.put("c", null);
        // Added parameters go after the existing query and before the fragment, and a null value
        // is written as "null".
        assertEquals("https://h.example/p?a=1&b=2&c=null#top", UrlParamUtils.appendParams("https://h.example/p?a=1#top", map));
        // A URL with no query gets "?" before the first added parameter.
        assertEquals("https://h.example/p?b=2&c=null", UrlParamUtils.appendParams("https://h.example/p", map));
        // With an empty map the URL comes back unchanged.
        assertEquals("https://h.example/p?a=1", UrlParamUtils.appendParams("https://h.example/p?a=1", new LinkedHashMap<String, Object>()));
        // A string that does not parse as a URL comes back unchanged.
        assertEquals("a b", UrlParamUtils.appendParams("a b", map));
        // An object gives its @RequestParam fields through their getters, an empty value for a null one.
        UpDataModel.init(org.robolectric.RuntimeEnvironment.getApplication(), "m1", "g1", "s1", "key");
        // setInfo(null) clears the user, so uid maps to "" while app_id keeps the init value g1.
        UpDataModel.setInfo(null);
        Map<String, Object> info = UrlParamUtils.toParamMap(new UpDataModel());
        assertEquals("g1", info.get("app_id"));
        assertEquals("", info.get("uid"));
    }
}
