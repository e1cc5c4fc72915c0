/*
 * Mutable holder for the order ID, amount and product name passed to a plugin when an order is
 * placed.
 */
package com.evrimex.integrate.plugin;
/**
 * 插件收到的下单参数
 */
public class PluginPayParams {
    private String orderId;
    /**
     * Kept as the string given; nothing here parses it or states its unit.
     */
    private String productMoney;
    private String productName;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getProductMoney() {
        return productMoney;
    }

    public void setProductMoney(String productMoney) {
        this.productMoney = productMoney;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    @Override
    public String toString() {
        // Used for logging; any unset field prints as null.
        return "PluginPayParams{" + "orderId=" + orderId + ", productMoney=" + productMoney + ", productName=" + productName + "}";
    }
}
