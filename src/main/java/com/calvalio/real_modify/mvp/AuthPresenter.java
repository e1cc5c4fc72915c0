/*
 * Both calls return at once when the view is detached, then show progress and post through
 * LoginModel. submit reuses RealNameAuthPresenter.submit with the modify path, so the name and ID
 * number are encrypted off the main thread before anything is posted. A successful re-verification
 * marks the uid verified in the user database before the view hears of it. The access-key check
 * sorts its ok answers by friendly_reminder, and a failed answer goes to the same onAuthResult as
 * an ok one without a reminder.
 */
package com.calvalio.real_modify.mvp;

import android.app.Activity;
import android.text.TextUtils;

import com.calvalio.base.db.UserDatabase;
import com.calvalio.base.model.CaptchaH5Model;
import com.calvalio.base.mvp.BasePresenter;
import com.calvalio.base.service.ISecurityService;
import com.calvalio.phone_login.mvp.LoginModel;
import com.calvalio.pwd_modify.mvp.ResAnswer;
import com.calvalio.real.mvp.RealNameAuthPresenter;
import com.calvalio.real_modify.model.RealNameResModel;

import java.util.HashMap;
import java.util.Map;

/**
 * A record the government check flagged: its re-verification with a new name and ID number, and
 * the check of the account's access key, which answers the reminder for a minor's play.
 */
public class AuthPresenter extends BasePresenter<AuthView> {

    public void submit(final String uid, String name, String idCard, ISecurityService securityService,
                       CaptchaH5Model captcha, int retry, final Activity activity) {
        if (isViewDetached()) {
            return;
        }
        getView().showProgress();
        RealNameAuthPresenter.submit("/api/external/realname/modify/v3", uid, name, idCard, securityService, activity,
                new ResAnswer<RealNameResModel>(this, RealNameResModel.class) {
                    @Override
                    public void onOk(RealNameResModel model) {
                        // Stored before onAuthSuccess runs, so the database already holds the
                        // verified state when the view reacts.
                        UserDatabase.getInstance(activity).markRealnameVerified(uid);
                        getView().onAuthSuccess(model);
                    }

                    @Override
                    public void onFailed(RealNameResModel model) {
                        getView().onAuthError(model);
                    }
                });
    }

    /** -101: the key no longer logs in. */
    public void verifyAccessKey(String accessKey) {
        if (isViewDetached()) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("access_key", accessKey);
        params.put("version", "3");
        getView().showProgress();
        new LoginModel().post("/api/external/access_key/check/v3", params, new ResAnswer<RealNameResModel>(this, RealNameResModel.class) {
            @Override
            public void onOk(RealNameResModel model) {
                // TextUtils.isEmpty is true for both null and "", so only a reminder with text
                // goes to onAuthReminder.
                if (TextUtils.isEmpty(model.friendly_reminder)) {
                    getView().onAuthResult(model);
                } else {
                    getView().onAuthReminder(model);
                }
            }

            @Override
            public void onFailed(RealNameResModel model) {
                // A failure lands in the same method as a plain ok answer, so the view has to tell
                // the two apart from the model itself.
                getView().onAuthResult(model);
            }
        });
    }
}
