/*
 * Part of the back-end stand-in (stubs/server): the account/pay SDK's payments, no copy of any real service. It
 * is a billing stand-in: it creates orders and answers for them, and no order is ever paid here.
 * - The pre-pay check (api/client/can_pay) limits a minor by age (the setting backend.minors, a system property:
 *   "name-or-uid:age,..."): under 8 no payment at all (720002), to 15 at most 50 yuan a payment and 200 a month,
 *   to 17 at most 100 and 400; past the payment's limit 500027, past the month's 500030. A guest (a visitor
 *   account with no phone) has the limits of a minor of 15. Amounts are in fen.
 * - An order (add.pay.order, of an amount or of a product: p6, p68, p648 at 6, 68 and 648 yuan) is refused to a
 *   guest (-15: upgrade the account first), to an account the setting backend.unverified names until it has a
 *   real-name record (200003: real name first; RealNameHandler keeps the records) and past a minor's limits
 *   (-410); else it gets its number and its cashier page on the pay host, which links the hand-offs the page
 *   offers (Alipay, WeChat, WeChat H5, PayPal, the agent-bill page).
 * - The order's query (query_pay_order) and PayPal's verification of it (paypal_verify, status 3: not settled)
 *   answer unpaid; purchase resume (v2/purchase/resume) answers the account's order with its state.
 * - A paid game (the setting backend.paidGames, game ids) marks each login's download unpaid
 *   (h5_paid_download 0, unsigned), which the SDK's purchase check refuses.
 */
package backend;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.YearMonth;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

import okhttp3.mockwebserver.MockResponse;

public class PayHandler implements Handler {
    static final String CASHIER_HOST = "pay-east.gamesdk.example";
    private static final Map<String, Integer> PRODUCTS = new LinkedHashMap<>();

    static {
        PRODUCTS.put("p6", 600);
        PRODUCTS.put("p68", 6800);
        PRODUCTS.put("p648", 64800);
    }

    static class Order {
        String orderNo;
        String uid;
        String outTradeNo;
        String productId;
        int money;
        YearMonth month = YearMonth.now();
        /** "1" paid, "0" not yet: a billing stand-in never pays. */
        String payStatus = "0";
        /** PayPal's verification: 3 not settled. */
        int paypalStatus = 3;
        int paypalVerifications;
        int queries;
    }

    final Map<String, Order> orders = new LinkedHashMap<>();
    private int nextOrder = 1;

    @Override
    public MockResponse answer(Call call) throws Exception {
        if (call.path.startsWith("api/external/") && listed("backend.paidGames", call.param("game_id"))) {
            return unpaidDownload(call);
        }
        LoginHandler login = BackEnd.LOGIN;
        synchronized (login) {
            switch (call.path) {
                case "api/client/can_pay":
                    return canPay(login, call);
                case "api/client/add.pay.order":
                    return addOrder(login, call);
                case "api/client/query_pay_order":
                case "api/client/v2/purchase/resume": {
                    Order order = order(login, call);
                    if (order != null && call.path.endsWith("query_pay_order")) {
                        order.queries++;
                    }
                    return order == null ? LoginHandler.fail(-404, "订单不存在") : LoginHandler.ok().put("pay_status", order.payStatus)
                            .put("data", new JSONObject().put("order_no", order.orderNo).put("out_trade_no", order.outTradeNo)
                                    .put("product_id", order.productId).put("money", order.money).put("pay_status", order.payStatus)).answer();
                }
                case "api/client/paypal_verify": {
                    Order order = orders.get(call.param("order_no"));
                    if (order == null) {
                        return LoginHandler.fail(-404, "订单不存在");
                    }
                    order.paypalVerifications++;
                    return LoginHandler.ok().put("paypal_status", String.valueOf(order.paypalStatus))
                            .put("data", new JSONObject().put("status", order.paypalStatus)).answer();
                }
                case "cashier":
                    return CASHIER_HOST.equals(call.host) ? cashierPage(orders.get(call.param("order_no"))) : null;
                default:
                    return null;
            }
        }
    }

    static boolean listed(String setting, String value) {
        return value != null && Arrays.asList(System.getProperty(setting, "").split(",")).contains(value);
    }

    /** The login the other handlers answer, its download marked unpaid. */
    private MockResponse unpaidDownload(Call call) throws Exception {
        boolean after = false;
        for (Handler handler : BackEnd.HANDLERS) {
            MockResponse response = after ? handler.answer(call) : null;
            after |= handler == this;
            if (response != null) {
                String body = response.getBody().readUtf8();
                JSONObject json = body.startsWith("{") ? new JSONObject(body) : new JSONObject();
                if (json.has("access_key")) {
                    body = json.put("h5_paid_download", "0").put("h5_paid_download_sign", "").toString();
                }
                return response.setBody(body);
            }
        }
        return null;
    }

    /** The account's age when it is a minor, 15 for a guest, else 0. */
    private static int minorAge(LoginHandler.Account account) {
        for (String minor : System.getProperty("backend.minors", "").split(",")) {
            String[] nameAge = minor.split(":");
            if (nameAge.length == 2 && (nameAge[0].equals(account.name) || nameAge[0].equals(account.uid))) {
                return Integer.parseInt(nameAge[1]);
            }
        }
        return guest(account) ? 15 : 0;
    }

    private static boolean guest(LoginHandler.Account account) {
        return account.tel == null && account.uname != null && account.uname.startsWith("游客");
    }

    /** What a minor may not pay: its code and message, or null. */
    private String limit(LoginHandler.Account account, int money) {
        int age = minorAge(account);
        if (age == 0) {
            return null;
        }
        if (age < 8) {
            return "720002 未满8周岁的用户无法充值";
        }
        int single = age < 16 ? 5000 : 10000;
        int monthly = single * 4;
        int paid = 0;
        for (Order order : orders.values()) {
            if (order.uid.equals(account.uid) && "1".equals(order.payStatus) && order.month.equals(YearMonth.now())) {
                paid += order.money;
            }
        }
        if (money > single) {
            return "500027 根据防沉迷规定，您单次充值不能超过" + single / 100 + "元";
        }
        if (paid + money > monthly) {
            return "500030 根据防沉迷规定，您本月充值不能超过" + monthly / 100 + "元，已充值" + paid / 100 + "元";
        }
        return null;
    }

    private MockResponse canPay(LoginHandler login, Call call) throws Exception {
        LoginHandler.Account account = login.accounts.get(call.param("origin_uid"));
        if (account == null) {
            return LoginHandler.expired();
        }
        String limit = limit(account, parse(call.param("money")));
        if (limit == null) {
            return LoginHandler.ok().put("is_adult", minorAge(account) == 0 ? "1" : "0").answer();
        }
        String[] codeMessage = limit.split(" ", 2);
        return new LoginHandler.Answer(Integer.parseInt(codeMessage[0]), codeMessage[1]).put("is_adult", "0")
                .put("limit_message", codeMessage[1]).answer();
    }

    private MockResponse addOrder(LoginHandler login, Call call) throws Exception {
        LoginHandler.Account account = login.byToken(call);
        if (account == null) {
            return LoginHandler.expired();
        }
        if (guest(account)) {
            return LoginHandler.fail(-15, "游客账号需升级为正式账号后才能充值");
        }
        if ((listed("backend.unverified", account.name) || listed("backend.unverified", account.uid)) && account.idCard == null) {
            return LoginHandler.fail(200003, "根据国家规定，充值前需完成实名认证");
        }
        String productId = call.param("product_id");
        int money = PRODUCTS.containsKey(productId) ? PRODUCTS.get(productId) : parse(call.param("money"));
        if (money <= 0) {
            return LoginHandler.fail(-400, "订单金额无效");
        }
        String limit = limit(account, money);
        if (limit != null) {
            return LoginHandler.fail(-410, limit.split(" ", 2)[1]);
        }
        Order order = new Order();
        order.orderNo = String.format("SO%08d", nextOrder++);
        order.uid = account.uid;
        order.outTradeNo = call.param("out_trade_no");
        order.productId = productId;
        order.money = money;
        orders.put(order.orderNo, order);
        System.out.println("[stand-in] order " + order.orderNo + " of uid " + account.uid + ": " + money + " fen, unpaid");
        return LoginHandler.ok().put("requestId", "req-" + order.orderNo).put("order_no", order.orderNo)
                .put("wx_appid", "wxgame" + call.param("game_id"))
                .put("cashier_url", "https://" + CASHIER_HOST + "/cashier?order_no=" + order.orderNo).answer();
    }

    /** The account's order, by its number or the game's. */
    private Order order(LoginHandler login, Call call) {
        LoginHandler.Account account = login.byToken(call);
        String id = call.param("order_no") != null ? call.param("order_no") : call.param("order_id");
        for (Order order : orders.values()) {
            if (account != null && order.uid.equals(account.uid) && (order.orderNo.equals(id) || id != null && id.equals(order.outTradeNo))) {
                return order;
            }
        }
        return null;
    }

    /** The cashier page: the order, and a link for each way the page pays it. */
    private static MockResponse cashierPage(Order order) {
        if (order == null) {
            return new MockResponse().setResponseCode(404);
        }
        String amount = String.format("%d.%02d", order.money / 100, order.money % 100);
        String alipay = "app_id=2021000000000001&biz_content={\"out_trade_no\":\"" + order.orderNo + "\",\"total_amount\":\"" + amount + "\"}";
        String h5 = "https://" + CASHIER_HOST + "/wechat_h5?order_no=" + order.orderNo;
        String[] links = {
                "http://quickpay_alipay/?" + Base64.getEncoder().encodeToString(alipay.getBytes(StandardCharsets.UTF_8)),
                "http://quickpay_wechat/appid=wxpay0001&noncestr=n" + order.orderNo + "&partnerid=1900000001&prepayid=wx" + order.orderNo
                        + "&sign=s" + order.orderNo + "&timestamp=" + System.currentTimeMillis() / 1000,
                "http://quickpay_wechath5/appid=wxpay0001&device_info=WEB&mch_id=1900000001&mweb_url=" + URLEncoder.encode(h5, StandardCharsets.UTF_8),
                "http://quickpay_paypal/amount=" + amount + "&cry=CNY&subject=order%20" + order.orderNo + "&clientId=paypal-client-0001&rechargeOrderNo=" + order.orderNo,
                "http://quickpay_heepay/version=1&agent_id=1600001&agent_bill_id=" + order.orderNo + "&agent_bill_time=" + System.currentTimeMillis() / 1000};
        StringBuilder page = new StringBuilder("<html><body><h1>收银台</h1><p>订单 " + order.orderNo + "：" + amount + " 元</p>");
        for (String link : links) {
            page.append("<p><a href=\"").append(link).append("\">").append(link, 7, link.indexOf('/', 7)).append("</a></p>");
        }
        return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8").setBody(page.append("</body></html>").toString());
    }

    private static int parse(String money) {
        try {
            return Integer.parseInt(money);
        } catch (Exception e) {
            return 0;
        }
    }
}
