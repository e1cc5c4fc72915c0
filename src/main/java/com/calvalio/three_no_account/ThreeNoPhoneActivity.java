/*
 * Runs the screen where a user binds a phone number to an account: pick an area code, request an
 * SMS code, then submit the phone and code. Clicks are dispatched in onCustomClicks to the
 * presenter, and the presenter reports back through the ThreeNoAccountView callbacks. A successful
 * SMS send stores its response and starts a 60-second resend countdown. A bind call then sends the
 * stored captcha_key together with the access_key and uid of the injected userInfo. areaIndex is
 * shared by the area popup, the SMS request and the bind request, so all three use the same
 * country.
 */
package com.calvalio.three_no_account;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.commonlib.toast.ToastUtils;
import com.base.router.launcher.Router;
import com.calvalio.base.BaseActivity;
import com.calvalio.base.area.CountryManager;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.utils.PopupSelector;
import com.calvalio.base.utils.ResourceIds;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;
import com.calvalio.three_no_account.model.SmsResModel;
import com.calvalio.three_no_account.mvp.ThreeNoAccountPresenter;
import com.calvalio.three_no_account.mvp.ThreeNoAccountView;

public class ThreeNoPhoneActivity extends BaseActivity<ThreeNoAccountPresenter> implements ThreeNoAccountView {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Index into CountryManager's country list; 0 matches the entry setDefaultArea shows before
     * any choice.
     */
    public int areaIndex = 0;
    public ImageView backButton;
    public RelativeLayout areaLayout;
    public TextView areaText;
    public ImageView closeButton;
    /**
     * Set by the router's inject from the "model" extra; the bind request reads access_key and uid
     * from it.
     */
    public UserInfoModel userInfo;
    public TextView getCodeText;
    public TextView nextButton;
    public EditText phoneEdit;
    public EditText smsCodeEdit;
    /**
     * Response of the last successful SMS send; null before any send and after a failed one.
     */
    public SmsResModel smsResModel;
    public LinearLayout smallLogoLayout;
    public TextView smallTitleText;
    public ImageView logoImage;

    // Resend countdown for the SMS code button
    public CountDownTimer countDownTimer = new CountDownTimer(60000L, 1000L) {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override // android.os.CountDownTimer
        public void onTick(long millisUntilFinished) {
            if (PatchProxy.proxy(new Object[]{new Long(millisUntilFinished)}, this, changeQuickRedirect, false, 5751, new Class[]{Long.TYPE}, Void.TYPE).isSupported) {
                return;
            }
            // Integer division truncates, e.g. 59,400 ms left shows "59s".
            getCodeText.setText((millisUntilFinished / 1000) + "s");
            // Keeps taps from requesting another code until onFinish re-enables the button.
            getCodeText.setClickable(false);
        }

        @Override // android.os.CountDownTimer
        public void onFinish() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5752, new Class[0], Void.TYPE).isSupported) {
                return;
            }
            getCodeText.setClickable(true);
            getCodeText.setText(getString(ResourceIds.getStringId(context, "gsc_string_get_code")));
        }
    };

    @Override
    public int getLayoutId() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5737, new Class[0], Integer.TYPE);
        // The layout is looked up by name at runtime rather than through a generated R constant.
        return proxy.isSupported ? ((Integer) proxy.result).intValue() : ResourceIds.getLayoutId(this.context, "gsc_activity_three_no_bind");
    }

    @Override
    public void initViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5738, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Each view id is resolved by name at runtime; initListeners and the other callbacks use
        // these fields, so this must run first.
        this.phoneEdit = (EditText) findViewById(ResourceIds.getViewId(this.context, "et_gsc_three_phone"));
        this.smsCodeEdit = (EditText) findViewById(ResourceIds.getViewId(this.context, "et_gsc_sms_three_code"));
        this.areaLayout = (RelativeLayout) findViewById(ResourceIds.getViewId(this.context, "rl_gsc_three_no_area"));
        this.areaText = (TextView) findViewById(ResourceIds.getViewId(this.context, "tv_gsc_three_area"));
        this.getCodeText = (TextView) findViewById(ResourceIds.getViewId(this.context, "tv_gsc_sms_get_three_code"));
        this.nextButton = (TextView) findViewById(ResourceIds.getViewId(this.context, "tv_gsc_three_no_next"));
        this.backButton = (ImageView) findViewById(ResourceIds.getViewId(this.context, "iv_gs_title_back"));
        this.closeButton = (ImageView) findViewById(ResourceIds.getViewId(this.context, "iv_gs_title_close"));
        this.logoImage = (ImageView) findViewById(ResourceIds.getViewId(this.context, "iv_gs_title_logo"));
        this.smallLogoLayout = (LinearLayout) findViewById(ResourceIds.getViewId(this.context, "ll_gs_title_logo_small"));
        this.smallTitleText = (TextView) findViewById(ResourceIds.getViewId(this.context, "tv_gs_title_logo_small"));
    }

    @Override
    public void initListeners() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5739, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        this.areaLayout.setOnClickListener(this.clickListener);
        this.backButton.setOnClickListener(this.clickListener);
        this.closeButton.setOnClickListener(this.clickListener);
        this.getCodeText.setOnClickListener(this.clickListener);
        this.nextButton.setOnClickListener(this.clickListener);
        // Shows the first country's code; areaIndex is still 0 here, so the label and later
        // requests agree.
        setDefaultArea();
    }

    public final void setDefaultArea() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5740, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The label is a prefix string followed by the country code; an empty country list would
        // throw here.
        this.areaText.setText(getString(ResourceIds.getStringId(this.context, "gsc_string_add")) + CountryManager.getInstance().getCountries().get(0).code);
    }

    @Override
    public void onCustomClicks(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 5741, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // View ids come from name lookups at runtime, not compile-time constants, so a chain of
        // comparisons is used instead of a switch.
        if (view.getId() == ResourceIds.getViewId(this.context, "tv_gsc_sms_get_three_code")) {
            // The SMS purpose is "bind_tel"; the phone text is sent as typed, with the area code
            // of the chosen country.
            this.presenter.sendSms("bind_tel", this.phoneEdit.getText().toString(), CountryManager.getInstance().getCountries().get(this.areaIndex).code);
        } else if (view.getId() == ResourceIds.getViewId(this.context, "iv_gs_title_back")) {
            finish();
        } else if (view.getId() == ResourceIds.getViewId(this.context, "iv_gs_title_close")) {
            closeAll();
        } else if (view.getId() == ResourceIds.getViewId(this.context, "tv_gsc_three_no_next")) {
            ThreeNoAccountPresenter threeNoAccountPresenter = this.presenter;
            UserInfoModel userInfoModel = this.userInfo;
            // captcha_key comes from the last successful SMS send; if none succeeded, an empty
            // string is sent instead.
            threeNoAccountPresenter.bindPhone(userInfoModel.access_key, userInfoModel.uid, this.phoneEdit.getText().toString(), CountryManager.getInstance().getCountries().get(this.areaIndex).code, this.smsResModel == null ? "" : this.smsResModel.captcha_key, this.smsCodeEdit.getText().toString());
        } else if (view.getId() != ResourceIds.getViewId(this.context, "rl_gsc_three_no_area")) {
        } else {
            // Opens the country picker anchored to the area row; the chosen position becomes
            // areaIndex below.
            PopupSelector.getInstance().createAreaPopup(this.context, CountryManager.getInstance().getCountries(), 311, 240).showPopup(this.context, this.areaLayout, -17, -58, ResourceIds.getStyleId(this.context, "gsc_pop_anim")).setPositionListener(new PopupSelector.OnPositionClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onPositionClick(int position) {
                    if (PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 5750, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
                        return;
                    }
                    // Stored so the next SMS and bind requests use the country just picked, e.g.
                    // position 2 sends the code of the third country.
                    ThreeNoPhoneActivity.this.areaIndex = position;
                    areaText.setText(getString(ResourceIds.getStringId(context, "gsc_string_add")) + CountryManager.getInstance().getCountries().get(position).code);
                }
            });
        }
    }

    @Override
    public void onBindSuccess(UserInfoModel userInfoModel) {
        if (PatchProxy.proxy(new Object[]{userInfoModel}, this, changeQuickRedirect, false, 5746, new Class[]{UserInfoModel.class}, Void.TYPE).isSupported) {
            return;
        }
        // Reported with status "1" and the code and message of the returned model.
        reportEvent("bind", "phone_bind", "1", userInfoModel, userInfoModel.code, userInfoModel.message);
        // Passes the returned model on under the same "model" key that this screen's own inject
        // reads.
        Router.getInstance().build("/gsc_three_no_account_library/ThreeNoSuccessActivity").withParcelable("model", userInfoModel).navigation(this);
    }

    @Override
    public void onBindFailure(UserInfoModel userInfoModel) {
        if (PatchProxy.proxy(new Object[]{userInfoModel}, this, changeQuickRedirect, false, 5747, new Class[]{UserInfoModel.class}, Void.TYPE).isSupported) {
            return;
        }
        // Unlike the success path, the event carries the user model this screen was opened with;
        // the failed response supplies only the code and custom_message.
        reportEvent("bind", "phone_bind", "0", this.userInfo, userInfoModel.code, userInfoModel.custom_message);
        ToastUtils.showToast(userInfoModel.custom_message);
    }

    @Override
    public void onSendSmsSuccess(SmsResModel smsResModel) {
        if (PatchProxy.proxy(new Object[]{smsResModel}, this, changeQuickRedirect, false, 5744, new Class[]{SmsResModel.class}, Void.TYPE).isSupported) {
            return;
        }
        reportEvent("sms", "phone_bind", "1", null, smsResModel.code, smsResModel.message);
        ToastUtils.showToast(getString(ResourceIds.getStringId(this.context, "gsc_string_bind_safe_phone")));
        // Kept for the bind request, which needs its captcha_key.
        this.smsResModel = smsResModel;
        this.countDownTimer.start();
    }

    @Override
    public void onSendSmsFailure(SmsResModel smsResModel) {
        if (PatchProxy.proxy(new Object[]{smsResModel}, this, changeQuickRedirect, false, 5745, new Class[]{SmsResModel.class}, Void.TYPE).isSupported) {
            return;
        }
        reportEvent("sms", "phone_bind", "0", null, smsResModel.code, smsResModel.custom_message);
        // Cleared so a later bind sends an empty captcha_key rather than one from an earlier send.
        this.smsResModel = null;
        ToastUtils.showToast(smsResModel.custom_message);
    }

    @Override
    public void initTitle() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5743, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        this.logoImage.setVisibility(View.GONE);
        this.smallLogoLayout.setVisibility(View.VISIBLE);
        // The int overload of setText resolves the string resource id.
        this.smallTitleText.setText(ResourceIds.getStringId(this.context, "gsc_string_bind_safe_phone"));
    }

    @Override
    public void initPresenter() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5742, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        ThreeNoAccountPresenter presenter = new ThreeNoAccountPresenter();
        this.presenter = presenter;
        // Attaching makes this activity the receiver of the presenter's success and failure
        // callbacks.
        presenter.attachView((ThreeNoAccountView) this);
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5748, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onDestroy();
        CountDownTimer countDownTimer = this.countDownTimer;
        if (countDownTimer == null) {
            return;
        }
        // Cancelling stops further ticks and onFinish from touching the code button after the
        // screen is gone.
        countDownTimer.cancel();
    }
}
