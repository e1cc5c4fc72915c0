/*
 * Checks the agreement page from end to end. The Router opens AgreementWebActivity with a url
 * extra, and the page loads that url in its WebView. The JavaScript bridge's finishWithJson then
 * passes the JSON string to the game through the "cb_web" callback and finishes the page.
 */
package com.base.gsc_agreement_library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.base.commonlib.callback.CallbackManager;
import com.base.router.launcher.Router;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import unnamed.AgreementJsObject;

@RunWith(RobolectricTestRunner.class)
public class AgreementWebActivityTest {

    @Test
    public void theRoutedPageLoadsItsUrlAndItsAnswerClosesItAndReachesTheGame() {
        Router.init(RuntimeEnvironment.getApplication());
        Router.getInstance().build("/gsc_agreement_library/AgreementWebActivity").withString("url", "https://game.portal.example/yhxy/?type=1").navigation();
        // Router.init was given the application, so the started intent is recorded on it; building
        // the activity from that intent carries the url extra into the page.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        AgreementWebActivity page = Robolectric.buildActivity(AgreementWebActivity.class, started).setup().get();
        assertEquals("https://game.portal.example/yhxy/?type=1", shadowOf(page.getWebView()).getLastLoadedUrl());

        final List<String> answers = new ArrayList<>();
        CallbackManager.getInstance().registerCallback("cb_web", new CallbackManager.DataCallback() {
            @Override
            public void callback(Bundle result) {
                answers.add(result.getString("bundle_web_value"));
            }
        });
        new AgreementJsObject(page).finishWithJson("{\"status\":\"1\",\"type\":\"1\"}");
        // Runs any main-thread work posted by the bridge call, so the callback and the finish
        // happen before the assertions.
        ShadowLooper.idleMainLooper();
        assertEquals("{\"status\":\"1\",\"type\":\"1\"}", answers.get(0));
        assertTrue(page.isFinishing());
    }
}
