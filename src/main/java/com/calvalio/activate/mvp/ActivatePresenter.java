/*
 * Runs code activation. activate checks that a view is attached and the code is non-empty, shows
 * progress, builds the request map and sends it through SealBindModel. The callback parses the
 * response body as a BaseResModel. Code "0" goes to onActivateSuccess; any other code, a parse
 * error or a transport failure goes to onActivateFailure with custom_message filled in. Every view
 * call in the callback is guarded by isViewAttached because the reply may arrive after the view
 * has detached. onComplete hides the progress shown at the start.
 */
package com.calvalio.activate.mvp;

import android.text.TextUtils;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.commonlib.toast.ToastUtils;
import com.calvalio.base.ErrorMessage;
import com.calvalio.base.model.BaseResModel;
import com.calvalio.base.mvp.BaseCallback;
import com.calvalio.base.mvp.BasePresenter;
import com.calvalio.base.utils.LoginUtils;
import com.calvalio.base.utils.ResourceIds;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

import copy.google.json.JSON;

import java.util.HashMap;
import java.util.Map;

public class ActivatePresenter extends BasePresenter<ActivateView> {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * One model instance per presenter, reused for every activation request.
     */
    public SealBindModel sealBindModel = new SealBindModel();

    public void activate(String uid, String access_key, String code) {
        if (PatchProxy.proxy(new Object[]{uid, access_key, code}, this, changeQuickRedirect, false, 3192, new Class[]{String.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Stops before showing progress or sending anything when no view is attached.
        if (this.isViewDetached()) {
            return;
        }
        // An empty code is rejected with a toast, so no request is sent and showProgress is not
        // called; this keeps showProgress and hideProgress paired.
        if (!this.checkCode(code)) {
            return;
        }
        this.getView().showProgress();
        Map<String, Object> params = this.buildParams(uid, access_key, code);
        this.sealBindModel.sealBind(params, new BaseCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void onSuccess(Object data) {
                if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 3199, new Class[]{Object.class}, Void.TYPE).isSupported) {
                    return;
                }
                // The success payload is the raw response string; handleResponse does the parsing.
                this.handleResponse((String) data);
            }

            public void handleResponse(String data) {
                if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 3196, new Class[]{String.class}, Void.TYPE).isSupported) {
                    return;
                }

                try {
                    // Anything thrown here, whether from parsing or from the view callbacks below,
                    // is caught by the catch block.
                    BaseResModel modle = new JSON().fromJson(data,BaseResModel.class);

                    // TextUtils.equals accepts null, so a response without a code counts as a
                    // failure instead of throwing.
                    if (TextUtils.equals("0", modle.code)) {
                        if(ActivatePresenter.this.isViewAttached()){
                            ActivatePresenter.this.getView().onActivateSuccess(modle);
                        }
                    }else{
                        // Builds the user-facing text from server_message, message and code before
                        // the view sees it.
                        modle.custom_message = ErrorMessage.fromCodes(modle.server_message,modle.message,modle.code);
                        if(ActivatePresenter.this.isViewAttached()){
                            ActivatePresenter.this.getView().onActivateFailure(modle);
                        }
                    }

                } catch (Throwable Throwable) {
                    // Logs the error and turns it into a local failure with code "-11" and a fixed
                    // retry message, so the view still gets a failure callback.
                    LoginUtils.logError("test_code", Throwable);
                    BaseResModel errModle = new BaseResModel();
                    errModle.custom_message = "网络异常，请重试";
                    errModle.code = String.valueOf(-11);

                    if (ActivatePresenter.this.isViewAttached()) {
                        ActivatePresenter.this.getView().onActivateFailure(errModle);
                    }
                }
            }

            public void onFailure(String msg, int ex) {
                if (PatchProxy.proxy(new Object[]{msg, new Integer(ex)}, this, changeQuickRedirect, false, 3197, new Class[]{String.class, Integer.TYPE}, Void.TYPE).isSupported) {
                    return;
                }

                // Transport failures pass their message and numeric code straight through; for
                // example, msg "timeout" with ex 7 becomes custom_message "timeout" and code "7".
                BaseResModel errModle = new BaseResModel();
                errModle.custom_message = msg;
                errModle.code = String.valueOf(ex);

                if (ActivatePresenter.this.isViewAttached()) {
                    ActivatePresenter.this.getView().onActivateFailure(errModle);
                }
            }

            // SealBindModel calls onComplete after both its success and its failure paths, so
            // progress is hidden whenever a view is still attached.
            public void onComplete() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3198, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                if (ActivatePresenter.this.isViewAttached()) {
                    ActivatePresenter.this.getView().hideProgress();
                }
            }
        });
    }

    /**
     * Returns false and shows the gsc_string_closed_code text when code is null or empty. Any
     * non-empty code passes; its format is not checked.
     */
    public final boolean checkCode(String code) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{code}, this, changeQuickRedirect, false, 3193, new Class[]{String.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtils.showToast(this.getString("gsc_string_closed_code"));
            return false;
        }
        return true;
    }

    /**
     * The keys uid, access_key and code are the parameters sent to seal.bind. HashMap accepts null
     * values, so a null uid is stored as given.
     */
    public final Map<String, Object> buildParams(String uid, String access_key, String code) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{uid, access_key, code}, this, changeQuickRedirect, false, 3195, new Class[]{String.class, String.class, String.class}, Map.class);
        if (proxyResult.isSupported) {
            return (Map) proxyResult.result;
        }

        Map<String, Object> map = new HashMap();
        map.put("uid", uid);
        map.put("access_key", access_key);
        map.put("code", code);
        return map;
    }

    /**
     * Resolves a string resource by name through the view's context, so it may only be called
     * while a view is attached.
     */
    public final String getString(String resName) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{resName}, this, changeQuickRedirect, false, 3194, new Class[]{String.class}, String.class);
        return proxyResult.isSupported ? (String) proxyResult.result : this.getView().getContext().getString(ResourceIds.getStringId(this.getView().getContext(), resName));
    }
}
