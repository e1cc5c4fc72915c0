/*
 * Builds the red-packet dialogs, choosing a size rectangle for each and, for the tips dialogs,
 * filling in the title, the message and two buttons. Most methods start with one DlgRectCalFactory
 * rectangle and replace it with another when the first one's gravity for the context is DROP_DOWN.
 * showReceiveConfirmDlg keeps its first rectangle unconditionally. The dialogs are returned
 * unshown, and the caller supplies the confirm listener.
 */
package com.evrimex.integrate.redpacket.dlg;

import android.content.Context;

import com.evrimex.integrate.redpacket.common.dlg.EnvTipsDlg;
import com.evrimex.integrate.redpacket.common.dlg.OnDialogClickListener;
import com.evrimex.integrate.redpacket.common.rect.DlgGravity;
import com.evrimex.integrate.redpacket.common.rect.DlgRectCal;
import com.evrimex.integrate.redpacket.common.rect.DlgRectCalFactory;

import java.util.Locale;

public class EnvDlgFactory {

    /**
     * 切换账号确认弹窗
     */
    public static EnvTipsDlg getSwitchAccountDlg(Context context, OnDialogClickListener onDialogClickListener) {
        // Starts from getRectCal40 and switches to getRectCal75 when that rect's gravity is
        // DROP_DOWN. The other tips dialogs and the wallet dialog use the same pair.
        DlgRectCal dlgRectCal = DlgRectCalFactory.getRectCal40(context);
        if (dlgRectCal.getRect().getGravity(context).equals(DlgGravity.DROP_DOWN)) {
            dlgRectCal = DlgRectCalFactory.getRectCal75(context);
        }
        EnvTipsDlg envTipsDlg = new EnvTipsDlg(context, dlgRectCal.getRect());
        envTipsDlg.setTitle("切换账号");
        envTipsDlg.setMsg("您将退出当前角色重新登录");
        // The cancel button gets a null listener, so what it does is left to EnvTipsDlg.
        envTipsDlg.setNegativeButton("取消", null);
        // Only the confirm button carries the caller's listener.
        envTipsDlg.setPositiveButton("确定", onDialogClickListener);
        return envTipsDlg;
    }

    /**
     * 确认打开微信二次弹框
     */
    public static EnvTipsDlg getOpenWxDlg(Context context, OnDialogClickListener onDialogClickListener) {
        // Same rect selection as getSwitchAccountDlg; only the texts differ.
        DlgRectCal dlgRectCal = DlgRectCalFactory.getRectCal40(context);
        if (dlgRectCal.getRect().getGravity(context).equals(DlgGravity.DROP_DOWN)) {
            dlgRectCal = DlgRectCalFactory.getRectCal75(context);
        }
        EnvTipsDlg envTipsDlg = new EnvTipsDlg(context, dlgRectCal.getRect());
        envTipsDlg.setTitle("微信绑定");
        envTipsDlg.setMsg("您是否要打开微信\n每个微信只能绑定一个账号");
        envTipsDlg.setNegativeButton("取消", null);
        envTipsDlg.setPositiveButton("确定", onDialogClickListener);
        return envTipsDlg;
    }

    /**
     * 绑定微信二次弹框
     */
    public static EnvTipsDlg getBindingWxDlg(Context context, OnDialogClickListener onDialogClickListener) {
        // Same 40/75 rect selection; the positive button here reads "绑定".
        DlgRectCal dlgRectCal = DlgRectCalFactory.getRectCal40(context);
        if (dlgRectCal.getRect().getGravity(context).equals(DlgGravity.DROP_DOWN)) {
            dlgRectCal = DlgRectCalFactory.getRectCal75(context);
        }
        EnvTipsDlg envTipsDlg = new EnvTipsDlg(context, dlgRectCal.getRect());
        envTipsDlg.setTitle("通知");
        envTipsDlg.setMsg("绑定微信账号才能兑换红包哦~\n每个微信只能绑定一个账号");
        envTipsDlg.setNegativeButton("取消", null);
        envTipsDlg.setPositiveButton("绑定", onDialogClickListener);
        return envTipsDlg;
    }

    /**
     * 打开支付宝弹框
     */
    public static EnvTipsDlg getOpenAliPayDlg(Context context, OnDialogClickListener onDialogClickListener) {
        // Same 40/75 rect selection, with an "打开" positive button.
        DlgRectCal dlgRectCal = DlgRectCalFactory.getRectCal40(context);
        if (dlgRectCal.getRect().getGravity(context).equals(DlgGravity.DROP_DOWN)) {
            dlgRectCal = DlgRectCalFactory.getRectCal75(context);
        }
        EnvTipsDlg envTipsDlg = new EnvTipsDlg(context, dlgRectCal.getRect());
        envTipsDlg.setTitle("支付宝绑定");
        envTipsDlg.setMsg("您是否要打开支付宝\n每个支付宝只能绑定一个账号");
        envTipsDlg.setNegativeButton("取消", null);
        envTipsDlg.setPositiveButton("打开", onDialogClickListener);
        return envTipsDlg;
    }

    /**
     * 绑定支付宝弹框
     */
    public static EnvTipsDlg showBindingAlipayDlg(Context context, OnDialogClickListener onDialogClickListener) {
        // Same 40/75 rect selection as the WeChat binding dialog, with Alipay texts.
        DlgRectCal dlgRectCal = DlgRectCalFactory.getRectCal40(context);
        if (dlgRectCal.getRect().getGravity(context).equals(DlgGravity.DROP_DOWN)) {
            dlgRectCal = DlgRectCalFactory.getRectCal75(context);
        }
        EnvTipsDlg envTipsDlg = new EnvTipsDlg(context, dlgRectCal.getRect());
        envTipsDlg.setTitle("通知");
        envTipsDlg.setMsg("绑定支付宝账号才能兑换红包~\n每个支付宝只能绑定一个账号");
        envTipsDlg.setNegativeButton("取消", null);
        envTipsDlg.setPositiveButton("绑定", onDialogClickListener);
        return envTipsDlg;
    }

    /**
     * 用红包兑换激活码的二次确认弹框
     */
    public static EnvTipsDlg showReceiveConfirmDlg(Context context, String money, OnDialogClickListener onDialogClickListener) {
        // No gravity check here: this dialog always uses the getRectCal40 rect, even where the
        // others would switch to getRectCal75.
        DlgRectCal dlgRectCal = DlgRectCalFactory.getRectCal40(context);
        EnvTipsDlg envTipsDlg = new EnvTipsDlg(context, dlgRectCal.getRect());
        envTipsDlg.setTitle("通知");
        // money is inserted verbatim through %s, so the caller passes it already formatted. For
        // example, "6" reads as 6元 in the message.
        envTipsDlg.setMsg(String.format(Locale.CHINA, "兑换该激活码将消耗%s元红包，消耗的红包无法提现，是否确认兑换", money));
        envTipsDlg.setNegativeButton("取消", null);
        envTipsDlg.setPositiveButton("兑换", onDialogClickListener);
        return envTipsDlg;
    }

    /**
     * 活动规则弹窗展示
     */
    public static EnvRoleDlg getRoleDlg(Context context) {
        // The rule and share dialogs start from getRectCal0 and fall back to getRectCal35 on
        // DROP_DOWN.
        DlgRectCal dlgRectCal = DlgRectCalFactory.getRectCal0(context);
        if (dlgRectCal.getRect().getGravity(context).equals(DlgGravity.DROP_DOWN)) {
            dlgRectCal = DlgRectCalFactory.getRectCal35(context);
        }
        return new EnvRoleDlg(context, dlgRectCal.getRect());
    }

    /**
     * 分享好友弹窗展示
     */
    public static EnvShareDlg getShareDlg(Context context) {
        DlgRectCal dlgRectCal = DlgRectCalFactory.getRectCal0(context);
        if (dlgRectCal.getRect().getGravity(context).equals(DlgGravity.DROP_DOWN)) {
            dlgRectCal = DlgRectCalFactory.getRectCal35(context);
        }
        return new EnvShareDlg(context, dlgRectCal.getRect());
    }


    /**
     * 兑换界面弹窗展示
     */
    public static EnvConversionDlg getConversionDlg(Context context) {
        // The conversion dialog pairs getRectCal0 with the getRectCal75 fallback, unlike the rule
        // and share dialogs.
        DlgRectCal dlgRectCal = DlgRectCalFactory.getRectCal0(context);
        if (dlgRectCal.getRect().getGravity(context).equals(DlgGravity.DROP_DOWN)) {
            dlgRectCal = DlgRectCalFactory.getRectCal75(context);
        }
        return new EnvConversionDlg(context, dlgRectCal.getRect());
    }

    /**
     * 钱包明细界面展示
     */
    public static EnvWalletDlg getWalletDlg(Context context) {
        // The wallet dialog uses the same 40/75 pair as the tips dialogs.
        DlgRectCal dlgRectCal = DlgRectCalFactory.getRectCal40(context);
        if (dlgRectCal.getRect().getGravity(context).equals(DlgGravity.DROP_DOWN)) {
            dlgRectCal = DlgRectCalFactory.getRectCal75(context);
        }
        return new EnvWalletDlg(context, dlgRectCal.getRect());
    }
}
