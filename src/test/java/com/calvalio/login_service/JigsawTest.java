/*
 * Checks pages served by the jigsaw SDK: one that stands in for the forgotten-password screen, one
 * whose name is not served, and one run as a step of a route map. serve sets backend.jigsaw to the
 * pages to serve, starts Jigsaw, waits until its view config is open, and then starts tracking.
 * The tests find a page's buttons by their text and check tracking through log messages that start
 * with "track ". The view config is closed and the property cleared after each test, so the next
 * test starts with jigsaw off.
 */
package com.calvalio.login_service;

import static com.calvalio.login_service.LoginFlow.click;
import static com.calvalio.login_service.LoginFlow.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.base.baseconnnect.BaseSDKConnectManager;
import com.base.jigsaw.Jigsaw;
import com.base.jigsaw.config.ViewConfig;
import com.calvalio.account_login.AccountLoginActivity;
import com.calvalio.base.GSRoute;
import com.calvalio.base.LoginSession;
import com.calvalio.base.service.RouteCallback;
import com.calvalio.base.service.RouteMap;
import com.calvalio.base.utils.ResourceIds;
import com.calvalio.jigsaw.JigsawContainerActivity;
import com.calvalio.pwd_forgot.ForgotPwdEmailActivity;
import com.calvalio.pwd_forgot.ForgotPwdSelectActivity;
import com.evrimex.integrate.Idle;
import com.google.gson.reflect.TypeToken;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import copy.google.json.JSON;

@RunWith(RobolectricTestRunner.class)
public class JigsawTest {
    private final LoginFlow flow = new LoginFlow();

    @After
    public void tearDown() {
        System.clearProperty("backend.jigsaw");
        Jigsaw.getInstance().getViewConfig().setOpen(false);
        flow.close();
    }

    /** The pages' server serves these pages; the SDK starts as GscSdkManager.initJigsaw starts it. */
    private void serve(String pages) {
        System.setProperty("backend.jigsaw", pages);
        Jigsaw.init(flow.app, new ViewConfig.Builder().Build(), "buvid1", "1", "1", "1.0.0");
        // This waits for init to open the view config before any page is asked for.
        Idle.until(() -> Jigsaw.getInstance().getViewConfig().isOpen());
        BaseSDKConnectManager.getInstance().initTrack(flow.app, "game", "buvid1", "key", "udid", "1", "1", "1", "1", "1.0.0");
    }

    private JigsawContainerActivity forgotPassword() {
        LoginSession.getInstance().startLogin();
        AccountLoginActivity account = ForgotPasswordTest.accountLogin(flow);
        click(account, "tv_gsc_forgot_pwd");
        return flow.next(JigsawContainerActivity.class);
    }

    /**
     * Clicks the first child of the page layout whose text equals the label. Every child is taken
     * to be a TextView, and an AssertionError names the label when none matches.
     */
    private static void press(JigsawContainerActivity page, String label) {
        // The children appear only after the page has loaded.
        Idle.until(() -> page.pageLayout.getChildCount() > 0);
        for (int i = 0; i < page.pageLayout.getChildCount(); i++) {
            TextView view = (TextView) page.pageLayout.getChildAt(i);
            if (label.equals(view.getText().toString())) {
                view.performClick();
                return;
            }
        }
        throw new AssertionError("no " + label);
    }

    private static void close(JigsawContainerActivity page) {
        page.findViewById(ResourceIds.getViewId(page, "iv_gs_title_close")).performClick();
    }

    /**
     * Returns true when any log message that starts with "track " contains the given JSON
     * fragment; the fragment's key order must match the logged text exactly.
     */
    private static boolean tracked(String words) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.startsWith("track ") && item.msg.contains(words)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theServersPageStandsInForForgotPasswordAndReportsAndJumpsToTheMailWay() {
        serve("forget");
        JigsawContainerActivity page = forgotPassword();
        // The mail button is expected both to track the email operation and to start the mail
        // reset screen, while the container stays open until it is closed.
        press(page, "通过邮箱找回");
        assertEquals("找回密码", text(page, "tv_gs_title_logo_small"));
        assertTrue(tracked("\"module\":\"jigsaw_forget\",\"operation\":\"show\""));
        assertTrue(tracked("\"module\":\"jigsaw_forget\",\"operation\":\"email\""));
        flow.next(ForgotPwdEmailActivity.class);
        close(page);
        assertTrue(page.isFinishing());
    }

    @Test
    public void aPageThatDoesNotLoadRollsBackToTheScreenItStandsFor() {
        // This page name is not served, so the container gives way to the native select screen and
        // toasts that the page does not exist.
        serve("other");
        forgotPassword();
        flow.next(ForgotPwdSelectActivity.class);
        assertEquals("页面不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void asARouteStepThePageFinishesTheStepWithItsCloseAndItsCloseAllClosesEveryScreen() {
        serve("welcome_page");
        List<String> ends = new ArrayList<>();
        // There is one route step, the jigsaw service, given the page name as its parameter.
        List<GSRoute> routes = new JSON().fromJson("[{\"path\":\"/common/jigsawService\",\"params\":{\"page_name\":\"welcome_page\"}}]",
                new TypeToken<List<GSRoute>>() {
                }.getType());
        RouteCallback callback = new RouteCallback() {
            @Override
            public void onNext() {
                ends.add("next");
            }

            @Override
            public void onFinish() {
                ends.add("finish");
            }
        };
        // proceed starts the first step, which opens the container.
        new RouteMap("jigsaw", routes, null, 0, callback).proceed();
        JigsawContainerActivity page = flow.next(JigsawContainerActivity.class);
        Idle.until(() -> page.pageLayout.getChildCount() > 0);
        assertEquals("welcome_page", text(page, "tv_gs_title_logo_small"));
        // Closing ends the step through onFinish, and the container finishes.
        close(page);
        Idle.until(() -> ends.size() == 1);
        assertTrue(page.isFinishing());

        new RouteMap("jigsaw", routes, null, 0, callback).proceed();
        JigsawContainerActivity again = flow.next(JigsawContainerActivity.class);
        // The page's back-to-game button is the second way out. It also ends in finish, so after
        // both runs ends holds two finishes and no next.
        press(again, "返回游戏");
        Idle.until(() -> ends.size() == 2);
        assertTrue(again.isFinishing());
        assertEquals("[finish, finish]", ends.toString());
    }
}
