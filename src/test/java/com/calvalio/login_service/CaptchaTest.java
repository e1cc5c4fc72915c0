/*
 * Exercises the captcha screens the SDK opens through its router. It covers the web captcha solved
 * through its JavaScript bridge or left with back, the captcha the server demands during an
 * account login after repeated wrong passwords, and the image captcha for each captcha type. open
 * registers a callback under the key that matches the type and then navigates, so every answer the
 * screen delivers lands in solved, in order. The backend.captcha property is set only by the image
 * test and is cleared after each test, together with the flow's output capture.
 */
package com.calvalio.login_service;

import static com.calvalio.login_service.LoginFlow.click;
import static com.calvalio.login_service.LoginFlow.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

import com.base.commonlib.callback.CallbackManager;
import com.base.router.launcher.Router;
import com.calvalio.account_login.AccountLoginActivity;
import com.calvalio.base.LoginSession;
import com.calvalio.base.model.CaptchaH5Model;
import com.calvalio.base.utils.ResourceIds;
import com.calvalio.captcha.CaptchaActivity;
import com.calvalio.captcha.ImageCaptchaActivity;
import com.evrimex.integrate.Idle;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CaptchaTest {
    private final LoginFlow flow = new LoginFlow();
    /**
     * Answers in arrival order; a null entry is a captcha that was left without being solved.
     */
    private final List<CaptchaH5Model> solved = new ArrayList<>();

    @After
    public void tearDown() {
        // System properties live for the whole JVM, so the image mode is cleared here or later
        // tests would still get the image captcha.
        System.clearProperty("backend.captcha");
        flow.close();
    }

    /** A captcha of a type, as its caller opens it, heard under the key of that type. */
    private void open(String type, String key) {
        // The key must be the one that belongs to the type, or the answer goes unheard and solved
        // stays short.
        CallbackManager.getInstance().registerCallback(key, new CallbackManager.DataCallback() {
            @Override
            public void callback(Bundle data) {
                solved.add((CaptchaH5Model) data.getParcelable("cb_captcha"));
            }
        });
        Router.getInstance().build("/gsc_captcha_library/CaptchaActivity").withString("key_captcha_type", type).navigation();
    }

    @Test
    public void theGamesCaptchaIsSolvedOnThePageOrLeftWithBack() throws Exception {
        open("captcha_initiative_pub", "cb_captcha_initiative_pub");
        ForgotPasswordTest.solveWebCaptcha(flow);
        assertEquals("geetest", solved.get(0).captcha_type);
        assertNotNull(solved.get(0).ctoken);
        assertNotNull(solved.get(0).validate);

        open("captcha_initiative_pub", "cb_captcha_initiative_pub");
        CaptchaActivity page = flow.next(CaptchaActivity.class);
        click(page, "iv_gs_title_back");
        // Back still answers under the key, but with no parcelable, so solved gets a null rather
        // than nothing; if no answer came, get(1) would throw.
        assertNull(solved.get(1));
    }

    @Test
    public void threeWrongPasswordsMakeTheServerAskForACaptchaAndTheLoginGoesOnOnceItIsSolved() throws Exception {
        LoginSession.getInstance().startLogin();
        AccountLoginActivity account = ForgotPasswordTest.accountLogin(flow);
        type(account, "et_gsc_account", "player2");
        // There are three wrong passwords, each awaited by its toast. ShadowToast.reset clears
        // that toast so the next wait cannot pass on the previous one.
        for (int i = 0; i < 3; i++) {
            type(account, "et_gsc_account_pwd", "wrong" + i);
            click(account, "tv_gsc_account_login");
            Idle.until(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
            ShadowToast.reset();
        }
        type(account, "et_gsc_account_pwd", "secret2");
        click(account, "tv_gsc_account_login");
        // The fourth try, with the right password, is met by the captcha; once it is solved, the
        // login reaches the welcome screen and answers code 0.
        ForgotPasswordTest.solveWebCaptcha(flow);
        assertEquals("0", flow.welcomeAndAnnouncements().getString("code"));
        assertEquals("player2", flow.welcomed);
    }

    @Test
    public void theImageCaptchaShowsTheServersPictureAndAnswersUnderTheKeyOfEachType() {
        System.setProperty("backend.captcha", "img");
        String[][] types = {{"captcha_initiative", "cb_captcha_initiative"}, {"captcha_initiative_pub", "cb_captcha_initiative_pub"},
                {"captcha_initiative_acct", "cb_captcha_initiative_acct"}, {null, "cb_captcha"}};
        for (String[] type : types) {
            open(type[0], type[1]);
            flow.next(CaptchaActivity.class);
            ImageCaptchaActivity image = flow.next(ImageCaptchaActivity.class);
            ImageView picture = image.findViewById(ResourceIds.getViewId(image, "iv_gsc_image_captcha"));
            // The picture appears only after it is fetched, so the test waits for a drawable
            // before reading its bitmap.
            Idle.until(() -> picture.getDrawable() != null);
            Bitmap bitmap = ((BitmapDrawable) picture.getDrawable()).getBitmap();
            assertEquals(120, bitmap.getWidth());
            // The expected answer is read from the printed output under the screen's ctoken. The
            // answer sent back must carry that same code, the img type and that ctoken.
            String code = flow.printed("image captcha " + image.resModel.ctoken + ": ");
            type(image, "et_gsc_image_captcha", code);
            click(image, "tv_gsc_image_submit");
            // Each loop pass adds one answer, so the newest is the last; four types give the four
            // answers checked after the loop.
            CaptchaH5Model answer = solved.get(solved.size() - 1);
            assertEquals(code, answer.code);
            assertEquals("img", answer.captcha_type);
            assertEquals(image.resModel.ctoken, answer.ctoken);
        }
        assertEquals(4, solved.size());
    }
}
