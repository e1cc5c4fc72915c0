/*
 * Loads the account-protection details for a uid and chooses which AccountProtectView method shows
 * the outcome. loadAccountInfo shows progress, builds the uid and version parameters, and hands
 * them to AccountProtectModel along with a UserInfoCallBack. The callback parses the JSON into
 * AccountProtectResModle, calls showAccountInfo for code "0", and otherwise calls hideBindLayouts
 * and reportLog. onComplete hides the progress shown at the start.
 */
package com.calvalio.account_protect.mvp;

import android.text.TextUtils;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.account_protect.mvp.modle.AccountProtectResModle;
import com.calvalio.base.ErrorMessage;
import com.calvalio.base.mvp.BasePresenter;
import com.calvalio.base.mvp.ResultCallback;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

import copy.google.json.JSON;

import java.util.HashMap;
import java.util.Map;

public class AccountProtectPresenter extends BasePresenter<AccountProtectView> {
    /**
     * Created once in the constructor and reused for every loadAccountInfo call.
     */
    public AccountProtectModel accountModel;
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Keeps the requested uid so that failure logs can name the account.
     */
    public class UserInfoCallBack implements ResultCallback<String> {
        public static ChangeQuickRedirect changeQuickRedirect;
        public final String uid;

        UserInfoCallBack(String str) {
            this.uid = str;
        }

        @Override // com.calvalio.base.mvp.ResultCallback
        public void onSuccess(String str) {
            if (PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 3169, new Class[]{String.class}, Void.TYPE).isSupported) {
                return;
            }
            // Only JSON-object strings reach this method, because the model rejects any other body
            // before calling onSuccess.
            AccountProtectResModle accountProtectResModle = new JSON().fromJson(str, AccountProtectResModle.class);
            // TextUtils.equals treats a null code as not equal, so a response without a code takes
            // the failure branch.
            if (TextUtils.equals("0", accountProtectResModle.code)) {
                AccountProtectPresenter.this.getView().showAccountInfo(accountProtectResModle);
                return;
            }
            // Builds a readable message from the server message, message and code, then hides the
            // rows and logs the failure under "getUserInfo" and "accountProtect".
            accountProtectResModle.custom_message = ErrorMessage.fromCodes(accountProtectResModle.server_message, accountProtectResModle.message, accountProtectResModle.code);
            AccountProtectPresenter.this.getView().hideBindLayouts(accountProtectResModle);
            AccountProtectPresenter.this.reportLog("getUserInfo", "accountProtect", accountProtectResModle.custom_message, this.uid, accountProtectResModle.code, accountProtectResModle.message);
        }

        @Override // com.calvalio.base.mvp.ResultCallback
        public void onFailure(String str, int i) {
            if (PatchProxy.proxy(new Object[]{str, new Integer(i)}, this, changeQuickRedirect, false, 3170, new Class[]{String.class, Integer.TYPE}, Void.TYPE).isSupported) {
                return;
            }
            // Transport and format failures have no parsed response, so an empty model is created
            // to carry only the message; its code and message are logged as the model leaves them.
            AccountProtectResModle accountProtectResModle = new AccountProtectResModle();
            accountProtectResModle.custom_message = str;
            AccountProtectPresenter.this.getView().hideBindLayouts(accountProtectResModle);
            AccountProtectPresenter accountProtectPresenter = AccountProtectPresenter.this;
            accountProtectPresenter.reportLog("getUserInfo", "accountProtect", accountProtectResModle.custom_message, this.uid, accountProtectResModle.code, accountProtectResModle.message);
        }

        @Override // com.calvalio.base.mvp.ResultCallback
        public void onComplete() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3171, new Class[0], Void.TYPE).isSupported) {
                return;
            }
            // The model calls onComplete after onSuccess or onFailure on each of its paths, so the
            // progress shown in loadAccountInfo is dismissed.
            AccountProtectPresenter.this.getView().hideProgress();
        }
    }

    public AccountProtectPresenter() {
        this.accountModel = new AccountProtectModel();
    }

    public void loadAccountInfo(String str) {
        // Nothing is requested while the view is detached, so the view calls below have a view to
        // act on.
        if (PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 3167, new Class[]{String.class}, Void.TYPE).isSupported || isViewDetached()) {
            return;
        }
        getView().showProgress();
        this.accountModel.requestAccountInfo(buildParams(str), new UserInfoCallBack(str));
    }

    /**
     * For uid "42" this returns {uid=42, version=3}. The version is sent as the string "3".
     */
    public final Map<String, Object> buildParams(String str) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 3168, new Class[]{String.class}, Map.class);
        if (proxy.isSupported) {
            return (Map) proxy.result;
        }
        HashMap hashMap = new HashMap();
        hashMap.put("uid", str);
        hashMap.put("version", "3");
        return hashMap;
    }
}
