/*
 * Drives AnnouncementActivity against BackEnd, started in start(). It checks which notices each
 * opening keeps under their show rules, and that recreation restores the notice pages. start()
 * sets up DeviceUtil, UpDataModel, the Router and the shared network client before any screen
 * opens. show() registers the close callback, opens the screen, waits for the notice list, and
 * closes the screen as a user would.
 */
package com.calvalio.announcement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import backend.BackEnd;

import com.base.commonlib.callback.CallbackManager;
import com.base.commonlib.device.DeviceUtil;
import com.base.router.launcher.Router;
import com.calvalio.announcement.model.AnnouncementResModel;
import com.calvalio.announcement.view.AnnouncementTextFragment;
import com.calvalio.announcement.view.AnnouncementWebFragment;
import com.calvalio.base.model.UpDataModel;
import com.calvalio.base.utils.ResourceIds;
import com.evrimex.integrate.Idle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;

import unnamed.AppExecutors;
import unnamed.RequestConfig;

@RunWith(RobolectricTestRunner.class)
public class AnnouncementActivityTest {
    /**
     * Collects one entry per delivery of "cb_announcement"; it lives across all four openings in
     * one test.
     */
    private final List<String> closed = new ArrayList<>();

    @Before
    public void start() {
        BackEnd.start();
        Application app = RuntimeEnvironment.getApplication();
        DeviceUtil.getInstance().init(app);
        UpDataModel.init(app, "merchant", "app1", "server", "secret");
        Router.init(app);
        // Prepares the shared network client with timeouts of 5 and no interceptors before any
        // screen makes a request.
        AppExecutors.getInstance().init(app).networkClient().execute(new RequestConfig.Builder(app)
                .path("/api/client/verify_channel").connectTimeout(5).readTimeout(5).writeTimeout(5)
                .interceptors(new Interceptor[0]).build());
    }

    /** Opens the announcements as init does, notes which notices are kept, then closes them as the user would. */
    private List<String> show(boolean noMoreShow) {
        // Registered anew before each opening, because a delivered callback is forgotten once it
        // has run.
        CallbackManager.getInstance().registerCallback("cb_announcement", new CallbackManager.DataCallback() {
            @Override
            public void callback(Bundle bundle) {
                closed.add("closed");
            }
        });
        // setup() runs create, start and resume, so the screen is showing when the clock is
        // advanced.
        ActivityController<AnnouncementActivity> controller = Robolectric.buildActivity(AnnouncementActivity.class).setup();
        AnnouncementActivity page = controller.get();
        // The notice list is asked for a second after the screen opens.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Waits until the adapter is built from the notices, or until the screen finishes because
        // there is nothing to show.
        Idle.until(() -> page.adapter != null || page.isFinishing());
        List<String> kept = new ArrayList<>();
        // A null adapter means the screen closed itself without showing anything, which the fourth
        // opening expects.
        if (page.adapter != null) {
            for (AnnouncementResModel.AnnouncementDetailData notice : page.notices) {
                // Each kept notice is written as id:template, for example n2:web.
                kept.add(notice.notice_id + ":" + notice.template_code);
            }
            assertEquals(View.VISIBLE, page.container.getVisibility());
            if (noMoreShow) {
                // Clicked before closing so the choice carries over: the third opening does this,
                // and the fourth then shows nothing.
                page.findViewById(ResourceIds.getViewId(page, "tv_gs_announcement_no_more_show")).performClick();
            }
            page.findViewById(ResourceIds.getViewId(page, "iv_gs_announcement_close")).performClick();
        }
        assertTrue(page.isFinishing());
        // Destroys the screen so the next call to show builds a fresh one.
        controller.pause().stop().destroy();
        return kept;
    }

    @Test
    public void noticesFollowTheirShowRulesAndEveryCloseReachesInit() {
        // Rule 3 at most twice a day, rule 2 once, rule 1 always; the pages made count as shown.
        assertEquals("[n1:image, n2:web, n3:text]", show(false).toString());
        // Second opening: n2 has used its single showing, n1 shows for its second time that day,
        // and n3 always shows.
        assertEquals("[n1:image, n3:text]", show(false).toString());
        // Third opening: n1 has reached two showings, which leaves only n3, and the user asks not
        // to see it again.
        assertEquals("[n3:text]", show(true).toString());
        // "Don't show again" held the last one back: nothing to show, the screen closes at once.
        assertEquals("[]", show(false).toString());
        // Every opening delivered the close callback, including the one that closed at once: four
        // openings, four entries.
        assertEquals(4, closed.size());
    }

    @Test
    public void aScreenTheSystemRecreatesKeepsItsNoticesPages() {
        ActivityController<AnnouncementActivity> controller = Robolectric.buildActivity(AnnouncementActivity.class).setup();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Idle.until(() -> controller.get().adapter != null);
        // Selects the third page before recreation.
        controller.get().viewPager.setCurrentItem(2);
        controller.recreate();
        List<String> pages = new ArrayList<>();
        // After recreate, the fragment manager hands back the fragments it restored; their url and
        // title must survive, or this list would hold null.
        for (Fragment page : controller.get().getSupportFragmentManager().getFragments()) {
            if (page instanceof AnnouncementWebFragment) {
                pages.add(((AnnouncementWebFragment) page).url);
            } else if (page instanceof AnnouncementTextFragment) {
                pages.add(((AnnouncementTextFragment) page).title);
            }
        }
        assertEquals("[https://game.portal.example/notice/update, Welcome]", pages.toString());
    }
}
