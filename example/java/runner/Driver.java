package runner;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Drives a program under Robolectric as a user would: starts its first activity, applies steps, follows
 * each activity and service it starts and each window it shows, answers permission requests with "allow",
 * and after each step tells what is on the screen, what the game received, and draws the screen to a PNG.
 * Steps: {@code press <text>}, {@code click <id name>}, {@code type <id name or n-th field> <text>} (a text
 * {@code {words}} types what the run printed with those words), {@code back}, {@code drag <id name> <dx> <dy>},
 * {@code wait <ms>}, {@code host <step>} (on the cloud host the game runs on, see {@link CloudRun}),
 * {@code page <address>} (the web view on top goes there) or {@code page <method> <text>} (what the web page on
 * the screen does through its JS bridge; what its script then hears is told), {@code form <fields>} (the web page on
 * the screen posts its form).
 */
public class Driver {

    /** The SDK's log lines it tells: the aggregator's, hot deploy's and the patch loader's. */
    private static final List<String> LOG_TAGS = Arrays.asList("BLGM_SDK", "BgcPlugin", "Cobbler", "GameFramework");

    private final Program program;
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    private final List<String> out = new ArrayList<>();
    private int callbacksSeen;
    private int toastsSeen;
    private int logsSeen;
    /** The web view a page step last reached, and the last script it was given (what its page heard). */
    private WebView paged;
    private String heard;
    private int shot;
    /** What the run printed, the codes the back-end stand-in issues among it. */
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    public Driver(Program program) {
        this.program = program;
        final PrintStream console = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                console.write(b);
                synchronized (printed) {
                    printed.write(b);
                }
            }
        }, true));
    }

    public Driver launch() {
        program.prepare();
        start(new Intent(app, program.launcher()));
        settle();
        report("start");
        return this;
    }

    /** Applies one step, lets the program answer, and reports the screen. */
    public Driver step(String step) {
        String[] words = step.trim().split("\\s+", 3);
        switch (words[0]) {
            case "press":
                press(find(step.trim().substring(6).trim(), false));
                break;
            case "click":
                find(words[1], true).performClick();
                break;
            case "type":
                View field = words[1].matches("\\d+") ? field(topWindow(), new int[]{Integer.parseInt(words[1])}) : find(words[1], true);
                ((EditText) field).setText(words.length > 2 ? typed(words[2]) : "");
                break;
            case "drag":
                drag(find(words[1], true), words[2].split("\\s+"));
                break;
            case "page":
                // The top web view goes to the address, as its page would send it there: a sign-in page
                // outside this machine returns to the address the screen watches for. With a text, the
                // page calls that method of its JS bridge instead.
                WebView web = webView(topWindow());
                paged = web;
                heard = shadowOf(web).getLastEvaluatedJavascript();
                if (words.length > 2) {
                    bridge(web, words[1], words[2]);
                } else {
                    shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, words[1]);
                }
                break;
            case "back":
                back();
                break;
            case "host":
                try {
                    CloudRun.step(words);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
                break;
            case "form":
                form(step.trim().substring(4).trim());
                break;
            case "wait":
                for (long ms = Long.parseLong(words[1]); ms > 0; ms -= 100) {
                    ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
                    pause(100);
                    follow();
                }
                break;
            default:
                throw new IllegalArgumentException("unknown step: " + step);
        }
        settle();
        report(step);
        return this;
    }

    /**
     * The text a step types; {words} types what the run printed last with those words: the last word of
     * that line, as a user reads an SMS code off the stand-in's output.
     */
    private String typed(String text) {
        if (!text.matches("\\{.+}")) {
            return text;
        }
        String[] lines;
        synchronized (printed) {
            lines = new String(printed.toByteArray(), StandardCharsets.UTF_8).split("\n");
        }
        for (int i = lines.length - 1; i >= 0; i--) {
            if (lines[i].contains(text.substring(1, text.length() - 1)) && !lines[i].startsWith("== ")) {
                String[] read = lines[i].trim().split("\\s+");
                return read[read.length - 1];
            }
        }
        return text;
    }

    /**
     * The web page on the screen, which Robolectric's WebView doesn't run, does what its script would: it
     * loads where the WebView was sent, posts its form ({@code name=value&...}, with the page address's own
     * query) to that address + "/submit" on the back-end stand-in, and hands the answer to the page's JS
     * object (finishWithResult).
     */
    private void form(String form) {
        WebView web = webView(topWindow());
        String url = shadowOf(web).getLastLoadedUrl();
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        Uri address = Uri.parse(url);
        FormBody.Builder body = new FormBody.Builder();
        for (String name : address.getQueryParameterNames()) {
            body.add(name, address.getQueryParameter(name));
        }
        for (String pair : form.split("&")) {
            body.add(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
        }
        String submit = address.getScheme() + "://" + address.getEncodedAuthority() + address.getPath() + "/submit";
        try (Response answer = new OkHttpClient().newCall(new Request.Builder().url(submit).post(body.build()).build()).execute()) {
            bridge(web, "finishWithResult", answer.body().string());
        } catch (IOException e) {
            throw new IllegalStateException("the page's submit failed", e);
        }
    }

    /** What was printed so far. */
    public List<String> output() {
        return out;
    }

    public Activity top() {
        return activities.get(activities.size() - 1).get();
    }

    /** The window on top: the last shown root view. */
    public View topWindow() {
        List<View> roots = roots();
        return roots.isEmpty() ? top().getWindow().getDecorView() : roots.get(roots.size() - 1);
    }

    /** Every text the top window shows. */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        collect(topWindow(), texts);
        return texts;
    }

    private void start(Intent intent) {
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        if (info == null || info.activityInfo == null) {
            say("  started outside the program: " + intent);
            return;
        }
        try {
            String name = info.activityInfo.targetActivity != null ? info.activityInfo.targetActivity : info.activityInfo.name;
            Class<? extends Activity> type = Class.forName(name).asSubclass(Activity.class);
            if (!activities.isEmpty()) {
                activities.get(activities.size() - 1).pause().stop();
            }
            activities.add(Robolectric.buildActivity(type, intent).setup());
            say("  activity started: " + type.getName());
        } catch (ClassNotFoundException e) {
            say("  started outside the program: " + intent);
        }
    }

    /** Follows started activities and services, finished activities and permission requests. */
    private void follow() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
                allow(intent);
            } else {
                start(intent);
            }
        }
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            try {
                Class<?> type = Class.forName(intent.getComponent().getClassName());
                say("  service started: " + type.getName());
                if (IntentService.class.isAssignableFrom(type)) {
                    Robolectric.buildIntentService(type.asSubclass(IntentService.class), intent).create().handleIntent();
                }
            } catch (Exception e) {
                say("  service failed: " + e);
            }
        }
        for (int i = activities.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> done = activities.get(i);
            if (done.get().isFinishing()) {
                activities.remove(i);
                boolean wasTop = i == activities.size();
                (wasTop ? done.pause().stop() : done).destroy();
                say("  activity finished: " + done.get().getClass().getName());
                if (wasTop && !activities.isEmpty()) {
                    activities.get(activities.size() - 1).restart().resume();
                }
            }
        }
    }

    /** The user allows what the system permission dialog asks. */
    private void allow(Intent request) {
        String[] names = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        shadowOf(app).grantPermissions(names);
        int[] results = new int[names.length];
        Intent result = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        say("  permissions allowed: " + String.join(", ", names));
        shadowOf(top()).receiveResult(request, Activity.RESULT_OK, result);
    }

    /**
     * Lets the program answer: runs what is due on the main looper and follows what it starts until, for
     * eight checks in a row (a pool thread handed a task wakes a moment later), nothing is due there and no
     * thread of the program is at work (a request to the stand-in in flight, a task on a pool), but at most
     * 20 s. The looper's clock stands still meanwhile.
     */
    private void settle() {
        long end = System.currentTimeMillis() + 20000;
        for (int quiet = 0; quiet < 8 && System.currentTimeMillis() < end; quiet = working() ? 0 : quiet + 1) {
            ShadowLooper.idleMainLooper();
            follow();
            pause(5);
        }
    }

    /**
     * Whether the main looper has a task due or another thread runs: one not parked, sleeping or waiting,
     * the JVM's daemons and the stand-in's threads (which wait for requests in a read) aside.
     */
    private static boolean working() {
        if (!shadowOf(Looper.getMainLooper()).isIdle()) {
            return true;
        }
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            Thread.State state = thread.getKey().getState();
            if (thread.getKey() != Thread.currentThread() && !thread.getKey().isDaemon()
                    && (state == Thread.State.RUNNABLE || state == Thread.State.BLOCKED)
                    && Arrays.stream(thread.getValue()).noneMatch(frame -> frame.getClassName().startsWith("okhttp3.mockwebserver."))) {
                return true;
            }
        }
        return false;
    }

    private void back() {
        View window = topWindow();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.getWindow().getDecorView() == window) {
                dialog.onBackPressed();
                return;
            }
        }
        top().onBackPressed();
    }

    /** A finger puts the view down, moves it by dx, dy and lifts it a moment later. */
    private void drag(View view, String[] by) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        long time = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            float x = at[0] + view.getWidth() / 2f + (i == 0 ? 0 : Float.parseFloat(by[0]));
            float y = at[1] + view.getHeight() / 2f + (i == 0 ? 0 : Float.parseFloat(by[1]));
            // The window hands the touch at these screen coordinates to the view under it.
            view.getRootView().dispatchTouchEvent(MotionEvent.obtain(time, time + 150 * i, actions[i], x, y, 0));
            pause(75);
        }
    }

    /** A tap on a text: a row of a list (a dialog's items) that has no click of its own is tapped through its list. */
    private static void press(View view) {
        for (View row = view; !view.hasOnClickListeners() && row.getParent() instanceof View; row = (View) row.getParent()) {
            if (row.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) row.getParent();
                int position = list.getPositionForView(row);
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        view.performClick();
    }

    /**
     * What the web page on the screen does (Robolectric runs no page): it calls {@code method} with {@code text}
     * on the JS bridge its WebView offers, {?name} in the text being the parameter of the page's address. A method
     * of three texts, such as {@code invoke(action, data, callback)}, gets the text's first word, what lies
     * between (blanks and all; null if nothing) and its last word.
     */
    private void bridge(WebView web, String method, String text) {
        Uri address = Uri.parse(shadowOf(web).getLastLoadedUrl());
        Matcher param = Pattern.compile("\\{\\?(\\w+)}").matcher(text);
        StringBuffer argument = new StringBuffer();
        while (param.find()) {
            param.appendReplacement(argument, Matcher.quoteReplacement(address.getQueryParameter(param.group(1))));
        }
        param.appendTail(argument);
        String[] ends = argument.toString().split("\\s+");
        String middle = argument.toString().replaceAll("^\\S+\\s*|\\s*\\S+$", "");
        Map<String, Object> bridges = ReflectionHelpers.getField(shadowOf(web), "javascriptInterfaces");
        for (Object bridge : bridges.values()) {
            try {
                try {
                    bridge.getClass().getMethod(method, String.class).invoke(bridge, argument.toString());
                } catch (NoSuchMethodException e) {
                    bridge.getClass().getMethod(method, String.class, String.class, String.class)
                            .invoke(bridge, ends[0], middle.isEmpty() ? null : middle, ends[ends.length - 1]);
                }
            } catch (NoSuchMethodException e) {
                // another bridge of the page
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private View find(String key, boolean byId) {
        // A slow machine may show the screen a moment later: a user waits for it, up to 10 s.
        View view = find(topWindow(), key, byId);
        for (long end = System.currentTimeMillis() + 10000; view == null && System.currentTimeMillis() < end; view = find(topWindow(), key, byId)) {
            ShadowLooper.idleMainLooper();
            follow();
            pause(50);
        }
        if (view == null) {
            throw new IllegalArgumentException("not on the screen: " + key);
        }
        return view;
    }

    private View find(View view, String key, boolean byId) {
        if (!view.isShown()) {
            return null;
        }
        if (byId ? key.equals(idName(view)) : view instanceof TextView && key.equals(String.valueOf(((TextView) view).getText()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), key, byId);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The web view of a window that holds a page, shown or not (a page shows only once it has loaded): the first
     * that was given an address (a container's outer view hands its address to the web view it holds), else the
     * first.
     */
    private static WebView webView(View view) {
        WebView first = null;
        List<View> views = new ArrayList<>(Arrays.asList(view));
        for (int n = 0; n < views.size(); n++) {
            View next = views.get(n);
            if (next instanceof WebView && shadowOf((WebView) next).getLastLoadedUrl() != null) {
                return (WebView) next;
            }
            first = first == null && next instanceof WebView ? (WebView) next : first;
            for (int i = 0; next instanceof ViewGroup && i < ((ViewGroup) next).getChildCount(); i++) {
                views.add(((ViewGroup) next).getChildAt(i));
            }
        }
        return first;
    }

    /** The n-th text field of a window, for fields that have no id. */
    private static View field(View view, int[] n) {
        if (view instanceof EditText && view.isShown() && --n[0] == 0) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = field(((ViewGroup) view).getChildAt(i), n);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            String id = idName(view);
            if (text.length() > 0 || view instanceof EditText) {
                texts.add((id == null ? "" : "#" + id + " ") + (view instanceof EditText ? "[" + text + "]" : text.toString()));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    private static String idName(View view) {
        try {
            return view.getId() <= 0 ? null : view.getResources().getResourceEntryName(view.getId());
        } catch (Exception e) {
            return null;
        }
    }

    private String screenName(View window) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.getWindow().getDecorView() == window) {
                return "dialog " + dialog.getClass().getName();
            }
        }
        for (ActivityController<? extends Activity> controller : activities) {
            if (controller.get().getWindow().getDecorView() == window) {
                return "activity " + controller.get().getClass().getName();
            }
        }
        return "window " + window.getClass().getSimpleName();
    }

    private void report(String step) {
        say("== " + step.trim());
        if (activities.isEmpty()) {
            say("screen: none, the program has ended");
            return;
        }
        View window = topWindow();
        say("screen: " + screenName(window));
        say("  " + String.join(" | ", texts()).replace("\n", " "));
        if (ShadowToast.shownToastCount() > toastsSeen) {
            say("toast: " + ShadowToast.getTextOfLatestToast());
            toastsSeen = ShadowToast.shownToastCount();
        }
        List<String> callbacks = program.callbacks();
        for (; callbacksSeen < callbacks.size(); callbacksSeen++) {
            say("callback: " + callbacks.get(callbacksSeen));
        }
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (; logsSeen < logs.size(); logsSeen++) {
            ShadowLog.LogItem log = logs.get(logsSeen);
            if (LOG_TAGS.contains(log.tag)) {
                say("log: " + (log.msg != null ? log.msg : log.throwable));
            }
        }
        // What the page's script is given (the container's answers call it): each is a new text.
        if (paged != null && shadowOf(paged).getLastEvaluatedJavascript() != heard) {
            heard = shadowOf(paged).getLastEvaluatedJavascript();
            say("page hears: " + heard);
        }
        say("png: " + draw());
    }

    /** Draws each shown window over the ones below it, as the screen shows them. */
    private String draw() {
        DisplayMetrics metrics = app.getResources().getDisplayMetrics();
        Bitmap bitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);
        for (View root : roots()) {
            int x = 0;
            int y = 0;
            if (root.getLayoutParams() instanceof WindowManager.LayoutParams) {
                WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
                x = (lp.gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL ? (bitmap.getWidth() - root.getWidth()) / 2 : lp.x;
                y = (lp.gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.CENTER_VERTICAL ? (bitmap.getHeight() - root.getHeight()) / 2
                        : (lp.gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM ? bitmap.getHeight() - root.getHeight() - lp.y : lp.y;
                if (lp.type != WindowManager.LayoutParams.TYPE_BASE_APPLICATION && (lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                    canvas.drawColor(Color.argb((int) (lp.dimAmount * 255), 0, 0, 0));
                }
            }
            canvas.saveLayerAlpha(null, (int) (root.getAlpha() * 255));
            canvas.translate(x, y);
            root.draw(canvas);
            canvas.restore();
        }
        File file = new File(System.getProperty("runner.out", "target/run"), String.format("step-%02d.png", shot++));
        file.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        } catch (Exception e) {
            return "failed: " + e;
        }
        return file.getPath();
    }

    /**
     * The windows on the screen, bottom first. An activity's dialogs are on top of its own window, which comes
     * later when the activity shows a dialog from its onCreate.
     */
    private static List<View> roots() {
        Object global = ReflectionHelpers.callStaticMethod(android.view.WindowManagerGlobal.class, "getInstance");
        List<View> views = new ArrayList<>(ReflectionHelpers.<List<View>>getField(global, "mViews"));
        views.removeIf(view -> view.getVisibility() != View.VISIBLE || !view.isAttachedToWindow());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            Context owner = dialog.getContext();
            while (!(owner instanceof Activity) && owner instanceof ContextWrapper) {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            View own = owner instanceof Activity ? ((Activity) owner).getWindow().getDecorView() : null;
            int at = views.indexOf(dialog.getWindow().getDecorView());
            if (at >= 0 && views.indexOf(own) > at) {
                views.remove(own);
                views.add(at, own);
            }
        }
        return views;
    }

    private void say(String line) {
        out.add(line);
        System.out.println(line);
    }

    private static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
