package com.calvalio.pub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;

import backend.BackEnd;

import backend.Billing;

import com.calvalio.base.db.UserDatabase;
import com.calvalio.base.utils.ResourceIds;
import com.calvalio.cashier_h5.BaseWXEntryActivity;
import com.calvalio.cashier_h5.CashierH5Activity;
import com.calvalio.cashier_h5.PayPalHelper;
import com.calvalio.paid.PaidActivity;
import com.calvalio.realname_web.RealNameWebActivity;
import com.calvalio.tourist.TouristAccountBindActivity;
import com.calvalio.tourist.TouristAccountUpgradeActivity;
import com.calvalio.tourist_anti.TouristAntiActivity;
import com.calvalio.webcontainer.bridgehandler.OpenUriBridgeHandler;
import com.calvalio.yyx_cashier.YyxCashierH5Activity;
import com.evrimex.integrate.Idle;
import com.ky.jjzsgzj.bilibili.MainActivity;
import com.obratix.android.helper.LoadingHelper;
import com.obratix.android.model.PaypalOrderInfo;
import com.obratix.android.utils.AppContextHolder;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;
import com.paypal.android.sdk.payments.ProofOfPayment;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.vallerex.cloudgame.message.CloudGameMessage;


import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import runner.CloudRun;
import runner.Driver;

/** The account/pay SDK's pay jobs, each run from the game's start with a player logged in and the stand-in back end. */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static int players;

    @Before
    public void startBackEnd() {
        BackEnd.start();
    }

    @After
    public void clearSettings() {
        for (String setting : new String[]{"backend.minors", "backend.unverified", "backend.paidGames"}) {
            System.clearProperty(setting);
        }
    }

    /** A new player logs in by phone, closes the announcements it is shown, and enters the game with a role. */
    private static Driver player() throws Exception {
        String tel = String.format("1370000%04d", ++players);
        Driver d = AccountStartTest.inited().step("press Login").step("type et_gsc_phone_num " + tel).step("click tv_gsc_phone_terms")
                .step("click tv_gsc_phone_next").step("type et_gsc_sms_code {SMS code for +86 " + tel + ":}").step("click tv_gsc_sms_submit");
        for (int i = 0; i < 30 && MainActivity.CALLBACKS.size() < 2; i++) {
            d.step(d.texts().contains("#tv_gs_announcement_no_more_show 不再提示") ? "click iv_gs_announcement_close" : "wait 500");
        }
        return d.step("press SubmitInfo login");
    }

    /** What the adapter told the game framework of its payments: the error texts and paid orders, oldest first. */
    private static List<String> payLog() {
        List<String> log = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GameFramework")) {
            if (item.msg.startsWith("out_trade_no=")) {
                log.add(item.msg.substring(item.msg.indexOf("bs_trade_no=") + 12));
            }
        }
        return log;
    }

    /** Lets the SDK work until the game framework heard of that many payments. */
    private static void paid(Driver d, int payments) {
        for (int i = 0; i < 100 && payLog().size() < payments; i++) {
            d.step("wait 200");
        }
        assertEquals(payLog().toString(), payments, payLog().size());
    }

    /** The cashier page's link to a hand-off, as the page gives it. */
    private static String link(Driver d, String handOff) throws Exception {
        return link(cashier(d).webView, handOff);
    }

    private static String link(WebView cashier, String handOff) throws Exception {
        String page = CLIENT.newCall(new Request.Builder().url(shadowOf(cashier).getLastLoadedUrl()).build()).execute().body().string();
        Matcher matcher = Pattern.compile("href=\"(http://" + handOff + "[^\"]*)\"").matcher(page);
        assertTrue(page, matcher.find());
        return matcher.group(1);
    }

    private static CashierH5Activity cashier(Driver d) {
        return (CashierH5Activity) d.top();
    }

    /** The cashier page loads an address, as it does when the user picks a way to pay or a payment page goes on. */
    private static void load(Driver d, String url) {
        WebView page = cashier(d).webView;
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, url);
        d.step("wait 100");
    }

    @Test
    public void theH5CashierCreatesTheOrderAndEachHandOffEndsUnpaid() throws Exception {
        Driver d = player().step("press Pay");
        String order = Billing.lastOrder();
        assertTrue(shadowOf(cashier(d).webView).getLastLoadedUrl().matches("https://pay-east.gamesdk.example/cashier\\?order_no=" + order
                + "&supportSdk=alipay&version=1.0.0&isSupportWechat=false&accessKey=\\w+"));
        // Alipay, with no Alipay app: its SDK doesn't answer paid, and the order's query, tried again 3 times, says unpaid.
        load(d, link(d, "quickpay_alipay"));
        paid(d, 1);
        assertEquals(4, Billing.queries(order));
        // The maker's own web payment: the page ends on its result address.
        String maker = OpenUriBridgeHandler.PORTAL.substring(0, OpenUriBridgeHandler.PORTAL.indexOf("game://"));
        d.step("press Pay");
        load(d, "http://" + maker + "paymentresult/failure?error_msg=余额不足");
        paid(d, 2);
        // The agent-bill page and WeChat H5 hand over to the WeChat app by a weixin: link; it isn't here.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        d.step("press Pay");
        load(d, link(d, "quickpay_heepay"));
        assertTrue(shadowOf(cashier(d).webView).getLastLoadedUrl().startsWith("https://pay.heepay.com/Payment/Index.aspx?version=1&agent_id="));
        load(d, "weixin://wap/pay?prepayid=wx1");
        paid(d, 3);
        d.step("press Pay");
        load(d, link(d, "quickpay_wechath5"));
        assertEquals("https://pay-east.gamesdk.example/wechat_h5?order_no=" + Billing.lastOrder(), shadowOf(cashier(d).webView).getLastLoadedUrl());
        load(d, "weixin://wap/pay?prepayid=wx2");
        paid(d, 4);
        // The user gives up.
        d.step("press Pay").step("click iv_gs_cashier_h5_close").step("click tv_gs_dialog_cancel_submit");
        assertEquals("[支付宝交易失败, 余额不足, 请检查是否安装新版客户端, 请检查是否安装新版客户端, 用户取消交易]", payLog().toString());
    }

    private static String uid(Driver d) {
        return MainActivity.CALLBACKS.get(1).replaceFirst(".*uid=(\\d+).*", "$1");
    }

    private static void cancelAtTheCashier(Driver d) {
        d.step("click iv_gs_cashier_h5_close").step("click tv_gs_dialog_cancel_submit");
    }

    @Test
    public void thePrePayCheckLetsAnAdultPayAndHoldsAMinorBackByAge() throws Exception {
        Driver d = player().step("press Pay");
        assertTrue(d.top() instanceof CashierH5Activity);
        cancelAtTheCashier(d);
        // A minor of 12 who paid 195 yuan this month: the notice, and the payment ends there.
        System.setProperty("backend.minors", uid(d) + ":12");
        Billing.paidOrder(uid(d), 19500);
        d.step("press Pay");
        assertTrue(d.texts().toString(), d.texts().contains("#tv_gsc_health_pay 根据防沉迷规定，您本月充值不能超过200元，已充值195元"));
        d.step("click tv_gsc_health_pay_submit");
        // A child under 8 may not pay at all.
        System.setProperty("backend.minors", uid(d) + ":7");
        d.step("press Pay");
        assertTrue(d.top() instanceof MainActivity);
        assertEquals("[用户取消交易, 用户取消支付, 用户取消支付]", payLog().toString());
    }

    @Test
    public void aPlayerLoggedOutEndsAtTheCashier() throws Exception {
        Driver d = player();
        GSCPubCommon.getInstance().logout(null);
        // The cashier asks for a login; its dialog, shown as the cashier is made, is the top window (the runner's
        // top window is the last one shown).
        d.step("press Pay");
        Dialog noLogin = ShadowDialog.getLatestDialog();
        noLogin.findViewById(ResourceIds.getViewId(noLogin.getContext(), "tv_gs_dialog_cancel_submit")).performClick();
        d.step("wait 100");
        assertEquals("[用户取消支付]", payLog().toString());
    }

    @Test
    public void weChatsAnswerAtThePayEntryIsThePaymentsResult() throws Exception {
        Driver d = player().step("press Pay");
        load(d, link(d, "quickpay_wechat"));
        assertEquals("未安装微信无法进行微信支付", ShadowToast.getTextOfLatestToast());
        // WeChat answers at this app's pay entry: the user cancelled; then, for the next order, an error, after which
        // the order's query, tried again 3 times, says unpaid.
        for (int errCode : new int[]{-2, -1}) {
            Application app = RuntimeEnvironment.getApplication();
            d.top().startActivity(new Intent().setClassName(app, app.getPackageName() + ".wxapi.WXPayEntryActivity"));
            PayResp answer = new PayResp();
            answer.errCode = errCode;
            ((BaseWXEntryActivity) d.step("wait 100").top()).onResp(answer);
            paid(d, errCode == -2 ? 1 : 2);
            if (errCode == -2) {
                d.step("press Pay");
                load(d, link(d, "quickpay_wechat"));
            }
        }
        assertEquals("[微信取消支付, 微信未支付]", payLog().toString());
        assertEquals(4, Billing.queries(Billing.lastOrder()));
    }

    /**
     * The cashier page hands the order to PayPal, whose payment page can't run here (its service gives no binding
     * under Robolectric): its answer is given as PayPal gives it.
     */
    private static void payPal(Driver d, int result, Intent data) throws Exception {
        CashierH5Activity cashier = cashier(d);
        shadowOf(cashier.webView).getWebViewClient().shouldOverrideUrlLoading(cashier.webView, link(d, "quickpay_paypal"));
        Intent payment = shadowOf(cashier).getNextStartedActivityForResult().intent;
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), payment.getComponent().getClassName());
        shadowOf(cashier).receiveResult(payment, result, data);
        d.step("wait 100");
    }

    @Test
    public void payPalsPaymentIsVerifiedByTheServerAndKeptUntilItSettles() throws Exception {
        // The pending queue is kept in this run's application (an earlier test's may linger in the old SDK's statics).
        LoadingHelper.instance = null;
        AppContextHolder.context = null;
        Driver d = player().step("press Pay");
        payPal(d, Activity.RESULT_CANCELED, null);
        // The next order PayPal confirms; the server says it isn't settled.
        d.step("press Pay");
        String order = Billing.lastOrder();
        Constructor<ProofOfPayment> proof = ProofOfPayment.class.getDeclaredConstructor(String.class, String.class, String.class, String.class, String.class);
        Constructor<PaymentConfirmation> confirmation = PaymentConfirmation.class.getDeclaredConstructor(String.class, PayPalPayment.class, ProofOfPayment.class);
        proof.setAccessible(true);
        confirmation.setAccessible(true);
        payPal(d, Activity.RESULT_OK, new Intent().putExtra("com.paypal.android.sdk.paymentConfirmation",
                confirmation.newInstance("live", null, proof.newInstance("approved", "PAYID-1", "", "sale", ""))));
        paid(d, 2);
        assertEquals("[paypal支付取消, paypal支付失败]", payLog().toString());
        // Not settled, it stays pending: verified again 5 times, then kept for the next start, which verifies it until it settles.
        PaypalOrderInfo pending = new PaypalOrderInfo(order, "PAYID-1");
        Idle.until(() -> Billing.paypalVerifications(order) == 6);
        assertTrue(LoadingHelper.instance.queue.pending.contains(pending));
        LoadingHelper.instance = null;
        PayPalHelper.initOrderManager(d.top());
        Idle.until(() -> Billing.paypalVerifications(order) > 6);
        Billing.pay(order);
        Idle.until(() -> !LoadingHelper.instance.queue.pending.contains(pending));
        // PayPal's web payment: the page tells its end through its interface "android"; the server, paid, says settled.
        d.step("press Pay");
        String webOrder = Billing.lastOrder();
        Billing.pay(webOrder);
        Object android = shadowOf(cashier(d).webView).getJavascriptInterface("android");
        Method finish = android.getClass().getMethod("finishWithResult", String.class);
        finish.setAccessible(true);
        finish.invoke(android, "{\"type\":\"1\",\"state\":\"1\",\"data\":{\"orderId\":\"PAYID-2\",\"rechargeOrderNo\":\"" + webOrder + "\"}}");
        paid(d, 3);
        assertEquals("[paypal支付取消, paypal支付失败, " + webOrder + "]", payLog().toString());
    }

    @Test
    public void theNextCashierStartsPayPalsServiceAgainOnceTheLastOneStoppedIt() throws Exception {
        Driver d = player().step("press Pay");
        payPal(d, Activity.RESULT_CANCELED, null);
        int closed = d.output().size();
        d.step("press Pay");
        payPal(d, Activity.RESULT_CANCELED, null);
        assertTrue(d.output().subList(closed, d.output().size()).contains("  service started: " + PayPalService.class.getName()));
    }

    @Test
    public void payByProductIdAMinorsLimitAndRealNameFirstAtTheOrder() throws Exception {
        Driver d = player().step("press PayV2");
        cancelAtTheCashier(d);
        System.setProperty("backend.minors", uid(d) + ":12");
        d.step("press PayV2");
        assertTrue(d.texts().contains("#tv_gsc_limit_pay 根据防沉迷规定，您单次充值不能超过50元"));
        d.step("click tv_gsc_limit_pay_submit");
        assertEquals("[payV2 failed p68 1000 用户取消交易, payV2 failed p68 1000 用户取消支付]",
                MainActivity.CALLBACKS.subList(2, MainActivity.CALLBACKS.size()).toString());
        // An account the server holds unverified: the real-name page first.
        System.setProperty("backend.unverified", uid(d));
        d.step("press PayV2");
        assertTrue(d.top() instanceof RealNameWebActivity);
    }

    @Test
    public void aGuestsOrderIsRefusedWithMinus15AndTheCashierOpensTheGuestUpgrade() throws Exception {
        Driver d = AccountStartTest.inited().step("press Login").step("click iv_gsc_visitor_login").step("click tv_gsc_upgrade_pass");
        // The announcements, then the guest's play notice from its heartbeat: "I know" closes it.
        for (int i = 0; i < 30 && !(d.top() instanceof TouristAntiActivity); i++) {
            d.step(d.texts().contains("#tv_gs_announcement_no_more_show 不再提示") ? "click iv_gs_announcement_close" : "wait 500");
        }
        d.step("click tv_gsc_health_change_account").step("press SubmitInfo login").step("press Pay");
        assertEquals("key_from_pay", ((TouristAccountUpgradeActivity) d.top()).fromKey);
        // Binding a phone there goes on with the order.
        d.step("type et_gsc_upgrade_phone 13700009999").step("click tv_gsc_upgrade_terms").step("click tv_gsc_upgrade_code");
        assertEquals("key_from_pay", ((TouristAccountBindActivity) d.top()).fromKey);
        assertNotNull(((TouristAccountBindActivity) d.top()).order);
    }

    @Test
    public void theCloudCashierHandsThePaymentToTheCloudHostAndQueriesTheOrderWhenItEnds() throws Exception {
        // The game as a cloud package on the cloud host (the runner's setting), a new process's messages.
        CloudGameMessage.sInstance = null;
        CloudGameMessage.mPlatform = 0;
        System.setProperty("cloud.host", "message_sdk");
        try {
            Driver d = player().step("press Pay");
            WebView page = ((YyxCashierH5Activity) d.top()).webView;
            assertTrue(shadowOf(page).getLastLoadedUrl().contains("&isSupportWechat=false&accessKey="));
            // The page's Alipay link goes to the host, which pays; its end of the payment has the order queried: unpaid.
            shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link(page, "quickpay_alipay"));
            Idle.until(() -> CloudRun.host.received.stream().anyMatch(m -> "pay".equals(m.optString("type"))));
            d.step("host finishpay");
            paid(d, 1);
            assertEquals("[支付宝交易失败]", payLog().toString());
        } finally {
            CloudGameMessage.sInstance.mMessageHandler.isLoop = false;
            CloudGameMessage.sInstance = null;
            CloudGameMessage.mPlatform = 0;
            System.clearProperty("cloud.host");
            CloudRun.prepare(null);
        }
    }

    @Test
    public void theOrderResumeQueryAnswersTheGamesOrderAsTheBackEndHoldsIt() throws Exception {
        Driver d = player().step("press Pay");
        cancelAtTheCashier(d);
        d.step("press OrderResume");
        String resume = MainActivity.CALLBACKS.get(MainActivity.CALLBACKS.size() - 1);
        assertTrue(resume, resume.matches("resume result=\\{.*\"order_no\":\"" + Billing.lastOrder() + "\".*\"pay_status\":\"0\".*"));
    }

    @Test
    public void aPaidGameWhoseDownloadIsUnpaidIsBlockedAndItsPlayerLoggedOut() throws Exception {
        // The remembered player's auto login is blocked as a new login is.
        Driver d = player();
        String heard = MainActivity.CALLBACKS.toString();
        System.setProperty("backend.paidGames", "g2001");
        d.step("press Login").step("wait 5000");
        assertTrue(d.top() instanceof PaidActivity);
        assertNull(UserDatabase.getInstance(d.top()).getLastLoginUser());
        d.step("click tv_gsc_paid_submit").step("press Login").step("click tv_gsc_record_login_change")
                .step("type et_gsc_phone_num 13600000001").step("click tv_gsc_phone_terms")
                .step("click tv_gsc_phone_next").step("type et_gsc_sms_code {SMS code for +86 13600000001:}").step("click tv_gsc_sms_submit");
        assertTrue(d.top() instanceof PaidActivity);
        assertNull(UserDatabase.getInstance(d.top()).getLastLoginUser());
        d.step("click tv_gsc_paid_submit");
        assertEquals(heard, MainActivity.CALLBACKS.toString());
    }

    @Test
    public void theExitScreenLetsThePlayerStayOrTellsTheGameToExit() throws Exception {
        Driver d = AccountStartTest.inited().step("press ExitGame").step("click tv_gsc_login_out_stay").step("press ExitGame");
        assertEquals("[init success]", MainActivity.CALLBACKS.toString());
        d.step("click tv_gsc_login_out_exit");
        assertEquals("[init success, exit]", MainActivity.CALLBACKS.toString());
        // A payment before the game reported its role: 8001.
        d.step("press Pay");
        assertEquals("[支付失败]", payLog().toString());
    }
}
