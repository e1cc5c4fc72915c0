package com.calvalio.phone_login.mvp;

import android.content.Context;
import android.text.TextUtils;

import com.base.commonlib.toast.ToastUtils;
import com.calvalio.base.ErrorMessage;
import com.calvalio.base.model.BaseResModel;
import com.calvalio.base.mvp.BasePresenter;
import com.calvalio.base.mvp.RequestCallback;
import com.calvalio.base.utils.LoginUtils;
import com.calvalio.base.utils.ResourceIds;

import copy.google.json.JSON;

import java.util.HashMap;
import java.util.Map;

/**
 * An SMS code sent for a presenter's attached screen, which reads the answer as its own model of
 * it: code "0" is sent, any other code, an unreadable answer or a failed call is the failure, with
 * the text to show. An empty phone number or terms not accepted stop it before the call. The
 * progress hides at the end.
 */
public abstract class SmsAnswer<S extends BaseResModel> implements RequestCallback<String> {
    private final BasePresenter<?> presenter;
    private final Class<S> type;

    public SmsAnswer(BasePresenter<?> presenter, Class<S> type) {
        this.presenter = presenter;
        this.type = type;
    }

    public abstract void onSent(S res);

    public abstract void onFailed(S res);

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

    @Override
    public void onSuccess(String response) {
        if (presenter.isViewDetached()) {
            return;
        }
        S res;
        try {
            res = new JSON().fromJson(response, type);
        } catch (Throwable t) {
            LoginUtils.logError("sms", t);
            onFailure(ErrorMessage.DEFAULT, -11);
            return;
        }
        if (TextUtils.equals("0", res.code)) {
            onSent(res);
        } else {
            res.custom_message = ErrorMessage.fromCodes(res.server_message, res.message, res.code);
            onFailed(res);
        }
    }

    @Override
    public void onFailure(String message, int code) {
        if (presenter.isViewAttached()) {
            try {
                S res = type.newInstance();
                res.code = String.valueOf(code);
                res.custom_message = message;
                onFailed(res);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @Override
    public void onComplete() {
        if (presenter.isViewAttached()) {
            presenter.getView().hideProgress();
        }
    }
}
