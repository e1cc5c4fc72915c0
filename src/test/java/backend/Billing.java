package backend;

/** The tests' view of the billing stand-in: what it holds of an order, and, for the tests alone, an order paid. */
public final class Billing {

    private static PayHandler handler() {
        for (Handler handler : BackEnd.HANDLERS) {
            if (handler instanceof PayHandler) {
                return (PayHandler) handler;
            }
        }
        throw new IllegalStateException("no billing stand-in");
    }

    /** The number of the last order created. */
    public static String lastOrder() {
        String last = null;
        for (String orderNo : handler().orders.keySet()) {
            last = orderNo;
        }
        return last;
    }

    public static int queries(String orderNo) {
        return handler().orders.get(orderNo).queries;
    }

    public static int paypalVerifications(String orderNo) {
        return handler().orders.get(orderNo).paypalVerifications;
    }

    /** The order paid, PayPal's payment of it settled: what no run may do. */
    public static void pay(String orderNo) {
        PayHandler.Order order = handler().orders.get(orderNo);
        order.payStatus = "1";
        order.paypalStatus = 2;
    }

    /** A payment of the account this month, paid. */
    public static void paidOrder(String uid, int money) {
        PayHandler.Order order = new PayHandler.Order();
        order.orderNo = "PAID" + handler().orders.size();
        order.uid = uid;
        order.money = money;
        order.payStatus = "1";
        handler().orders.put(order.orderNo, order);
    }
}
