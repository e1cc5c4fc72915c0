/*
 * Drives the account protection screen end to end under Robolectric. A user with a bound phone
 * logs in by SMS, the screen is opened through the router, and the test reads what it shows and
 * what it reports on the key_protect callback. LoginFlow hands over each screen as it is started,
 * and the reports collect in protect in the order they arrive. One test closes the screen and then
 * logs out through the account-change dialog; the other changes the password by the phone route,
 * which ends the login.
 */
package com.calvalio.login_service;

import static com.calvalio.login_service.LoginFlow.click;
import static com.calvalio.login_service.LoginFlow.text;
import static com.calvalio.login_service.LoginFlow.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.base.commonlib.callback.CallbackManager;
import com.base.router.launcher.Router;
import com.calvalio.account_protect.AccountProtectActivity;
import com.calvalio.base.LoginSession;
import com.calvalio.base.utils.LoginUtils;
import com.calvalio.base.utils.ResourceIds;
import com.calvalio.phone_login.PhoneLoginActivity;
import com.calvalio.phone_login.SmsCodeActivity;
import com.calvalio.pwd_modify.ModifyPwdActivity;
import com.calvalio.pwd_modify.ModifyPwdPhoneActivity;
import com.calvalio.pwd_modify.ModifyPwdSelectActivity;
import com.evrimex.integrate.Idle;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccountProtectTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own flow with its own
     * captured output and results list.
     */
    private final LoginFlow flow = new LoginFlow();
    /**
     * These are the bundles heard under key_protect, in order. The tests read index 0 and then 1,
     * so a missing or extra report shifts every later assertion.
     */
    private final List<Bundle> protect = new ArrayList<>();

    @After
    public void tearDown() {
        flow.close();
    }

    /** The player with the bound phone logs in by SMS. */
    static void smsLogin(LoginFlow flow) {
        // startLogin must come first: flow.next waits for the next started activity, and without a
        // login there is no phone screen to take.
        LoginSession.getInstance().startLogin();
        PhoneLoginActivity phone = flow.next(PhoneLoginActivity.class);
        type(phone, "et_gsc_phone_num", "13900000004");
        ((CheckBox) phone.findViewById(ResourceIds.getViewId(phone, "tv_gsc_phone_terms"))).setChecked(true);
        click(phone, "tv_gsc_phone_next");
        SmsCodeActivity sms = flow.next(SmsCodeActivity.class);
        // The code is read back from what the back end printed to System.out, which LoginFlow
        // copies. printed returns the last match, so a resent code wins.
        type(sms, "et_gsc_sms_code", flow.printed("SMS code for +86 13900000004: "));
        click(sms, "tv_gsc_sms_submit");
        // This takes the welcome and announcement screens that end the login, leaving the user
        // logged in for the protection screen.
        flow.welcomeAndAnnouncements();
    }

    /** The game asks for the account protection, as GscSdkManager.showAccountProtect does. */
    private AccountProtectActivity open() {
        // The callback is registered before navigating so the screen's first report, from its
        // close button, lands in protect.
        CallbackManager.getInstance().registerCallback("key_protect", new CallbackManager.DataCallback() {
            @Override
            public void callback(Bundle result) {
                protect.add(result);
            }
        });
        Router.getInstance().build("/gsc_account_protect_library/AccountProtectActivity").navigation();
        AccountProtectActivity screen = flow.next(AccountProtectActivity.class);
        // The screen fills in the masked phone after it opens. Waiting for it lets the reads of
        // name, mail and password state that follow see filled fields.
        Idle.until(() -> "139****0004".equals(text(screen, "tv_gsc_userMobile")));
        return screen;
    }

    @Test
    public void theProtectionShowsTheBoundPhoneMailAndPasswordAndClosesOrChangesTheAccount() {
        smsLogin(flow);
        AccountProtectActivity screen = open();
        assertEquals("player4", text(screen, "tv_gsc_userName"));
        assertEquals("pl***@mail.example", text(screen, "tv_gsc_userEmail"));
        assertEquals("已设置", text(screen, "tv_gs_account_pro_update_pwd_text"));
        assertEquals("修改密码", text(screen, "tv_gs_account_pro_update_pwd"));
        click(screen, "iv_gs_title_close");
        // Closing is expected to report code 6005 as the first bundle.
        assertEquals("6005", protect.get(0).getString("code"));
        // The finished screen is destroyed before the screen is opened a second time.
        flow.destroyFinished();

        click(open(), "tv_gsc_account_change");
        // The change-account click opens a dialog, not an activity, so it is taken from
        // ShadowDialog instead of flow.next.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The button id is looked up through the application context, since the dialog is not an
        // activity.
        dialog.findViewById(ResourceIds.getViewId(flow.app, "tv_gs_dialog_login_out_submit")).performClick();
        assertEquals("6003", protect.get(1).getString("code"));
        // Confirming is expected to report 6003 as the second bundle and to leave no logged-in
        // user stored.
        assertNull(LoginUtils.getLoggedInUser(flow.app));
    }

    @Test
    public void aNewPasswordAfterTheCaptchaAndThePhoneCodeMakesTheGameLogInAgain() throws Exception {
        smsLogin(flow);
        click(open(), "tv_gs_account_pro_update_pwd");
        click(flow.next(ModifyPwdSelectActivity.class), "tv_gs_modify_through_phone");
        ModifyPwdPhoneActivity phone = flow.next(ModifyPwdPhoneActivity.class);
        assertEquals("手机：139****0004", text(phone, "tv_gsc_moible"));
        click(phone, "tv_gsc_sms_get_code");
        // Asking for the code first brings up the web captcha, which solveWebCaptcha answers
        // through the page's bridge.
        ForgotPasswordTest.solveWebCaptcha(flow);
        View getCode = phone.findViewById(ResourceIds.getViewId(phone, "tv_gsc_sms_get_code"));
        // The get-code button turns unclickable once the code is sent, so this waits for the send
        // before reading the printed code.
        Idle.until(() -> !getCode.isClickable());
        // This print has no +86 prefix, unlike the login SMS, so the words differ from those in
        // smsLogin.
        type(phone, "tv_gsc_phone_sms_input", flow.printed("SMS code for 13900000004: "));
        click(phone, "tv_gs_authentication_phone_next");

        ModifyPwdActivity modify = flow.next(ModifyPwdActivity.class);
        type(modify, "et_gsc_modify_pwd_input", "phone-new-1");
        click(modify, "tv_gs_update_pwd_submit");
        // A submit with only the first password field filled is refused with a toast asking for
        // the new password.
        assertEquals("请输入新密码", ShadowToast.getTextOfLatestToast());
        type(modify, "et_gsc_modify_re_pwd_input", "phone-new-1");
        click(modify, "tv_gs_update_pwd_submit");
        // The change is reported asynchronously, so the test waits for the first bundle before
        // checking its code, the toast and the cleared user.
        Idle.until(() -> !protect.isEmpty());
        assertEquals("6003", protect.get(0).getString("code"));
        assertEquals("密码已修改，请重新登录", ShadowToast.getTextOfLatestToast());
        assertNull(LoginUtils.getLoggedInUser(flow.app));
    }
}
