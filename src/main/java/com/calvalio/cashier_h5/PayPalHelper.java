/*
 * Drives a PayPal SDK checkout from "key=value" strings handed over by the H5 cashier. initPayPal
 * builds a live configuration and starts PayPalService once per client id. startPayPalPayment
 * parses amount, currency, subject, client id and recharge order number into the shared
 * paypalParams array and launches PaymentActivity with request code 12306. onPayPalActivityResult
 * later reads that same array, records the PayPal payment id through orderManager and asks the
 * activity's verifier to check the order. All state is static, so the calls must run in that
 * order, and initOrderManager must run before any result is recorded.
 */
package com.calvalio.cashier_h5;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.base.autopathbase.ChangeQuickRedirect;
import com.obratix.android.model.PaypalOrderInfo;
import com.calvalio.cashier_h5.manager.PaypalOrderManager;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;
import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLDecoder;

import org.json.JSONObject;

public class PayPalHelper {
    public static ChangeQuickRedirect changeQuickRedirect;
    public static PaypalOrderManager orderManager;
    /**
     * Slots: 0 holds the client id the current configuration was built with, 1 the amount, 2 the
     * currency (from "cry="), 3 the decoded subject, 4 the recharge order number.
     */
    public static String[] paypalParams = new String[5];
    public static PayPalConfiguration payPalConfig;

    public static boolean initPayPal(Context context, String str) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, str}, null, changeQuickRedirect, true, 4317, new Class[]{Context.class, String.class}, Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        } else if (TextUtils.isEmpty(str) || TextUtils.equals(str, paypalParams[0])) {
            return payPalConfig != null;
        } else {
            // The new object is assigned before the return, so this branch always returns true.
            // The service is started with the new configuration.
            payPalConfig = new PayPalConfiguration().environment("live").acceptCreditCards(false).clientId(str);
            paypalParams[0] = str;
            Intent intent = new Intent(context, PayPalService.class);
            intent.putExtra("com.paypal.android.sdk.paypalConfiguration", payPalConfig);
            context.startService(intent);
            return payPalConfig != null;
        }
    }

    public static void stopPayPalService(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 4318, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }
        // Clearing slot 0 forces the next initPayPal call, even with the same id, to rebuild the
        // configuration and start the service again.
        paypalParams[0] = null;
        payPalConfig = null;
        try {
            context.stopService(new Intent(context, PayPalService.class));
        } catch (Throwable th) {
        }
    }

    public static boolean startPayPalPayment(String[] strArr, CashierH5Activity cashierH5Activity) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{strArr, cashierH5Activity}, null, changeQuickRedirect, true, 4319, new Class[]{String[].class, CashierH5Activity.class}, Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        // Resets the per-payment slots so an earlier payment's values never carry over when a key
        // is absent from this call.
        paypalParams[1] = "";
        paypalParams[2] = "";
        paypalParams[3] = "";
        paypalParams[4] = "";
        String str = "";
        for (String str2 : strArr) {
            // Matching uses contains, and the first matching branch wins. Then replace strips
            // every occurrence of the tag; for example "amount=9.99" yields "9.99".
            if (str2.contains("amount=")) {
                paypalParams[1] = str2.replace("amount=", "");
            } else if (str2.contains("cry=")) {
                paypalParams[2] = str2.replace("cry=", "");
            } else if (str2.contains("subject=")) {
                paypalParams[3] = str2.replace("subject=", "");
                try {
                    // A subject that fails to decode keeps its raw, still-encoded text.
                    paypalParams[3] = URLDecoder.decode(paypalParams[3], "UTF-8");
                } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                }
            } else if (str2.contains("clientId=")) {
                str = str2.replace("clientId=", "");
            } else if (str2.contains("rechargeOrderNo=")) {
                paypalParams[4] = str2.replace("rechargeOrderNo=", "");
            }
        }
        // An empty clientId falls back to the existing configuration, so a payment without one
        // succeeds only after an earlier init.
        if (!initPayPal(cashierH5Activity, str)) {
            cashierH5Activity.handlePayFailure("paypal支付失败", 5400, "", 0, "quick_paypal");
        } else {
            // Slot 1 must be a decimal string. BigDecimal throws NumberFormatException on empty or
            // non-numeric text, for example when no "amount=" entry was passed.
            PayPalPayment payPalPayment = new PayPalPayment(new BigDecimal(paypalParams[1]), paypalParams[2], paypalParams[3], "sale");
            if (!TextUtils.isEmpty(paypalParams[4])) {
                // The recharge order number travels in the payment's custom field only when one
                // was given.
                payPalPayment.custom(paypalParams[4]);
            }
            Intent intent = new Intent(cashierH5Activity, PaymentActivity.class);
            intent.putExtra("com.paypal.android.sdk.paypalConfiguration", payPalConfig);
            intent.putExtra("com.paypal.android.sdk.payment", payPalPayment);
            cashierH5Activity.startActivityForResult(intent, 12306);
        }
        // true comes back in both branches; a failed init is reported through handlePayFailure
        // instead.
        return true;
    }

    public static void onPayPalActivityResult(String str, CashierH5Activity cashierH5Activity, int i, int i2, Intent intent) {
        // Results for other request codes are ignored, so 12306 must match the code used in
        // startPayPalPayment.
        if (PatchProxy.proxy(new Object[]{str, cashierH5Activity, new Integer(i), new Integer(i2), intent}, null, changeQuickRedirect, true, 4320, new Class[]{String.class, CashierH5Activity.class, Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE).isSupported || i != 12306) {
            return;
        }
        if (i2 == -1) {
            PaymentConfirmation paymentConfirmation = (PaymentConfirmation) intent.getParcelableExtra("com.paypal.android.sdk.paymentConfirmation");
            if (paymentConfirmation != null) {
                // The payment id is the "id" inside the confirmation's "response" object;
                // optString yields "" when it is missing.
                JSONObject optJSONObject = paymentConfirmation.toJSONObject().optJSONObject("response");
                if (optJSONObject != null) {
                    String optString = optJSONObject.optString("id");
                    // Pairs the order number from the last startPayPalPayment call with the PayPal
                    // id, and stores the pair before verification starts.
                    PaypalOrderInfo paypalOrderInfo = new PaypalOrderInfo(paypalParams[4], optString);
                    paypalOrderInfo.setHost(str);
                    orderManager.addOrder(paypalOrderInfo);
                    cashierH5Activity.paypalOrderVerifier.verifyOrder(str, paypalParams[4], optString);
                    return;
                }
                cashierH5Activity.handlePayFailure("paypal支付失败", 5400, "response_is_null", 0, "quick_paypal");
                return;
            }
            cashierH5Activity.handlePayFailure("paypal支付失败", 5400, "confirm_is_null", 0, "quick_paypal");
        } else if (i2 == 0) {
            cashierH5Activity.handlePayFailure("paypal支付取消", 5401, "", 0, "quick_paypal");
        } else if (i2 == 2) {
            cashierH5Activity.handlePayFailure("paypal支付失败", 5400, "", 2, "quick_paypal");
        } else {
            cashierH5Activity.handlePayFailure("paypal支付失败", 5400, "", i2, "quick_paypal");
        }
    }

    public static void reportPayPalOrder(String str, CashierH5Activity cashierH5Activity, String str2, String str3) {
        if (PatchProxy.proxy(new Object[]{str, cashierH5Activity, str2, str3}, null, changeQuickRedirect, true, 4321, new Class[]{String.class, CashierH5Activity.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // The constructor takes the order number (str3) first and the PayPal id (str2) second, as
        // in onPayPalActivityResult. verifyOrder likewise gets host, then order number, then id.
        PaypalOrderInfo paypalOrderInfo = new PaypalOrderInfo(str3, str2);
        paypalOrderInfo.setHost(str);
        orderManager.addOrder(paypalOrderInfo);
        cashierH5Activity.paypalOrderVerifier.verifyOrder(str, str3, str2);
    }

    public static void initOrderManager(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 4322, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }
        // Replaces any earlier manager, so only the newest one receives orders.
        orderManager = new PaypalOrderManager(context);
        orderManager.init();
    }
}
