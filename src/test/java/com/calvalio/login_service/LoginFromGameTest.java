/*
 * Drives the game's login end to end through a runner Driver with scripted steps against a local
 * back end. It then checks what the facade answers to the game's follow-up calls, and the web
 * cookie set for the logged-in user. The static singletons of the facade, SDK manager, user
 * database, router providers and activity stack are reset first, by reflection or direct
 * assignment, so a run starts with no cached instance. The ask helper routes a call name to one
 * facade method and returns the single value its listener collected.
 */
package com.calvalio.login_service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.webkit.CookieManager;

import backend.BackEnd;

import com.base.router.launcher.Router;
import com.calvalio.base.utils.ActivityStack;
import com.calvalio.pub.GSCPubCommon;
import com.calvalio.pub.GscSdkManager;
import com.evrimex.integrate.Idle;
import com.ky.jjzsgzj.bilibili.MainActivity;
import com.obratix.android.callbacklistener.CallbackListener;
import com.obratix.android.callbacklistener.ObraTixError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import runner.AccountProgram;
import runner.Driver;

/** The game's Login through the adapter and the facade, as the runner runs it, and what the game asks after. */
@RunWith(RobolectricTestRunner.class)
public class LoginFromGameTest {

    /** What the facade answers a call: its bundle's values, or the error's code. */
    private static String ask(String call) {
        // The method reads element 0, so the facade must call the listener before its method
        // returns; otherwise get(0) throws IndexOutOfBoundsException.
        final List<String> answer = new ArrayList<>();
        CallbackListener listener = new CallbackListener() {
            @Override
            public void onSuccess(Bundle result) {
                // The bundle key depends on the call: isLogin reads logined, isRealNameAuth reads
                // its own name, logout reads result, and any other call reads uid. String.valueOf
                // turns a missing key's null into the text "null".
                answer.add(String.valueOf(result.get(call.equals("isLogin") ? "logined" : call.equals("isRealNameAuth") ? "isRealNameAuth"
                        : call.equals("logout") ? "result" : "uid")));
            }

            @Override
            public void onFailed(ObraTixError error) {
                // Failures and errors carry different prefixes, so an expected value such as
                // "failed 3002" or "error 2001" also pins down which callback fired.
                answer.add("failed " + error.getErrorCode());
            }

            @Override
            public void onError(ObraTixError error) {
                answer.add("error " + error.getErrorCode());
            }
        };
        // Any name other than these three falls through to getUserInfo, so a misspelled call
        // silently queries the user info.
        if (call.equals("logout")) {
            GSCPubCommon.getInstance().logout(listener);
        } else if (call.equals("isLogin")) {
            GSCPubCommon.getInstance().isLogin(listener);
        } else if (call.equals("isRealNameAuth")) {
            GSCPubCommon.getInstance().isRealNameAuth(listener);
        } else {
            GSCPubCommon.getInstance().getUserInfo(listener);
        }
        return answer.get(0);
    }

    @Test
    public void theGameCancelsThenLogsInAsksWhoIsLoggedInAndLogsOut() throws Exception {
        // The back end runs before the driver launches the game, since the login steps below
        // exchange requests with it.
        BackEnd.start();
        for (String name : new String[]{"instance", "newSdkEnabled", "privacyPolicyAgreed"}) {
            Field field = GSCPubCommon.class.getDeclaredField(name);
            field.setAccessible(true);
            // Static fields take null as the target object: instance becomes null, newSdkEnabled
            // true and privacyPolicyAgreed false.
            field.set(null, name.equals("instance") ? null : name.equals("newSdkEnabled"));
        }
        GscSdkManager.instance = null;
        com.calvalio.base.db.UserDatabase.instance = null;
        Field providers = Router.class.getDeclaredField("providers");
        providers.setAccessible(true);
        ((java.util.Map<?, ?>) providers.get(Router.getInstance())).clear();
        ActivityStack.instance = new ActivityStack();
        // Each step returns the driver, so the login steps further down continue the same launched
        // session after init, agreement and announcement.
        Driver d = new Driver(new AccountProgram()).launch().step("press InitSDK").step("click tv_gsc_agreement")
                .step("wait 1500").step("click iv_gs_announcement_close");

        d.step("press Login").step("click iv_gs_title_close");
        // Closing the login screen with its title X reaches the game as a failed login; the last
        // CALLBACKS entry is the newest callback.
        assertEquals("login failed 登录失败", MainActivity.CALLBACKS.get(MainActivity.CALLBACKS.size() - 1));

        // A full phone login: number, terms, next, SMS code and submit, then two waits before the
        // announcement is closed.
        d.step("press Login").step("type et_gsc_phone_num 13800000071").step("click tv_gsc_phone_terms")
                .step("click tv_gsc_phone_next").step("type et_gsc_sms_code {SMS code}").step("click tv_gsc_sms_submit")
                .step("wait 3500").step("wait 1500").step("click iv_gs_announcement_close");
        String login = MainActivity.CALLBACKS.get(MainActivity.CALLBACKS.size() - 1);
        assertTrue(login, login.startsWith("login success {access_token="));
        // The regexes pull uid and access_token out of the printed callback map. For example,
        // "login success {access_token=ab12, uid=42}" gives 42 and ab12, because \w+ stops at the
        // comma.
        String uid = login.replaceAll(".*uid=(\\d+).*", "$1");
        String key = login.replaceAll(".*access_token=(\\w+).*", "$1");
        assertEquals("true", ask("isLogin"));
        assertEquals(uid, ask("getUserInfo"));
        // Verified at the back end: the store says so.
        assertEquals("true", ask("isRealNameAuth"));
        // The logged-in user's web cookies.
        Idle.until(() -> CookieManager.getInstance().getCookie(".portal.example") != null);
        // The cookie carries the game's access token under the SESSDATA name, so the web session
        // belongs to the same login.
        assertEquals("SESSDATA=" + key, CookieManager.getInstance().getCookie(".portal.example"));

        // The adapter's Logout is empty: the game logs out through the facade.
        assertEquals("1", ask("logout"));
        // After logout the facade reports isLogin through onError and getUserInfo through
        // onFailed, and the portal cookie is removed.
        assertEquals("error 2001", ask("isLogin"));
        assertEquals("failed 3002", ask("getUserInfo"));
        assertEquals(null, CookieManager.getInstance().getCookie(".portal.example"));
    }
}
