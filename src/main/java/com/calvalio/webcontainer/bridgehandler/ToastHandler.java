/*
 * Shows data as a short toast through ToastUtils, then answers status "0" without checking the
 * data; JSBridge uses "1" for an unknown action.
 */
package com.calvalio.webcontainer.bridgehandler;

import android.content.Context;
import android.widget.Toast;

import com.base.commonlib.toast.ToastUtils;
import com.calvalio.webcontainer.jsbridge.BridgeHandler;
import com.calvalio.webcontainer.jsbridge.BridgeResponder;

/**
 * The "toast" action: shows the page's text.
 */
public class ToastHandler extends BridgeHandler {

    @Override
    public void handle(Context context, String data, BridgeResponder responder) {
        ToastUtils.showToast(context, data, Toast.LENGTH_SHORT);
        responder.respond("{\"status\":\"0\",\"msg\":\"toast shown\"}");
    }
}
