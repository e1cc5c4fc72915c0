/*
 * Validates the argument objects of the payment and extra-data calls before they are used, and
 * stops at the first problem. Each method checks fields in a fixed order, shows a short toast
 * naming the first failure and returns false, or returns true when every check passes. Emptiness
 * is tested through check. Stricter format rules, integer money and a numeric role timestamp,
 * apply only while BLGMPyComponent reports simulate mode. Toasts are posted to the UI thread, so
 * both checks may be called from a worker thread.
 */
package com.evrimex.integrate.util;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.evrimex.integrate.bean.PayParams;
import com.evrimex.integrate.bean.SubmitExtraDataParams;
import com.evrimex.integrate.manager.BLGMPyComponent;

import java.util.regex.Pattern;

/**
 * 接口参数校验
 */
public class ParamsCheckoutUtils {

    /**
     * Returns true only if params is non-null and each required string is non-empty; a null
     * context still yields false, but no toast appears.
     */
    public static boolean checkoutPay(Activity context, PayParams params) {
        if (params == null) {
            showToast(context, "blgm_pay error: 支付参数错误！");
            return false;
        }

        if (check(params.getOrderId())) {
            showToast(context, "blgm_pay error: 订单号不能为空！");
            return false;
        }

        if (check(params.getProductId())) {
            showToast(context, "blgm_pay error: 商品ID不能为空！");
            return false;
        }

        if (check(params.getProductName())) {
            showToast(context, "blgm_pay error: 商品名称不能为空！");
            return false;
        }

        if (check(params.getProductDesc())) {
            showToast(context, "blgm_pay error: 商品描述不能为空！");
            return false;
        }

        // This runs before the emptiness check on money, so in simulate mode a null or empty
        // amount fails here with the integer message. Integer.parseInt also rejects "10.50" and
        // out-of-range values such as "3000000000", while "10" passes. Outside simulate mode any
        // non-empty string is accepted.
        if (BLGMPyComponent.getInstance().isSimulate()) {
            try {
                Integer.parseInt(params.getMoney());
            } catch (NumberFormatException e) {
                showToast(context, "blgm_pay error: 订单金额请传入整数字符串！");
                return false;
            }
        }

        if (check(params.getMoney())) {
            showToast(context, "blgm_pay error: 订单金额不能为空！");
            return false;
        }

        if (check(params.getServerId())) {
            showToast(context, "blgm_pay error: 服务器ID不能为空！");
            return false;
        }

        if (check(params.getServerName())) {
            showToast(context, "blgm_pay error: 服务器名称不能为空！");
            return false;
        }

        if (check(params.getRoleId())) {
            showToast(context, "blgm_pay error: 角色ID不能为空！");
            return false;
        }

        if (check(params.getRoleName())) {
            showToast(context, "blgm_pay error: 角色名不能为空！");
            return false;
        }

        if (check(params.getRoleLevel())) {
            showToast(context, "blgm_pay error: 角色等级不能为空！");
            return false;
        }

        if (check(params.getRoleVIPLevel())) {
            showToast(context, "blgm_pay error: 角色VIP等级不能为空！");
            return false;
        }

        if (check(params.getRoleParty())) {
            showToast(context, "blgm_pay error: 角色阵营不能为空！");
            return false;
        }

        if (check(params.getRoleBalance())) {
            showToast(context, "blgm_pay error: 角色游戏币余额不能为空！");
            return false;
        }
        return true;
    }

    /**
     * Accepts only submit types 1 to 4; after that the server, role, balance, society and rExInfo
     * fields must all be non-empty.
     */
    public static boolean checkoutSetData(Activity context, SubmitExtraDataParams params) {
        if (params == null) {
            showToast(context, "blgm_setData error: 提交信息参数错误！");
            return false;
        }

        if (params.getSubmitType() != 1 && params.getSubmitType() != 2 && params.getSubmitType() != 3 && params.getSubmitType() != 4) {
            showToast(context, "blgm_setData error: 上传数据类型错误，请查看文档！");
            return false;
        }

        if (check(params.getServerId())) {
            showToast(context, "blgm_setData error: 服务器ID不能为空！");
            return false;
        }

        if (check(params.getServerName())) {
            showToast(context, "blgm_setData error: 服务器名称不能为空！");
            return false;
        }

        if (check(params.getRoleId())) {
            showToast(context, "blgm_setData error: 角色ID不能为空！");
            return false;
        }

        if (check(params.getRoleName())) {
            showToast(context, "blgm_setData error: 角色名不能为空！");
            return false;
        }

        if (check(params.getRoleLevel())) {
            showToast(context, "blgm_setData error: 角色等级不能为空！");
            return false;
        }

        if (check(params.getRoleVIPLevel())) {
            showToast(context, "blgm_setData error: 角色VIP等级不能为空！");
            return false;
        }

        if (check(params.getRoleBalance())) {
            showToast(context, "blgm_setData error: 角色游戏币余额不能为空！");
            return false;
        }

        if (check(params.getSociety())) {
            showToast(context, "blgm_setData error: 角色阵营不能为空！");
            return false;
        }

        // This emptiness check must stay before the pattern test, because Pattern.matches would
        // throw on a null input.
        if (check(params.getrExInfo())) {
            showToast(context, "blgm_setData error: 角色创建时间不能为空！");
            return false;
        }

        // The pattern takes an optionally negative integer without leading zeros: "1700000000"
        // matches, while "0", "0123" and "abc" do not. A mismatch is rejected only in simulate
        // mode; otherwise the value passes.
        if (!Pattern.matches("^-?[1-9]\\d*$", params.getrExInfo())) {
            if (BLGMPyComponent.getInstance().isSimulate()) {
                showToast(context, "blgm_setData error: 角色创建时间请输入时间戳！");
                return false;
            }
        }

        return true;
    }

    /**
     * Posting through runOnUiThread lets the validators run off the main thread; with a null
     * activity nothing is shown.
     */
    private static void showToast(final Activity context, final String msg) {
        if (context != null) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * The sense is inverted: true means the value is missing (null or zero length), and a
     * whitespace-only string counts as present.
     */
    private static boolean check(String param) {
        return TextUtils.isEmpty(param);
    }
}
