package com.calvalio.pwd_modify.mvp;

import android.app.Activity;
import android.text.TextUtils;

import com.calvalio.base.ErrorMessage;
import com.calvalio.base.model.BaseResModel;
import com.calvalio.base.mvp.BasePresenter;
import com.calvalio.base.mvp.RequestCallback;
import com.calvalio.base.service.ISecurityService;
import com.calvalio.base.utils.LoginUtils;
import com.calvalio.base.utils.ThreadPoolHelper;
import com.calvalio.phone_login.mvp.LoginModel;

import copy.google.json.JSON;

import java.util.HashMap;
import java.util.Map;

/**
 * An answer of the password calls for a presenter's attached screen, read as {@code type}: code
 * "0" is success; any other code, an unreadable answer or a failed call is the failure, with the
 * text to show. The progress hides at the end.
 */
public abstract class ResAnswer<T extends BaseResModel> implements RequestCallback<String> {
    protected final BasePresenter<?> presenter;
    private final Class<T> type;
    /** The page an unreadable answer is logged under, or null: not logged. */
    private final String page;

    public ResAnswer(BasePresenter<?> presenter, Class<T> type) {
        this(presenter, type, null);
    }

    protected ResAnswer(BasePresenter<?> presenter, Class<T> type, String page) {
        this.presenter = presenter;
        this.type = type;
        this.page = page;
    }

    public abstract void onOk(T model);

    public abstract void onFailed(T model);

    @Override
    public void onSuccess(String response) {
        if (presenter.isViewDetached()) {
            return;
        }
        T model;
        try {
            model = new JSON().fromJson(response, type);
        } catch (Throwable t) {
            if (page != null) {
                LoginUtils.logError(page, t);
            }
            onFailure(ErrorMessage.DEFAULT, -11);
            return;
        }
        if (TextUtils.equals("0", model.code)) {
            onOk(model);
        } else {
            model.custom_message = ErrorMessage.fromCodes(model.server_message, model.message, model.code);
            onFailed(model);
        }
    }

    @Override
    public void onFailure(String message, int code) {
        if (presenter.isViewDetached()) {
            return;
        }
        try {
            T model = type.getDeclaredConstructor().newInstance();
            model.code = String.valueOf(code);
            model.custom_message = message;
            onFailed(model);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onComplete() {
        if (presenter.isViewAttached()) {
            presenter.getView().hideProgress();
        }
    }

    /**
     * Posts {@code params} with the new password as "pwd", encrypted with the key the server issues
     * for password resets (which waits for that key, so off the main thread).
     */
    public static void postPassword(final String path, final Map<String, Object> params, final String pwd,
                                    final ISecurityService securityService, final Activity activity, final ResAnswer<?> answer) {
        answer.presenter.getView().showProgress();
        ThreadPoolHelper.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final HashMap<String, String> cipher = securityService.rsaForgotPwdEncrypt(pwd);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.isEmpty(cipher.get("rsa_cipher_str"))) {
                            answer.onFailure(cipher.get("rsa_message"), Integer.parseInt(cipher.get("rsa_code")));
                            answer.onComplete();
                            return;
                        }
                        params.put("pwd", cipher.get("rsa_cipher_str"));
                        new LoginModel().post(path, params, answer);
                    }
                });
            }
        });
    }
}
