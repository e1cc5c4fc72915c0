/*
 * One shared instance holds a main-thread handler, a cached thread pool for network work, and the
 * HTTP clients. request(config) builds an OkHttpClient at once. An unnamed config becomes the
 * default config and client, while a named one is stored under its name. client() builds the
 * default lazily from the default HttpClientConfig when none was set, and client(name) falls back
 * to it for unknown names. init, networkClient and build only return the instance so calls can
 * chain; they configure nothing.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.base.commonlib.logger.Logger;
import com.http.lib.request.PostRequest;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * The SDK's threads and HTTP clients: requests run on the network threads and report on the main
 * one. The client a config without a name makes is the one every request uses; a named one is kept
 * under its name.
 */
public class AppExecutors {
    private static final AppExecutors INSTANCE = new AppExecutors();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService networkIO = Executors.newCachedThreadPool();
    private final Map<String, OkHttpClient> namedClients = new HashMap<>();
    /**
     * Starts as a default config, so client() works before any request(config) call.
     */
    private HttpClientConfig config = new HttpClientConfig();
    private OkHttpClient client;

    public static AppExecutors getInstance() {
        return INSTANCE;
    }

    /** A POST to {@code host}; the caller sets its path and parameters and executes it. */
    public static PostRequest request(String host) {
        return new PostRequest(host);
    }

    public AppExecutors init(Context context) {
        return this;
    }

    public AppExecutors networkClient() {
        return this;
    }

    public AppExecutors build() {
        return this;
    }

    public void execute(HttpClientConfig config) {
        request(config);
    }

    public void request(HttpClientConfig.Builder builder) {
        request(builder.build());
    }

    /**
     * Synchronized on the same monitor as client() and config(), so a reader never sees the new
     * config paired with the old client. A later unnamed config replaces both.
     */
    public synchronized void request(HttpClientConfig config) {
        OkHttpClient built = newClient(config);
        if (config.name == null) {
            this.config = config;
            client = built;
        } else {
            // Reusing a name replaces that client; the default client is left as it is.
            namedClients.put(config.name, built);
        }
    }

    public synchronized HttpClientConfig config() {
        return config;
    }

    public synchronized OkHttpClient client() {
        if (client == null) {
            client = newClient(config);
        }
        return client;
    }

    public synchronized OkHttpClient client(String name) {
        // An unknown name gets the default client, which is built first if needed.
        return namedClients.containsKey(name) ? namedClients.get(name) : client();
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    public ExecutorService networkIO() {
        return networkIO;
    }

    private static OkHttpClient newClient(HttpClientConfig config) {
        // All four timeouts are in seconds. For example, a callTimeout of 30 caps the whole call,
        // redirects and retries included, at 30 s.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(config.connectTimeout, TimeUnit.SECONDS)
                .readTimeout(config.readTimeout, TimeUnit.SECONDS)
                .writeTimeout(config.writeTimeout, TimeUnit.SECONDS)
                .callTimeout(config.callTimeout, TimeUnit.SECONDS)
                .retryOnConnectionFailure(config.retryOnFailure);
        if (config.dns != null) {
            builder.dns(config.dns);
        }
        for (Interceptor interceptor : config.interceptors) {
            builder.addInterceptor(interceptor);
        }
        if (config.debug) {
            // As a network interceptor it sees each request actually sent. A redirect or retry is
            // therefore logged once per attempt, each with that attempt's status code.
            builder.addNetworkInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Response response = chain.proceed(chain.request());
                    Logger.d("http " + chain.request().method() + " " + chain.request().url() + " -> " + response.code());
                    return response;
                }
            });
        }
        return builder.build();
    }
}
