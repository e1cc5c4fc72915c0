package com.calvalio.pub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import backend.BackEnd;

import com.base.gsc_agreement_library.AgreementWebActivity;
import com.base.router.launcher.Router;
import com.calvalio.announcement.AnnouncementActivity;
import com.calvalio.base.LoginSession;
import com.calvalio.base.db.UserDatabase;
import com.calvalio.phone_login.PhoneLoginActivity;
import com.evrimex.integrate.Idle;
import com.ky.jjzsgzj.bilibili.MainActivity;
import com.vallerex.cloudgame.message.CloudGameMessage;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import runner.CloudRun;
import runner.Driver;
import unnamed.AgreementJsObject;

/** The cloud-game messages' jobs, each run from the account/pay SDK's start as a cloud package on the cloud host stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CloudGameStartTest {

    @Before
    public void startBackEnd() {
        BackEnd.start();
    }

    @After
    public void tearDown() {
        offTheHost();
    }

    /** The game off its host: the messages' loop ends, the package is a plain one again. */
    private static void offTheHost() {
        if (CloudGameMessage.sInstance != null && CloudGameMessage.sInstance.mMessageHandler != null) {
            CloudGameMessage.sInstance.mMessageHandler.isLoop = false;
        }
        System.clearProperty("cloud.host");
        CloudRun.prepare(null);
        LoginSession.getInstance().hostUser = null;
    }

    /** A new start of the game as a cloud package on a host of the kind given (none: on no host). */
    private static Driver start(String kind) throws Exception {
        offTheHost();
        CloudGameMessage.sInstance = null;
        CloudGameMessage.mPlatform = 0;
        // The route steps an earlier start left serving its route maps, and its account store, go with that process.
        Field providers = Router.class.getDeclaredField("providers");
        providers.setAccessible(true);
        ((Map<?, ?>) providers.get(Router.getInstance())).clear();
        UserDatabase.instance = null;
        System.setProperty("cloud.host", kind);
        return AccountStartTest.start(false);
    }

    private static long sent(String type) {
        return CloudRun.host.received.stream().filter(m -> type.equals(m.optString("type"))).count();
    }

    @Test
    public void initOnEachHostRepeatsInitLoginUntilThePlayerIsHandedOver() throws Exception {
        for (String kind : new String[]{"message_sdk", "remote_data"}) {
            Driver d = start(kind).step("press InitSDK");
            assertEquals("init", CloudRun.host.received.get(0).getString("type"));
            Idle.until(() -> sent("initLogin") >= 2);
            assertEquals(0, sent("login"));
            d.step("host signin");
            // the next initLogin gets the player; the game acknowledges it
            Idle.until(() -> sent("login") == 1);
            assertFalse(CloudGameMessage.getInstance().mMessageHandler.isLoop);
            long initLogins = sent("initLogin");
            d.step("wait 1500");
            assertEquals(initLogins, sent("initLogin"));
        }
    }

    @Test
    public void theHostsPlayerLogsIn() throws Exception {
        Driver d = start("message_sdk").step("press InitSDK");
        String uid = CloudRun.signIn(true);
        d.step("click tv_gsc_agreement").step("wait 1500").step("click iv_gs_announcement_close");
        Idle.until(() -> sent("login") == 1);
        d.step("press Login");
        // The welcome, then the notices still due, if any, closed once shown.
        for (int i = 0; i < 60 && MainActivity.CALLBACKS.size() < 2; i++) {
            boolean notices = d.top() instanceof AnnouncementActivity && ((AnnouncementActivity) d.top()).adapter != null;
            d.step(notices ? "click iv_gs_announcement_close" : "wait 500");
        }
        String login = MainActivity.CALLBACKS.get(MainActivity.CALLBACKS.size() - 1);
        assertTrue(login, login.startsWith("login success {access_token=") && login.contains("uid=" + uid));
    }

    @Test
    public void destroyWhenTheGameEndsOrTheAgreementIsRefused() throws Exception {
        Driver d = start("remote_data").step("press InitSDK").step("click tv_gsc_agreement").step("wait 1500")
                .step("click iv_gs_announcement_close");
        assertTrue(CloudRun.host.isConnected());
        d.step("back");
        assertEquals(1, sent("Destroy"));
        assertFalse(CloudRun.host.isConnected());

        // The agreement page refused (the game's own exit would end the process).
        d = start("message_sdk");
        GSCPubCommon.getInstance().init(d.top(), "m101", "g2001", "s1", "k3001key", null, () -> MainActivity.received("exit"));
        d.step("wait 100");
        new AgreementJsObject((AgreementWebActivity) d.top()).finishWithJson("{\"status\":\"0\",\"type\":\"1\"}");
        d.step("wait 100");
        assertEquals("[exit]", MainActivity.CALLBACKS.toString());
        assertEquals(1, sent("Destroy"));
        assertFalse(CloudRun.host.isConnected());
    }

    @Test
    public void offAHostNothingIsSentAndTheLoginIsTheDevicesOwn() throws Exception {
        Driver d = start("none").step("press InitSDK").step("click tv_gsc_agreement").step("wait 1500")
                .step("click iv_gs_announcement_close").step("press Login");
        assertEquals("[init success]", MainActivity.CALLBACKS.toString());
        assertNull(CloudGameMessage.getInstance().mMessageHandler);
        assertTrue(d.top() instanceof PhoneLoginActivity);
    }
}
