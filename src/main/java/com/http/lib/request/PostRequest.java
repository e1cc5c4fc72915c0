/*
 * Runs a form POST on the network executor, going through a copied host list in order and posting
 * start, then result or error, then finish to the main thread. The host field is shared state:
 * send moves it to each candidate in turn, and url, a() and answers all build addresses from it,
 * so a subclass's a(body) sees the host being tried. A 5xx or a failed call moves on to the next
 * host, while any other non-2xx status or a parse failure stops at once. The error reported is the
 * last one recorded.
 */
package com.http.lib.request;

import com.http.lib.exception.HttpException;
import com.http.lib.model.SwitchState;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import unnamed.AppExecutors;
import unnamed.RequestListener;

/**
 * A POST of form parameters to the first of its hosts that answers. When a host can't be reached
 * or fails with a 5xx status, each next host is first checked at the probe path (the client's one
 * when the request sets none); the first that answers gets the request, and the listener learns
 * the new order through switchLines. Subclasses build their own body in a() and request in a(body).
 */
public class PostRequest {
    /**
     * A private copy, so later changes to the caller's list have no effect; empty when null is
     * given.
     */
    private final List<String> hosts;
    /**
     * The host being tried: it starts at the first host, or empty when there are none, and after a
     * failed send it stays at the last one tried.
     */
    private String host;
    private String requestPath = "";
    /**
     * Null means the client config's path is used for probing.
     */
    private String probePath;
    private Map<String, Object> params = new HashMap<>();

    public PostRequest(String host) {
        this(Collections.singletonList(host));
    }

    public PostRequest(List<String> hosts) {
        this.hosts = hosts == null ? new ArrayList<String>() : new ArrayList<>(hosts);
        this.host = this.hosts.isEmpty() ? "" : this.hosts.get(0);
    }

    public PostRequest setRequestPath(String requestPath) {
        // Null becomes empty, so url never appends the text null.
        this.requestPath = requestPath == null ? "" : requestPath;
        return this;
    }

    public PostRequest setProbePath(String probePath) {
        this.probePath = probePath;
        return this;
    }

    public PostRequest setParams(Map<String, Object> params) {
        // Keeps the given map itself, not a copy; null becomes an empty map.
        this.params = params == null ? new HashMap<String, Object>() : params;
        return this;
    }

    /** The body: the parameters as a form. */
    public RequestBody a() {
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // Entries with a null key or value are dropped; the rest go through String.valueOf, so
            // the integer 5 is sent as "5".
            if (entry.getKey() != null && entry.getValue() != null) {
                builder.add(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return builder.build();
    }

    /** The request to the current host. */
    public Request a(RequestBody body) {
        // Reads the current host, so it must be built after host is set for each try, as send
        // does.
        return new Request.Builder().url(url(requestPath)).post(body).build();
    }

    /** The current host with {@code path}, over https where the client is secure. */
    public String url(String path) {
        String base = host;
        if (AppExecutors.getInstance().config().secure && base.startsWith("http://")) {
            base = "https://" + base.substring("http://".length());
        }
        return base + path;
    }

    /** Reads the answer; a subclass reads another type. */
    public Object parse(ResponseBody body) throws IOException {
        // Reads the whole body as a string while send still holds the response open.
        return body.string();
    }

    public void execute(final RequestListener listener) {
        // The whole walk through the hosts, blocking calls included, runs off the main thread.
        AppExecutors.getInstance().networkIO().execute(new Runnable() {
            @Override
            public void run() {
                send(listener);
            }
        });
    }

    private void send(final RequestListener listener) {
        // Posted before any network work, so onStart runs on the main thread before the result
        // callbacks posted later.
        post(new Runnable() {
            @Override
            public void run() {
                listener.onStart();
            }
        });
        OkHttpClient client = AppExecutors.getInstance().client();
        // Worked out once per send; with no probe path at either level, later hosts are tried
        // directly without probing.
        String probe = probePath != null ? probePath : AppExecutors.getInstance().config().path;
        Request request = null;
        // The reported error when nothing else was recorded: an empty host list, or later hosts
        // skipped after a first host that never set one.
        HttpException error = new HttpException(HttpException.NETWORK, "网络连接失败，请检查网络");
        for (int i = 0; i < hosts.size(); i++) {
            host = hosts.get(i);
            // The first host is never probed; a later host must answer the probe, and one that
            // doesn't is skipped without changing error.
            if (i > 0 && probe != null && !answers(client, probe)) {
                continue;
            }
            // Built fresh for each host so its URL carries the host being tried.
            request = a(a());
            try (Response response = client.newCall(request).execute()) {
                // A server error moves on: with hosts A and B, a 503 from A sends the request to B
                // once B answers the probe.
                if (response.code() >= 500) {
                    error = new HttpException(response.code(), response.message());
                    continue;
                }
                // Any other non-2xx code, such as 404, ends the walk without trying another host.
                if (!response.isSuccessful()) {
                    error = new HttpException(response.code(), response.message());
                    break;
                }
                Object result;
                try {
                    // Parse failures are sorted by handleException and also end the walk.
                    result = parse(response.body());
                } catch (Exception e) {
                    error = HttpException.handleException(e);
                    break;
                }
                // Passing the index lets deliver tell whether a later host answered.
                deliver(listener, request, result, i);
                return;
            } catch (Exception e) {
                // Connection failures and timeouts are recorded, and the loop goes on to the next
                // host.
                error = HttpException.handleException(e);
            }
        }
        // This is the last request sent, or null when the host list is empty.
        final Request failed = request;
        final HttpException cause = error;
        post(new Runnable() {
            @Override
            public void run() {
                // onFinish runs in the same runnable right after onError, so it always comes last.
                listener.onError(failed, cause);
                listener.onFinish();
            }
        });
    }

    private boolean answers(OkHttpClient client, String probe) {
        // Any response, even an error status, counts as answering; only a call that throws, such
        // as to an unreachable host, counts as not answering.
        Request request = new Request.Builder().url(url(probe)).post(new FormBody.Builder().build()).build();
        try (Response ignored = client.newCall(request).execute()) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private void deliver(final RequestListener listener, final Request request, final Object result, final int index) {
        post(new Runnable() {
            @Override
            public void run() {
                // Rotates the list so the host that answered comes first and the rest keep their
                // order: with hosts A, B and C and C answering at index 2, the order becomes C, A,
                // B.
                if (index > 0) {
                    List<String> order = new ArrayList<>(hosts.subList(index, hosts.size()));
                    order.addAll(hosts.subList(0, index));
                    // switchLines runs before onSuccess, so the listener can store the new order
                    // before it handles the result.
                    listener.switchLines(order, SwitchState.SWITCHED);
                }
                listener.onSuccess(request, result);
                listener.onFinish();
            }
        });
    }

    private static void post(Runnable runnable) {
        // Every listener call goes through the main-thread handler and runs in the order it was
        // posted.
        AppExecutors.getInstance().getMainHandler().post(runnable);
    }
}
