/*
 * Tests the login route chain. The route config's login list names steps by router path, and
 * LoginSession.login runs them in order and answers the game on key_login. A test step is put into
 * the router's route table by reflection before each test and removed after; it ends as its end
 * parameter says and records each run in a static list. The first test checks the order of steps,
 * a missing path, a failed step with and without its allow flag, and a cancelled step. The second
 * checks which failure codes a login screen passes on to the game as a login.
 */
package com.calvalio.login_service;

import static com.calvalio.login_service.LoginFlow.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Bundle;

import com.base.router.launcher.Router;
import com.calvalio.account_login.AccountLoginActivity;
import com.calvalio.base.LoginSession;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.service.BaseRouteProcessService;
import com.calvalio.base.service.UserInfoService;
import com.calvalio.phone_login.PhoneLoginActivity;
import com.calvalio_config.ConfigInterface;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LoginChainTest {
    private final LoginFlow flow = new LoginFlow();

    /** A step that ends as its route parameter "end" says, and notes that it ran. */
    public static class Step extends BaseRouteProcessService {
        /**
         * This list is static because the router, not the test, creates the step. It is cleared
         * before each test and again midway, where counts matter.
         */
        static final List<String> ran = new ArrayList<>();

        @Override
        public String name() {
            return "step";
        }

        @Override
        public void process() {
            String end = params.getString("end");
            ran.add(end);
            // finish and interrupt map to their notify calls; any other value, a missing end
            // included, cancels.
            if ("finish".equals(end)) {
                notifyFinish();
            } else if ("interrupt".equals(end)) {
                notifyInterrupt();
            } else {
                notifyCancel();
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Class<?>> routes() throws Exception {
        // The router's route table is a private static field, so it is reached by reflection and
        // read with a null target.
        Field routes = Class.forName("com.base.router.launcher.RouteTable").getDeclaredField("ROUTES");
        routes.setAccessible(true);
        return (Map<String, Class<?>>) routes.get(null);
    }

    @Before
    public void addStep() throws Exception {
        // The step is registered before each test and removed after, so its route exists only
        // while these tests run.
        routes().put("/test/step", Step.class);
        Step.ran.clear();
    }

    @After
    public void tearDown() throws Exception {
        routes().remove("/test/step");
        flow.close();
    }

    /** The route config's login map, as the config service holds it. */
    private void routeConfig(String steps) {
        ((ConfigInterface) Router.getInstance().build("/gsc_config_library/ConfigInterface").navigation()).routeConfig = "{\"login\":[" + steps + "]}";
    }

    /** Runs a login over the steps given: the code the game hears, or null when it hears nothing. */
    private String run(String steps) {
        routeConfig(steps);
        // Earlier answers are cleared and key_login is registered again, so results holds only
        // this run's answer.
        flow.results.clear();
        flow.registerLogin();
        UserInfoModel user = new UserInfoModel();
        // A stored user with uid 42; a finished chain passes this uid to the game inside the data
        // JSON.
        user.uid = "42";
        ((UserInfoService) Router.getInstance().build("/auth/user_info_service").navigation()).setUserInfo(user);
        LoginSession.getInstance().login("auto");
        // This runs the posted main-thread work. An empty results afterwards is taken to mean the
        // chain sent the game nothing.
        ShadowLooper.idleMainLooper();
        return flow.results.isEmpty() ? null : flow.results.get(0).getString("code");
    }

    private static String step(String end, String flags) {
        // Builds one step's JSON. flags is appended raw inside the object, so when given it must
        // start with a comma, for example ,"allowFailure":true.
        return "{\"path\":\"/test/step\",\"params\":{\"end\":\"" + end + "\"}" + flags + "}";
    }

    @Test
    public void theStepsRunInOrderAndALostOrFailedStepEndsTheLoginUnlessAllowed() throws Exception {
        assertEquals("0", run(step("finish", "") + "," + step("finish", "")));
        assertEquals("[finish, finish]", Step.ran.toString());
        assertEquals("42", new JSONObject(flow.results.get(0).getString("data")).getString("uid"));

        // An unknown path fails the login with 6002; with allowLost set, the chain goes on and
        // ends with 0.
        assertEquals("6002", run("{\"path\":\"/auth/none\"}," + step("finish", "")));
        assertEquals("0", run("{\"path\":\"/auth/none\",\"allowLost\":true}," + step("finish", "")));

        Step.ran.clear();
        // An interrupt stops the chain at once, so only the first step runs.
        assertEquals("6002", run(step("interrupt", "") + "," + step("finish", "")));
        assertEquals("[interrupt]", Step.ran.toString());
        assertEquals("0", run(step("interrupt", ",\"allowFailure\":true") + "," + step("finish", "")));

        // A cancelled step ends the map quietly: whoever cancelled it starts what comes next.
        Step.ran.clear();
        assertNull(run(step("cancel", "") + "," + step("finish", "")));
        assertEquals("[cancel]", Step.ran.toString());
    }

    @Test
    public void aLoginScreenTakes500001And500031And500051WithAMessageAsALogin() {
        routeConfig("{\"path\":\"/auth/login\"}");
        // Each of the three codes is tried on a fresh login over a single step, the login screen.
        for (String code : new String[]{"500001", "500031", "500051"}) {
            flow.results.clear();
            flow.registerLogin();
            LoginSession.getInstance().login("phone");
            click(flow.next(PhoneLoginActivity.class), "iv_gsc_account_login");
            AccountLoginActivity account = flow.next(AccountLoginActivity.class);
            // 500051 with an empty message, and -629, keep the user on the screen: the -629
            // message is toasted and the game hears nothing.
            account.onLoginFailed(answer("500051", ""));
            account.onLoginFailed(answer("-629", "账号或密码错误"));
            ShadowLooper.idleMainLooper();
            assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
            assertEquals(0, flow.results.size());

            // With a message, the same code is answered to the game as code 0, with the original
            // code carried inside its data.
            account.onLoginFailed(answer(code, "实名认证"));
            Bundle result = flow.result();
            assertEquals("0", result.getString("code"));
            assertEquals(true, result.getString("data").contains("\"code\":\"" + code + "\""));
        }
    }

    /**
     * Builds a server answer with uid 7 and the code given; message and custom_message both get
     * the same text.
     */
    private static UserInfoModel answer(String code, String message) {
        UserInfoModel user = new UserInfoModel();
        user.uid = "7";
        user.code = code;
        user.message = message;
        user.custom_message = message;
        return user;
    }
}
