package com.calvalio.login_service;

import static com.calvalio.login_service.LoginFlow.click;
import static com.calvalio.login_service.LoginFlow.text;
import static com.calvalio.login_service.LoginFlow.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.widget.CheckBox;

import com.base.commonlib.callback.CallbackManager;
import com.base.router.launcher.Router;
import com.calvalio.base.LoginSession;
import com.calvalio.base.db.UserDatabase;
import com.calvalio.base.model.OrderReqModel;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.utils.ResourceIds;
import com.calvalio.minor_anti.MinorAntiActivity;
import com.calvalio.minor_anti_pay.MinorAntiPayActivity;
import com.calvalio.phone_login.PhoneLoginActivity;
import com.calvalio.phone_login.SmsCodeActivity;
import com.calvalio.real.RealNameAuthSuccessActivity;
import com.calvalio.real.RealNameAuthenticationActivity;
import com.calvalio.realname_web.JsBridge;
import com.calvalio.realname_web.RealNameWebActivity;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;


import unnamed.GameLifecycle;

/**
 * The branches of real-name that its jobs from the start (RealNameJobsTest) don't take: the sources a
 * real-name screen is opened from, the page's result types and codes, a banned account's submit.
 */
@RunWith(RobolectricTestRunner.class)
public class RealNameTest {
    private static final String ADULT = "110105199003071239";
    private final LoginFlow flow = new LoginFlow();

    @After
    public void tearDown() {
        GameLifecycle.getInstance().stop(null);
        flow.close();
    }

    private void login(String type) {
        flow.results.clear();
        flow.registerLogin();
        LoginSession.getInstance().login(type);
    }

    /** A login by phone to the game's answer: the user stored. */
    private UserInfoModel phoneLogin(String tel) {
        login("phone");
        PhoneLoginActivity phone = flow.next(PhoneLoginActivity.class);
        type(phone, "et_gsc_phone_num", tel);
        ((CheckBox) phone.findViewById(ResourceIds.getViewId(phone, "tv_gsc_phone_terms"))).setChecked(true);
        click(phone, "tv_gsc_phone_next");
        SmsCodeActivity sms = flow.next(SmsCodeActivity.class);
        type(sms, "et_gsc_sms_code", flow.printed("SMS code for +86 " + tel + ": "));
        click(sms, "tv_gsc_sms_submit");
        flow.welcomeAndAnnouncements();
        return UserDatabase.getInstance(flow.app).getCurrentUser();
    }

    @Test
    public void theLegacyFormGoesBackToPayFromTheCashierAndABannedAccountIsShownItsBan() throws Exception {
        UserInfoModel user = phoneLogin("13800000131");
        // From the cashier with its order: "I know" goes back to the payment check (the order and the user with it).
        Router.getInstance().build("/gsc_realname_auth_library/RealNameAuthSuccessActivity").withParcelable("model", user)
                .withParcelable("order", new OrderReqModel()).withString("key_from", "key_from_pay").navigation();
        RealNameAuthSuccessActivity success = flow.next(RealNameAuthSuccessActivity.class);
        click(success, "tv_gsc_auth_success_know");
        assertTrue(success.isFinishing());
        assertEquals(MinorAntiPayActivity.class.getName(), shadowOf(flow.app).getNextStartedActivity().getComponent().getClassName());

        // A banned account's submit opens its ban.
        UserInfoModel banned = new UserInfoModel();
        banned.uid = "10007";
        Router.getInstance().build("/gsc_realname_auth_library/RealNameAuthenticationActivity").withParcelable("model", banned)
                .withString("key_from", "key_from_pay").navigation();
        RealNameAuthenticationActivity form = flow.next(RealNameAuthenticationActivity.class);
        assertTrue(!form.changeButton.isShown());
        type(form, "et_gsc_real_name", "王五");
        type(form, "et_gsc_real_name_card", ADULT);
        click(form, "tv_gsc_auth_confirm");
        assertTrue(text(flow.next(MinorAntiActivity.class), "tv_gsc_minor_anti").contains("封禁"));
    }

    /** The page's result as its script hands it over, from the page at the address given. */
    private static void result(RealNameWebActivity web, String address, String json) throws Exception {
        shadowOf(web.webView).getWebViewClient().onPageStarted(web.webView, address, null);
        Thread bridge = new Thread(() -> new JsBridge(web).finishWithResult(json));
        bridge.start();
        bridge.join();
        ShadowLooper.idleMainLooper();
    }

    private RealNameWebActivity page(UserInfoModel user, String from) {
        Router.getInstance().build("/gsc_realname_auth_web_library/RealNameWebActivity").withParcelable("model", user)
                .withParcelable("order", new OrderReqModel()).withString("key_from", from).navigation();
        return flow.next(RealNameWebActivity.class);
    }

    @Test
    public void aLoadErrorJustBeforeThePageIsLeftCrashesNothing() {
        UserInfoModel user = new UserInfoModel();
        user.uid = "10005";
        RealNameWebActivity web = page(user, "key_from_anti");
        shadowOf(web.webView).getWebViewClient().onReceivedError(web.webView, -2, "offline",
                "https://game.portal.example/sdk/authentication");
        web.finish();
        flow.destroyFinished();
        // The error view was due 100 ms after the error.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    @Test
    public void thePagesResultGoesByItsTypeCodeAndSourceAndOnlyFromTheRealNameHost() throws Exception {
        UserInfoModel user = phoneLogin("13800000133");
        final Bundle[] paid = new Bundle[1];
        CallbackManager.getInstance().registerCallback("key_pay", new CallbackManager.DataCallback() {
            @Override
            public void callback(Bundle result) {
                paid[0] = result;
            }
        });
        RealNameWebActivity web = page(user, "key_from_pay");
        // Another host's page is not heard; a failure other than a ban leaves the page to the user.
        result(web, "https://elsewhere.example/sdk/authentication", "{\"type\":\"0\"}");
        result(web, "https://game.portal.example/sdk/authentication", "{\"type\":\"2\",\"code\":\"-400\",\"message\":\"x\"}");
        assertTrue(!web.isFinishing());
        // A ban opens its notice.
        result(web, "https://game.portal.example/sdk/authentication", "{\"type\":\"2\",\"code\":\"500051\",\"message\":\"封禁\"}");
        assertEquals("anti_ban", flow.next(MinorAntiActivity.class).antiType);
        // Leaving the page from the cashier gives the payment up.
        result(web, "https://game.portal.example/sdk/authentication", "{\"type\":\"1\"}");
        assertEquals("1000", paid[0].getString("code"));
        assertTrue(web.isFinishing());

        // From the anti-addiction side, verified: the page closes and the account is verified.
        web = page(user, "key_from_anti");
        result(web, "https://game.portal.example/sdk/authentication?uid=" + user.uid, "{\"type\":\"0\",\"code\":\"0\"}");
        assertTrue(web.isFinishing());
        assertEquals("1", UserDatabase.getInstance(flow.app).getUserInfo(user.uid).realname_verified);
    }
}
