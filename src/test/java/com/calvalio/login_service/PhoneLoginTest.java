/*
 * Drives a phone-number login from end to end under Robolectric. The steps run in order: the phone
 * screen's validation toasts, the SMS screen's 60-second resend countdown, a wrong code, the
 * resent code, and finally what the game receives after the welcome. The single LoginFlow supplies
 * each newly started activity, the codes printed for each number and the welcome's result bundle,
 * and it is closed after every test.
 */
package com.calvalio.login_service;

import static com.calvalio.login_service.LoginFlow.click;
import static com.calvalio.login_service.LoginFlow.text;
import static com.calvalio.login_service.LoginFlow.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.TextView;

import com.calvalio.base.LoginSession;
import com.calvalio.base.db.UserDatabase;
import com.calvalio.base.utils.ResourceIds;
import com.calvalio.phone_login.PhoneLoginActivity;
import com.calvalio.phone_login.SmsCodeActivity;
import com.evrimex.integrate.Idle;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PhoneLoginTest {
    private final LoginFlow flow = new LoginFlow();

    @After
    public void tearDown() {
        flow.close();
    }

    @Test
    public void aPhoneNumberLogsInWithItsSmsCodeAndTheGameHearsTheUserAfterTheWelcome() throws Exception {
        LoginSession.getInstance().startLogin();
        PhoneLoginActivity phone = flow.next(PhoneLoginActivity.class);
        // The area code shown before anything is typed is "+86", and every printed code prefix
        // below relies on it.
        assertEquals("+86", text(phone, "tv_gsc_phone_area"));

        // Pressing next with no number gives the first toast. Once a number is typed, the terms
        // box is checked next, so the two toasts come in this order.
        click(phone, "tv_gsc_phone_next");
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(phone, "et_gsc_phone_num", "13800000001");
        click(phone, "tv_gsc_phone_next");
        assertEquals("请先阅读并同意协议", ShadowToast.getTextOfLatestToast());
        ((CheckBox) phone.findViewById(ResourceIds.getViewId(phone, "tv_gsc_phone_terms"))).setChecked(true);
        click(phone, "tv_gsc_phone_next");

        SmsCodeActivity sms = flow.next(SmsCodeActivity.class);
        // The code is not shown in the UI; flow.printed returns what was printed after this exact
        // prefix, so the prefix must match the area code and number typed.
        String code = flow.printed("SMS code for +86 13800000001: ");
        assertEquals("验证码已发送至 +86 13800000001", text(sms, "tv_gsc_sms_phone"));
        // The countdown: no new code for 60 s.
        TextView getCode = sms.findViewById(ResourceIds.getViewId(sms, "tv_gsc_sms_get_code"));
        assertEquals("59s", getCode.getText().toString());
        assertFalse(getCode.isClickable());
        // Advancing the main looper by 60 seconds runs the countdown to its end, which restores
        // the label and makes it clickable again.
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofSeconds(60));
        assertEquals("获取验证码", getCode.getText().toString());
        assertTrue(getCode.isClickable());
        click(sms, "tv_gsc_sms_get_code");
        // The resend is asynchronous. The wait ends only once a code different from the first has
        // been printed and the countdown has restarted, which makes the button unclickable again.
        Idle.until(() -> !code.equals(flow.printed("SMS code for +86 13800000001: ")) && !getCode.isClickable());
        String resent = flow.printed("SMS code for +86 13800000001: ");

        // Whatever is typed differs from the first code: if that code was "000000", "111111" is
        // typed instead. This value must then draw the "验证码错误" toast.
        type(sms, "et_gsc_sms_code", code.equals("000000") ? "111111" : "000000");
        click(sms, "tv_gsc_sms_submit");
        Idle.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(sms, "et_gsc_sms_code", resent);
        click(sms, "tv_gsc_sms_submit");

        // Goes through the welcome and the announcements. The returned bundle is what the game is
        // given: code "0", plus the user as JSON whose uid matches the last login stored in the
        // database with login_type "2".
        Bundle result = flow.welcomeAndAnnouncements();
        assertEquals("用户0001", flow.welcomed);
        assertEquals("0", result.getString("code"));
        JSONObject user = new JSONObject(result.getString("data"));
        assertEquals("用户0001", user.getString("uname"));
        assertEquals(user.getString("uid"), UserDatabase.getInstance(flow.app).getLastLoginUser().uid);
        assertEquals("2", UserDatabase.getInstance(flow.app).getLastLoginUser().login_type);
    }
}
