/*
 * Sets up the SDK for one login test and plays the user's part. The constructor starts the back
 * end, clears the router's cached services, initialises the router, toasts, device data, request
 * model and network client, resets the activity stack, config and user database singletons, and
 * copies System.out into a buffer; close must run after each test to restore System.out. next
 * takes the activity the SDK started and builds it with Robolectric, keeping its controller so
 * destroyFinished can tear down finished screens. printed reads values back from the captured
 * output, and welcomeAndAnnouncements steps through the screens that end a login and returns the
 * game's answer.
 */
package com.calvalio.login_service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import backend.BackEnd;

import com.base.commonlib.callback.CallbackManager;
import com.base.commonlib.device.DeviceUtil;
import com.base.commonlib.toast.ToastUtils;
import com.base.router.launcher.Router;
import com.calvalio.announcement.AnnouncementActivity;
import com.calvalio.base.BaseActivity;
import com.calvalio.base.GSCBaseConfig;
import com.calvalio.base.db.UserDatabase;
import com.calvalio.base.interceptors.CaptchaInterceptor;
import com.calvalio.base.interceptors.ParamsSignInterceptors;
import com.calvalio.base.interceptors.PreInterceptor;
import com.calvalio.base.interceptors.Retry403Interceptor;
import com.calvalio.base.interceptors.RetryInterceptor;
import com.calvalio.base.interceptors.WaterInterceptors;
import com.calvalio.base.model.UpDataModel;
import com.calvalio.base.utils.ActivityStack;
import com.calvalio.base.utils.ResourceIds;
import com.calvalio.welcome.WelcomeActivity;
import com.evrimex.integrate.Idle;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Interceptor;

import unnamed.AppExecutors;
import unnamed.RequestConfig;

/**
 * The account/pay SDK as its start leaves it for a login (router, network, toasts, the account
 * store), the game's "key_login" registered as GscSdkManager registers it, and a user's hands: the
 * screens the login opens, clicks, typing, and what the back-end stand-in prints.
 */
class LoginFlow {
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every bundle heard under key_login, in arrival order. result returns the first one, so tests
     * clear this list before a new login.
     */
    final List<Bundle> results = new ArrayList<>();
    /**
     * Set by welcomeAndAnnouncements from the welcome screen's name field; null until then.
     */
    String welcomed;
    /**
     * Controllers of the screens next has built, kept so that finished ones can be destroyed
     * later.
     */
    private final List<ActivityController<?>> shown = new ArrayList<>();
    /**
     * A copy of every byte written to System.out since this flow started. It is locked on itself
     * for both writing and reading, since the printing threads and the test thread share it.
     */
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    /**
     * The System.out that was in place before the copy began; close puts it back.
     */
    private PrintStream out;

    LoginFlow() {
        BackEnd.start();
        // A new process: the services the router made for an earlier test, on its application, go.
        try {
            Field providers = Router.class.getDeclaredField("providers");
            providers.setAccessible(true);
            ((Map<?, ?>) providers.get(Router.getInstance())).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        Router.init(app);
        ToastUtils.init(app);
        DeviceUtil.getInstance().init(app);
        UpDataModel.init(app, "merchant", "app1", "server", "secret");
        // Initialises AppExecutors and executes a request to the channel check path through the
        // network client, with the SDK's interceptor chain, 5-second timeouts, signed parameters
        // and no retry on failure.
        AppExecutors.getInstance().init(app).networkClient().execute(new RequestConfig.Builder(app).path("/api/client/verify_channel")
                .connectTimeout(5).readTimeout(5).writeTimeout(5).retryOnFailure(false).signParams(true)
                .interceptors(new Interceptor[]{new WaterInterceptors(), new CaptchaInterceptor(), new Retry403Interceptor(),
                        new RetryInterceptor(), new PreInterceptor(), new ParamsSignInterceptors()})
                .build());
        // These singletons are reset by hand so that state left by an earlier test does not carry
        // over; the database is then opened again for this application.
        ActivityStack.instance = new ActivityStack();
        GSCBaseConfig.instance = null;
        UserDatabase.instance = null;
        UserDatabase.getInstance(app);
        out = System.out;
        final PrintStream console = out;
        // Each byte goes to the real console and, under the buffer's lock, into printed; the
        // stream flushes automatically.
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                console.write(b);
                synchronized (printed) {
                    printed.write(b);
                }
            }
        }, true));
        registerLogin();
    }

    void registerLogin() {
        // Collects the game's login answers into results; tests call this again before starting a
        // new login.
        CallbackManager.getInstance().registerCallback("key_login", new CallbackManager.DataCallback() {
            @Override
            public void callback(Bundle result) {
                results.add(result);
            }
        });
    }

    void close() {
        System.setOut(out);
    }

    /** The next screen the SDK opens, created and shown. */
    @SuppressWarnings("unchecked")
    <T extends Activity> T next(Class<T> type) {
        // Waits until the SDK has started an activity, then takes that intent off the queue. An
        // intent for another class fails the assert, so callers must ask for screens in the order
        // they open.
        Idle.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup drives the activity through create, start and resume, so its views are ready to
        // use.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        shown.add(controller);
        return controller.get();
    }

    /** The screens that finished go away, as the system would take them. */
    void destroyFinished() {
        // Iterates over a copy because matching controllers are removed from shown inside the
        // loop.
        for (ActivityController<?> controller : new ArrayList<>(shown)) {
            if (controller.get().isFinishing()) {
                shown.remove(controller);
                controller.pause().stop().destroy();
            }
        }
    }

    static void click(BaseActivity<?> screen, String id) {
        // The screen's click listener has its last click time reset before every click, so that
        // clicks made back to back in a test are all taken.
        screen.clickListener.lastClickTime = 0;
        screen.findViewById(ResourceIds.getViewId(screen, id)).performClick();
    }

    static void type(Activity screen, String id, String text) {
        ((TextView) screen.findViewById(ResourceIds.getViewId(screen, id))).setText(text);
    }

    static String text(Activity screen, String id) {
        return ((TextView) screen.findViewById(ResourceIds.getViewId(screen, id))).getText().toString();
    }

    /** The last value the stand-in printed after the words given. */
    String printed(String words) {
        Matcher matcher;
        synchronized (printed) {
            // Quoting makes characters such as the + in +86 match literally; the value is the run
            // of non-space characters after the words.
            matcher = Pattern.compile(Pattern.quote(words) + "(\\S+)").matcher(printed.toString());
        }
        String value = null;
        // Keeps the last match, so after a resend the newest value is returned; null when the
        // words were never printed.
        while (matcher.find()) {
            value = matcher.group(1);
        }
        return value;
    }

    /**
     * The end of a login: the welcome greets the user for 3 s (its name is kept in welcomed), then
     * the announcements show and are closed; the game's login answer comes after.
     */
    Bundle welcomeAndAnnouncements() {
        WelcomeActivity welcome = next(WelcomeActivity.class);
        welcomed = text(welcome, "tv_gsc_wel_name");
        // The game must not have heard the login yet while the welcome screen shows.
        assertTrue(results.isEmpty());
        // Advances the main looper 3 seconds so the welcome screen ends and the announcements
        // start.
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofSeconds(3));
        AnnouncementActivity page = next(AnnouncementActivity.class);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // After one more second of main-looper time, either the announcement list is set or the
        // page has already finished.
        Idle.until(() -> page.adapter != null || page.isFinishing());
        if (!page.isFinishing()) {
            // The page is closed with its button only if it is still open.
            page.findViewById(ResourceIds.getViewId(page, "iv_gs_announcement_close")).performClick();
        }
        destroyFinished();
        return result();
    }

    /** The game's login answer, once there is one. */
    Bundle result() {
        // Waits until the first answer arrives; any later answers are left in results unread.
        Idle.until(() -> !results.isEmpty());
        return results.get(0);
    }
}
