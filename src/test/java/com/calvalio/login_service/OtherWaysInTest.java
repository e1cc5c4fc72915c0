/*
 * Exercises the routes into a login other than plain phone login: a companion app's authorization,
 * Apple sign-in through a web page, logging in again after a stored session fails, phone
 * registration, guest upgrade, and binding a phone to accounts that have none. phoneLogin sets
 * three login options, registers the game's listener and opens phone login, and every scenario
 * starts from it. The steps run through LoginFlow screens, with WebView callbacks and activity
 * results driven through Robolectric shadows. Outcomes are checked through the game's result
 * bundle, the greeted name, toasts and UserDatabase's last login user. tearDown closes each test's
 * flow.
 */
package com.calvalio.login_service;

import static com.calvalio.login_service.LoginFlow.click;
import static com.calvalio.login_service.LoginFlow.text;
import static com.calvalio.login_service.LoginFlow.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebViewClient;
import android.widget.CheckBox;

import com.base.router.launcher.Router;
import com.calvalio.account_login.AccountLoginActivity;
import com.calvalio.apple.AppleBindActivity;
import com.calvalio.apple.AppleBindSuccessActivity;
import com.calvalio.apple.AppleLoginActivity;
import com.calvalio.apple.AppleLoginWebActivity;
import com.calvalio.apple.AppleSMSCodeActivity;
import com.calvalio.auto_login.AutoLoginActivity;
import com.calvalio.base.GSCBaseConfig;
import com.calvalio.base.LoginSession;
import com.calvalio.base.db.UserDatabase;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.utils.ResourceIds;
import com.calvalio.login_failure.AgainLoginActivity;
import com.calvalio.login_failure.AgainLoginSmsCodeActivity;
import com.calvalio.login_record.LoginRecordActivity;
import com.calvalio.oauth_login.OAuthLoginActivity;
import com.calvalio.phone_login.PhoneLoginActivity;
import com.calvalio.phone_reg.RegPhoneActivity;
import com.calvalio.phone_reg.RegSmsCodeActivity;
import com.calvalio.three_no_account.ThreeNoPhoneActivity;
import com.calvalio.three_no_account.ThreeNoSelectActivity;
import com.calvalio.three_no_account.ThreeNoSuccessActivity;
import com.calvalio.three_no_account.apple.AppleThreeNoBindActivity;
import com.calvalio.three_no_account.apple.AppleThreeNoSMSCodeActivity;
import com.calvalio.three_no_account.apple.AppleThreeNoSuccessActivity;
import com.calvalio.tourist.TouristAccountBindActivity;
import com.calvalio.tourist.TouristAccountBindSuccessActivity;
import com.calvalio.tourist.TouristAccountUpgradeActivity;
import com.evrimex.integrate.Idle;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.time.Duration;

/** The other ways into a login, each through the login chain as the game starts it. */
@RunWith(RobolectricTestRunner.class)
public class OtherWaysInTest {
    /**
     * JUnit builds one instance per test, so each test has its own flow and results.
     */
    private final LoginFlow flow = new LoginFlow();

    @After
    public void tearDown() {
        flow.close();
    }

    /** Phone login, with the login options the config gives: account, guest and Apple. */
    private PhoneLoginActivity phoneLogin() {
        // The options are parsed before every login, so each test sees the same account, visitor
        // and Apple entries at levels 1 to 3.
        GSCBaseConfig.getInstance().parseLoginOptions("[{\"name\":\"a\",\"level\":\"1\",\"loginType\":\"ACCT\"},"
                + "{\"name\":\"g\",\"level\":\"2\",\"loginType\":\"VISITOR\"},{\"name\":\"i\",\"level\":\"3\",\"loginType\":\"APPLE\"}]");
        flow.results.clear();
        flow.registerLogin();
        // login("phone") opens phone login directly, whereas startLogin chooses the first screen
        // from stored records.
        LoginSession.getInstance().login("phone");
        return flow.next(PhoneLoginActivity.class);
    }

    /**
     * The terms box is set directly; the Apple bind screen refuses to request a code until it is
     * checked.
     */
    private static void accept(Activity screen, String id) {
        ((CheckBox) screen.findViewById(ResourceIds.getViewId(screen, id))).setChecked(true);
    }

    private String sms(String tel) {
        // The code may be printed after the request returns, so the helper waits until printed
        // gives a value for this prefix before reading it.
        Idle.until(() -> flow.printed("SMS code for +86 " + tel + ": ") != null);
        return flow.printed("SMS code for +86 " + tel + ": ");
    }

    /** The end of the login: the welcome greets the user named, the game hears it. */
    private Bundle welcome(String name) {
        // The greeted name is checked first; the returned bundle is what the game heard.
        Bundle result = flow.welcomeAndAnnouncements();
        assertEquals(name, flow.welcomed);
        return result;
    }

    private static String uid(Bundle result) throws Exception {
        // A non-zero code fails here, before the data JSON is parsed for uid.
        assertEquals("0", result.getString("code"));
        return new JSONObject(result.getString("data")).getString("uid");
    }

    @Test
    public void theCompanionAppLogsInWithTheTokenItReturnsAndWithoutItTheUserGoesToPhoneLogin() throws Exception {
        PhoneLoginActivity phone = phoneLogin();
        // The OAuth screen is opened by route path with the phone screen as the navigation
        // context, as a button there would.
        Router.getInstance().build("/gsc_oauth_login_library/OAuthLoginActivity").navigation(phone);
        OAuthLoginActivity oauth = flow.next(OAuthLoginActivity.class);

        // Not installed, as a device says: the authorization can't start.
        shadowOf(flow.app).checkActivities(true);
        click(oauth, "tv_gsc_auth");
        flow.next(PhoneLoginActivity.class);
        // Checking is turned off again so the next authorization start goes through.
        shadowOf(flow.app).checkActivities(false);

        // Where it is, it answers the request: cancelled, then with its token.
        click(oauth, "tv_gsc_auth");
        // The app's queue of started activities is drained before the request the OAuth screen
        // started for result is read.
        shadowOf(flow.app).getNextStartedActivity();
        ShadowActivity.IntentForResult authorize = shadowOf(oauth).getNextStartedActivityForResult();
        // The authorization request must use request code 1000, which the screen's result handling
        // expects.
        assertEquals(1000, authorize.requestCode);
        // A cancelled result only shows a retry toast and keeps the screen; the OK result
        // afterwards carries the token in the access_key extra.
        shadowOf(oauth).receiveResult(authorize.intent, Activity.RESULT_CANCELED, null);
        assertEquals("授权失败，请重试", ShadowToast.getTextOfLatestToast());
        shadowOf(oauth).receiveResult(authorize.intent, Activity.RESULT_OK, new Intent().putExtra("access_key", "companion-token-1"));

        Bundle result = flow.welcomeAndAnnouncements();
        UserInfoModel stored = UserDatabase.getInstance(flow.app).getLastLoginUser();
        assertEquals(uid(result), stored.uid);
        // The stored uid matches the game's answer, and the login type recorded for this route is
        // "4".
        assertEquals("4", stored.login_type);

        // Its X gives the login up.
        Router.getInstance().build("/gsc_oauth_login_library/OAuthLoginActivity").navigation(phoneLogin());
        // Closing the OAuth screen with its X ends the login, and the game receives code 6002.
        click(flow.next(OAuthLoginActivity.class), "iv_gsc_oauth_close");
        assertEquals("6002", flow.result().getString("code"));
    }

    /** Apple's page, which loads nothing here, returns to the address the activity watches for. */
    private AppleLoginActivity appleSignIn(String code) {
        click(phoneLogin(), "iv_gsc_apple_login");
        AppleLoginWebActivity web = flow.next(AppleLoginWebActivity.class);
        Idle.until(() -> shadowOf(web.webView).getLastLoadedUrl() != null);
        // The loaded URL must carry the client id and the return address, and the page's redirect
        // is then driven by hand. The sign-in code travels in the fragment after #code=.
        assertTrue(shadowOf(web.webView).getLastLoadedUrl().contains("client_id=example.game.signin&redirect_uri=https://login-main.gamesdk.example/apple/return"));
        shadowOf(web.webView).getWebViewClient().shouldOverrideUrlLoading(web.webView, "https://login-main.gamesdk.example/apple/return#code=" + code);
        return flow.next(AppleLoginActivity.class);
    }

    @Test
    public void anAppleIdSignsInOnceItsAccountHasAPhone() throws Exception {
        // The same Apple ID is signed in again in the last test, where its account then exists.
        appleSignIn("apple-id-1");
        // A new Apple ID: 500065, its account binds a phone first.
        AppleBindActivity bind = flow.next(AppleBindActivity.class);
        type(bind, "et_gsc_apple_phone", "13800000201");
        click(bind, "tv_gsc_apple_code");
        // Requesting a code before accepting the terms is refused with a toast, and no code screen
        // opens.
        assertEquals("请先阅读并同意协议", ShadowToast.getTextOfLatestToast());
        accept(bind, "tv_gsc_apple_terms");
        click(bind, "tv_gsc_apple_code");
        AppleSMSCodeActivity code = flow.next(AppleSMSCodeActivity.class);
        type(code, "et_gsc_apple_sms_code", sms("13800000201"));
        click(code, "tv_gsc_apple_bind_submit");
        AppleBindSuccessActivity success = flow.next(AppleBindSuccessActivity.class);
        // The success screen names the bound number and says it can be used to log in from then
        // on.
        assertEquals("已绑定手机号13800000201，之后可用它登录", text(success, "tv_gsc_apple_tip_success"));
        click(success, "tv_gs_apple_bind_success_known");

        // The welcome greets an Apple user by a prefix plus the uid, and the game's uid is the
        // bound user's.
        assertEquals(bind.userInfo.uid, uid(welcome("Apple用户" + bind.userInfo.uid)));
        // The user left the page: a cancelled sign-in.
        click(phoneLogin(), "iv_gsc_apple_login");
        AppleLoginWebActivity web = flow.next(AppleLoginWebActivity.class);
        // An error fragment in place of a code is taken as a cancelled sign-in, which shows a
        // toast and finishes the web screen.
        shadowOf(web.webView).getWebViewClient().shouldOverrideUrlLoading(web.webView, "https://login-main.gamesdk.example/apple/return#error=user_cancelled_authorize");
        assertEquals("已取消苹果登录", ShadowToast.getTextOfLatestToast());
        assertTrue(web.isFinishing());
    }

    @Test
    public void aMissingIconOnApplesPageLeavesThePageShown() {
        click(phoneLogin(), "iv_gsc_apple_login");
        AppleLoginWebActivity web = flow.next(AppleLoginWebActivity.class);
        Idle.until(() -> shadowOf(web.webView).getLastLoadedUrl() != null);
        WebViewClient client = shadowOf(web.webView).getWebViewClient();
        // Page start and finish are invoked directly on the client, so its handlers run as for a
        // completed load.
        client.onPageStarted(web.webView, shadowOf(web.webView).getLastLoadedUrl(), null);
        client.onPageFinished(web.webView, shadowOf(web.webView).getLastLoadedUrl());
        // The page loaded; only its icon, a request of its own, answers 404.
        WebResourceRequest icon = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> false);
        client.onReceivedHttpError(web.webView, icon, new WebResourceResponse("image/x-icon", "UTF-8", 404, "Not Found", null, null));
        // A second of main-looper time lets any delayed reaction to the error run before
        // visibility is checked.
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, web.webView.getVisibility());
    }

    /** A stored account login that ends on the server's side (-101), picked from the record list. */
    private AgainLoginActivity failedStoredLogin() {
        // A first password login stores the account, so there is a record to pick later.
        click(phoneLogin(), "iv_gsc_account_login");
        AccountLoginActivity account = flow.next(AccountLoginActivity.class);
        type(account, "et_gsc_account", "player1");
        type(account, "et_gsc_account_pwd", "secret1");
        click(account, "tv_gsc_account_login");
        welcome("player1");
        UserInfoModel stale = UserDatabase.getInstance(flow.app).getLastLoginUser();
        stale.access_key = "expired";
        // The stored key is replaced with one the server rejects and saved back under the same uid
        // and username.
        UserDatabase.getInstance(flow.app).saveUserAndSync(stale.uid, "1", stale.username, stale);
        // After logging everyone out, startLogin opens the record list instead of auto login.
        UserDatabase.getInstance(flow.app).logoutAllUsers();
        flow.results.clear();
        flow.registerLogin();
        LoginSession.getInstance().startLogin();
        // Picking the record tries the rejected key, so the chain opens the log-in-again screen.
        click(flow.next(LoginRecordActivity.class), "tv_gsc_record_login");
        return flow.next(AgainLoginActivity.class);
    }

    @Test
    public void afterAFailedStoredLoginTheAccountLogsInAgainByPassword() throws Exception {
        AgainLoginActivity again = failedStoredLogin();
        // The log-in-again screen is prefilled with the stored account name, so only the password
        // needs typing.
        assertEquals("player1", text(again, "et_gsc_account_re"));
        type(again, "et_gsc_account_pwd_re", "secret2");
        click(again, "tv_gsc_account_login_re");
        // A wrong password gets the same error toast as the normal account screen, and the screen
        // stays.
        Idle.until(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(again, "et_gsc_account_pwd_re", "secret1");
        click(again, "tv_gsc_account_login_re");
        welcome("player1");
        // The stored login type returns to "1", as after a normal password login.
        assertEquals("1", UserDatabase.getInstance(flow.app).getLastLoginUser().login_type);
    }

    @Test
    public void afterAFailedStoredLoginAPhoneLogsInAgainBySms() throws Exception {
        // From the log-in-again screen the user switches to logging in with a phone number.
        click(failedStoredLogin(), "tv_gsc_change_phone_re");
        AgainLoginSmsCodeActivity again = flow.next(AgainLoginSmsCodeActivity.class);
        type(again, "et_gsc_again_phone_re", "13800000202");
        click(again, "tv_gsc_sms_get_phone_code_re");
        // smsResModel is set once the code request's answer arrives; typing before that could race
        // the request.
        Idle.until(() -> again.smsResModel != null);
        type(again, "et_gsc_phone_sms_code_re", sms("13800000202"));
        click(again, "tv_gsc_phone_sms_submit_re");
        welcome("用户0202");
        // Logging in again by SMS records login type "2", as a phone login does.
        assertEquals("2", UserDatabase.getInstance(flow.app).getLastLoginUser().login_type);
    }

    @Test
    public void aPhoneNumberRegistersWithItsSmsCodeOnce() throws Exception {
        click(phoneLogin(), "iv_gsc_account_login");
        click(flow.next(AccountLoginActivity.class), "tv_gsc_reg_account");
        RegPhoneActivity reg = flow.next(RegPhoneActivity.class);
        click(reg, "tv_gsc_phone_reg_code");
        // Requesting a code with no number typed is refused with a toast, and no code screen
        // opens.
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(reg, "et_gsc_reg_num", "13800000203");
        accept(reg, "tv_gsc_reg_terms");
        click(reg, "tv_gsc_phone_reg_code");
        RegSmsCodeActivity code = flow.next(RegSmsCodeActivity.class);
        // The code screen shows the number the code was sent to, with the +86 prefix.
        assertEquals("验证码已发送至 +86 13800000203", text(code, "tv_gsc_sms_reg_phone"));
        type(code, "et_gsc_sms_reg_code", sms("13800000203"));
        click(code, "tv_gsc_sms_reg_submit");
        welcome("用户0203");
        // A registration made this way logs in at once and records login type "2".
        assertEquals("2", UserDatabase.getInstance(flow.app).getLastLoginUser().login_type);

        // The number is taken now.
        click(phoneLogin(), "iv_gsc_account_login");
        click(flow.next(AccountLoginActivity.class), "tv_gsc_reg_account");
        reg = flow.next(RegPhoneActivity.class);
        type(reg, "et_gsc_reg_num", "13800000203");
        accept(reg, "tv_gsc_reg_terms");
        // The earlier code is kept so the wait below can tell when a new one is printed for the
        // second request; typing the old code would test the wrong one.
        String first = flow.printed("SMS code for +86 13800000203: ");
        click(reg, "tv_gsc_phone_reg_code");
        RegSmsCodeActivity again = flow.next(RegSmsCodeActivity.class);
        Idle.until(() -> !first.equals(flow.printed("SMS code for +86 13800000203: ")));
        type(again, "et_gsc_sms_reg_code", flow.printed("SMS code for +86 13800000203: "));
        click(again, "tv_gsc_sms_reg_submit");
        // Registering the same number again is refused with a toast even with a valid code.
        Idle.until(() -> "该手机号已注册，请直接登录".equals(ShadowToast.getTextOfLatestToast()));
    }

    private TouristAccountUpgradeActivity guestLogin() {
        click(phoneLogin(), "iv_gsc_visitor_login");
        return flow.next(TouristAccountUpgradeActivity.class);
    }

    @Test
    public void aGuestSkipsTheUpgradeOrTakesAnotherAccountOrBindsAPhone() throws Exception {
        TouristAccountUpgradeActivity upgrade = guestLogin();
        // The upgrade screen's label joins a fixed text and the visitor name built from the uid.
        assertEquals("游客登录游客" + upgrade.userInfo.uid, text(upgrade, "tv_gsc_upgrade_account"));
        click(upgrade, "tv_gsc_upgrade_pass");
        assertEquals(upgrade.userInfo.uid, uid(welcome("游客" + upgrade.userInfo.uid)));

        // Choosing another account leaves the guest's upgrade screen for phone login.
        click(guestLogin(), "tv_gsc_upgrade_other");
        flow.next(PhoneLoginActivity.class);

        upgrade = guestLogin();
        type(upgrade, "et_gsc_upgrade_phone", "13800000204");
        accept(upgrade, "tv_gsc_upgrade_terms");
        click(upgrade, "tv_gsc_upgrade_code");
        TouristAccountBindActivity bind = flow.next(TouristAccountBindActivity.class);
        // A wrong code is refused with a toast, and the bind screen stays for another try.
        type(bind, "et_gsc_bind_sms_code", "0");
        click(bind, "tv_gsc_bind_submit");
        Idle.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(bind, "et_gsc_bind_sms_code", sms("13800000204"));
        click(bind, "tv_gsc_bind_submit");
        TouristAccountBindSuccessActivity success = flow.next(TouristAccountBindSuccessActivity.class);
        assertEquals("账号已升级，已绑定手机号13800000204，可用它登录", text(success, "tv_gsc_tourist_success_tip"));
        // The bound account keeps the guest's uid, but its stored login type becomes "2".
        assertEquals(upgrade.userInfo.uid, UserDatabase.getInstance(flow.app).getLastLoginUser().uid);
        assertEquals("2", UserDatabase.getInstance(flow.app).getLastLoginUser().login_type);
    }

    @Test
    public void anAccountWithoutPhoneBindsASafePhoneAndLogsInAgain() throws Exception {
        click(phoneLogin(), "iv_gsc_account_login");
        AccountLoginActivity account = flow.next(AccountLoginActivity.class);
        type(account, "et_gsc_account", "player3");
        type(account, "et_gsc_account_pwd", "secret3");
        click(account, "tv_gsc_account_login");
        // player3's account has no phone, so its login stops at a selection screen, and the
        // safe-phone route is chosen.
        click(flow.next(ThreeNoSelectActivity.class), "tv_gsc_through_safe_phone");
        ThreeNoPhoneActivity phone = flow.next(ThreeNoPhoneActivity.class);
        type(phone, "et_gsc_three_phone", "13800000205");
        click(phone, "tv_gsc_sms_get_three_code");
        // Waits for the code request's answer before typing, as on the log-in-again screen.
        Idle.until(() -> phone.smsResModel != null);
        type(phone, "et_gsc_sms_three_code", sms("13800000205"));
        click(phone, "tv_gsc_three_no_next");
        // The success screen counts five seconds down, then the login starts again.
        flow.next(ThreeNoSuccessActivity.class);
        // Advancing the main looper by five seconds runs the countdown without waiting in real
        // time; after it, the login restarts through auto login.
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofSeconds(5));
        flow.next(AutoLoginActivity.class);
        welcome("player3");
    }

    @Test
    public void anAppleIdThatLeftWithoutAPhoneBindsOneOnTheAppleSafePhoneScreens() throws Exception {
        appleSignIn("apple-id-2");
        AppleBindActivity left = flow.next(AppleBindActivity.class);
        // Closing the bind screen leaves the login, but the game receives no result.
        click(left, "iv_gs_title_close");
        assertNull(flow.results.isEmpty() ? null : flow.results.get(0));

        // The second sign-in with the same ID now opens the safe-phone bind screens instead of the
        // first-time bind screen.
        appleSignIn("apple-id-2");
        AppleThreeNoBindActivity bind = flow.next(AppleThreeNoBindActivity.class);
        type(bind, "et_gsc_apple_phone", "13800000206");
        accept(bind, "tv_gsc_apple_terms");
        click(bind, "tv_gsc_apple_code");
        AppleThreeNoSMSCodeActivity code = flow.next(AppleThreeNoSMSCodeActivity.class);
        type(code, "et_gsc_apple_sms_code", sms("13800000206"));
        click(code, "tv_gsc_apple_bind_submit");
        click(flow.next(AppleThreeNoSuccessActivity.class), "tv_gs_apple_bind_success_known");
        flow.next(AutoLoginActivity.class);
        // The account that signs in after binding has the uid of the first, abandoned attempt.
        assertEquals(left.userInfo.uid, uid(welcome("Apple用户" + left.userInfo.uid)));
    }
}
