package com.calvalio.pub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import backend.BackEnd;

import com.base.gsc_agreement_library.AgreementWebActivity;
import com.calvalio.announcement.AnnouncementActivity;
import com.calvalio.base.db.UserDatabase;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.service.IAccountMoveService;
import com.calvalio.wiki_game.WikiGameTipActivity;
import com.base.router.launcher.Router;
import com.evrimex.integrate.Idle;
import com.ky.jjzsgzj.bilibili.MainActivity;
import com.obratix.android.callbacklistener.CallbackListener;
import com.obratix.android.callbacklistener.InitCallbackListener;
import com.obratix.android.callbacklistener.ObraTixError;
import com.obratix.android.model.UserInfo;
import com.obratix.android.model.UserParcelable;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import runner.AccountProgram;
import runner.Driver;
import unnamed.AgreementJsObject;

/** The account/pay SDK's start and its jobs, each run from the game activity stand-in with the stand-in back end. */
@RunWith(RobolectricTestRunner.class)
public class AccountStartTest {
    /**
     * A single client shared by every test, used only to read the back end's record.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final List<String> heard = new ArrayList<>();

    @Before
    public void startBackEnd() {
        BackEnd.start();
    }

    /** A new start of the game process: the SDK's singletons as a new process has them. */
    static Driver start(boolean oldSdk) throws Exception {
        // With "g2001" the hot config puts this game on the old SDK, which the old-SDK test relies
        // on; the new-SDK tests pass false.
        System.setProperty("backend.oldSdkGames", oldSdk ? "g2001" : "");
        for (String name : new String[]{"instance", "newSdkEnabled", "privacyPolicyAgreed"}) {
            Field field = GSCPubCommon.class.getDeclaredField(name);
            field.setAccessible(true);
            // The expression gives instance null, newSdkEnabled true and privacyPolicyAgreed
            // false. Each start therefore begins with the agreement not yet given, which is why
            // the tip or agreement page appears.
            field.set(null, name.equals("instance") ? null : name.equals("newSdkEnabled"));
        }
        GscSdkManager.instance = null;
        com.obratix.android.model.SdkConfig.buvid = "";
        // No account stored, no role reported, no screen open, no route service at work.
        UserDatabase.instance = null;
        com.calvalio.base.model.UpDataModel.role = null;
        com.calvalio.base.utils.ActivityStack.instance = new com.calvalio.base.utils.ActivityStack();
        // Router keeps its built providers in this private map; clearing it makes services such as
        // the account move be built anew for this start.
        Field providers = Router.class.getDeclaredField("providers");
        providers.setAccessible(true);
        ((java.util.Map<?, ?>) providers.get(Router.getInstance())).clear();
        return new Driver(new AccountProgram()).launch();
    }

    /** Init with the new SDK through the game tip, the announcements closed. */
    static Driver inited() throws Exception {
        // The 1500 ms wait gives the announcements time to open after the tip is accepted; closing
        // them completes init.
        return start(false).step("press InitSDK").step("click tv_gsc_agreement").step("wait 1500")
                .step("click iv_gs_announcement_close");
    }

    /** The facade's init with the game's ids, its outcome noted. */
    private void init(Activity activity) {
        // The ids are the same ones later tests find in track events ("g2001 s1 k3001key").
        // Success, failure and exit each append a distinct entry to heard.
        GSCPubCommon.getInstance().init(activity, "m101", "g2001", "s1", "k3001key", new InitCallbackListener() {
            @Override
            public void onSuccess() {
                heard.add("init");
            }

            @Override
            public void onFailed() {
                heard.add("init failed");
            }
        }, new ExitListener() {
            @Override
            public void onExit() {
                heard.add("exit");
            }
        });
    }

    private static void answer(Driver d, String json) {
        // Hands over the agreement page's answer the way its script would. The top activity must
        // be the agreement page, otherwise the cast fails.
        new AgreementJsObject((AgreementWebActivity) d.top()).finishWithJson(json);
    }

    static JSONArray received() throws Exception {
        // Fetches the back end's whole record as a JSON array, one object per report in arrival
        // order, including reports from init.
        return new JSONArray(CLIENT.newCall(new Request.Builder().url("https://api.gamesdk.example/stub/received").build())
                .execute().body().string());
    }

    @Test
    public void initWithTheNewSdkPassesTheTipAndTheAgreementAndShowsTheAnnouncements() throws Exception {
        // On the first start the tip screen appears rather than the agreement web page.
        Driver d = start(false).step("press InitSDK");
        assertTrue(d.top() instanceof WikiGameTipActivity);
        d.step("click tv_gsc_agreement").step("wait 1500");
        assertEquals(3, ((AnnouncementActivity) d.top()).notices.size());
        d.step("click iv_gs_announcement_close");
        assertEquals("[init success]", MainActivity.CALLBACKS.toString());

        // The next start asks for the agreement page; accepted, init goes on to the notices still due.
        d = start(false).step("press InitSDK");
        // The agreement page's URL carries "newUser=yes&type=1&". Answering status "1" accepts it,
        // so init continues to the announcements.
        assertTrue(((AgreementWebActivity) d.top()).getIntent().getStringExtra("url").contains("newUser=yes&type=1&"));
        answer(d, "{\"status\":\"1\",\"type\":\"0\"}");
        d.step("wait 1500");
        assertEquals(2, ((AnnouncementActivity) d.top()).notices.size());
        d.step("click iv_gs_announcement_close");
        assertEquals("[init success]", MainActivity.CALLBACKS.toString());
    }

    @Test
    public void eachAgreementBranch() throws Exception {
        // The tip refused: the game exits.
        Driver d = start(false);
        // Here init is called directly from the test rather than through the game's button. A
        // short wait lets the tip open.
        init(d.top());
        d.step("wait 100").step("click tv_gsc_no_agreement");
        assertEquals("[exit]", heard.toString());
        // The tip accepted: init goes on.
        d = start(false);
        init(d.top());
        d.step("wait 100").step("click tv_gsc_agreement").step("wait 1500");
        assertTrue(d.top() instanceof AnnouncementActivity);
        // The agreement page closed without an answer: init goes on.
        d = start(false);
        init(d.top());
        d.step("wait 100");
        // Its page failed to load: only then does it offer its close button.
        ((AgreementWebActivity) d.top()).showErrorView();
        d.step("click iv_gsc_close").step("wait 1500");
        assertTrue(d.top() instanceof AnnouncementActivity);
        // The agreement page refused: the game exits.
        d = start(false);
        init(d.top());
        d.step("wait 100");
        answer(d, "{\"status\":\"0\",\"type\":\"1\"}");
        d.step("wait 100");
        // heard is never cleared inside this test, so the first refusal's "exit" is still there.
        // The two accepted branches have added no entry by the time of this check.
        assertEquals("[exit, exit]", heard.toString());
    }

    @Test
    public void theHotConfigPicksTheOldSdkAndItsJobsRunFromThisStart() throws Exception {
        // On the old SDK, init succeeds after only the tip and a 500 ms wait, and no announcements
        // are stepped through.
        Driver d = start(true).step("press InitSDK").step("click tv_gsc_agreement").step("wait 500");
        assertEquals("[init success]", MainActivity.CALLBACKS.toString());
        assertFalse(GSCPubCommon.isNewSdkEnabled());
        d.step("press Login");
        // The login callback is the second entry in CALLBACKS and must carry an access_token. The
        // entry doubles as the failure message.
        assertTrue(MainActivity.CALLBACKS.get(1), MainActivity.CALLBACKS.get(1).startsWith("login success {access_token="));
    }

    @Test
    public void theGraySwitchRules() throws Exception {
        start(false);
        // The private dispatchGrayConfig is invoked reflectively with a null Context, so each rule
        // set runs through this method alone.
        Method dispatch = GSCPubCommon.class.getDeclaredMethod("dispatchGrayConfig", android.content.Context.class, String.class, String.class);
        dispatch.setAccessible(true);
        String udid = com.base.commonlib.device.DeviceUtil.getInstance().getUdid();
        // As worked examples, "games_switch" listing g2001 turns the flag from false to true,
        // while listing only g9 turns it from true to false. The "udids" row matches on just the
        // last four characters of this device's udid.
        Object[][] cases = {
                // rules as the hot config gives them, the flag before, the flag after
                {"{\"sdk_new_switch\":\"1\",\"black_list\":{\"game_id\":[\"g2001\"]}}", false, true},
                {"{\"games_switch\":[\"g2001\"]}", false, true},
                {"{\"games_switch\":[\"g9\"]}", true, false},
                {"{\"main_new_switch\":\"1\",\"gray_games_switch\":[\"g9\"]}", true, false},
                {"{\"main_new_switch\":\"1\",\"gray_games_switch\":[\"g2001\"]}", false, false},
                {"{\"main_new_switch\":\"1\",\"black_list\":{\"udid\":[\"" + udid + "\"]},\"udids\":[\"" + udid + "\"]}", true, false},
                {"{\"main_new_switch\":\"1\",\"black_list\":{\"sdk_ver\":[\"1.0.0\"]}}", true, false},
                {"{\"main_new_switch\":\"1\",\"udids\":[\"" + udid.substring(udid.length() - 4) + "\"]}", false, true},
                {"{\"main_new_switch\":\"1\",\"white_list\":[\"" + udid + "\"]}", false, true},
                {"{\"main_new_switch\":\"1\",\"white_list\":[\"other\"]}", false, false},
        };
        Field flag = GSCPubCommon.class.getDeclaredField("newSdkEnabled");
        flag.setAccessible(true);
        for (Object[] c : cases) {
            flag.set(null, c[1]);
            // Each rule set is wrapped under sdk_gray.android_gray, the shape the method reads,
            // and is given with the game id g2001.
            dispatch.invoke(GSCPubCommon.getInstance(), null, "g2001", "{\"sdk_gray\":{\"android_gray\":" + c[0] + "}}");
            // The rule JSON serves as the assertion message, so a failing row identifies itself.
            assertEquals(String.valueOf(c[0]), c[2], flag.get(null));
        }
        // Not the hot config's form: the flag stays.
        dispatch.invoke(GSCPubCommon.getInstance(), null, "g2001", "not json");
        // The last case leaves the flag false, so this check shows that input which is not JSON
        // leaves it unchanged.
        assertEquals(false, flag.get(null));
    }

    @Test
    public void userAndPrivacyAgreementsOnDemand() throws Exception {
        Driver d = inited();
        // The privacy page's URL carries "alone=1&type=2&". The answer with event "1" reaches
        // onSuccess as result 1, while the licence answer with event "0" below arrives as error
        // 2001.
        GSCPubCommon.getInstance().showAgreementWithPrivacy(new Outcome());
        d.step("wait 100");
        assertTrue(((AgreementWebActivity) d.top()).getIntent().getStringExtra("url").contains("alone=1&type=2&"));
        answer(d, "{\"status\":\"1\",\"type\":\"2\",\"event\":\"1\"}");
        d.step("wait 100");
        GSCPubCommon.getInstance().showAgreementWithLicence(new Outcome());
        d.step("wait 100");
        assertTrue(((AgreementWebActivity) d.top()).getIntent().getStringExtra("url").contains("alone=1&type=1&"));
        answer(d, "{\"status\":\"1\",\"type\":\"1\",\"event\":\"0\"}");
        d.step("wait 100");
        assertEquals("[result 1, error 2001]", heard.toString());
    }

    /**
     * Prefixes each branch's entry in heard, so a test can tell both which branch ran and in what
     * order.
     */
    private class Outcome implements CallbackListener {
        @Override
        public void onSuccess(Bundle bundle) {
            heard.add("result " + bundle.getInt("result"));
        }

        @Override
        public void onFailed(ObraTixError error) {
            heard.add("failed " + error.getErrorCode());
        }

        @Override
        public void onError(ObraTixError error) {
            heard.add("error " + error.getErrorCode());
        }
    }

    @Test
    public void identityGetters() throws Exception {
        Driver d = inited();
        GSCPubCommon sdk = GSCPubCommon.getInstance();
        assertEquals("1", sdk.getChannelId(d.top()));
        assertEquals("1", sdk.getSdkType());
        // The fingerprint is URL-encoded JSON and must contain the udid.
        assertTrue(new JSONObject(java.net.URLDecoder.decode(sdk.getFingerprint(), "UTF-8")).has("udid"));
        assertTrue(sdk.getSdkDeviceId(d.top()).startsWith("XU"));
        assertEquals("ad-g2001", sdk.getAdChannel(d.top()));
    }

    @Test
    public void lifecycleAndHeartbeatReachTheDataCollection() throws Exception {
        Driver d = inited();
        // Reports made during init are already in the record, so every count below is relative to
        // this one.
        final int before = received().length();
        GSCPubCommon sdk = GSCPubCommon.getInstance();
        sdk.startHeart(d.top());
        arrived(before + 1);
        sdk.appOffline(d.top());
        arrived(before + 2);
        sdk.appOnline(d.top());
        // Going back online adds two reports, the online report and a new first heartbeat, which
        // is why the count rises by two.
        arrived(before + 4);
        sdk.stopHeart(d.top());
        arrived(before + 5);
        // A minute on: no heartbeat after the stop.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(61, java.util.concurrent.TimeUnit.SECONDS);
        sdk.appDestroy(d.top());
        arrived(before + 6);
        List<String> events = new ArrayList<>();
        JSONArray all = received();
        for (int i = before; i < all.length(); i++) {
            events.add(all.getJSONObject(i).optString("event"));
        }
        // Back online, the report and the first heartbeat go out together.
        assertEquals("[heartbeat, offline]", events.subList(0, 2).toString());
        // Online and heartbeat are compared as sets because their arrival order is not fixed.
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList("online", "heartbeat")), new java.util.HashSet<>(events.subList(2, 4)));
        assertEquals("[stop, destroy]", events.subList(4, events.size()).toString());
    }

    private static void arrived(int count) {
        // Polls until the back end holds at least count reports. A failed request counts as not
        // yet, so a slow back end only delays the wait.
        Idle.until(() -> {
            try {
                return received().length() >= count;
            } catch (Exception e) {
                return false;
            }
        });
    }

    @Test
    public void zoneAndRoleReports() throws Exception {
        // The record's last two reports are a notify.zone carrying server, role id and name,
        // followed by a createrole for r1.
        Driver d = inited().step("press SubmitInfo login").step("press SubmitInfo create").step("press SubmitInfo login");
        JSONArray all = received();
        JSONObject zone = all.getJSONObject(all.length() - 2);
        JSONObject role = all.getJSONObject(all.length() - 1);
        assertEquals("api/client/notify.zone", zone.getString("path"));
        assertEquals("s1 r1 Knight", zone.getString("server_id") + " " + zone.getString("role_id") + " " + zone.getString("role_name"));
        assertEquals("api/client/createrole", role.getString("path"));
        assertEquals("r1", role.getString("role_id"));
    }

    @Test
    public void eventsGoThroughTheLogServiceAndAccountsMoveBetweenTheStores() throws Exception {
        UserParcelable old = new UserParcelable();
        old.uid_long = 4242;
        old.username = "old player";
        old.access_token = "old-token";
        // The account is saved in the old SDK's store before init, so init must carry it into the
        // new store.
        new UserInfo(org.robolectric.RuntimeEnvironment.getApplication()).save(old);
        Driver d = inited();
        JSONObject event = null;
        // Keeps the last log line with the "track " prefix that mentions the announcement library.
        // substring(6) drops that six-character prefix and leaves the event's JSON.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GSC")) {
            if (item.msg.startsWith("track ") && item.msg.contains("gsc_announcement_library")) {
                event = new JSONObject(item.msg.substring(6));
            }
        }
        // Each event carries the game's ids in their roles.
        assertEquals("g2001 s1 k3001key", event.getString("app_id") + " " + event.getString("server_id") + " " + event.getString("app_key"));
        // The old SDK's account is in the new store, and one of the new store goes to the old one.
        UserInfoModel moved = UserDatabase.getInstance(d.top()).getLastLoginUser();
        // The moved account's uid and access_key come from the old account's uid_long and
        // access_token.
        assertEquals("4242 old-token", moved.uid + " " + moved.access_key);
        moved.uid = "4343";
        ((IAccountMoveService) Router.getInstance().build("/gsc_android_library/AccountMove").navigation()).synchronousOld(moved, d.top());
        assertEquals(4343, new UserInfo(d.top()).load().uid_long);
    }
}
