/*
 * Turns the free-url server reply into a result for the task's ResultCallback, logging each
 * outcome through LoginUtils.logPageResult with "1" for success and "0" otherwise. A reply is
 * accepted only when code is "0" and both flag and target_url are non-empty; then the raw reply
 * string is forwarded unchanged. Rejected replies, parse errors and request failures all forward a
 * new FreeResModel serialized to JSON.
 */
package com.calvalio.free.interfaces;

import android.text.TextUtils;

import com.calvalio.base.mvp.PresenterCallback;
import com.calvalio.base.utils.LoginUtils;
import com.calvalio.free.model.FreeResModel;

import copy.google.json.JSON;

// On any failure the caller still gets a result, pointing at the original url
public class FreeUrlCallback implements PresenterCallback<String> {
    /**
     * The task supplies both the callback to answer and the sourceUrl used for the fallback.
     */
    public final FreeUrlTask task;

    public FreeUrlCallback(FreeUrlTask task) {
        this.task = task;
    }

    public void handleResult(String result) {
        try {
            FreeResModel mFreeResModel = new JSON().fromJson(result, FreeResModel.class);
            if (TextUtils.equals("0", mFreeResModel.code) && !TextUtils.isEmpty(mFreeResModel.flag) && !TextUtils.isEmpty(mFreeResModel.target_url)) {
                LoginUtils.logPageResult("free", "free", "1", null, mFreeResModel.code, mFreeResModel.message);
                this.task.callback.onSuccess(result);
                return;
            }

            LoginUtils.logPageResult("free", "free", "0", null, mFreeResModel.code, mFreeResModel.message);
            mFreeResModel = new FreeResModel();
            // Flag "1" with target_url set to the task's sourceUrl is the fallback result, built
            // the same way in the catch block and in onFailure.
            mFreeResModel.flag = "1";
            mFreeResModel.target_url = this.task.sourceUrl;
            this.task.callback.onSuccess((new JSON()).toJson(mFreeResModel));
        } catch (Throwable e) {
            // Any throwable from parsing or from reading fields of a null model lands here; the
            // logged code is empty and the message is the exception text.
            LoginUtils.logPageResult("free", "free", "0", null, "", "" + e.getMessage());
            FreeResModel mFreeResModel = new FreeResModel();
            mFreeResModel.flag = "1";
            mFreeResModel.target_url = this.task.sourceUrl;
            this.task.callback.onSuccess((new JSON()).toJson(mFreeResModel));
        }
    }

    @Override
    public void onSuccess(String s) {
        this.handleResult(s);
    }

    @Override
    public void onFailure(String errorDesc, int errorCode) {
        LoginUtils.logPageResult("free", "free", "0", null, "" + errorCode, errorDesc);
        FreeResModel mFreeResModel = new FreeResModel();
        mFreeResModel.flag = "1";
        mFreeResModel.target_url = this.task.sourceUrl;
        this.task.callback.onSuccess((new JSON()).toJson(mFreeResModel));
    }

    @Override
    public void onComplete() {

    }
}
