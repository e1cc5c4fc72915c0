package com.calvalio.pub.wxapi;

import com.calvalio.cashier_h5.BaseWXEntryActivity;

/**
 * Where WeChat hands its answer to a payment back to this app (<package>.wxapi.WXPayEntryActivity): the H5
 * cashier's WeChat result entry.
 */
public class WXPayEntryActivity extends BaseWXEntryActivity {
}
