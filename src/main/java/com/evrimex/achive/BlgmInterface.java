package com.evrimex.achive;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.evrimex.integrate.api.SDKBLGM;

public class BlgmInterface {

    private SimulatePyDlg dialog;

    public BlgmInterface(SimulatePyDlg dialog) {
        this.dialog = dialog;
    }

    /**
     * Called by page JavaScript with the pay result. The null and isShowing checks make repeated or
     * late calls harmless.
     */
    @JavascriptInterface
    public void onResult(String result) {
        // The bridge runs on its own thread: the dialog and the result go to the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() { @Override public void run() {
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
        }
        SDKBLGM.getInstance().onPayResult(result);
        } });

    }
}
