package com.calvalio.real.mvp;

import android.app.Activity;
import android.text.TextUtils;

import com.calvalio.base.db.UserDatabase;
import com.calvalio.base.model.CaptchaH5Model;
import com.calvalio.base.mvp.BasePresenter;
import com.calvalio.base.service.ISecurityService;
import com.calvalio.base.utils.ThreadPoolHelper;
import com.calvalio.phone_login.mvp.LoginModel;
import com.calvalio.pwd_modify.mvp.ResAnswer;
import com.calvalio.real.model.RealNameResModel;

import java.util.HashMap;
import java.util.Map;

/**
 * The real-name form's submit: the name and ID number go to the server encrypted with the key it
 * issues for the game; an accepted one marks the account verified in the store.
 */
public class RealNameAuthPresenter extends BasePresenter<RealNameAuthView> {

    /** captcha and retry are for a call sent again after a captcha, which the captcha interceptor does itself. */
    public void verifyRealName(final String uid, String name, String idCard, ISecurityService securityService,
                               CaptchaH5Model captcha, int retry, final Activity activity) {
        if (isViewDetached()) {
            return;
        }
        getView().showProgress();
        submit("/api/external/realname/v3", uid, name, idCard, securityService, activity,
                new ResAnswer<RealNameResModel>(this, RealNameResModel.class) {
                    @Override
                    public void onOk(RealNameResModel model) {
                        UserDatabase.getInstance(activity).markRealnameVerified(uid);
                        getView().onVerifySuccess(model);
                    }

                    @Override
                    public void onFailed(RealNameResModel model) {
                        getView().onVerifyFailed(model);
                    }
                });
    }

    /**
     * Posts uid, name and ID number, the last two encrypted each with the game's key (which waits for
     * that key, so off the main thread).
     */
    public static void submit(final String path, final String uid, final String name, final String idCard,
                              final ISecurityService securityService, final Activity activity, final ResAnswer<?> answer) {
        ThreadPoolHelper.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final HashMap<String, String> nameCipher = securityService.rsaGameEncrypt(name);
                final HashMap<String, String> cardCipher = securityService.rsaGameEncrypt(idCard);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        for (HashMap<String, String> cipher : new HashMap[]{nameCipher, cardCipher}) {
                            if (TextUtils.isEmpty(cipher.get("rsa_cipher_str"))) {
                                answer.onFailure(cipher.get("rsa_message"), Integer.parseInt(cipher.get("rsa_code")));
                                answer.onComplete();
                                return;
                            }
                        }
                        Map<String, Object> params = new HashMap<>();
                        params.put("uid", uid);
                        params.put("realname", nameCipher.get("rsa_cipher_str"));
                        params.put("card", cardCipher.get("rsa_cipher_str"));
                        params.put("version", "3");
                        new LoginModel().post(path, params, answer);
                    }
                });
            }
        });
    }
}
