/*
 * Thin wrappers over PostRequest: each sets the hosts, path and parameters and hands the listener
 * to execute. The delayed form schedules itself on the main handler. While tries remain, it wraps
 * the listener so that an error schedules the same request again instead of reaching the caller.
 */
package com.calvalio.base.interfaces;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.http.lib.exception.HttpException;
import com.http.lib.model.SwitchState;
import com.http.lib.request.PostRequest;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.Request;
import okhttp3.ResponseBody;

import unnamed.AppExecutors;
import unnamed.HttpCallback;
import unnamed.RequestListener;

/**
 * Sends the presenters' requests: a form POST of the parameters to the first answering host of
 * the list, optionally with its own probe path, or after a delay with a number of further tries.
 */
public class RequestApi {

    public static void request(Map<String, Object> params, List<String> hosts, String path, RequestListener listener) {
        new PostRequest(hosts).setRequestPath(path).setParams(params).execute(listener);
    }

    public static void request(Map<String, Object> params, List<String> hosts, String path, String probePath, RequestListener listener) {
        new PostRequest(hosts).setRequestPath(path).setProbePath(probePath).setParams(params).execute(listener);
    }

    /** Sends after {@code delayMillis}; a failure is sent again, up to {@code times} more times. */
    public static void request(final Map<String, Object> params, final List<String> hosts, final String path,
                               final long delayMillis, final int times, final RequestListener listener) {
        AppExecutors.getInstance().getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // With times at zero or less, the caller's listener is used as it is, so the last
                // try's error reaches it; before that, errors are held back and retried. Example:
                // times 2 gives up to three sends, each after delayMillis, and only the third
                // error is reported.
                request(params, hosts, path, times <= 0 ? listener : new RequestListener<String>() {
                    @Override
                    public void onSuccess(Request request, String result) {
                        listener.onSuccess(request, result);
                    }

                    @Override
                    public void onError(Request request, HttpException e) {
                        // Each retry waits delayMillis again and counts down by one, so the
                        // recursion ends when times reaches zero.
                        request(params, hosts, path, delayMillis, times - 1, listener);
                    }

                    @Override
                    public void switchLines(List<String> lines, SwitchState state) {
                        // Line switches still reach the caller on every try.
                        listener.switchLines(lines, state);
                    }
                });
            }
        }, delayMillis);
    }

    public static void requestPlain(Map<String, Object> params, List<String> hosts, String path, RequestListener listener) {
        request(params, hosts, path, listener);
    }

    /** The answer read as an image. */
    public static void requestPlain(Map<String, Object> params, List<String> hosts, String path, HttpCallback<Bitmap> callback) {
        new PostRequest(hosts) {
            @Override
            public Object parse(ResponseBody body) throws IOException {
                // decodeStream returns null for data it can't decode, and that null becomes an
                // IOException, so the callback hears an error instead of getting a null image.
                Bitmap bitmap = BitmapFactory.decodeStream(body.byteStream());
                if (bitmap == null) {
                    throw new IOException("not an image");
                }
                return bitmap;
            }
        }.setRequestPath(path).setParams(params).execute(callback);
    }
}
