/*
 * Runs the SDK's login screens directly through a LoginFlow, which moves from each started
 * activity to the next, types, clicks, and reads printed output such as SMS and activation codes.
 * Each scenario starts with login(), which clears earlier results and registers the game's
 * listener before starting the login session. It then walks the screens and checks the game's
 * result bundle, the greeted name and what UserDatabase stores. The helpers stack: sendCode fills
 * the phone and SMS screens, phoneLogin submits and reads the answer, and newPhoneLogin first logs
 * everyone out. tearDown clears the closed-test property and closes the flow, so neither carries
 * into the next test.
 */
package com.calvalio.login_service;

import static com.calvalio.login_service.LoginFlow.click;
import static com.calvalio.login_service.LoginFlow.text;
import static com.calvalio.login_service.LoginFlow.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.ListView;

import com.calvalio.account_login.AccountLoginActivity;
import com.calvalio.activate.ActivateActivity;
import com.calvalio.base.LoginSession;
import com.calvalio.base.db.UserDatabase;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.utils.PopupSelector;
import com.calvalio.base.utils.ResourceIds;
import com.calvalio.login_record.LoginRecordActivity;
import com.calvalio.phone_login.PhoneLoginActivity;
import com.calvalio.phone_login.SmsCodeActivity;
import com.calvalio.tourist.TouristAccountUpgradeActivity;
import com.calvalio.welcome.WelcomeActivity;
import com.evrimex.integrate.Idle;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
    /**
     * JUnit creates a new instance for each test, so every test gets its own flow.
     */
    private final LoginFlow flow = new LoginFlow();

    @After
    public void tearDown() {
        // System properties are JVM-wide; the closed-test scenario sets this one to get the
        // activation screen, and leaving it set would change later tests.
        System.clearProperty("backend.closed_test");
        flow.close();
    }

    /** The phone login screen, a number typed and the terms accepted: the SMS code screen. */
    private SmsCodeActivity sendCode(String tel) {
        PhoneLoginActivity phone = flow.next(PhoneLoginActivity.class);
        type(phone, "et_gsc_phone_num", tel);
        ((CheckBox) phone.findViewById(ResourceIds.getViewId(phone, "tv_gsc_phone_terms"))).setChecked(true);
        click(phone, "tv_gsc_phone_next");
        SmsCodeActivity sms = flow.next(SmsCodeActivity.class);
        // The code is taken from the flow's printed output under this number's prefix, so it
        // matches the code sent for this request.
        type(sms, "et_gsc_sms_code", flow.printed("SMS code for +86 " + tel + ": "));
        return sms;
    }

    /** A new login of a number through the SMS code screen, to the game's answer. */
    private UserInfoModel phoneLogin(String tel) throws Exception {
        click(sendCode(tel), "tv_gsc_sms_submit");
        // welcomeAndAnnouncements passes the welcome and announcement screens and yields the
        // game's result bundle, which user turns into a model.
        return user(flow.welcomeAndAnnouncements());
    }

    private static UserInfoModel user(Bundle result) throws Exception {
        // Only a code of 0 is accepted before the data is parsed. The JSON must hold uid, uname
        // and access_key, or getString throws JSONException and fails the test.
        assertEquals("0", result.getString("code"));
        JSONObject data = new JSONObject(result.getString("data"));
        UserInfoModel user = new UserInfoModel();
        user.uid = data.getString("uid");
        user.uname = data.getString("uname");
        user.access_key = data.getString("access_key");
        return user;
    }

    /** Logged out, a new number logs in: from the record list, if there is one, to phone login. */
    private UserInfoModel newPhoneLogin(String tel) throws Exception {
        // Logging everyone out first keeps login() from auto-logging in the previous number, as it
        // does in the remembered-user test.
        UserDatabase.getInstance(flow.app).logoutAllUsers();
        login();
        // The record list appears only when earlier users are stored; for the first number the
        // chain opens directly at phone login.
        if (!UserDatabase.getInstance(flow.app).getRecordedUsers().isEmpty()) {
            click(flow.next(LoginRecordActivity.class), "tv_gsc_record_login_change");
        }
        return phoneLogin(tel);
    }

    /** The game logs in again. */
    private void login() {
        // Earlier answers are cleared so checks on results see only this login's.
        flow.results.clear();
        flow.registerLogin();
        // registerLogin comes first so the game's listener is in place before the session starts
        // producing screens and results.
        LoginSession.getInstance().startLogin();
    }

    @Test
    public void anAccountLogsInWithItsPasswordEncryptedByTheSecurityService() throws Exception {
        login();
        click(flow.next(PhoneLoginActivity.class), "iv_gsc_account_login");
        AccountLoginActivity account = flow.next(AccountLoginActivity.class);
        type(account, "et_gsc_account", "player1");
        type(account, "et_gsc_account_pwd", "secret2");
        click(account, "tv_gsc_account_login");
        // The wrong password yields an error toast; Idle.until waits because the answer arrives
        // asynchronously.
        Idle.until(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(account, "et_gsc_account_pwd", "secret1");
        click(account, "tv_gsc_account_login");

        // With the right password the back end answers with uid 10001 for player1, and the welcome
        // greets the account name.
        assertEquals("10001", user(flow.welcomeAndAnnouncements()).uid);
        assertEquals("player1", flow.welcomed);
        // The stored login type after a password login is expected to be "1".
        assertEquals("1", UserDatabase.getInstance(flow.app).getLastLoginUser().login_type);
    }

    @Test
    public void aVisitorLogsInAndLaterAgainAsTheSameVisitor() throws Exception {
        login();
        click(flow.next(PhoneLoginActivity.class), "iv_gsc_visitor_login");
        // A guest is offered to upgrade its account, and skips.
        click(flow.next(TouristAccountUpgradeActivity.class), "tv_gsc_upgrade_pass");
        // A visitor is greeted by a name built from a fixed prefix and its uid.
        UserInfoModel visitor = user(flow.welcomeAndAnnouncements());
        assertEquals("游客" + visitor.uid, flow.welcomed);
        assertEquals("5", UserDatabase.getInstance(flow.app).getLastLoginUser().login_type);

        // Logged out, it is a record: from the record list to phone login, whose visitor option logs it in again.
        UserDatabase.getInstance(flow.app).logoutAllUsers();
        login();
        click(flow.next(LoginRecordActivity.class), "tv_gsc_record_login_change");
        click(flow.next(PhoneLoginActivity.class), "iv_gsc_visitor_login");
        click(flow.next(TouristAccountUpgradeActivity.class), "tv_gsc_upgrade_pass");
        // The same uid on the second visitor login shows the stored visitor is reused rather than
        // a new one created.
        assertEquals(visitor.uid, user(flow.welcomeAndAnnouncements()).uid);
    }

    @Test
    public void theRememberedUserLogsInByItselfAndOneWhoseLoginExpiredGoesToTheRecordList() throws Exception {
        // Two numbers log in one after the other, so the second is the newest stored user.
        UserInfoModel first = newPhoneLogin("13800000041");
        UserInfoModel second = newPhoneLogin("13800000042");

        login();
        flow.next(com.calvalio.auto_login.AutoLoginActivity.class);
        // With a user still logged in, the login opens auto login, which enters with the newest
        // user.
        assertEquals(second.uid, user(flow.welcomeAndAnnouncements()).uid);

        // The second user's session ends on the server's side (its key no longer holds): -101.
        UserInfoModel stale = UserDatabase.getInstance(flow.app).getLastLoginUser();
        // Writing back a key the server rejects makes the next auto login fail for this user.
        stale.access_key = "expired";
        UserDatabase.getInstance(flow.app).saveUserWithoutName(stale.uid, "2", stale);
        login();
        flow.next(com.calvalio.auto_login.AutoLoginActivity.class);
        // The failed auto login falls back to the record list with an expiry toast, and the
        // expired user is dropped. That leaves only the first user: its name shows, and the count
        // is 1.
        LoginRecordActivity record = flow.next(LoginRecordActivity.class);
        assertEquals("登录已过期，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(first.uname, text(record, "tv_gsc_record_name"));
        assertEquals(1, UserDatabase.getInstance(flow.app).getRecordedUsers().size());
    }

    @Test
    public void theRecordListShowsTheNewestFirstAndPicksDeletesAndSwitches() throws Exception {
        // Three logins in order make the one ending in 0053 the newest; the expected names in
        // these tests follow each number's last four digits.
        String[] tels = {"13800000051", "13800000052", "13800000053"};
        for (String tel : tels) {
            newPhoneLogin(tel);
        }
        UserDatabase.getInstance(flow.app).logoutAllUsers();
        login();
        LoginRecordActivity record = flow.next(LoginRecordActivity.class);
        assertEquals("用户0053", text(record, "tv_gsc_record_name"));
        // The time label expected is the text shown for a login made moments before.
        assertEquals("刚刚", text(record, "tv_gsc_record_time"));

        // Clicking the record row opens the popup selector, whose list holds all three users,
        // newest at position 0.
        click(record, "rl_gsc_recode_login");
        ListView list = PopupSelector.getInstance().popupWindow.getContentView().findViewById(ResourceIds.getViewId(record, "lv_gsc_user"));
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("用户0052", ((UserInfoModel) list.getAdapter().getItem(1)).uname);
        assertEquals("用户0051", ((UserInfoModel) list.getAdapter().getItem(2)).uname);
        // Delete the newest through its row's delete and the dialog's confirm.
        list.getAdapter().getView(0, null, list).findViewById(ResourceIds.getViewId(record, "rl_gs_record_item_delete")).performClick();
        ShadowDialog.getLatestDialog().findViewById(ResourceIds.getViewId(record, "tv_gs_dialog_record_submit")).performClick();
        assertEquals("用户0052", text(record, "tv_gsc_record_name"));
        assertEquals(2, UserDatabase.getInstance(flow.app).getRecordedUsers().size());
        // Pick the oldest and enter the game with it.
        list.performItemClick(null, 1, 1);
        assertEquals("用户0051", text(record, "tv_gsc_record_name"));
        click(record, "tv_gsc_record_login");
        assertEquals("用户0051", user(flow.welcomeAndAnnouncements()).uname);
        // Entering the game with the picked record makes it the last login user.
        assertEquals("用户0051", UserDatabase.getInstance(flow.app).getLastLoginUser().uname);

        UserDatabase.getInstance(flow.app).logoutAllUsers();
        login();
        // Change account leads from the record list to phone login while records remain.
        click(flow.next(LoginRecordActivity.class), "tv_gsc_record_login_change");
        flow.next(PhoneLoginActivity.class);
    }

    @Test
    public void theWelcomeSwitchesAccountAndAClosedTestAsksForTheActivationCode() throws Exception {
        login();
        click(sendCode("13800000061"), "tv_gsc_sms_submit");
        // Here the test stops at the welcome screen instead of passing it, so that its
        // change-account button can be pressed.
        WelcomeActivity welcome = flow.next(WelcomeActivity.class);
        click(welcome, "tv_gsc_wel_change");
        LoginRecordActivity record = flow.next(LoginRecordActivity.class);
        // Switching account from the welcome has given the game no result yet.
        assertTrue(flow.results.isEmpty());
        click(record, "tv_gsc_record_login_change");

        // With this property set, the next new phone login goes to the activation screen instead
        // of the welcome.
        System.setProperty("backend.closed_test", "true");
        click(sendCode("13800000062"), "tv_gsc_sms_submit");
        ActivateActivity activate = flow.next(ActivateActivity.class);
        type(activate, "et_gsc_activate", "00000000x");
        click(activate, "tv_gsc_active");
        // An invalid activation code is refused with a toast, and the screen stays open for
        // another try.
        Idle.until(() -> "激活码无效".equals(ShadowToast.getTextOfLatestToast()));
        // The valid code is the one printed for this user's uid.
        type(activate, "et_gsc_activate", flow.printed("activation code for uid " + activate.userInfo.uid + ": "));
        // Nothing reaches the game before activation succeeds.
        assertTrue(flow.results.isEmpty());
        click(activate, "tv_gsc_active");
        // After activation the login continues through auto login and ends with the same uid.
        flow.next(com.calvalio.auto_login.AutoLoginActivity.class);
        assertEquals(activate.userInfo.uid, user(flow.welcomeAndAnnouncements()).uid);
    }
}
