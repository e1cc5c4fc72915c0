/*
 * Receives the web captcha page's result from JavaScript, passes it to the app-wide callback and
 * then closes the hosting activity. finishWithResult parses the page's JSON into a CaptchaH5Model,
 * stamps it with the type and token from the resModel given at construction, and hands it to
 * deliverResult. goBackWithResult and every parse failure hand over null instead. deliverResult
 * picks the callback key from captchaType, so one bridge serves several captcha flows.
 */
package com.calvalio.captcha;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.commonlib.callback.CallbackManager;
import com.calvalio.base.model.CaptchaH5Model;
import com.calvalio.base.utils.LoginUtils;
import com.calvalio.captcha.model.CaptchaResModel;
import com.calvalio.cobbler.patch.PatchProxy;

import copy.google.json.JSON;

public class CaptchaJsBridge {
    public static ChangeQuickRedirect changeQuickRedirect;
    public Activity activity;
    public CaptchaResModel resModel;
    /**
     * Chooses the callback key in deliverResult; any value other than the three initiative types
     * falls back to "cb_captcha".
     */
    public String captchaType;

    public CaptchaJsBridge(Activity activity, CaptchaResModel model, String captchaType) {
        this.activity = activity;
        this.resModel = model;
        this.captchaType = captchaType;
    }

    @JavascriptInterface
    public void finishWithResult(String message) {
        // When the proxy reports the call as supported, the method returns without running its own
        // body; all three methods here start with such a check.
        if (PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 4172, new Class[]{String.class},
                void.class).isSupported) {
            return;
        }
        // An empty message or "{}" counts as no result, so the listener receives a null model.
        if (TextUtils.isEmpty(message) || TextUtils.equals("{}", message)) {
            deliverResult(activity, null);
            return;
        }

        try {
            CaptchaH5Model model = new JSON().fromJson(message, CaptchaH5Model.class);
            // For captcha_type "2", ctoken becomes resModel.image_token; for a type not matched
            // below, ctoken keeps whatever the page's JSON held.
            model.captcha_type = resModel.captcha_type;
            // the token reported back depends on the captcha type
            if (TextUtils.equals(resModel.captcha_type, "geetest")) {
                model.ctoken = resModel.ctoken;
            } else if (TextUtils.equals(resModel.captcha_type, "1")) {
                model.ctoken = resModel.gt_user_id;
            } else if (TextUtils.equals(resModel.captcha_type, "2")) {
                model.ctoken = resModel.image_token;
            }
            deliverResult(activity, model);
        } catch (Throwable throwable) {
            LoginUtils.logError("web", throwable);
            deliverResult(activity, null);
        }
    }

    @JavascriptInterface
    public void goBackWithResult(String message) {
        if (PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 4173, new Class[]{String.class},
                void.class).isSupported) {
            return;
        }
        deliverResult(activity, null);
    }

    public final void deliverResult(Activity activity, CaptchaH5Model model) {
        if (PatchProxy.proxy(new Object[]{activity, model}, this, changeQuickRedirect, false, 4174,
                new Class[]{Activity.class, CaptchaH5Model.class}, void.class).isSupported) {
            return;
        }

        Bundle result = new Bundle();
        // The parcelable key is "cb_captcha" for every flow and only the callback key varies; a
        // null model is stored as null.
        result.putParcelable("cb_captcha", model);
        if (TextUtils.equals(captchaType, "captcha_initiative")) {
            CallbackManager.getInstance().getCallback().callback("cb_captcha_initiative", result);
        } else if (TextUtils.equals(captchaType, "captcha_initiative_pub")) {
            CallbackManager.getInstance().getCallback().callback("cb_captcha_initiative_pub", result);
        } else if (TextUtils.equals(captchaType, "captcha_initiative_acct")) {
            CallbackManager.getInstance().getCallback().callback("cb_captcha_initiative_acct", result);
        } else {
            CallbackManager.getInstance().getCallback().callback("cb_captcha", result);
        }
        // The activity passed in is finished only after the callback has run.
        activity.finish();
    }
}
