/*
 * Base presenter that holds one view reference, where null means detached, and offers reportLog to
 * send a keyed map of page, result and error fields to a log service. attachView, setView and
 * detachView only swap the reference; the three status methods read it.
 */
package com.calvalio.base.mvp;

import android.text.TextUtils;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.router.launcher.Router;
import com.calvalio.base.model.UpDataModel;
import com.calvalio.base.service.ILogService;
import com.calvalio.base.utils.CommonTools;
import com.calvalio.cobbler.patch.PatchProxy;

import java.util.HashMap;
import java.util.Map;

public class BasePresenter<V extends BaseView> {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Set by attachView or setView and cleared by detachView; code holding a presenter across
     * asynchronous work may find it null.
     */
    public V view;

    public boolean isViewAttached() {
        return this.view != null;
    }

    public void detachView() {
        this.view = null;
    }

    public boolean isViewDetached() {
        return this.view == null;
    }

    public V getView() {
        return this.view;
    }

    public void setView(V v) {
        this.view = v;
    }

    public void reportLog(String str, String str2, String str3, String str4, String str5, String str6) {
        if (PatchProxy.proxy(new Object[]{str, str2, str3, str4, str5, str6}, this, changeQuickRedirect, false, 3823,
                new Class[]{String.class, String.class, String.class, String.class, String.class, String.class},
                void.class).isSupported) {
            return;
        }
        // Everything sits in one try, so any Exception, including a non-string value hitting the
        // CharSequence cast, drops the whole log silently and never reaches the caller.
        try {
            // str is not stored in the map; it is passed separately to logData as the first
            // argument.
            Map hashMap = new HashMap();
            hashMap.put("pageName", str2);
            hashMap.put("result", str3);
            hashMap.put("uid", str4);
            hashMap.put("code", str5);
            hashMap.put("message", str6);
            UpDataModel upDataModel = new UpDataModel();
            // Non-empty fields from a fresh UpDataModel, as flattened by
            // CommonTools.params2BodyMap, are copied in after the five caller values, so a field
            // with the same key replaces the caller's value.
            for (Map.Entry entry : CommonTools.params2BodyMap(upDataModel).entrySet()) {
                if (!TextUtils.isEmpty((CharSequence) entry.getValue())) {
                    hashMap.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
            ((ILogService) Router.getInstance().build("/gsc_log_interface_library/LogInterface").navigation()).logData(str, hashMap);
        } catch (Exception unused) {
        }
    }

    public void attachView(V v) {
        setView(v);
    }

    public boolean isDetached() {
        return isViewDetached();
    }
}
