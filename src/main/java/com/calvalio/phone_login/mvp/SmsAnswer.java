package com.calvalio.phone_login.mvp;

import android.content.Context;
import android.text.TextUtils;

import com.base.commonlib.toast.ToastUtils;
import com.calvalio.base.model.BaseResModel;
import com.calvalio.base.mvp.BasePresenter;
import com.calvalio.base.utils.ResourceIds;
import com.calvalio.pwd_modify.mvp.ResAnswer;

import java.util.HashMap;
import java.util.Map;

/**
 * An SMS code sent for a presenter's attached screen, which reads the answer as its own model of
 * it: code "0" is sent, any other code, an unreadable answer or a failed call is the failure, with
 * the text to show. An empty phone number or terms not accepted stop it before the call. The
 * progress hides at the end.
 */
public abstract class SmsAnswer<S extends BaseResModel> extends ResAnswer<S> {

    public SmsAnswer(BasePresenter<?> presenter, Class<S> type) {
        super(presenter, type, "sms");
    }

    public abstract void onSent(S res);

    @Override
    public void onOk(S res) {
        onSent(res);
    }

    /** Sends the code of the kind given ("login", "tourist_bind", "bind_tel") to the phone. */
    public void send(String kind, String phone, String countryCode, boolean termsChecked) {
        if (presenter.isViewDetached()) {
            return;
        }
        Context context = presenter.getView().getContext();
        if (TextUtils.isEmpty(phone) || !termsChecked) {
            String tip = TextUtils.isEmpty(phone) ? "gsc_string_tip_phone_input" : "gsc_string_tip_terms";
            ToastUtils.showToast(context.getString(ResourceIds.getStringId(context, tip)));
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("type", kind);
        params.put("tel", phone);
        params.put("country_code", countryCode);
        params.put("version", "3");
        presenter.getView().showProgress();
        new LoginModel().post("/api/external/sms.send/v3", params, this);
    }
}
