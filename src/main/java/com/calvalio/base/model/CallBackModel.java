package com.calvalio.base.model;

/**
 * What the game receives from a callback: a code, its text, and data or the two order numbers.
 */
public class CallBackModel {
    public String code;
    public String msg;
    public String data;
    public String out_trade_no;
    public String bs_trade_no;

    public CallBackModel(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public CallBackModel(String code, String msg, String data) {
        this(code, msg);
        this.data = data;
    }

    public CallBackModel(String code, String msg, String outTradeNo, String bsTradeNo) {
        this(code, msg);
        this.out_trade_no = outTradeNo;
        this.bs_trade_no = bsTradeNo;
    }
}
