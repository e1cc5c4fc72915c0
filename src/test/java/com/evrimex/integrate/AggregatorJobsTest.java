/*
 * Runs the aggregator SDK's jobs from the splash into GameActivity with a Driver, checking the
 * game's CALLBACKS list, the dialogs' texts, toasts, logs under the BLGM_SDK tag and the driver's
 * output. The back end starts before each test, and after each one the game version property is
 * cleared and Fresh.reset gives the next test a new process. inited and loggedIn build the common
 * start: consent, the permission explanation, then a new numbered account given a real name. The
 * last test packs a channel's plugin_config.xml into a zip of assets and checks which adapters
 * init builds from it.
 */
package com.evrimex.integrate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import backend.BackEnd;

import com.evrimex.achive.BlgmInterface;
import com.evrimex.achive.FloatView;
import com.evrimex.integrate.adapter.BLGMShareAdapter;
import com.evrimex.integrate.api.SDKBLGM;
import com.evrimex.integrate.auth.UserAuthManage;
import com.evrimex.integrate.auth.http.AuthRequest;
import com.evrimex.integrate.bean.ShareParams;
import com.evrimex.integrate.util.LifecycleCallbacks;
import com.evrimex.integrate.util.MyCrashHandler;

import example.GameActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import runner.AggregatorProgram;
import runner.Driver;

/** The aggregator's jobs, each run from SplashActivity into the example game with the stand-in back end. */
@RunWith(RobolectricTestRunner.class)
public class AggregatorJobsTest {

    /** Valid ID numbers: born 1990 (an adult) and 2015 (a child of 8 to 16). */
    static final String ADULT = "110105199003071239";
    static final String CHILD = "110105201503071235";
    /**
     * Static and never reset, so each loggedIn call across the test class uses a new name
     * (player10, player11, and so on) and no test logs into an account that another test already
     * used.
     */
    private static int accounts;

    @Before
    public void startBackEnd() {
        BackEnd.start();
    }

    @After
    public void freshProcess() throws Exception {
        // Only the update test sets the version, and clearing it keeps the newer version from
        // reaching the tests that follow.
        System.clearProperty("backend.gameVersion");
        Fresh.reset();
    }

    private static Driver inited() {
        // The permission explanation shows only after consent is confirmed, so the two clicks must
        // come in this order.
        return new Driver(new AggregatorProgram()).launch().step("press initSDK")
                .step("click blgm_agreement_prompt_dlg_confirm").step("click blgm_permission_prompt_dlg_confirm");
    }

    /** Logs a new account in and gives it the real name of the ID number. */
    private static Driver loggedIn(String id) {
        // accounts++ gives the current count and then raises it, so the first call types player10.
        // The real-name form is confirmed with the given ID, which decides adult or child play.
        Driver d = inited().step("press switchListener").step("press login").step("type 1 player" + (10 + accounts++))
                .step("press 登录").step("click btn_check").step("type et_name 张三").step("type et_id_card_num " + id)
                .step("click btn_sure");
        return d;
    }

    private static String texts(Driver d) {
        return String.join("|", d.texts());
    }

    private static List<String> callbacks() {
        return GameActivity.CALLBACKS;
    }

    /**
     * Depth-first search for the first WebView in a view tree. The loop condition checks for a
     * ViewGroup on every pass, so a leaf view stops at once, and a tree with no WebView gives
     * null.
     */
    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static boolean logged(String message) {
        // True if any BLGM_SDK log message contains the text, anywhere in it.
        return ShadowLog.getLogsForTag("BLGM_SDK").stream().anyMatch(item -> item.msg.contains(message));
    }

    @Test
    public void bootstrapRunsPluginApplicationsTracksActivitiesAndSplashRelaysToTheGame() {
        // Launching alone passes through the splash to GameActivity, with no step needed.
        Driver d = new Driver(new AggregatorProgram()).launch();
        assertTrue(d.top() instanceof GameActivity);
        assertTrue(logged("TestPluginApplication onCreate"));
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof MyCrashHandler);
        // The splash's lifecycle events reach the game's callbacks, including its onDestroy.
        assertTrue(callbacks().containsAll(List.of("splash onCreate", "splash onResume", "splash onDestroy")));
        // The lifecycle tracker holds the game activity, so closing all activities finishes it.
        LifecycleCallbacks.getInstance().closeAllActivity();
        assertTrue(d.top().isFinishing());
    }

    @Test
    public void initAsksConsentAndExplainsPermissionsBeforeReportingInit() {
        Driver d = new Driver(new AggregatorProgram()).launch().step("press login");
        // A login before init is refused with a toast and no dialog.
        assertEquals("SDK尚未初始化！", ShadowToast.getTextOfLatestToast());
        d.step("press initSDK");
        assertTrue(texts(d).contains("《隐私政策》和《用户协议》"));
        d.step("click blgm_agreement_prompt_dlg_confirm");
        assertTrue(texts(d).contains("获取电话与设备信息"));
        d.step("click blgm_permission_prompt_dlg_confirm");
        // initSuccess comes only after both dialogs and is the newest callback.
        assertEquals(List.of("initSuccess"), callbacks().subList(callbacks().size() - 1, callbacks().size()));
        assertTrue(logged("TestPlugin init"));
        // The allowed permissions are listed in this order, as one line of the driver's output.
        assertTrue(d.output().contains("  permissions allowed: android.permission.INTERNET, android.permission.ACCESS_NETWORK_STATE, "
                + "android.permission.READ_PHONE_STATE, android.permission.ACCESS_WIFI_STATE, android.permission.SCHEDULE_EXACT_ALARM, "
                + "com.calvalio.pub.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION"));
    }

    @Test
    public void guestLoginIsHeldUntilTheRealNameThenAnAdultPlaysFreely() {
        Driver d = inited().step("press switchListener").step("press login").step("type 1 ab").step("press 登录");
        // A name too short to accept is echoed back in brackets.
        assertTrue(texts(d).contains("[ab]"));
        d.step("type 1 guest01").step("press 登录");
        assertTrue(texts(d).contains("游客体验时间还剩60分钟"));
        // A guest login shows the remaining guest time, and loginSuccess is held until the real
        // name is given.
        assertFalse(callbacks().stream().anyMatch(c -> c.startsWith("loginSuccess")));
        // This ID differs from ADULT only in its last digit and is refused, its number echoed in
        // brackets.
        d.step("click btn_check").step("type et_name 张三").step("type et_id_card_num 110105199003071230").step("click btn_sure");
        assertTrue(texts(d).contains("[110105199003071230]"));
        d.step("type et_id_card_num " + ADULT).step("click btn_sure");
        // The valid adult ID releases the held login, and loginSuccess now carries the userId.
        assertTrue(callbacks().get(callbacks().size() - 1).startsWith("loginSuccess {\"userId\""));
        assertTrue(texts(d).contains("登录成功"));
    }

    @Test
    public void aChildGetsTheDailyLimitTheTimerCountsAndIsForcedOfflineAtZero() {
        Driver d = loggedIn(CHILD);
        assertTrue(texts(d).contains("您是未成年人，今日还可游戏90分钟"));
        d.step("press 好的");
        assertTrue(callbacks().get(callbacks().size() - 1).startsWith("loginSuccess"));
        String uid = UserAuthManage.getUid();
        // The timer ticks every 5 s (authTest) on its own thread; the next tick is 5 s after the one awaited.
        Idle.until(() -> com.evrimex.integrate.auth.UserAuthDao.getInstance().getRemainTime(d.top(), uid) != 90);
        assertEquals(89, com.evrimex.integrate.auth.UserAuthDao.getInstance().getRemainTime(d.top(), uid));
        // Reports 89 minutes online for the uid, after which the next login finds the day's time
        // used up.
        AuthRequest.submitOnline(uid, 89);
        d.step("press 知道了").step("press switchAccount").step("press 登录");
        assertTrue(texts(d).contains("您今日的游戏时间已用完"));
        d.step("press 下线");
        // Going offline from that notice ends the login.
        assertFalse(UserAuthManage.isLogin());
    }

    @Test
    public void switchAccountLogsInAgainAndTheFloatViewFiresTheSwitchListener() {
        Driver d = loggedIn(ADULT).step("press 知道了").step("press switchAccount");
        assertTrue(texts(d).contains("切换账号接口测试"));
        // Back closes the switch-account dialog before the float view is touched.
        d.step("back");
        View button = ((FloatView) FloatView.getInstance(d.top())).getChildAt(0);
        long now = SystemClock.uptimeMillis();
        // DOWN and UP at the same point within 50 ms count as a tap, which opens the in-game
        // switch dialog.
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        d.step("wait 100");
        assertTrue(texts(d).contains("游戏中切换账号测试"));
        d.step("press 退出");
        // The exit button of that dialog tells the game to switch, and doSwitch is the newest
        // callback.
        assertEquals("doSwitch", callbacks().get(callbacks().size() - 1));
    }

    @Test
    public void aLeftwardDragOfTheFloatViewOpensNoDialog() {
        Driver d = loggedIn(ADULT).step("press 知道了");
        View button = FloatView.getInstance(d.top()).getChildAt(0);
        long now = SystemClock.uptimeMillis();
        // DOWN at x 40 and a MOVE to x 5 make a drag of 35 px to the left, which is not taken as a
        // tap.
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 40, 5, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 5, 5, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 5, 5, 0));
        d.step("wait 100");
        assertFalse(texts(d).contains("游戏中切换账号测试"));
    }

    @Test
    public void closingTheLoginDialogBeforeItsAnswerReportsNoFailure() {
        Driver d = inited().step("press login").step("type 1 player77");
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches any view that contains the text, so the exact-text filter
        // picks the login button itself.
        d.topWindow().findViewsWithText(found, "登录", View.FIND_VIEWS_WITH_TEXT);
        found.stream().filter(v -> "登录".equals(((TextView) v).getText().toString())).findFirst().get().performClick();
        // Back on the dialog comes before the login's answer arrives.
        ShadowDialog.getLatestDialog().onBackPressed();
        d.step("wait 100");
        assertFalse(callbacks().contains("loginFail"));
    }

    @Test
    public void roleDataOfEachTypeReachesTheServerAndThePlugins() {
        Driver d = loggedIn(ADULT).step("press 知道了").step("press setData 5 (wrong type)");
        // Type 5 is refused with a toast before anything is sent.
        assertEquals("blgm_setData error: 上传数据类型错误，请查看文档！", ShadowToast.getTextOfLatestToast());
        d.step("press setData 1");
        assertTrue(texts(d).contains("提交信息接口测试(进入游戏)"));
        // Types 2 and 4 each bring a dialog to dismiss, while type 3 shows none.
        d.step("press 知道了").step("press setData 2").step("press 知道了").step("press setData 3").step("press setData 4")
                .step("press 知道了");
        // Four successes: one for each of types 1 to 4, and none for the refused type 5.
        assertEquals(4, callbacks().stream().filter("setDataSuccess"::equals).count());
        assertTrue(logged("TestPlugin onRoleCreate") && logged("TestPlugin onRoleUpgrade"));
    }

    @Test
    public void payCreatesAnOrderAndTheWapCashierHandsItsResultBack() {
        Driver d = loggedIn(ADULT).step("press 知道了").step("press startPay 6.00 (not whole yuan)");
        // The amount must be a whole-number string, so 6.00 is refused with a toast.
        assertEquals("blgm_pay error: 订单金额请传入整数字符串！", ShadowToast.getTextOfLatestToast());
        d.step("wait 3000").step("press startPay");
        assertTrue(texts(d).contains("支付接口测试"));
        d.step("press 支付");
        // The order's transaction id, T followed by digits, reaches the game before the cashier
        // loads.
        assertTrue(callbacks().get(callbacks().size() - 1).matches("payTransactionId T\\d+"));
        WebView cashier = webView(d.topWindow());
        assertTrue(shadowOf(cashier).getLastLoadedUrl().startsWith("https://sdk1.sdkvendor.example/pay/wap?transactionId=T"));
        ((BlgmInterface) shadowOf(cashier).getJavascriptInterface("blgmsdk")).onResult("cancel");
        d.step("wait 100");
        assertEquals("payCancel", callbacks().get(callbacks().size() - 1));
        // A paid result, which the cashier stand-in never gives, is set here by the test.
        com.evrimex.integrate.api.SDKBLGM.getInstance().onPayResult("success");
        d.step("wait 100");
        assertTrue(logged("TestPlugin onPaySuccess"));
    }

    @Test
    public void aGuestMayNotPay() {
        // The guest login skips the real-name form with back, and the notice after it is
        // dismissed.
        Driver d = inited().step("press login").step("type 1 guest99").step("press 登录").step("back").step("press 知道了");
        d.step("press startPay").step("press 支付");
        // The pay step ends in payFail, shown with the guest's message.
        assertEquals("payFail", callbacks().get(callbacks().size() - 1));
        assertTrue(texts(d).contains("游客无法充值"));
    }

    @Test
    public void exitShowsTheIntegrationChecklistAndLogoutReachesTheGame() {
        Driver d = loggedIn(ADULT).step("press 知道了").step("press exit");
        // Exit shows the integration checklist and also tells the plugins.
        assertTrue(texts(d).contains("SDK接入检测"));
        assertTrue(logged("TestPlugin onExitApp"));
        // Choosing to keep playing closes exit, and logout only reaches the game after it is
        // confirmed.
        d.step("press 再玩玩").step("press logout").step("press 确定");
        assertEquals("logoutSuccess", callbacks().get(callbacks().size() - 1));
    }

    @Test
    public void realNameServicePagesAndTheSimulatedChannelAnswers() {
        Driver d = loggedIn(ADULT).step("press 知道了").step("press getRealNameInfo").step("press isSupportRealName")
                .step("press isSupportForum").step("press isLoginByQQ").step("press checkWxAuth");
        // The five answers arrive in the order they were pressed, each the newest at its time.
        assertEquals(List.of("realNameInfo 1 已实名认证，年龄大于18", "isSupportRealName false", "isSupportForum true",
                "isLoginByQQ true", "checkWxAuth fail"), callbacks().subList(callbacks().size() - 5, callbacks().size()));
        d.step("press registerRealName").step("type et_name 李四").step("type et_id_card_num 12345").step("click btn_sure");
        // A five-digit ID is refused with a toast before any request.
        assertEquals("请检查输入的身份证号是否正确！", ShadowToast.getTextOfLatestToast());
        d.step("type et_id_card_num " + CHILD).step("click btn_sure");
        // The CHILD ID registers with result 3.
        assertEquals("realName 3", callbacks().get(callbacks().size() - 1));
        d.step("press callCustomerService");
        // Customer service opens a page outside the program at the FAQ host.
        assertTrue(d.output().stream().anyMatch(l -> l.contains("started outside the program") && l.contains("faq.helpdesk.example")));
        d.step("press openForum");
        assertTrue(texts(d).contains("渠道游戏社区"));
        // The role data sent before the page is opened, types 2 and then 1, comes before the
        // customer service page dialog.
        d.step("press 知道了").step("press setData 2").step("press 知道了").step("press setData 1").step("press 知道了")
                .step("press customer service page");
        assertTrue(d.output().stream().anyMatch(l -> l.startsWith("screen: dialog com.evrimex.achive.CsVipDialog")));
    }

    @Test
    public void aNewerVersionForcesTheUpdateAndDownloadsIt() {
        System.setProperty("backend.gameVersion", "2");
        Driver d = inited();
        // A newer server version shows the update dialog, and init is not reported.
        assertTrue(texts(d).contains("发现新版本 2"));
        assertFalse(callbacks().contains("initSuccess"));
        d.step("click btn_update");
        assertTrue(d.output().contains("  service started: com.evrimex.integrate.update.UpdateApkIntentService"));
        // The download starts the update service, and installing goes through the SDK's file
        // provider outside the program.
        assertTrue(d.output().stream().anyMatch(l -> l.contains("started outside the program") && l.contains("blgm.fileprovider")));
    }

    @Test
    public void loginArmsTheOnlineReportAlarmAndItsReceiverArmsTheNext() throws Exception {
        Driver d = loggedIn(ADULT);
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        // Firing the login's alarm runs its receiver now, as the alarm would when its time comes.
        shadowOf(alarms).peekNextScheduledAlarm().operation.send();
        d.step("wait 100");
        // The receiver arms a new RTC_WAKEUP alarm more than four minutes ahead.
        assertTrue(shadowOf(alarms).getScheduledAlarms().stream().anyMatch(alarm -> alarm.type == AlarmManager.RTC_WAKEUP
                && alarm.triggerAtTime > System.currentTimeMillis() + 4 * 60 * 1000));
    }

    /** A channel's share adapter, as the game's packaging hands it in: it tells the game it shared. */
    public static class ChannelShare extends BLGMShareAdapter {
        public ChannelShare(Activity activity) {
            super(activity);
        }

        @Override
        public void share(Activity activity, ShareParams params) {
            // Records whether share was given the same activity the adapter was built with.
            callbacks().add("channel share " + (activity == context));
        }
    }

    /** The game packed with a channel: its assets also hold a plugin_config.xml, in a zip the test makes. */
    public static class ChannelGame extends Activity {
        /**
         * Set by the test before the activity is built, since getAssets is read while the SDK
         * inits.
         */
        static AssetManager assets;

        @Override
        public AssetManager getAssets() {
            return assets;
        }
    }

    @Test
    public void initBuildsTheChannelAdaptersThatPluginConfigNames() throws Exception {
        String adapter = "<plugin name=\"" + ChannelShare.class.getName() + "\" type=\"";
        File packed = File.createTempFile("channel", ".zip");
        packed.deleteOnExit();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(packed))) {
            zip.putNextEntry(new ZipEntry("assets/plugin_config.xml"));
            // Three entries name the same adapter, typed "4", "share" and "5".
            zip.write(("<plugins>" + adapter + "4\"/>" + adapter + "share\"/>" + adapter + "5\"/></plugins>").getBytes(StandardCharsets.UTF_8));
        }
        // A new AssetManager takes the app's own asset paths first, so the normal assets still
        // resolve, and the zip is added after them.
        ChannelGame.assets = new AssetManager();
        for (String path : RuntimeEnvironment.getApplication().getAssets().getApkPaths()) {
            ChannelGame.assets.addAssetPath(path);
        }
        ChannelGame.assets.addAssetPath(packed.getPath());
        // setup runs create, start and resume, so the game is a running activity before init.
        Activity game = Robolectric.buildActivity(ChannelGame.class).setup().get();
        SDKBLGM.getInstance().initSDK(game, "demo", null);
        // The share reaches ChannelShare, so the entry typed 4 is the share adapter that was
        // built.
        BLGMSDK.share(game, new ShareParams(), null);
        assertEquals("channel share true", callbacks().get(callbacks().size() - 1));
        // Type 0 is not listed, and parsing stopped at the type that is no number, before type 5.
        assertNull(ComponentFactory.getInstance().initComponent(0));
        assertNull(ComponentFactory.getInstance().initComponent(5));
    }
}
