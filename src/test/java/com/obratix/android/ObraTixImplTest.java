/*
 * Tests drive ObraTixImpl through its public calls against a local HTTP back end started by
 * BackEnd, which the tests steer through /stub/oldsdk/ URLs (control) and inspect through its call
 * log (logged). Before each test, init clears the SDK singletons, builds a new activity and waits
 * for the init callback, so the only state left over from earlier tests is what the SDK keeps in
 * shared preferences and in the per-process tracker. Result records whichever callback a call
 * fires, and await polls it through Idle.until. Many tests switch a server behaviour on, such as a
 * host that is down, a deactivated device or an aged key, and switch it back in a finally block so
 * later tests see the default.
 */
package com.obratix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;

import backend.BackEnd;

import com.base.baseconnnect.BaseSDKConnectManager;

import com.evrimex.integrate.Idle;
import com.obratix.android.api.SdkConfig;
import com.obratix.android.callbacklistener.CallbackListener;
import com.obratix.android.callbacklistener.ExitCallbackListener;
import com.obratix.android.callbacklistener.InitCallbackListener;
import com.obratix.android.callbacklistener.ObraTixError;
import com.obratix.android.callbacklistener.OrderCallbackListener;
import com.obratix.android.core.LoginStatus;
import com.obratix.android.datacollect.DataCollectManager;
import com.obratix.android.dc.activity.BSGameAntiIndulegnceActivity;
import com.obratix.android.helper.LoadingHelper;
import com.obratix.android.model.TouristUserInfo;
import com.obratix.android.model.TouristUserParceable;

import com.obratix.android.api.PaypalOrderQueue;
import com.obratix.android.api.RetryTask;
import com.obratix.android.api.asynchttp.HttpDNSConfig;
import com.obratix.android.api.checknetspeed.NetSpeedTester;
import com.obratix.android.model.PaypalOrderInfo;
import com.obratix.android.utils.SpUtils;
import com.qiniu.android.dns.Record;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Scanner;

import org.apache.http.client.methods.HttpGet;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Each job of the old SDK, run through ObraTixImpl as GSCPubCommon calls it, against the back-end stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ObraTixImplTest {

    Activity activity;
    ObraTixImpl sdk;
    /**
     * Counts exit notices from both the ExitCallbackListener given at init and the lambdas passed
     * to exit; tests wait for it to reach exactly 1.
     */
    int exits;

    /** Records what a call reports, whichever listener it takes. */
    static final class Result implements CallbackListener, OrderCallbackListener {
        /**
         * Callbacks may arrive on a worker thread while await polls from the test thread, so the
         * write must be visible across threads.
         */
        volatile boolean done;
        Bundle bundle;
        String key;
        String bsTradeNo;
        ObraTixError failed;
        ObraTixError error;

        public void onSuccess(Bundle result) {
            bundle = result;
            done = true;
        }

        public void onFailed(ObraTixError e) {
            failed = e;
            done = true;
        }

        public void onError(ObraTixError e) {
            error = e;
            done = true;
        }

        public void onSuccess(String key, String bsTradeNo) {
            this.key = key;
            this.bsTradeNo = bsTradeNo;
            done = true;
        }

        /**
         * Keyed failures store the key and then delegate, so failed and done are set the same way
         * as in the unkeyed form.
         */
        public void onFailed(String key, ObraTixError e) {
            this.key = key;
            onFailed(e);
        }

        public void onError(String key, ObraTixError e) {
            this.key = key;
            onError(e);
        }

        /**
         * Returns at once if any callback has already fired, so each call needs a new Result.
         */
        Result await() {
            Idle.until(() -> done);
            return this;
        }
    }

    @Before
    public void startSdk() {
        BackEnd.start();
        init("app1");
    }

    @After
    public void restoreTracker() {
        // The tracker is one per process and init turned its fingerprints off: the next test class gets them back.
        if (activity != null) {
            BaseSDKConnectManager.getInstance().initTrack(activity.getApplication(), "", "", "", "", "", "", "", "", "");
        }
    }

    /**
     * Nulling the instance fields makes createInstance build new singletons instead of reusing
     * those of the previous test or init call; the method returns only after
     * InitCallbackListener.onSuccess, and onFailed leaves ready false so the wait continues.
     */
    void init(String appId) {
        ObraTixImpl.instance = null;
        SdkConfig.instance = null;
        LoadingHelper.instance = null;
        DataCollectManager.instance = null;
        com.obratix.android.model.SdkConfig.notifyUrl = "";
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        boolean[] ready = new boolean[1];
        sdk = ObraTixImpl.createInstance(false, activity, "m1", appId, "s1", "key1", new InitCallbackListener() {
            public void onSuccess() {
                ready[0] = true;
            }

            public void onFailed() {
            }
        }, new ExitCallbackListener() {
            public void onExit() {
                exits++;
            }
        });
        Idle.until(() -> ready[0]);
    }

    static String control(String action) {
        try (InputStream in = new URL("http://localhost/stub/oldsdk/" + action).openStream()) {
            // The \A delimiter matches only the start of input, so next() returns the whole body;
            // an empty body makes next() throw, which becomes the IllegalStateException below.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lines of the stand-in's call log that hold every part. */
    static int logged(String... parts) {
        JSONArray lines;
        try {
            // Only the first part goes to the server as the grep filter and the rest are checked
            // here, so logged("notify.zone", zone, udid) counts lines the server matched on
            // notify.zone that also hold the zone id and the udid; with no parts the index fails
            // and is wrapped the same way.
            lines = new JSONArray(control("log?grep=" + URLEncoder.encode(parts[0], "UTF-8")));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        int count = 0;
        for (int i = 0; i < lines.length(); i++) {
            boolean all = true;
            for (String part : parts) {
                all &= lines.optString(i).contains(part);
            }
            count += all ? 1 : 0;
        }
        return count;
    }

    static String udid() {
        return com.obratix.android.model.SdkConfig.udid;
    }

    /**
     * pay refuses with 8001 until the zone is reported, so the method waits until the notify.zone
     * call for role1 and this device shows in the log.
     */
    void reportZone() throws Exception {
        sdk.updateGameConfig("s1", "Server 1", "role1", "Hero");
        Idle.until(() -> logged("notify.zone", "\"zone_id\":\"role1\"", udid()) > 0);
    }

    Bundle login() {
        Result result = new Result();
        sdk.login(result);
        return result.await().bundle;
    }

    /**
     * With no network the SDK shows an alert, and the pending call reports its error only after
     * the positive button is pressed.
     */
    void clickDialogButton() {
        Idle.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void initFetchesTheConfigAndActivatesTheDevice() throws Exception {
        // The game name comes from the config fetched for app id app1 during init.
        assertEquals("游戏app1", SdkConfig.getInstance().gameName);
        // Init activates the device exactly once for this udid.
        assertEquals(1, logged("/api/client/activate", udid()));
    }

    @Test
    public void loginGivesATouristAccountAndRenewsItsSessionNextTime() {
        Bundle first = login();
        assertEquals(1, first.getInt("result"));
        assertTrue(LoginStatus.checkIsTouristLogined(activity));
        // A second login keeps the same uid but is given a different access token, which shows the
        // session was renewed rather than reused.
        Bundle second = login();
        assertEquals(first.getString("uid"), second.getString("uid"));
        assertNotEquals(first.getString("access_token"), second.getString("access_token"));
    }

    @Test
    public void isLoginAndLogoutFollowTheSession() {
        Result before = new Result();
        sdk.isLogin(before);
        assertFalse(before.await().bundle.getBoolean("logined"));
        login();
        Result logout = new Result();
        sdk.logout(logout);
        assertEquals("注销成功", logout.await().bundle.getString("tips"));
        Result after = new Result();
        sdk.isLogin(after);
        assertFalse(after.await().bundle.getBoolean("logined"));
    }

    @Test
    public void userInfoAndRealNameStatusComeFromTheServer() {
        String uid = login().getString("uid");
        Result info = new Result();
        sdk.getUserInfo(info);
        assertEquals(uid, info.await().bundle.getString("uid"));
        Result realName = new Result();
        sdk.isRealNameAuth(realName);
        assertFalse(realName.await().bundle.getBoolean("isRealNameAuth"));
    }

    @Test
    public void registerLogsANewAccountInAndOfflineEndsIn2002() throws Exception {
        Result result = new Result();
        sdk.register(result);
        JSONObject account = new JSONObject(result.await().bundle.getString("result"));
        assertTrue(account.getString("username").startsWith("gamer"));
        assertTrue(LoginStatus.checkIsLogined(activity));

        // A null active network makes the SDK treat the device as offline, so register ends in
        // error 2002 after the dialog.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Result offline = new Result();
        sdk.register(offline);
        clickDialogButton();
        assertEquals(2002, offline.await().error.getErrorCode());
    }

    @Test
    public void aSessionTheServerDropsTellsTheAccountListener() {
        login();
        boolean[] invalid = new boolean[1];
        sdk.setAccountListener(() -> invalid[0] = true);
        TouristUserInfo store = new TouristUserInfo(activity);
        TouristUserParceable tourist = store.getUser();
        // The server does not know this token, so the next call fails with -101, notifies the
        // account listener and clears the tourist login.
        tourist.access_token = "forgotten";
        store.save(tourist);
        Result result = new Result();
        sdk.getUserInfo(result);
        assertEquals(-101, result.await().failed.getErrorCode());
        assertEquals("登录已失效，请重新登录", result.failed.getErrorMessage());
        assertTrue(invalid[0]);
        assertFalse(LoginStatus.checkIsTouristLogined(activity));
    }

    @Test
    public void exitLetsTheGameExit() {
        sdk.exit(() -> exits++);
        Idle.until(() -> exits == 1);
    }

    @Test
    public void payIsRefusedUntilTheZoneIsReportedThenCreatesAnOrder() throws Exception {
        long uid = Long.parseLong(login().getString("uid"));
        Result refused = new Result();
        sdk.pay(uid, "nick", "role1", "s1", 600, 60, "out-1", "gems", "desc", "ext", "notify", "sign", refused);
        // No await: the refusal is delivered before pay returns because no zone has been reported
        // yet.
        assertEquals(8001, refused.error.getErrorCode());

        reportZone();
        Result paid = new Result();
        sdk.pay(uid, "nick", "role1", "s1", 600, 60, "out-2", "gems", "desc", "ext", "notify", "sign", paid);
        assertEquals("out-2", paid.await().key);
        assertTrue(paid.bsTradeNo.startsWith("BS"));

        Result product = new Result();
        sdk.payProduct(uid, "nick", "role1", "10", "gem.pack", product);
        assertEquals("gem.pack", product.await().key);
        assertTrue(product.bsTradeNo.startsWith("BS"));

        Result otherUid = new Result();
        // A uid that differs from the logged-in one fails with -103.
        sdk.pay(uid + 1, "nick", "role1", "s1", 600, 60, "out-3", "gems", "desc", "ext", "notify", "sign", otherUid);
        assertEquals(-103, otherUid.await().failed.getErrorCode());

        Result resume = new Result();
        // Asks the server again about order out-2; the server answers with result "3".
        sdk.queryBindResult("out-2", "1", resume);
        assertEquals("3", resume.await().bundle.getString("result"));

        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Result offline = new Result();
        // When offline, the order still reports its key out-4, together with error 2002.
        sdk.pay(uid, "nick", "role1", "s1", 600, 60, "out-4", "gems", "desc", "ext", "notify", "sign", offline);
        clickDialogButton();
        assertEquals("out-4", offline.await().key);
        assertEquals(2002, offline.error.getErrorCode());
    }

    @Test
    public void createRoleReachesTheServer() throws Exception {
        login();
        sdk.createRole("s1", "Hero");
        // roleCreated is set once the server call ends, so the log can be checked right after.
        Idle.until(() -> sdk.roleCreated);
        assertEquals(1, logged("createrole", "\"role_name\":\"Hero\"", udid()));
    }

    @Test
    public void captchaAndStatusQueries() {
        login();
        Result captcha = new Result();
        sdk.getCaptchaInfo(captcha);
        assertEquals("1", captcha.await().bundle.getString("captcha_type"));
        assertFalse(captcha.bundle.getString("image_token").isEmpty());
        Result loginStatus = new Result();
        sdk.queryLoginStatus(loginStatus);
        assertEquals(1, loginStatus.await().bundle.getInt("result"));
        Result authStatus = new Result();
        sdk.queryAuthStatus(authStatus);
        // For this tourist account the auth status query fails with -102.
        assertEquals(-102, authStatus.await().failed.getErrorCode());
    }

    @Test
    public void noServerAnsweringIs2001() throws Exception {
        for (String host : SdkConfig.getInstance().getHostsByProtocol()) {
            control("down?calls=-1&host=" + host.replace("https://", ""));
        }
        try {
            Result captcha = new Result();
            sdk.getCaptchaInfo(captcha);
            assertEquals(2001, captcha.await().error.getErrorCode());
        } finally {
            for (String host : SdkConfig.getInstance().getHostsByProtocol()) {
                control("down?calls=0&host=" + host.replace("https://", ""));
            }
        }
    }

    @Test
    public void freeFlowUrlForALoggedInPlayer() {
        Bundle account = login();
        Result result = new Result();
        ObraTixImpl.fetchTargetUrl(activity, account.getString("uid"), "1", account.getString("access_token"), result);
        assertEquals(1, result.await().bundle.getInt("result"));
        assertTrue(result.bundle.getString("target_url").contains("uid=" + account.getString("uid")));
    }

    @Test
    public void channelAndDeviceId() {
        // Distributor and channel are both "1" in this setup, and the device id is the udid held
        // in the model config.
        assertEquals("1", ObraTixImpl.getDistributor(activity));
        assertEquals("1", ObraTixImpl.getChannel());
        assertEquals(com.obratix.android.model.SdkConfig.udid, ObraTixImpl.getDeviceId(activity));
        assertFalse(ObraTixImpl.getDeviceId(activity).isEmpty());
    }

    @Test
    public void dataCollectionReportsTheSessionAndStopsAnOverlongTouristSession() throws Exception {
        control("noexit?app_id=app-noexit");
        // Restarts the SDK under app-noexit after the server has been told about that app id.
        init("app-noexit");
        String player = "\"uid\":\"" + login().getString("uid") + "\"";
        Idle.until(() -> logged("api/heartbeat", player) > 0);
        ObraTixImpl.appOffline(activity);
        ObraTixImpl.appOnline(activity);
        sdk.onAppStop(activity);
        ObraTixImpl.appDestroy(activity);
        for (String event : new String[] {"init", "offline", "online", "stop", "destroy"}) {
            // Each lifecycle event must be logged exactly once for this player; the init event is
            // sent by the init call above.
            Idle.until(() -> logged("api/event", "\"event\":\"" + event + "\"", player) == 1);
        }

        // limit?ms=0 makes the next login open BSGameAntiIndulegnceActivity; its dialog button
        // then exits the game through the ExitCallbackListener, so exits reaches 1. The finally
        // block restores the limit to 3600000 ms, one hour.
        control("limit?ms=0");
        try {
            login();
            Idle.until(() -> shadowOf(activity.getApplication()).peekNextStartedActivity() != null);
            Intent intent = shadowOf(activity.getApplication()).getNextStartedActivity();
            assertEquals(BSGameAntiIndulegnceActivity.class.getName(), intent.getComponent().getClassName());
            Robolectric.buildActivity(BSGameAntiIndulegnceActivity.class, intent).setup();
            clickDialogButton();
            Idle.until(() -> exits == 1);
        } finally {
            control("limit?ms=3600000");
        }
    }

    @Test
    public void failedTelemetryIsCachedAndSentAtTheNextStartToTheHostItMovedTo() throws Exception {
        // With the telemetry host down, the pay call's report fails and is kept under the
        // collectApi_params_cache preference; the report says not_notify_zone because no zone was
        // reported.
        control("down?calls=-1&host=gameinfoc.gameline.example");
        try {
            sdk.pay(1, "nick", "role1", "s1", 100, 1, "out-cached", "gems", "desc", "ext", "notify", "sign", new Result());
            Idle.until(() -> SpUtils.getString(activity, "collectApi_params_cache").contains("not_notify_zone"));
        } finally {
            control("down?calls=0&host=gameinfoc.gameline.example");
        }
        // The host is moved to a backup, so the next init sends the cached report to the backup
        // exactly once and empties the cache.
        control("move?host=gameinfoc.gameline.example&backup=https://gameinfoc.gamesdk.example");
        try {
            init("app1");
            Idle.until(() -> logged("gameinfoc.gamesdk.example/", "out-cached", "not_notify_zone") == 1);
            assertEquals("", SpUtils.getString(activity, "collectApi_params_cache"));
        } finally {
            control("move?host=gameinfoc.gameline.example&backup=");
        }
    }

    @Test
    public void failoverRules() throws Exception {
        // A host that is down is skipped for the next one that answers the probe, which moves to the front.
        control("down?calls=-1&host=p.gamesite.example");
        String uid;
        try {
            uid = login().getString("uid");
            // The host that answered the probe now heads the registration host list.
            assertEquals("https://pinterface.gameline.example", SdkConfig.getInstance().getRegHostsByProtocol().getFirst());
        } finally {
            control("down?calls=0&host=p.gamesite.example");
        }

        // 403: the device is activated again and the call repeated.
        control("deactivate?udid=" + udid());
        Result forbidden = new Result();
        sdk.getUserInfo(forbidden);
        assertEquals(uid, forbidden.await().bundle.getString("uid"));
        assertEquals(2, logged("/api/client/activate", udid()));

        // 600000: the answer renews the session and the call is repeated with the new key.
        String key = new TouristUserInfo(activity).getUser().access_token;
        // The server treats this key as aged and answers 600000, so the stored key afterwards
        // differs from the old one while the uid stays the same.
        control("age?access_key=" + key);
        Result aged = new Result();
        sdk.getUserInfo(aged);
        assertEquals(uid, aged.await().bundle.getString("uid"));
        assertNotEquals(key, new TouristUserInfo(activity).getUser().access_token);

        // -500: the degraded host names the one that takes the call.
        reportZone();
        // The degraded host answers -500 and names the backup; the order must be logged exactly
        // once at the backup's add.pay.order.
        control("degrade?host=line3-sdk-pay-sh.gameline.example&backup=https://line3-pay.gameline.example");
        try {
            Result paid = new Result();
            sdk.pay(Long.parseLong(uid), "nick", "role1", "s1", 600, 60, "out-500", "gems", "desc", "ext", "notify", "sign", paid);
            assertTrue(paid.await().bsTradeNo.startsWith("BS"));
            assertEquals(1, logged("line3-pay.gameline.example/api/client/add.pay.order", "out-500"));
        } finally {
            control("degrade?host=line3-sdk-pay-sh.gameline.example&backup=");
        }
    }

    @Test
    public void activationIsRetriedUntilTheServerTakesIt() throws Exception {
        // Every host fails its first call and answers after that, so the retry's first try fails
        // and its second is taken.
        control("deactivate?udid=" + udid());
        for (String host : SdkConfig.getInstance().getHostsByProtocol()) {
            control("down?calls=1&host=" + host.replace("https://", ""));
        }
        RetryTask retry = new RetryTask(activity);
        // A 10 ms interval keeps the retry short; run() is called on the test thread, and the
        // assertion that follows relies on activation being done when it returns.
        retry.intervalMillis = 10;
        retry.run();
        assertTrue(new JSONObject(control("activated?udid=" + udid())).getBoolean("activated"));
        // once at init, then a failed and a taken try
        assertEquals(3, logged("p.gamesite.example/api/client/activate", udid()));
    }

    @Test
    public void httpRequestsGoToTheFastestAddressOnceTimed() throws Exception {
        String host = "pinterface.gameline.example";
        // Before any timing the request keeps the host name; once fastestAddress holds the host,
        // the URI carries the fastest IP and the Host header keeps the name.
        assertEquals(host, HttpDNSConfig.queryCacheGet("http://" + host + "/api/client/user.info").getURI().getHost());
        Idle.until(() -> HttpDNSConfig.fastestAddress.containsKey(host));
        HttpGet get = HttpDNSConfig.queryCacheGet("http://" + host + "/api/client/user.info");
        assertEquals("127.0.0.1", get.getURI().getHost());
        assertEquals(host, get.getFirstHeader("Host").getValue());

        // An address that does not answer 200 is ranked last.
        Record[] records = {record("127.0.0.1/nothing#"), record("127.0.0.1")};
        HashMap<String, Record[]> hosts = new HashMap<>();
        hosts.put(host, records);
        boolean[] sorted = new boolean[1];
        new NetSpeedTester(1).testSpeeds(hosts, () -> {
            sorted[0] = true;
            return hosts;
        }, host);
        Idle.until(() -> sorted[0]);
        assertEquals("127.0.0.1", records[0].value);
    }

    static Record record(String address) {
        // A type A record with TTL 600 that is stamped now in seconds, so it is taken as fresh.
        return new Record(address, Record.TYPE_A, 600, System.currentTimeMillis() / 1000, Record.Source.System);
    }

    @Test
    public void pendingPaypalOrdersOutliveARestartAndAreVerifiedAtInit() throws Exception {
        // The order id includes the udid, so log lines match only this device's order.
        PaypalOrderInfo order = new PaypalOrderInfo("BS-" + udid(), "PAY-1");
        order.setHost("https://line3-sdk-pay-sh.gameline.example");
        // The order is saved to storage before init, so the new LoadingHelper must load it back
        // into its queue and verify it with the server.
        LoadingHelper.instance.savePendingOrder(order);
        init("app1");
        assertTrue(LoadingHelper.instance.queue.pending.contains(order));
        Idle.until(() -> logged("paypal_verify", "BS-" + udid()) > 0);
        LoadingHelper.instance.finishOrder(order);
        // A queue read again from storage is empty, showing finishOrder removed the order there
        // too.
        assertTrue(new PaypalOrderQueue(activity).pending.isEmpty());
    }
}
