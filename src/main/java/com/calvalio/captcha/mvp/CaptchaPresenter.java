/*
 * Asks the captcha endpoint which captcha to show and fetches an image captcha's picture,
 * reporting both to the attached CaptchaView. The three load entry points differ only in the host
 * list (the login model's own hosts or the purchase hosts) and in the optional category parameter.
 * Each goes through load, which adds version "3", shows progress and posts to PATH. The picture
 * request goes separately, to the single configured image host.
 */
package com.calvalio.captcha.mvp;

import android.graphics.Bitmap;

import com.calvalio.base.GSCBaseConfig;
import com.calvalio.base.mvp.BaseHttpPresenter;
import com.calvalio.base.mvp.BasePresenter;
import com.calvalio.captcha.model.CaptchaResModel;
import com.calvalio.phone_login.mvp.LoginModel;
import com.calvalio.pwd_modify.mvp.ResAnswer;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import unnamed.HttpCallback;

/**
 * Asks the server which captcha to show (for a call of the account hosts, one of the pay hosts, or
 * a category: "acctAntiFraud", "resetPwd") and fetches the picture of an image captcha.
 */
public class CaptchaPresenter extends BasePresenter<CaptchaView> {
    public static final String PATH = "/api/external/captcha/v3";

    public void loadDefault() {
        load(new LoginModel(), new HashMap<String, Object>());
    }

    public void loadPayPage() {
        // Overrides only the hosts, so the same path and parameters go to the purchase hosts
        // instead of the login model's defaults.
        load(new LoginModel() {
            @Override
            public LinkedList<String> getHosts() {
                return GSCBaseConfig.agreementMode().getPurchaseHosts();
            }
        }, new HashMap<String, Object>());
    }

    public void loadPage(String category) {
        Map<String, Object> params = new HashMap<>();
        params.put("captcha_category", category);
        load(new LoginModel(), params);
    }

    private void load(LoginModel model, Map<String, Object> params) {
        // Returns before touching the view, so with no view attached nothing is shown and no
        // request is sent.
        if (isViewDetached()) {
            return;
        }
        // This mutates the caller's map, which is why every entry point hands in a fresh one.
        params.put("version", "3");
        getView().showProgress();
        model.post(PATH, params, new ResAnswer<CaptchaResModel>(this, CaptchaResModel.class) {
            @Override
            public void onOk(CaptchaResModel captcha) {
                getView().showCaptcha(captcha);
            }

            @Override
            public void onFailed(CaptchaResModel captcha) {
                getView().onCaptchaFailed(captcha);
            }
        });
    }

    /** The picture of the image captcha {@code params} names (its category and token). */
    public void requestCaptcha(Map<String, Object> params) {
        new BaseHttpPresenter() {
            @Override
            public List<String> getHosts() {
                return Collections.singletonList(GSCBaseConfig.agreementMode().getImgUrl());
            }
        }.requestBitmap(params, new HttpCallback<Bitmap>() {
            @Override
            public void onSuccess(Request request, Bitmap bitmap) {
                // The view may have detached while the picture loaded; in that case the bitmap is
                // dropped.
                if (isViewAttached()) {
                    getView().setCaptchaBitmap(bitmap);
                }
            }
        });
    }
}
