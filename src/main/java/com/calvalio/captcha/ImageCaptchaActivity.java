/*
 * Shows an image captcha, lets the user type its code and reports the outcome to the app-wide
 * callback before closing. resModel and captchaType come from the intent through
 * ImageCaptchaActivity$$Router$$Autowired. bindListeners wires the clicks and calls loadCaptcha,
 * which fills params and asks the presenter for an image; the image comes back through
 * setCaptchaBitmap. Tapping the image requests a new one with the same params. A submit with text
 * sends a CaptchaH5Model built from the typed code, while back, close and the back key send null,
 * and each of these ends in finishWithModel.
 */
package com.calvalio.captcha;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.commonlib.callback.CallbackManager;
import com.base.commonlib.toast.ToastUtils;
import com.calvalio.base.BaseActivity;
import com.calvalio.base.model.CaptchaH5Model;
import com.calvalio.base.utils.ResourceIds;
import com.calvalio.captcha.model.CaptchaResModel;
import com.calvalio.captcha.mvp.CaptchaPresenter;
import com.calvalio.captcha.mvp.CaptchaView;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

import java.util.HashMap;
import java.util.Map;

public class ImageCaptchaActivity extends BaseActivity<CaptchaPresenter> implements CaptchaView {
    public static ChangeQuickRedirect changeQuickRedirect;

    public CaptchaResModel resModel;
    /**
     * Selects both the captcha_category sent in loadCaptcha and the callback key used in
     * finishWithModel.
     */
    public String captchaType;
    public ImageView captchaImage;
    public TextView submitText;
    public ImageView backButton;
    public ImageView closeButton;
    public EditText captchaInput;
    /**
     * Request parameters that loadCaptcha fills once and that are reused unchanged when the image
     * is tapped for a fresh one.
     */
    public Map<String, Object> params = new HashMap<>();

    @Override
    public int getLayoutId() {
        // When the proxy reports the call as supported, its result is returned instead of running
        // the body; the void methods below with the same check simply return.
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4175,
                new Class[0], int.class);
        if (patchResult.isSupported) {
            return (Integer) patchResult.result;
        }
        // Layout and view ids are looked up by resource name through ResourceIds.
        return ResourceIds.getLayoutId(context, "gsc_activity_image_captcha");
    }

    @Override
    public void findViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4176, new Class[0], void.class).isSupported) {
            return;
        }
        captchaImage = (ImageView) findViewById(ResourceIds.getViewId(
                context, "iv_gsc_image_captcha"));
        submitText = (TextView) findViewById(ResourceIds.getViewId(
                context, "tv_gsc_image_submit"));
        backButton = (ImageView) findViewById(ResourceIds.getViewId(
                context, "iv_gs_title_back"));
        closeButton = (ImageView) findViewById(ResourceIds.getViewId(
                context, "iv_gs_title_close"));
        captchaInput = (EditText) findViewById(ResourceIds.getViewId(
                context, "et_gsc_image_captcha"));
    }


    @Override
    public void createPresenter() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4177, new Class[0], void.class).isSupported) {
            return;
        }
        // The presenter must exist before bindListeners runs, because loadCaptcha calls it at
        // once.
        presenter = new CaptchaPresenter();
        presenter.attachView(this);
    }

    @Override
    public void onCustomClicks(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 4180, new Class[]{View.class},
                void.class).isSupported) {
            return;
        }
        // Ids are resolved by name on every click and compared in turn; a view that matches none
        // of them does nothing.
        if (view.getId() == ResourceIds.getViewId(
                context, "iv_gsc_image_captcha")) {
            presenter.requestCaptcha(params);
        } else if (view.getId() == ResourceIds.getViewId(
                context, "tv_gsc_image_submit")) {
            // An empty or whitespace-only input stays on screen with a hint, since buildModel
            // trims the code.
            if (TextUtils.isEmpty(captchaInput.getText().toString().trim())) {
                ToastUtils.showToast(getString(ResourceIds.getStringId(context, "gsc_string_tip_image_captcha")));
            } else {
                finishWithModel(buildModel());
            }
        } else if (view.getId() == ResourceIds.getViewId(context, "iv_gs_title_back")) {
            // Back and close both report a null model, the same as the back key.
            finishWithModel(null);
        } else if (view.getId() == ResourceIds.getViewId(context, "iv_gs_title_close")) {
            finishWithModel(null);
        }
    }

    @Override
    public void bindListeners() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4178, new Class[0], void.class).isSupported) {
            return;
        }
        // findViews must already have set these fields, or these calls throw on null.
        captchaImage.setOnClickListener(onClickListener);
        submitText.setOnClickListener(onClickListener);
        backButton.setOnClickListener(onClickListener);
        closeButton.setOnClickListener(onClickListener);
        loadCaptcha();
    }

    public final CaptchaH5Model buildModel() {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4184,
                new Class[0], CaptchaH5Model.class);
        if (patchResult.isSupported) {
            return (CaptchaH5Model) patchResult.result;
        }
        // resModel must be set by this point, or reading its fields throws.
        CaptchaH5Model model = new CaptchaH5Model();
        model.ctoken = resModel.ctoken;
        model.captcha_type = resModel.captcha_type;
        // Example: an input of "  ab12 " gives the code "ab12".
        model.code = captchaInput.getText().toString().trim();
        // The callers read the typed code as code or captcha, and the captcha's token as ctoken
        // or token (the game's image_token).
        model.captcha = model.code;
        model.token = model.ctoken;
        return model;
    }

    public final void loadCaptcha() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4179, new Class[0], void.class).isSupported) {
            return;
        }
        // Example: "captcha_initiative" gives "resetPwd"; "captcha_initiative_pub", any other
        // value or null gives "acctAntiFraud".
        String captchaCategory = TextUtils.equals(captchaType, "captcha_initiative") ? "resetPwd" : "acctAntiFraud";
        params.put("captcha_category", captchaCategory);
        // The token sent is resModel.ctoken, not image_token; put overwrites any earlier value
        // stored under these keys.
        params.put("token", resModel.ctoken);
        presenter.requestCaptcha(params);
    }

    /**
     * Left empty, so a loading-state change from the presenter changes nothing on screen.
     */
    @Override
    public void hideLoading() {
    }

    @Override
    public void setCaptchaBitmap(final Bitmap bitmap) {
        if (PatchProxy.proxy(new Object[]{bitmap}, this, changeQuickRedirect, false, 4183, new Class[]{Bitmap.class},
                void.class).isSupported) {
            return;
        }
        // A null bitmap leaves the image shown earlier in place.
        if (bitmap != null) {
            captchaImage.setImageBitmap(bitmap);
        }
    }

    /**
     * Reports the result under the key of its type, as the web captcha does: each of the three
     * initiative types has its own, any other type reports under "cb_captcha". Then closes.
     */
    public final void finishWithModel(CaptchaH5Model model) {
        if (PatchProxy.proxy(new Object[]{model}, this, changeQuickRedirect, false, 4182,
                new Class[]{CaptchaH5Model.class}, void.class).isSupported) {
            return;
        }
        Bundle result = new Bundle();
        // The model goes under "cb_captcha" whatever the callback key, and it is null for back,
        // close and the back key.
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
        // The finish is requested only after the callback has returned.
        ImageCaptchaActivity.this.finish();
    }

    @Override
    public void onBackPressed() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4181, new Class[0], void.class).isSupported) {
            return;
        }
        // Replaces the default back handling: super is not called, and the null result is reported
        // before the activity finishes.
        finishWithModel(null);
    }

}
