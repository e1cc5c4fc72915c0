/*
 * Walks both forgotten-password routes from the account login. By phone, a resent SMS code must be
 * used with the key of that last send. By mail, a web captcha guards the code, a wrong code and
 * mismatched passwords are refused, and the reset password then logs in. It also holds two helpers
 * the other login tests share: accountLogin reaches the account screen from the phone login, and
 * solveWebCaptcha answers the web captcha as its page would, both working on the caller's
 * LoginFlow.
 */
package com.calvalio.login_service;

import static com.calvalio.login_service.LoginFlow.click;
import static com.calvalio.login_service.LoginFlow.text;
import static com.calvalio.login_service.LoginFlow.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.widget.CheckBox;

import com.calvalio.account_login.AccountLoginActivity;
import com.calvalio.base.LoginSession;
import com.calvalio.base.utils.ResourceIds;
import com.calvalio.captcha.CaptchaActivity;
import com.calvalio.captcha.CaptchaJsBridge;
import com.calvalio.phone_login.PhoneLoginActivity;
import com.calvalio.pwd_forgot.ForgotPwdEmailActivity;
import com.calvalio.pwd_forgot.ForgotPwdPhoneActivity;
import com.calvalio.pwd_forgot.ForgotPwdResetActivity;
import com.calvalio.pwd_forgot.ForgotPwdResetResultActivity;
import com.calvalio.pwd_forgot.ForgotPwdSelectActivity;
import com.calvalio.pwd_forgot.ForgotPwdSmsCodeActivity;
import com.evrimex.integrate.Idle;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {
    private final LoginFlow flow = new LoginFlow();

    @After
    public void tearDown() {
        flow.close();
    }

    /** The account login screen, from the phone login the login opens on. */
    static AccountLoginActivity accountLogin(LoginFlow flow) {
        // The login opens on the phone screen, so that screen must be taken off the queue before
        // the account screen can be.
        PhoneLoginActivity phone = flow.next(PhoneLoginActivity.class);
        click(phone, "iv_gsc_account_login");
        return flow.next(AccountLoginActivity.class);
    }

    /** The captcha page solved as the page would: through its JS bridge, with the challenge it was given. */
    static void solveWebCaptcha(LoginFlow flow) throws Exception {
        CaptchaActivity captcha = flow.next(CaptchaActivity.class);
        ShadowWebView web = shadowOf(captcha.webView);
        // The page's address is loaded after the screen starts; the challenge is read from its
        // challenge query parameter.
        Idle.until(() -> web.getLastLoadedUrl() != null);
        String challenge = Uri.parse(web.getLastLoadedUrl()).getQueryParameter("challenge");
        // ShadowWebView keeps the added JavaScript interfaces in a private map, which is read here
        // by reflection to reach the bridge the screen registered.
        Field interfaces = ShadowWebView.class.getDeclaredField("javascriptInterfaces");
        interfaces.setAccessible(true);
        // Each interface is cast to CaptchaJsBridge and handed a result that echoes the challenge
        // and derives validate and seccode from it, so the answer matches the challenge the screen
        // issued.
        for (Object bridge : ((Map<?, ?>) interfaces.get(web)).values()) {
            ((CaptchaJsBridge) bridge).finishWithResult(new JSONObject().put("challenge", challenge)
                    .put("validate", "v" + challenge).put("seccode", "v" + challenge + "|s").toString());
        }
    }

    @Test
    public void aForgottenPasswordByPhoneLogsInWithTheSmsCodeOfTheLastSend() {
        LoginSession.getInstance().startLogin();
        click(accountLogin(flow), "tv_gsc_forgot_pwd");
        click(flow.next(ForgotPwdSelectActivity.class), "tv_gs_through_phone");
        ForgotPwdPhoneActivity phone = flow.next(ForgotPwdPhoneActivity.class);
        type(phone, "et_gsc_phone_input", "13900000004");
        ((CheckBox) phone.findViewById(ResourceIds.getViewId(phone, "ck_gsc_agrement"))).setChecked(true);
        click(phone, "tv_gs_forgot_pwd_code");

        ForgotPwdSmsCodeActivity sms = flow.next(ForgotPwdSmsCodeActivity.class);
        assertEquals("验证码已发送至 +86 13900000004", text(sms, "tv_gsc_sms_phone_re"));
        // This runs the main looper 60 seconds ahead so the resend countdown ends and the resend
        // button is clickable again.
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofSeconds(60));
        assertTrue(sms.getCodeButton.isClickable());
        // This is the key of the first send, which the resend must replace.
        String firstKey = sms.captchaKey;
        click(sms, "tv_gsc_sms_get_code_re");
        // The stand-in prints the code before it answers: the screen holds the new send's key only later.
        Idle.until(() -> !firstKey.equals(sms.captchaKey));
        // The code of the last send is good only with the key of that send.
        type(sms, "et_gsc_sms_code_re", flow.printed("SMS code for +86 13900000004: "));
        click(sms, "tv_gsc_sms_submit_re");

        // The phone route logs straight in: the welcome screen, the announcements, then code 0 for
        // the account the phone belongs to.
        assertEquals("0", flow.welcomeAndAnnouncements().getString("code"));
        assertEquals("player4", flow.welcomed);
    }

    @Test
    public void aForgottenPasswordByMailIsResetAfterTheCaptchaAndItsCodeAndLogsIn() throws Exception {
        LoginSession.getInstance().startLogin();
        click(accountLogin(flow), "tv_gsc_forgot_pwd");
        click(flow.next(ForgotPwdSelectActivity.class), "tv_gs_through_email");
        ForgotPwdEmailActivity mail = flow.next(ForgotPwdEmailActivity.class);
        type(mail, "et_gs_emial_input", "player4@mail.example");
        click(mail, "tv_gsc_sms_get_code");
        solveWebCaptcha(flow);
        // The code is sent: no other for 60 s.
        Idle.until(() -> !mail.findViewById(ResourceIds.getViewId(mail, "tv_gsc_sms_get_code")).isClickable());
        // This is read only after the button turned unclickable, which marks the send, so the
        // printed code is already there.
        String code = flow.printed("mail code for player4@mail.example: ");

        // Any six-digit value other than the real code will do: 111111 if the real code is all
        // zeros, otherwise 000000, so the wrong-code toast is certain.
        type(mail, "et_gs_emial_smsCode_input", code.equals("000000") ? "111111" : "000000");
        click(mail, "tv_gs_forgot_email_next");
        Idle.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(mail, "et_gs_emial_smsCode_input", code);
        click(mail, "tv_gs_forgot_email_next");

        ForgotPwdResetActivity reset = flow.next(ForgotPwdResetActivity.class);
        type(reset, "et_gsc_forgot_pwd_input", "mail-reset-1");
        type(reset, "et_gsc_forgot_re_pwd_input", "mail-reset-2");
        click(reset, "tv_gs_submit_update");
        // Two different passwords are refused with the mismatch toast, and the screen stays open
        // for a second try.
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        type(reset, "et_gsc_forgot_re_pwd_input", "mail-reset-1");
        click(reset, "tv_gs_submit_update");

        ForgotPwdResetResultActivity done = flow.next(ForgotPwdResetResultActivity.class);
        assertEquals("59s", text(done, "tv_gsc_forgot_resetResult_cdtime"));
        // The result screen shows a countdown. Its immediate-login button is expected to lead back
        // to the phone login, which accountLogin takes next.
        click(done, "tv_gs_login_immediately");
        // The finished reset screens are destroyed, so only the new login screens stay in the
        // flow.
        flow.destroyFinished();

        AccountLoginActivity account = accountLogin(flow);
        type(account, "et_gsc_account", "player4");
        type(account, "et_gsc_account_pwd", "mail-reset-1");
        click(account, "tv_gsc_account_login");
        assertEquals("0", flow.welcomeAndAnnouncements().getString("code"));
        assertEquals("player4", flow.welcomed);
    }
}
