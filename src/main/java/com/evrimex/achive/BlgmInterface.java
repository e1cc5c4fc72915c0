package com.evrimex.achive;

import android.webkit.JavascriptInterface;

public class BlgmInterface {

    private SimulatePyDlg dialog;

    public BlgmInterface(SimulatePyDlg dialog) {
        this.dialog = dialog;
    }

    /**
     * Called by page JavaScript. The null and isShowing checks make repeated or late calls
     * harmless.
     */
    @JavascriptInterface
    public void onResult(String result) {

        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
        }

    }
}
