package com.calvalio.pub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import backend.BackEnd;

import com.base.gsc_data.model.DataParamsModel;
import com.base.router.launcher.Router;
import com.calvalio.base.utils.MessageStore;
import com.calvalio.cashier_h5.CashierH5Activity;
import com.calvalio.base.db.UserDatabase;
import com.calvalio.minor_anti.MinorAntiActivity;
import com.calvalio.phone_login.PhoneLoginActivity;
import com.calvalio.real.RealNameAuthSuccessActivity;
import com.calvalio.real.RealNameAuthenticationActivity;
import com.calvalio.real_modify.RealNameAuthActivity;
import com.calvalio.real_modify.RealNameAuthInvalidActivity;
import com.calvalio.real_modify.RealNameAuthMinorActivity;
import com.calvalio.real_modify.RealNameSuccessActivity;
import com.calvalio.realname_web.RealNameWebActivity;
import com.calvalio.tourist.TouristAccountUpgradeActivity;
import com.calvalio.tourist_anti.TouristAntiActivity;
import com.evrimex.integrate.Idle;
import com.ky.jjzsgzj.bilibili.MainActivity;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import runner.Driver;
import unnamed.GameLifecycle;

/**
 * Real-name and anti-addiction, each job run from the account/pay SDK's start: the game activity stand-in's
 * buttons, then the screens the SDK opens, on the stand-in's accounts (player5 has no real-name record, player6 a
 * minor's record to confirm, player7 is banned, player8's record was found invalid, player9 is a verified minor).
 */
@RunWith(RobolectricTestRunner.class)
public class RealNameJobsTest {
    private static final String ADULT = "110105199003071239";
    private static final String MINOR = "110105201205010020";
    private Driver d;

    @Before
    public void inited() throws Exception {
        BackEnd.start();
        Field providers = Router.class.getDeclaredField("providers");
        providers.setAccessible(true);
        ((Map<?, ?>) providers.get(Router.getInstance())).clear();
        UserDatabase.instance = null;
        // A new process's heartbeat names no player until one logs in.
        GameLifecycle.getInstance().registerExit(RuntimeEnvironment.getApplication(), new DataParamsModel(), "", null);
        d = AccountStartTest.inited();
    }

    /** The player's heartbeat ends with this process. */
    @After
    public void ended() {
        GameLifecycle.getInstance().stop(null);
        GameLifecycle.getInstance().registerExit(RuntimeEnvironment.getApplication(), new DataParamsModel(), "", null);
    }

    private void login(String name) {
        d.step("press Login").step("click iv_gsc_account_login").step("type et_gsc_account " + name)
                .step("type et_gsc_account_pwd " + name.replace("player", "secret")).step("click tv_gsc_account_login");
    }

    /** The welcome and the announcements after a login: what the game heard last. */
    private String loggedIn() {
        d.step("wait 3500").step("wait 1500").step("click iv_gs_announcement_close");
        return last();
    }

    private static String last() {
        List<String> heard = MainActivity.CALLBACKS;
        return heard.get(heard.size() - 1);
    }

    /** A minute of play on: the next beat's notice. */
    private void minuteOn(Class<?> notice) {
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        for (int i = 0; i < 50 && !notice.isInstance(d.top()); i++) {
            d.step("wait 100");
        }
    }

    private String shown() {
        return String.join(" | ", d.texts());
    }

    @Test
    public void realNameDuringLoginOnThePageOrAnotherAccount() throws Exception {
        login("player5");
        assertTrue(d.top() instanceof RealNameWebActivity);
        // "Change account" on the page: the login starts again at phone login.
        d.step("form change=1");
        assertTrue(d.top() instanceof PhoneLoginActivity);
        d.step("click iv_gsc_account_login").step("type et_gsc_account player5").step("type et_gsc_account_pwd secret5")
                .step("click tv_gsc_account_login");
        // A malformed ID number: the page says so and stays; a good one verifies and the login goes on.
        d.step("form realname=张三&card=11010519900307123X");
        assertTrue(d.top() instanceof RealNameWebActivity);
        d.step("form realname=张三&card=" + ADULT);
        assertTrue(loggedIn(), last().startsWith("login success {"));
        d.step("press IsRealNameAuth");
        assertEquals("isRealNameAuth isRealNameAuth=true result=1", last());
    }

    @Test
    public void anUnverifiedPlayersOrderOpensThePageWhichVerifiesAndGoesBackToPay() throws Exception {
        d.step("press Login").step("type et_gsc_phone_num 13800000139").step("click tv_gsc_phone_terms").step("click tv_gsc_phone_next")
                .step("type et_gsc_sms_code {SMS code for +86 13800000139:}").step("click tv_gsc_sms_submit");
        String uid = loggedIn().replaceFirst(".*uid=(\\d+).*", "$1");
        System.setProperty("backend.unverified", uid);
        try {
            d.step("press SubmitInfo login").step("press Pay");
            RealNameWebActivity page = (RealNameWebActivity) d.top();
            assertEquals("key_from_pay", page.sourceKey);
            // Verified on the page: the pre-pay check, then the cashier with the order.
            d.step("form realname=张三&card=" + ADULT);
            assertTrue(page.isFinishing());
            assertTrue(d.top().getClass().getName(), d.top() instanceof CashierH5Activity);
        } finally {
            System.clearProperty("backend.unverified");
        }
    }

    @Test
    public void theLegacyFormVerifiesAndCloses() throws Exception {
        login("player1");
        loggedIn();
        // Nothing in the SDK opens the legacy form: its route, from the anti-addiction side.
        Router.getInstance().build("/gsc_realname_auth_library/RealNameAuthenticationActivity")
                .withParcelable("model", UserDatabase.getInstance(RuntimeEnvironment.getApplication()).getCurrentUser())
                .withString("key_from", "key_from_anti").navigation();
        d.step("wait 100").step("type et_gsc_real_name 张三").step("type et_gsc_real_name_card 1101051990030712").step("click tv_gsc_auth_confirm");
        Idle.until(() -> "请输入正确的身份证号".equals(ShadowToast.getTextOfLatestToast()));
        d.step("wait 1000").step("type et_gsc_real_name_card " + ADULT).step("click tv_gsc_auth_confirm");
        assertTrue(d.top() instanceof RealNameAuthSuccessActivity);
        d.step("click tv_gsc_auth_success_know");
        assertTrue(d.top() instanceof MainActivity);
    }

    @Test
    public void anInvalidRecordIsVerifiedAgainAndTheMinorsReminderShowsBeforeTheLoginGoesOn() throws Exception {
        login("player8");
        assertTrue(d.top() instanceof RealNameAuthInvalidActivity);
        assertTrue(shown(), shown().contains("赵*"));
        d.step("click tv_gsc_invalid_update");
        assertTrue(d.top() instanceof RealNameAuthActivity);
        d.step("type et_gsc_real_name_i_name 赵小六").step("type et_gsc_real_name_i_card " + MINOR).step("click tv_gsc_submit_cer");
        assertTrue(d.top() instanceof RealNameSuccessActivity);
        d.step("click tv_gsc_auth_know");
        assertTrue(shown(), d.top() instanceof MinorAntiActivity && shown().contains("您是未成年用户"));
        d.step("click tv_gsc_minor_anti_submit");
        assertTrue(loggedIn(), last().startsWith("login success {"));
    }

    @Test
    public void aMinorsRecordIsConfirmedAndItsReminderShowsBeforeTheLoginGoesOn() throws Exception {
        login("player6");
        assertTrue(d.top() instanceof RealNameAuthMinorActivity);
        assertTrue(shown(), shown().contains("李*"));
        d.step("click tv_gsc_minor_goto");
        assertEquals("anti_remind", ((MinorAntiActivity) d.top()).antiType);
        d.step("click tv_gsc_minor_anti_submit");
        assertTrue(loggedIn(), last().startsWith("login success {"));
    }

    @Test
    public void aBanClearsTheLoginAndAMinorsHeartbeatRemindsThenTakesItOffline() throws Exception {
        login("player7");
        assertTrue(shown(), d.top() instanceof MinorAntiActivity && shown().contains("封禁"));
        assertNull(UserDatabase.getInstance(RuntimeEnvironment.getApplication()).getCurrentUser());
        d.step("click tv_gsc_minor_anti_submit");
        assertTrue(last(), last().startsWith("login failed"));

        // A minor: its reminder at login goes on; back in the game, the heartbeat reminds, then takes it offline.
        login("player9");
        assertEquals("anti_remind", ((MinorAntiActivity) d.top()).antiType);
        d.step("click tv_gsc_minor_anti_submit");
        assertTrue(loggedIn(), last().startsWith("login success {"));
        // "I know" on the reminder; a minute on, offline.
        d.step("click tv_gsc_minor_anti_submit");
        minuteOn(MinorAntiActivity.class);
        assertEquals(2, ((MinorAntiActivity) d.top()).currentEvent.action);
        GSCPubCommon.getInstance().stopHeart(d.top());
        d.step("click tv_gsc_minor_anti_submit");
        assertTrue(d.top() instanceof MainActivity);
        assertNull(MessageStore.getAntiMessage(d.top()));
        // Its time is up: the next login (of the account kept) is refused.
        d.step("press Login");
        assertTrue(shown(), d.top() instanceof MinorAntiActivity && shown().contains("时间已用完"));
    }

    @Test
    public void aGuestsNoticeBindsOrChangesAccount() throws Exception {
        d.step("press Login").step("click iv_gsc_visitor_login").step("click tv_gsc_upgrade_pass");
        assertTrue(loggedIn(), last().startsWith("login success {"));
        // Back in the game, the heartbeat's reminder. Bind: the guest upgrade, from which back returns to the notice.
        assertTrue(d.top() instanceof TouristAntiActivity);
        d.step("click tv_gsc_health_immediately_binding");
        assertEquals("key_from_anti", ((TouristAccountUpgradeActivity) d.top()).fromKey);
        d.step("back");
        assertTrue(d.top() instanceof TouristAntiActivity);
        // "I know": the notice closes; a minute on, offline, it logs the guest out.
        d.step("wait 1000").step("click tv_gsc_health_change_account");
        minuteOn(TouristAntiActivity.class);
        assertEquals(2, ((TouristAntiActivity) d.top()).eventModel.action);
        GSCPubCommon.getInstance().stopHeart(d.top());
        d.step("click tv_gsc_health_change_account");
        assertNull(UserDatabase.getInstance(RuntimeEnvironment.getApplication()).getCurrentUser());
        // Its next login is refused, and the notice changes account.
        d.step("press Login").step("click tv_gsc_record_login");
        assertEquals("anti_ban", ((TouristAntiActivity) d.top()).antiType);
        d.step("click tv_gsc_health_change_account");
        assertTrue(d.top() instanceof PhoneLoginActivity);
    }

    @Test
    public void theGameStopsAndStartsTheHeartbeat() throws Exception {
        login("player1");
        loggedIn();
        d.step("press StopHeart");
        int before = AccountStartTest.received().length();
        // A minute on: no heartbeat; started again, it beats at once.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        assertEquals(before, AccountStartTest.received().length());
        d.step("press StartHeart");
        assertEquals("heartbeat", AccountStartTest.received().getJSONObject(before).optString("event"));
    }
}
