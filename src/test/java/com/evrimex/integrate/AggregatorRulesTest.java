/*
 * Checks three rules without running a game job: a repeated login or pay call within three seconds
 * is refused, ID numbers pass on length and check code, and config lines survive an encrypt then
 * decrypt round trip. Only the throttle test starts BackEnd and drives the program; the other two
 * call the static helpers directly.
 */
package com.evrimex.integrate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evrimex.achive.SimulateLgDialog;
import com.evrimex.integrate.auth.SignUtil;
import com.evrimex.integrate.util.Encrypt;

import backend.BackEnd;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import runner.AggregatorProgram;
import runner.Driver;

/** The rules the aggregator's jobs rest on: throttles, ID numbers, the config format. */
@RunWith(RobolectricTestRunner.class)
public class AggregatorRulesTest {

    @After
    public void freshProcess() throws Exception {
        // Clears the SDK's static state so that the next test's initSDK starts from nothing.
        Fresh.reset();
    }

    @Test
    public void loginAndPayAreThrottledForThreeSeconds() {
        BackEnd.start();
        Driver d = new Driver(new AggregatorProgram()).launch().step("press initSDK")
                .step("click blgm_agreement_prompt_dlg_confirm").step("click blgm_permission_prompt_dlg_confirm");
        // The two logins run back to back, so the second falls inside the three-second window and
        // must not open a second login dialog.
        BLGMSDK.login(d.top(), "s1", null);
        BLGMSDK.login(d.top(), "s1", null);
        d.step("wait 100");
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(dialog -> dialog instanceof SimulateLgDialog).count());
        // The first startPay opens the pay screen. After back, the second press comes too soon and
        // only shows the throttle toast.
        d.step("back").step("press startPay").step("back").step("press startPay");
        assertEquals("请求频繁，请稍后重试~", ShadowToast.getTextOfLatestToast());
        // After 3000 ms the same press goes through, and the pay screen's text is on screen again.
        d.step("wait 3000").step("press startPay");
        assertTrue(String.join("|", d.texts()).contains("支付接口测试"));
    }

    @Test
    public void idNumbersNeedFifteenDigitsOrAValidCheckCode() {
        assertTrue(SignUtil.isIDNumber("110105900307123"));
        assertTrue(SignUtil.isIDNumber(AggregatorJobsTest.ADULT));
        // A 15-digit number passes with no check code. An 18-digit one must end in its correct
        // check character, and a lowercase x counts. A wrong last digit, 16 digits or null all
        // fail.
        assertTrue(SignUtil.isIDNumber("11010519491231002x"));
        assertFalse(SignUtil.isIDNumber("110105199003071230"));
        assertFalse(SignUtil.isIDNumber("1101051990030712"));
        assertFalse(SignUtil.isIDNumber(null));
    }

    @Test
    public void configLinesRoundTripThroughTheEncryptFormat() {
        String line = "channel_privacy_url=https://sdk1.sdkvendor.example/privacy.html";
        String encoded = Encrypt.encrypt(line);
        // Each character encodes to exactly three, so a line of n characters becomes 3n
        // characters.
        assertEquals(line.length() * 3, encoded.length());
        assertEquals(line, Encrypt.decrypt(encoded));
    }
}
