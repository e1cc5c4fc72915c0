/*
 * Reads the JSON "code" of each answer. For one of the captcha codes, it blocks the calling
 * network thread while the captcha screen runs on the main thread, then either resends the request
 * with the captcha fields added or returns the first answer. The wait and the screen meet through
 * a latch and a one-slot array that the "cb_captcha" callback fills.
 */
package com.calvalio.base.interceptors;

import android.os.Bundle;

import com.base.commonlib.callback.CallbackManager;
import com.base.router.launcher.Router;
import com.calvalio.base.model.CaptchaH5Model;

import org.json.JSONObject;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import unnamed.AppExecutors;

/**
 * An answer whose code asks for a captcha opens the captcha screen with that code and the request's
 * URL, and waits for its result ("cb_captcha"): a solved captcha sends the request again with it,
 * a cancelled one lets the answer through.
 */
public class CaptchaInterceptor implements Interceptor {
    private static final List<String> CAPTCHA_CODES = Arrays.asList("200000", "200001", "200005", "200006", "200007");
    private static final long WAIT_MINUTES = 10;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        String code;
        try {
            // peekBody reads up to 1 MiB (1 << 20 bytes) without consuming the body, so an answer
            // that is passed on can still be read; a body that isn't a JSON object lands in the
            // catch and passes unchanged.
            code = new JSONObject(response.peekBody(1 << 20).string()).optString("code");
        } catch (Exception e) {
            return response;
        }
        if (!CAPTCHA_CODES.contains(code)) {
            return response;
        }
        CaptchaH5Model solved = solve(code, request.url().toString());
        if (solved == null) {
            return response;
        }
        // The first answer is closed before the resend so that its connection is released; only
        // the second answer goes back up the chain.
        response.close();
        return chain.proceed(withCaptcha(request, solved));
    }

    private CaptchaH5Model solve(final String code, final String url) throws IOException {
        final CountDownLatch done = new CountDownLatch(1);
        final CaptchaH5Model[] result = new CaptchaH5Model[1];
        AppExecutors.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // The listener is registered on the main thread before the screen opens, so it is
                // in place when the result comes.
                CallbackManager.getInstance().registerCallback("cb_captcha", new CallbackManager.DataCallback() {
                    @Override
                    public void callback(Bundle bundle) {
                        result[0] = bundle == null ? null : (CaptchaH5Model) bundle.getParcelable("cb_captcha");
                        done.countDown();
                    }
                });
                Router.getInstance().build("/gsc_captcha_library/CaptchaActivity")
                        .withString("captcha_code", code)
                        .withString("captcha_url", url)
                        .navigation();
            }
        });
        try {
            // After ten minutes without a result, await returns with result[0] still null, so the
            // original answer goes through as if the captcha were cancelled; an interrupt becomes
            // an IOException for the call.
            done.await(WAIT_MINUTES, TimeUnit.MINUTES);
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        return result[0];
    }

    private static Request withCaptcha(Request request, CaptchaH5Model captcha) {
        String[][] fields = {{"captcha_type", captcha.captcha_type}, {"captcha", captcha.captcha}, {"token", captcha.token},
                {"ctoken", captcha.ctoken}, {"challenge", captcha.challenge}, {"validate", captcha.validate},
                {"seccode", captcha.seccode}, {"gt_user_id", captcha.userid}};
        // A form POST gets the fields added after its own; any other request carries them in the
        // URL query instead. Either way, fields whose value is null are left out.
        if (request.body() instanceof FormBody) {
            FormBody own = (FormBody) request.body();
            FormBody.Builder form = new FormBody.Builder();
            for (int i = 0; i < own.size(); i++) {
                form.add(own.name(i), own.value(i));
            }
            for (String[] field : fields) {
                if (field[1] != null) {
                    form.add(field[0], field[1]);
                }
            }
            return request.newBuilder().post(form.build()).build();
        }
        HttpUrl.Builder url = request.url().newBuilder();
        for (String[] field : fields) {
            if (field[1] != null) {
                url.addQueryParameter(field[0], field[1]);
            }
        }
        return request.newBuilder().url(url.build()).build();
    }
}
