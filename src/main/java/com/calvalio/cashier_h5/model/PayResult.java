package com.calvalio.cashier_h5.model;

import java.util.Map;

/**
 * The Alipay SDK's result map; status "9000" means paid.
 */
public class PayResult {
    private final String resultStatus;

    public PayResult(Map<String, String> result) {
        resultStatus = result == null ? null : result.get("resultStatus");
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
