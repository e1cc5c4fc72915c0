/*
 * Drives the example game through Driver steps: SDK init, the agreement, permission and real-name
 * prompts, then a role and the red-packet popup. Each test checks both the text on screen and the
 * state held in RedPacketManage and EnvelopesRoleBean. The helpers build on each other: loggedIn
 * makes a new account, opened adds a role and opens the popup, and view, packet and clip read what
 * a step left behind. EnvelopesRoleBean counts money in hundredths of a yuan, so 1.00 yuan is
 * stored as 100. After each test the oauth property and the SDK singletons are cleared.
 */
package com.evrimex.integrate.redpacket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import backend.BackEnd;

import com.alipay.sdk.app.AlipayResultActivity;
import com.alipay.sdk.app.OpenAuthTask;
import com.evrimex.integrate.Fresh;
import com.evrimex.integrate.redpacket.bean.AwardConfigBean;
import com.evrimex.integrate.redpacket.bean.BlgmInfoBean;
import com.evrimex.integrate.redpacket.bean.EnvelopesRoleBean;
import com.evrimex.integrate.redpacket.bean.RedPacketConfig;
import com.evrimex.integrate.redpacket.view.FloatWindowView;
import com.evrimex.integrate.redpacket.wx.BlgmAlipayApi;
import com.evrimex.integrate.redpacket.wx.BlgmWXEntryActivity;
import com.evrimex.integrate.redpacket.wx.BlgmWxApi;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import runner.AggregatorProgram;
import runner.Driver;

/**
 * The red packets' jobs, each run from SplashActivity into the example game with the stand-in back end. Accounts
 * whose name begins with "wx" are bound and hold 30 yuan at the stand-in; the others start with nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class RedPacketJobsTest {

    /**
     * Goes up by one on each login, so two logins in one run never share a name (for example
     * rpuser10, then wxuser11).
     */
    private static int accounts;
    /**
     * The latest Driver, kept so the watcher can print what it saw when a test fails.
     */
    static Driver last;
    @org.junit.Rule public org.junit.rules.TestWatcher watcher = new org.junit.rules.TestWatcher() {
        @Override protected void failed(Throwable e, org.junit.runner.Description description) {
            // Prints the failing run's output with DBG in front of each line, and leaves out lines
            // that start with log: or png.
            if (last != null) last.output().stream().filter(l -> !l.startsWith("log:") && !l.startsWith("png")).forEach(l -> System.out.println("DBG " + l));
        }
    };

    @Before
    public void startBackEnd() {
        BackEnd.start();
    }

    @After
    public void freshProcess() throws Exception {
        // The Alipay test sets this property; clearing it gives the next test the default oauth
        // type.
        System.clearProperty("backend.oauthType");
        Fresh.reset();
    }

    /** Inits the SDK and logs a new adult account in. */
    private static Driver loggedIn(String prefix) {
        // Each step acts on the screen the previous one left. The order is init, agreement,
        // permission, account login, the real-name form with a name and an ID number, then the
        // closing notice.
        return last = new Driver(new AggregatorProgram()).launch().step("press initSDK")
                .step("click blgm_agreement_prompt_dlg_confirm").step("click blgm_permission_prompt_dlg_confirm")
                .step("press login").step("type 1 " + prefix + (10 + accounts++)).step("press 登录").step("click btn_check")
                .step("type et_name 张三").step("type et_id_card_num 110105199003071239").step("click btn_sure").step("press 知道了");
    }

    /** A new role of a new account in the game, its red packets open. */
    private static Driver opened(String prefix) {
        // setData 2 enters a role that does get the button, as the last test shows. The notice is
        // closed before the button is clicked.
        return loggedIn(prefix).step("press setData 2").step("press 知道了").step("click btn_img_float_window");
    }

    private static String texts(Driver d) {
        return String.join("|", d.texts());
    }

    private static View view(Driver d, String id) {
        Context context = d.top();
        // Looks the id up by name in the top activity's package and searches topWindow. When a
        // popup is open, that window is the popup rather than the activity.
        return d.topWindow().findViewById(context.getResources().getIdentifier(id, "id", context.getPackageName()));
    }

    private static List<AwardConfigBean> tiers() {
        return EnvelopesRoleBean.getInstance().getEnvConfigBean().getMoneyConfigBean().getAwardConfigs();
    }

    private static RedPacketConfig packet(String id) {
        // Searches every tier's packets in turn and returns null when no packet has that id.
        for (AwardConfigBean tier : tiers()) {
            for (RedPacketConfig packet : tier.getRedPacketConfigs()) {
                if (packet.getRed_packet_id().equals(id)) {
                    return packet;
                }
            }
        }
        return null;
    }

    private static String clip() {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // Reads the URI of the first clip item, not its text. String.valueOf turns a null URI into
        // the text null, so the assert fails instead of throwing.
        return String.valueOf(clipboard.getPrimaryClip().getItemAt(0).getUri());
    }

    @Test
    public void floatButtonComesWithTheRoleSnapsToAnEdgeOpensThePopupAndGoesOnSwitchAccount() {
        Driver d = loggedIn("rpuser");
        // No role has been entered yet, so no float button exists.
        assertNull(RedPacketManage.getInstance().getFloatWindowView());
        d.step("press setData 2").step("press 知道了");
        FloatWindowView button = RedPacketManage.getInstance().getFloatWindowView();
        assertEquals(View.VISIBLE, button.getVisibility());
        // The @Config width is 360, and 200 lies past its middle of 180. After the 700 ms snap,
        // the button rests on the right edge with a left margin of 360 - 45 = 315.
        d.step("drag btn_img_float_window 200 150");
        ShadowLooper.idleMainLooper(700, TimeUnit.MILLISECONDS);
        assertEquals(360 - 45, ((ViewGroup.MarginLayoutParams) button.getLayoutParams()).leftMargin);
        d.step("click btn_img_float_window");
        assertTrue(texts(d).contains("#blgm_radio_item_1 发红包|#blgm_radio_item_2 钱包"));
        // The wallet tab holds the switch-account button; confirming its prompt logs the role out.
        d.step("click blgm_radio_item_2").step("click btn_switch_account");
        assertTrue(texts(d).contains("您将退出当前角色重新登录"));
        d.step("press 确定");
        // The button held from before is now GONE. The popup has closed too, so the top window is
        // the activity's own again.
        assertEquals(View.GONE, button.getVisibility());
        assertFalse(BlgmInfoBean.getInstance().isLogined());
        assertEquals(d.top().getWindow().getDecorView(), d.topWindow());
    }

    @Test
    public void popupDimsTheGameAndShowsTheCentreAndTheWalletFromTheConfig() {
        Driver d = opened("rpuser");
        // While the popup is open, the game's decor view is drawn at half alpha; dismissing the
        // popup restores full alpha.
        assertEquals(0.5f, d.top().getWindow().getDecorView().getAlpha(), 0);
        String texts = texts(d);
        assertTrue(texts.contains("#tv_role_name 勇者|#tv_server_name 一区|#tv_role_level 20级"));
        assertTrue(texts.contains("#tv_person_title 我的钱包|#tv_account 勇者|#tv_user_money 0.00元"));
        d.step("click blgm_radio_item_2");
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        // The second radio item pages the ViewPager inside blgm_fl_content to index 1, once 500 ms
        // of looper time let the change finish.
        assertEquals(1, ((android.support.v4.view.ViewPager) ((ViewGroup) view(d, "blgm_fl_content")).getChildAt(0)).getCurrentItem());
        RedPacketManage.getInstance().getFloatWindowView().getPopupView().dismiss();
        assertEquals(1f, d.top().getWindow().getDecorView().getAlpha(), 0);
    }

    @Test
    public void centreClaimsAPacketAndEachCountdownEndsItsOwnPacket() {
        Driver d = opened("rpuser");
        String texts = texts(d);
        // Only the tiers given by the config are listed; the task tier does not appear.
        assertTrue(texts.contains("|等级红包|充值红包|#tv_bonus 新手红包"));
        assertFalse(texts.contains("任务红包"));
        d.step("press 立刻领取");
        // The newbie packet pays 1.00 yuan, stored as 100. Its entry, the second packet of the
        // first tier, turns GOT.
        assertEquals("您成功领取了1.00元", ShadowToast.getTextOfLatestToast());
        assertEquals(100, EnvelopesRoleBean.getInstance().getEnvConfigBean().getUser_money());
        assertEquals(RedPacketConfig.STATUS_GOT, tiers().get(0).getRedPacketConfigs().get(1).getStatus());
        d.step("press 充值红包");
        // 61 seconds of looper time run each packet's own countdown. flash, open for 60 s, ends.
        // pay1 stays claimable with at most 7200 - 61 = 7139 s left. pay100 and lv30 stay locked.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        assertEquals(RedPacketConfig.STATUS_FINISH, packet("flash").getStatus());
        assertEquals(RedPacketConfig.STATUS_CAN, packet("pay1").getStatus());
        assertTrue(packet("pay1").getCountDown() <= 7200 - 61);
        assertEquals(RedPacketConfig.STATUS_CAN_NOT, packet("pay100").getStatus());
        assertEquals(RedPacketConfig.STATUS_CAN_NOT, packet("lv30").getStatus());
        assertTrue(texts(d).contains("#tv_bonus 限时红包|#tv_bonus_msg 开放后60秒内领取|#btn_receive_now 已结束"));
    }

    @Test
    public void aPacketClaimedBeforeItsCountdownEndsStaysClaimed() {
        // Claims the newbie packet, opens the recharge tier and claims its flash packet, worth
        // 0.50 yuan, before its 60 s run out.
        Driver d = opened("rpuser").step("press 立刻领取").step("press 充值红包").step("press 立刻领取");
        assertEquals("您成功领取了0.50元", ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        // The countdown ending does not overwrite the status of a packet already claimed.
        assertEquals(RedPacketConfig.STATUS_GOT, packet("flash").getStatus());
        assertTrue(texts(d).contains("#tv_bonus 限时红包|#tv_bonus_msg 开放后60秒内领取|#btn_receive_now 红包已领取"));
    }

    @Test
    public void shareShowsTheQrCodeAndCopiesTheLinkAndRulesShowTheText() {
        Driver d = opened("rpuser").step("click btn_share");
        String link = "https://sdk1.sdkvendor.example/redpacket/share?roleId=r1";
        // The share page shows the link next to a copy button and renders a QR drawable.
        assertTrue(texts(d).contains("#tv_link " + link + "|#btn_click_copy 复制"));
        assertNotNull(((ImageView) view(d, "img_qr_code")).getDrawable());
        d.step("click btn_click_copy");
        assertEquals(link, clip());
        // A copy disables the copy button afterwards.
        assertFalse(view(d, "btn_click_copy").isEnabled());
        d.step("click img_env_close").step("click btn_activity_rule");
        assertTrue(texts(d).contains("#tv_activity_rule 1. 活动期间新建的角色可参加。"));
    }

    @Test
    public void walletShowsTheBalanceAndItsLogAndSendsToSupport() {
        Driver d = opened("wxuser").step("click blgm_radio_item_2");
        // A wx account's wallet opens at 30 yuan and shows the bound account's name and the
        // support number.
        assertTrue(texts(d).contains("#tv_user_money 30元"));
        assertTrue(texts(d).contains("#tv_wx_name 微信玩家|#tv_qq QQ:800012345"));
        d.step("click tv_wallet_details");
        // The log holds two claim entries, one of them for +20.00.
        assertEquals(2, d.texts().stream().filter(t -> t.equals("#tv_wallet_details_title 领取红包")).count());
        assertTrue(texts(d).contains("#tv_wallet_details_money +20.00"));
        d.step("click img_env_close").step("click btn_connect_customer_service");
        // Support opens through a VIEW intent to the help page. It shows up in the driver's
        // output, not on screen.
        assertTrue(d.output().stream().anyMatch(line -> line.contains("act=android.intent.action.VIEW dat=https://faq.helpdesk.example")));
    }

    @Test
    public void cashOutTakesOnlyWhatTheBalanceHoldsAndThreeTimesADay() {
        // 50 yuan is more than the 30 held, so the convert button stays disabled until 10 yuan is
        // picked.
        Driver d = opened("wxuser").step("click blgm_radio_item_2").step("click btn_conversion_now").step("press 50元");
        assertFalse(view(d, "blgm_btn_conversion").isEnabled());
        d.step("press 10元");
        assertTrue(view(d, "blgm_btn_conversion").isEnabled());
        d.step("click blgm_btn_conversion");
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
        assertTrue(texts(d).contains("#tv_user_money 20元"));
        // Three more 1-yuan attempts follow. The first two succeed, which with the 10 makes three
        // cash-outs today, and the third is refused. The balance ends at 3000 - 1000 - 100 - 100 =
        // 1800.
        for (int i = 0; i < 3; i++) {
            d.step("click btn_conversion_now").step("press 1元").step("click blgm_btn_conversion");
        }
        assertTrue(ShadowToast.getTextOfLatestToast().contains("今天的提现次数已用完"));
        assertEquals(1800, EnvelopesRoleBean.getInstance().getEnvConfigBean().getUser_money());
        d.step("click img_env_close").step("click tv_wallet_details");
        // The 10-yuan cash-out heads the log as -10.00.
        assertTrue(texts(d).contains("#tv_wallet_details_title 兑换现金|#tv_wallet_details_money -10.00|"));
    }

    @Test
    public void activationCodesAreExchangedForTheBalanceAfterAConfirmAndCopied() {
        Driver d = opened("wxuser").step("click blgm_radio_item_2").step("click btn_activation_code");
        assertTrue(texts(d).contains("您还没有兑换过激活码"));
        d.step("click blgm_btn_activation_receive_code");
        assertTrue(texts(d).contains("#blgm_tv_activation_cost 50元|#blgm_tv_activation_award 限定时装...|#blgm_tv_activation_more 更多|"
                + "#blgm_activation_btn_receive 兑换"));
        // In the code list, the row at index 2 offers its exchange button disabled.
        assertFalse(((ViewGroup) view(d, "blgm_activation_recycle_view_receive")).getChildAt(2)
                .findViewById(view(d, "blgm_activation_btn_receive").getId()).isEnabled());
        // More expands that row's shortened award text.
        d.step("press 更多");
        assertTrue(texts(d).contains("#blgm_tv_activation_award 钻石x100、金币x5000、体力药水x3"));
        // The first 兑换 opens a confirm that names the 5-yuan cost; the second, pressed in that
        // dialog, performs the exchange.
        d.step("press 兑换");
        assertTrue(texts(d).contains("兑换该激活码将消耗5元红包"));
        d.step("press 兑换");
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
        // 3000 - 500 = 2500, and the 5-yuan code no longer appears among the codes on offer.
        assertEquals(2500, EnvelopesRoleBean.getInstance().getEnvConfigBean().getUser_money());
        assertFalse(texts(d).contains("5元"));
        d.step("click blgm_activation_btn_back");
        // The first code in the received list is the one just exchanged. It is shown on the back
        // page, and 复制 copies it.
        String code = EnvelopesRoleBean.getInstance().getReceivedActivationCodeBeanList().get(0).getCode();
        assertTrue(texts(d).contains("#blgm_tv_activation_code " + code));
        d.step("press 复制");
        assertEquals(code, clip());
        d.step("click blgm_activation_btn_back");
        // Back on the wallet, the balance reads 25 yuan, matching the 2500 stored.
        assertTrue(texts(d).contains("#tv_user_money 25元"));
    }

    @Test
    public void bindingWeChatEndsCancelledWithoutTheAppAndBindsWhenItAnswers() {
        Driver d = opened("rpuser").step("click blgm_radio_item_2").step("click tv_wallet_details");
        // rpuser has no wallet records, so the details entry shows a toast instead of a list.
        assertEquals("您还有没有钱包记录，快去完成任务吧~", ShadowToast.getTextOfLatestToast());
        d.step("click btn_conversion_now");
        assertTrue(texts(d).contains("绑定微信账号才能兑换红包哦~"));
        // With no WeChat app present, the bind attempt ends cancelled and the wallet still shows
        // unbound.
        d.step("press 绑定").step("click btn_wx_binding").step("press 确定");
        assertTrue(texts(d).contains("#tv_wx_name 未绑定|#btn_wx_binding 授权绑定"));

        Application app = RuntimeEnvironment.getApplication();
        Intent answer = new Intent().setClassName(app, app.getPackageName() + ".wxapi.WXEntryActivity");
        // The manifest maps the package's wxapi.WXEntryActivity onto BlgmWXEntryActivity as its
        // target, and that mapping is how the answer reaches the SDK.
        assertEquals(BlgmWXEntryActivity.class.getName(), app.getPackageManager().resolveActivity(answer, 0).activityInfo.targetActivity);
        // The same code is answered twice. The first answer binds the account; the second is
        // rejected as already used, which leaves that error as the latest toast.
        for (int i = 0; i < 2; i++) {
            d.top().startActivity(answer);
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.code = "wxcode0001";
            resp.state = BlgmWxApi.STATE_SDK;
            ((BlgmWXEntryActivity) d.step("wait 100").top()).onResp(resp);
            d.step("wait 100");
        }
        assertTrue(texts(d).contains("#tv_wx_name 微信用户0001"));
        assertFalse(texts(d).contains("授权绑定"));
        assertEquals("微信授权失败：授权码已使用", ShadowToast.getTextOfLatestToast());
        d.step("click btn_conversion_now");
        assertTrue(texts(d).contains("#blgm_btn_conversion 立即提现"));
    }

    @Test
    public void bindingAlipayEndsCancelledWithoutTheAppAndBindsWhenItAnswers() {
        System.setProperty("backend.oauthType", "alipay");
        Driver d = opened("rpuser").step("click blgm_radio_item_2");
        assertTrue(texts(d).contains("#tv_wx_binding 支付宝绑定|#tv_wx_name 未绑定"));
        d.step("click btn_wx_binding").step("press 打开");
        // With no Alipay app present, the SDK opens its H5 auth activity instead.
        assertTrue(d.output().contains("  activity started: com.alipay.sdk.app.H5OpenAuthActivity"));
        // Alipay answers at the scheme BlgmAlipayApi gives it, the package name.
        Application app = RuntimeEnvironment.getApplication();
        Intent back = new Intent(Intent.ACTION_VIEW, Uri.parse(app.getPackageName() + "://?"));
        // The return scheme is the package name, and it resolves to the SDK's result activity.
        assertEquals(AlipayResultActivity.class.getName(), app.getPackageManager().resolveActivity(back, 0).activityInfo.name);
        // Backing out of the H5 page leaves the wallet unbound.
        d.step("back");
        assertTrue(texts(d).contains("#tv_wx_name 未绑定"));

        Bundle result = new Bundle();
        result.putString("auth_code", "alicode0001");
        // Reads the callback that BlgmAlipayApi handed to the Alipay SDK from its field, then
        // calls it directly with the code this test passes and an auth_code bundle.
        OpenAuthTask.Callback answer = ReflectionHelpers.getField(BlgmAlipayApi.getInstance(), "openAuthCallback");
        answer.onResult(9000, "", result);
        d.step("wait 100");
        assertTrue(texts(d).contains("#tv_wx_name 支付宝用户0001"));
    }

    @Test
    public void onlyARoleCreatedDuringTheActivityGetsTheButton() {
        // setData 1 enters a role with no recorded creation time, so there is no button and a log
        // line says why.
        Driver d = loggedIn("rpuser").step("press setData 1").step("press 知道了");
        assertNull(RedPacketManage.getInstance().getFloatWindowView());
        assertTrue(ShadowLog.getLogsForTag("").stream().anyMatch(item -> item.msg.equals("红包活动不可参加：没有该角色的创建时间")));
        // Recording a creation time of 1000 for r1 places the role before the activity's start,
        // which gives the second refusal.
        d.top().getSharedPreferences("role_record_file", Context.MODE_PRIVATE).edit().putString("r1", "1000").commit();
        d.step("press setData 1").step("press 知道了");
        assertNull(RedPacketManage.getInstance().getFloatWindowView());
        assertTrue(ShadowLog.getLogsForTag("").stream().anyMatch(item -> item.msg.equals("红包活动不可参加：角色创建于活动开始之前")));
        // Once a role from setData 2 has made the button, switching back to setData 1 leaves it
        // visible.
        d.step("press setData 2").step("press 知道了").step("press setData 1").step("press 知道了");
        assertEquals(View.VISIBLE, RedPacketManage.getInstance().getFloatWindowView().getVisibility());
    }
}
