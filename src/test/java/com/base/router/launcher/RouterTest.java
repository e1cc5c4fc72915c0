/*
 * Exercises the Router against a route table filled by hand. Activity routes start a screen with
 * the postcard's extras, portal URIs route by their path, provider routes give one shared
 * instance, and unknown paths report lost or return null. setUp puts two paths in
 * RouteTable.ROUTES and calls Router.init before each test. The NavCallback records found, lost
 * and arrival events in order, so a test can check the sequence. Screen reads its extras through
 * an injector class the Router finds by name, while Service has no injector and counts its
 * constructions and init calls.
 */
package com.base.router.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;

import com.base.router.facade.Postcard;
import com.base.router.facade.callback.NavCallback;
import com.base.router.facade.service.SerializationService;
import com.base.router.facade.template.IProvider;
import com.base.router.facade.template.ISyringe;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RouterTest {

    /** A routed screen that injects its fields on create, as the project's screens do. */
    public static class Screen extends Activity {
        /**
         * Filled by the injector below from the intent extras of the same names.
         */
        String url;
        long time;
        Point point;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Looks up the injector for this class by name and runs it; without this call the
            // fields keep their defaults.
            Router.getInstance().inject(this);
        }
    }

    /** Its injector, found by name: RouterTest$Screen$$Router$$Autowired. */
    public static class Screen$$Router$$Autowired implements ISyringe {
        @Override
        public void inject(Object target) {
            Screen screen = (Screen) target;
            screen.url = screen.getIntent().getStringExtra("url");
            // 0 is used when the intent carries no "time" extra.
            screen.time = screen.getIntent().getLongExtra("time", 0);
            screen.point = screen.getIntent().getParcelableExtra("point");
        }
    }

    /** A routed service with no injector, counting how it is made and started. */
    public static class Service implements IProvider {
        /**
         * Counts constructor runs; the service test expects one, whichever way the service is
         * reached.
         */
        static int made;
        static List<Context> inits = new ArrayList<>();

        public Service() {
            made++;
        }

        @Override
        public void init(Context context) {
            inits.add(context);
            // Finds no injector for Service; the tests rely on this returning without effect.
            Router.getInstance().inject(this);
        }
    }

    private final Application application = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();
    /**
     * Records each navigation event, so tests can assert both which events fired and their order.
     */
    private final NavCallback callback = new NavCallback() {
        @Override
        public void onFound(Postcard postcard) {
            events.add("found " + postcard.getPath());
        }

        @Override
        public void onLost(Postcard postcard) {
            events.add("lost " + postcard.getPath());
        }

        @Override
        public void onArrival(Postcard postcard) {
            events.add("arrival " + postcard.getPath());
        }
    };

    @Before
    public void setUp() {
        // Maps each path string straight to the class it opens or provides.
        RouteTable.ROUTES.put("/test/Screen", Screen.class);
        RouteTable.ROUTES.put("/test/service", Service.class);
        Router.init(application);
    }

    @Test
    public void screenRouteStartsTheScreenWhichReceivesItsExtras() {
        // With a null context the activity is started from the application given to Router.init,
        // as the NEW_TASK check below shows.
        Object result = Router.getInstance().build("/test/Screen").withString("url", "https://a.example/")
                .withLong("time", 42L).withParcelable("point", new Point(3, 4)).navigation(null, callback);

        // An activity route returns null rather than an object.
        assertNull(result);
        // found comes before arrival.
        assertEquals(List.of("found /test/Screen", "arrival /test/Screen"), events);
        Intent intent = shadowOf(application).getNextStartedActivity();
        // An Activity started from the application context needs FLAG_ACTIVITY_NEW_TASK, because
        // the application is not an Activity.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        // create() runs onCreate, which injects the extras into the fields checked below.
        Screen screen = Robolectric.buildActivity(Screen.class, intent).create().get();
        assertEquals("https://a.example/", screen.url);
        assertEquals(42L, screen.time);
        assertEquals(new Point(3, 4), screen.point);

        // From a screen, the next one opens in the same task.
        Router.getInstance().build("/test/Screen").navigation(screen);
        // Here the flag bit is 0, so starting from an Activity keeps the new screen in that
        // Activity's task.
        assertEquals(0, shadowOf(screen).getNextStartedActivity().getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Test
    public void portalUriRoutesByItsPathWithTheQueryAsExtras() {
        Uri uri = Uri.parse("gamesdk://portal/test/Screen").buildUpon()
                .appendQueryParameter("url", "https://a.example/?type=1&b=2").appendQueryParameter("type", "1").build();

        // The route is the URI path /test/Screen, and the host "portal" is not part of it;
        // withString then overrides the query's type=1 with 2.
        Router.getInstance().build(uri).withString("type", "2").navigation();

        Intent intent = shadowOf(application).getNextStartedActivity();
        assertEquals(Screen.class.getName(), intent.getComponent().getClassName());
        // The url parameter arrives decoded, with its inner query intact.
        assertEquals("https://a.example/?type=1&b=2", intent.getStringExtra("url"));
        assertEquals("2", intent.getStringExtra("type"));
    }

    @Test
    public void serviceRouteGivesOneInstanceStartedOnce() {
        // The first navigation constructs Service and calls init with the application.
        Object first = Router.getInstance().build("/test/service").navigation();

        // A path-only Uri with an explicit context reaches the same instance.
        assertSame(first, Router.getInstance().build(Uri.parse("/test/service")).navigation(application));
        // Lookup by class also returns that instance rather than making a new one.
        assertSame(first, Router.getInstance().navigation(Service.class));
        assertEquals(1, Service.made);
        assertEquals(List.of(application), Service.inits);
    }

    @Test
    public void lostRouteTellsTheCallbackOrGivesNull() {
        // With a callback, a missing path reports onLost and the call returns null.
        assertNull(Router.getInstance().build("/test/Missing").navigation(application, callback));
        assertEquals(List.of("lost /test/Missing"), events);

        // Without a callback, the missing path just returns null.
        assertNull(Router.getInstance().build("/test/Missing").navigation());
        // Lookup by a class that no route here provides also returns null.
        assertNull(Router.getInstance().navigation(SerializationService.class));
        // None of the lost navigations started an activity.
        assertNull(shadowOf(application).getNextStartedActivity());
    }
}
