/*
 * Sends HTTP requests through RequestApi to the host list a subclass returns from getHosts,
 * wrapping the caller's listener so that errors are logged through LoginUtils before being
 * forwarded and line switches pass straight through. The request, requestWithKey and
 * requestWithDelay paths run through the three requestWithRetry methods. Their listeners parse
 * each successful body, apply a ConfigResModel to GSCBaseConfig when the code is 600000, and
 * reissue the same call once with the retry count raised to 1. The plain string and bitmap paths
 * use RequestApi.requestPlain and skip that check. Apart from the delegating five-argument request
 * overload and the abstract getHosts, every method first asks PatchProxy.proxy and returns at once
 * when the result is supported.
 */
package com.calvalio.base.mvp;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.base.GSCBaseConfig;
import com.calvalio.base.interfaces.RequestApi;
import com.calvalio.base.model.BaseResModel;
import com.calvalio.base.model.ConfigResModel;
import com.calvalio.base.utils.LoginUtils;
import com.calvalio.cobbler.patch.PatchProxy;
import com.http.lib.exception.HttpException;
import com.http.lib.model.SwitchState;

import copy.google.json.JSON;

import java.util.List;
import java.util.Map;

import okhttp3.Request;

import unnamed.HttpCallback;
import unnamed.RequestListener;

public abstract class BaseHttpPresenter {
    /**
     * Shared by every instance and passed to each PatchProxy.proxy call of the outer class; each
     * anonymous listener below declares its own static field of the same name, which shadows this
     * one inside the listener.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public void requestWithStringCallback(final Map<String, Object> map, final String str, final RequestListener requestListener) {
        // When PatchProxy.proxy reports isSupported, the method returns here without sending
        // anything; the Class array lists this method's parameter types in the same order as the
        // Object array of arguments.
        if (PatchProxy.proxy(new Object[]{map, str, requestListener}, this, changeQuickRedirect, false, 3789,
                new Class[]{Map.class, String.class, RequestListener.class}, void.class).isSupported) {
            return;
        }
        // Plain request: the body goes to the caller as delivered, with no 600000 check and no
        // reissue; only onError adds the log call.
        RequestApi.requestPlain(map, getHosts(), str, new RequestListener<String>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void switchLines(List<String> list, SwitchState switchState) {
                if (PatchProxy.proxy(new Object[]{list, switchState}, this, changeQuickRedirect, false, 3805,
                        new Class[]{List.class, SwitchState.class}, void.class).isSupported) {
                    return;
                }
                requestListener.switchLines(list, switchState);
            }

            @Override
            public void onError(Request request, HttpException httpException) {
                if (PatchProxy.proxy(new Object[]{request, httpException}, this, changeQuickRedirect, false, 3804,
                        new Class[]{Request.class, HttpException.class}, void.class).isSupported) {
                    return;
                }
                // Logging sits in its own try so any failure in it is swallowed and the caller's
                // onError still runs; appending "" turns the code into a string and a null message
                // into the text "null".
                try {
                    LoginUtils.logNetError(httpException.getErrorCode() + "", httpException.getMessage() + "");
                } catch (Throwable th) {
                }
                requestListener.onError(request, httpException);
            }

            public void onSuccess(Request request, String str) {
                if (PatchProxy.proxy(new Object[]{request, str}, this, changeQuickRedirect, false, 3803,
                        new Class[]{Request.class, String.class}, void.class).isSupported) {
                    return;
                }
                requestListener.onSuccess(request, str);
            }
        });
    }

    /**
     * Same wrapping as requestWithStringCallback but with an HttpCallback typed to Bitmap, so
     * there is no switchLines forwarding; an empty string is passed where the string variant
     * passes str.
     */
    public void requestBitmap(final Map<String, Object> map, final HttpCallback httpCallback) {
        if (PatchProxy.proxy(new Object[]{map, httpCallback}, this, changeQuickRedirect, false, 3788,
                new Class[]{Map.class, HttpCallback.class}, void.class).isSupported) {
            return;
        }
        RequestApi.requestPlain(map, getHosts(), "", new HttpCallback<Bitmap>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onError(Request request, HttpException httpException) {
                if (PatchProxy.proxy(new Object[]{request, httpException}, this, changeQuickRedirect, false, 3801,
                        new Class[]{Request.class, HttpException.class}, void.class).isSupported) {
                    return;
                }
                try {
                    LoginUtils.logNetError(httpException.getErrorCode() + "", httpException.getMessage() + "");
                } catch (Throwable th) {
                }
                httpCallback.onError(request, httpException);
            }

            public void onSuccess(Request request, Bitmap bitmap) {
                if (PatchProxy.proxy(new Object[]{request, bitmap}, this, changeQuickRedirect, false, 3800,
                        new Class[]{Request.class, Bitmap.class}, void.class).isSupported) {
                    return;
                }
                httpCallback.onSuccess(request, bitmap);
            }
        });
    }

    /**
     * Entry point for the retrying path: the retry count starts at 0, which allows exactly one
     * reissue on a 600000 response.
     */
    public void request(Map<String, Object> map, String str, RequestListener requestListener) {
        if (PatchProxy.proxy(new Object[]{map, str, requestListener}, this, changeQuickRedirect, false, 3790,
                new Class[]{Map.class, String.class, RequestListener.class}, void.class).isSupported) {
            return;
        }
        requestWithRetry(map, str, requestListener, 0);
    }

    /**
     * Like request, but str2 is handed to RequestApi.request as an extra argument on the first
     * call and again on the reissue.
     */
    public void requestWithKey(Map<String, Object> map, String str, String str2, RequestListener requestListener) {
        if (PatchProxy.proxy(new Object[]{map, str, str2, requestListener}, this, changeQuickRedirect, false, 3791,
                new Class[]{Map.class, String.class, String.class, RequestListener.class}, void.class).isSupported) {
            return;
        }
        requestWithRetryAndKey(map, str, requestListener, 0, str2);
    }

    /**
     * Forwards without its own PatchProxy check; requestWithDelay performs it.
     */
    public void request(Map<String, Object> map, String str, long j, int i, RequestListener requestListener) {
        requestWithDelay(map, str, j, i, requestListener);
    }

    public void requestWithDelay(Map<String, Object> map, String str, long j, int i, RequestListener requestListener) {
        if (PatchProxy.proxy(new Object[]{map, str, new Long(j), new Integer(i), requestListener}, this, changeQuickRedirect, false,
                3792, new Class[]{Map.class, String.class, long.class, int.class, RequestListener.class}, void.class).isSupported) {
            return;
        }
        // j and i go to RequestApi.request unchanged, here and on any reissue; the retry count
        // starts at 0.
        requestWithRetryAndDelay(map, str, j, i, requestListener, 0);
    }

    /**
     * Static bridge that lets the anonymous listener in requestWithRetry reissue through an
     * explicit presenter reference; it runs its own PatchProxy check with the static flag true and
     * a null target before forwarding.
     */
    public static void requestWithRetry(BaseHttpPresenter baseHttpPresenter, Map map, String str, RequestListener requestListener, int i) {
        if (PatchProxy.proxy(new Object[]{baseHttpPresenter, map, str, requestListener, new Integer(i)}, null, changeQuickRedirect, true, 3798,
                new Class[]{BaseHttpPresenter.class, Map.class, String.class, RequestListener.class, int.class}, void.class).isSupported) {
            return;
        }
        baseHttpPresenter.requestWithRetry(map, str, requestListener, i);
    }

    /**
     * Second static bridge, used by the listener in requestWithRetryAndDelay; it forwards j, i and
     * the incremented count i2 to requestWithRetryAndDelay.
     */
    public static void requestWithRetry(BaseHttpPresenter baseHttpPresenter, Map map, String str, long j, int i, RequestListener requestListener, int i2) {
        if (PatchProxy.proxy(new Object[]{baseHttpPresenter, map, str, new Long(j), new Integer(i), requestListener, new Integer(i2)}, null,
                changeQuickRedirect, true, 3799,
                new Class[]{BaseHttpPresenter.class, Map.class, String.class, long.class, int.class, RequestListener.class, int.class},
                void.class).isSupported) {
            return;
        }
        baseHttpPresenter.requestWithRetryAndDelay(map, str, j, i, requestListener, i2);
    }

    /**
     * Called anew on every request, including each reissue, so a reissue sees whatever list the
     * subclass returns at that moment.
     */
    public abstract List<String> getHosts();

    public final void requestWithRetry(Map<String, Object> map, String str, RequestListener requestListener, int i) {
        if (PatchProxy.proxy(new Object[]{map, str, requestListener, new Integer(i)}, this, changeQuickRedirect, false, 3794,
                new Class[]{Map.class, String.class, RequestListener.class, int.class}, void.class).isSupported) {
            return;
        }
        // Final copies let the anonymous listener capture the original arguments and resend them
        // unchanged; i2 is the retry count of this attempt.
        final Map<String, Object> map2 = map;
        final String str2 = str;
        final RequestListener requestListener2 = requestListener;
        final int i2 = i;
        RequestApi.request(map, getHosts(), str, new RequestListener<String>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void onSuccess(Request request, String str) {
                if (PatchProxy.proxy(new Object[]{request, str}, this, changeQuickRedirect, false, 3807,
                        new Class[]{Request.class, String.class}, void.class).isSupported) {
                    return;
                }
                // Worked case: request starts with i2 = 0; a body whose code is "600000" sets z,
                // updates the config and reissues with 1; if the reissued body again has that
                // code, 1 < 1 fails and the body goes to the caller like any other. The code is
                // compared as a string, so a null model.code simply does not match.
                boolean z = false;
                try {
                    // Code 600000 carries a new config: apply it and retry once.
                    BaseResModel model = new JSON().fromJson(str, BaseResModel.class);
                    if (model != null && TextUtils.equals(String.valueOf(600000), model.code) && i2 < 1) {
                        z = true;
                    }
                    if (z) {
                        // The same body is parsed a second time, as ConfigResModel, and applied
                        // before the reissue so the new request runs under the updated config.
                        GSCBaseConfig.agreementMode().updateConfig(new JSON().fromJson(str, ConfigResModel.class));
                        BaseHttpPresenter.requestWithRetry(BaseHttpPresenter.this, map2, str2, requestListener2, i2 + 1);
                        // Returning here means the caller gets no onSuccess for this attempt; only
                        // the reissued attempt's result reaches it.
                        return;
                    }
                } catch (Throwable th) {
                }
                // Reached when the code differs, the single reissue is used up, or anything in the
                // try threw, including a parse error, the config update or the reissue call
                // itself; the raw body is then delivered as received.
                requestListener2.onSuccess(request, str);
            }

            @Override
            public void switchLines(List<String> list, SwitchState switchState) {
                if (PatchProxy.proxy(new Object[]{list, switchState}, this, changeQuickRedirect, false, 3809,
                        new Class[]{List.class, SwitchState.class}, void.class).isSupported) {
                    return;
                }
                // Line switches reported by RequestApi pass to the caller unchanged.
                requestListener2.switchLines(list, switchState);
            }

            @Override
            public void onError(Request request, HttpException httpException) {
                if (PatchProxy.proxy(new Object[]{request, httpException}, this, changeQuickRedirect, false, 3808,
                        new Class[]{Request.class, HttpException.class}, void.class).isSupported) {
                    return;
                }
                try {
                    LoginUtils.logNetError(httpException.getErrorCode() + "", httpException.getMessage() + "");
                } catch (Throwable th) {
                }
                requestListener2.onError(request, httpException);
            }
        });
    }

    public final void requestWithRetryAndKey(Map<String, Object> map, String str, RequestListener requestListener, int i, String str2) {
        if (PatchProxy.proxy(new Object[]{map, str, requestListener, new Integer(i), str2}, this, changeQuickRedirect, false, 3795,
                new Class[]{Map.class, String.class, RequestListener.class, int.class, String.class}, void.class).isSupported) {
            return;
        }
        final Map<String, Object> map2 = map;
        final String str3 = str;
        final RequestListener requestListener2 = requestListener;
        final int i2 = i;
        // Same flow as requestWithRetry, with the key str2 added to the RequestApi.request call.
        RequestApi.request(map, getHosts(), str, str2, new RequestListener<String>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void onSuccess(Request request, String str) {
                if (PatchProxy.proxy(new Object[]{request, str}, this, changeQuickRedirect, false, 3811,
                        new Class[]{Request.class, String.class}, void.class).isSupported) {
                    return;
                }
                boolean z = false;
                try {
                    // Code 600000 carries a new config: apply it and retry once.
                    BaseResModel model = new JSON().fromJson(str, BaseResModel.class);
                    if (model != null && TextUtils.equals(String.valueOf(600000), model.code) && i2 < 1) {
                        z = true;
                    }
                    if (z) {
                        GSCBaseConfig.agreementMode().updateConfig(new JSON().fromJson(str, ConfigResModel.class));
                        // Reissues by calling the outer instance method directly rather than
                        // through a static bridge, passing the same key str2 again; the listener's
                        // parameter str shadows the outer str, which is why the path is read from
                        // the copy str3.
                        requestWithRetryAndKey(map2, str3, requestListener2, i2 + 1, str2);
                        return;
                    }
                } catch (Throwable th) {
                }
                requestListener2.onSuccess(request, str);
            }

            @Override
            public void switchLines(List<String> list, SwitchState switchState) {
                if (PatchProxy.proxy(new Object[]{list, switchState}, this, changeQuickRedirect, false, 3813,
                        new Class[]{List.class, SwitchState.class}, void.class).isSupported) {
                    return;
                }
                requestListener2.switchLines(list, switchState);
            }

            @Override
            public void onError(Request request, HttpException httpException) {
                if (PatchProxy.proxy(new Object[]{request, httpException}, this, changeQuickRedirect, false, 3812,
                        new Class[]{Request.class, HttpException.class}, void.class).isSupported) {
                    return;
                }
                try {
                    LoginUtils.logNetError(httpException.getErrorCode() + "", httpException.getMessage() + "");
                } catch (Throwable th) {
                }
                requestListener2.onError(request, httpException);
            }
        });
    }

    public final void requestWithRetryAndDelay(Map<String, Object> map, String str, long j, int i, RequestListener requestListener, int i2) {
        if (PatchProxy.proxy(new Object[]{map, str, new Long(j), new Integer(i), requestListener, new Integer(i2)}, this,
                changeQuickRedirect, false, 3796,
                new Class[]{Map.class, String.class, long.class, int.class, RequestListener.class, int.class},
                void.class).isSupported) {
            return;
        }
        final Map<String, Object> map2 = map;
        final String str2 = str;
        final long j2 = j;
        final int i3 = i;
        final RequestListener requestListener2 = requestListener;
        final int i4 = i2;
        // j2 and i3 are resent unchanged on the reissue; only the count i4 rises.
        RequestApi.request(map2, getHosts(), str2, j2, i3, new RequestListener<String>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void onSuccess(Request request, String str) {
                if (PatchProxy.proxy(new Object[]{request, str}, this, changeQuickRedirect, false, 3815,
                        new Class[]{Request.class, String.class}, void.class).isSupported) {
                    return;
                }
                boolean z = false;
                try {
                    // Code 600000 carries a new config: apply it and retry once.
                    BaseResModel model = new JSON().fromJson(str, BaseResModel.class);
                    // i4 plays the role of i2 in requestWithRetry: only an attempt with count 0
                    // may reissue.
                    if (model != null && TextUtils.equals(String.valueOf(600000), model.code) && i4 < 1) {
                        z = true;
                    }
                    if (z) {
                        GSCBaseConfig.agreementMode().updateConfig(new JSON().fromJson(str, ConfigResModel.class));
                        BaseHttpPresenter.requestWithRetry(BaseHttpPresenter.this, map2, str2, j2, i3, requestListener2, i4 + 1);
                        return;
                    }
                } catch (Throwable th) {
                }
                requestListener2.onSuccess(request, str);
            }

            @Override
            public void switchLines(List<String> list, SwitchState switchState) {
                if (PatchProxy.proxy(new Object[]{list, switchState}, this, changeQuickRedirect, false, 3817,
                        new Class[]{List.class, SwitchState.class}, void.class).isSupported) {
                    return;
                }
                requestListener2.switchLines(list, switchState);
            }

            @Override
            public void onError(Request request, HttpException httpException) {
                if (PatchProxy.proxy(new Object[]{request, httpException}, this, changeQuickRedirect, false, 3816,
                        new Class[]{Request.class, HttpException.class}, void.class).isSupported) {
                    return;
                }
                try {
                    LoginUtils.logNetError(httpException.getErrorCode() + "", httpException.getMessage() + "");
                } catch (Throwable th) {
                }
                requestListener2.onError(request, httpException);
            }
        });
    }
}
