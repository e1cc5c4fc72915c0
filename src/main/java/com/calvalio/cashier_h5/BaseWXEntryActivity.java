/*
 * Receives the WeChat SDK callback for a payment started elsewhere and turns it into two
 * broadcasts. The first is a "wei_pay" intent with the raw result code and message; the second is
 * a "com.base.share.wechat.result" intent with a 200/201/202 status. onCreate, and onNewIntent for
 * a reused instance, hand the launching intent to the SDK, which calls back onResp. onResp stores
 * the result in the fields, broadcasts it, reports the status and finishes. Each method first asks
 * PatchProxy, and when the proxy reports the call as supported the body is skipped.
 */
package com.calvalio.cashier_h5;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.base.model.UpDataModel;
import com.calvalio.base.utils.ResourceIds;
import com.calvalio.cobbler.patch.PatchProxy;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class BaseWXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Starts at -3 so that the early exit in onCreate, which broadcasts before any response
     * arrives, reports -3 with an empty message.
     */
    public int payResultCode = -3;
    public String payResultMessage = "";
    /**
     * Set only in onCreate once an app id exists, and onNewIntent uses it without a null check.
     */
    public IWXAPI wxApi;

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Reads the two result fields, so onResp must assign them before calling this. The intent is
     * limited to this app's package when getPackageName returns a non-empty name.
     */
    public final void sendPayResultBroadcast() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4232, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("wei_pay_result", this.payResultCode);
        intent.putExtra("wei_pay_result_message", this.payResultMessage);
        intent.setAction("wei_pay");
        String packageName = getPackageName();
        if (!TextUtils.isEmpty(packageName)) {
            intent.setPackage(packageName);
        }
        sendBroadcast(intent);
    }

    @Override
    public void onCreate(Bundle bundle) {
        if (PatchProxy.proxy(new Object[]{bundle}, this, changeQuickRedirect, false, 4229, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onCreate(bundle);
        setContentView(ResourceIds.getLayoutId(this, "gsc_activity_pay_result"));
        // Without a WeChat app id no SDK handle can be made, so the activity reports the default
        // result plus status 201 and closes at once.
        if (TextUtils.isEmpty(UpDataModel.wxappid)) {
            sendPayResultBroadcast();
            sendStatusBroadcast(201, null);
            finish();
            return;
        }
        this.wxApi = WXAPIFactory.createWXAPI(this, UpDataModel.wxappid);
        // handleIntent parses the WeChat extras in the intent and dispatches to onReq or onResp on
        // this activity.
        this.wxApi.handleIntent(getIntent(), this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (PatchProxy.proxy(new Object[]{intent}, this, changeQuickRedirect, false, 4230, new Class[]{Intent.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest launch before the SDK parses it.
        setIntent(intent);
        this.wxApi.handleIntent(intent, this);
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (PatchProxy.proxy(new Object[]{baseResp}, this, changeQuickRedirect, false, 4231, new Class[]{BaseResp.class}, Void.TYPE).isSupported) {
            return;
        }
        this.payResultCode = baseResp.errCode;
        // Example: errStr null and transaction "t1" give "null------t1", since Java string
        // concatenation writes null as "null".
        this.payResultMessage = baseResp.errStr + "------" + baseResp.transaction;
        sendPayResultBroadcast();
        reportWxResp(baseResp);
        // Finishing after the response means each launch of this activity handles a single result.
        finish();
    }

    public final void reportWxResp(BaseResp baseResp) {
        if (PatchProxy.proxy(new Object[]{baseResp}, this, changeQuickRedirect, false, 4233, new Class[]{BaseResp.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            // Maps WeChat codes 0 to 200, -2 to 201 and -3 to 202 with the SDK error text. Any
            // other code sends no status broadcast.
            switch (baseResp.errCode) {
                case -3:
                    sendStatusBroadcast(202, baseResp.errStr);
                    return;
                case -2:
                    sendStatusBroadcast(201, null);
                    return;
                case 0:
                    sendStatusBroadcast(200, null);
                    return;
                default:
                    return;
            }
        } catch (Exception e) {
        }
    }

    public final void sendStatusBroadcast(int i, String str) {
        if (PatchProxy.proxy(new Object[]{new Integer(i), str}, this, changeQuickRedirect, false, 4234, new Class[]{Integer.TYPE, String.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            Intent intent = new Intent("com.base.share.wechat.result");
            intent.putExtra("status_code", i);
            intent.putExtra("status_msg", str);
            sendBroadcast(intent);
        } catch (Exception e) {

        }
    }

    /**
     * Requests coming from WeChat are ignored; only responses drive the broadcasts.
     */
    @Override
    public void onReq(BaseReq baseReq) {
    }
}
