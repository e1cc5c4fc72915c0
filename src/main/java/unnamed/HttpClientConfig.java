/*
 * Holds one client's settings in public fields that a fluent Builder fills. Each setter writes one
 * field of the single config the Builder made and returns the Builder for chaining. build hands
 * back that very object rather than a copy, so a setter called after build still changes the
 * config already returned.
 */
package unnamed;

import android.content.Context;

import okhttp3.Dns;
import okhttp3.Interceptor;

/**
 * The settings of one HTTP client: the probe path a failing request checks the next host with,
 * timeouts in seconds (0 = none), whether plain http hosts are sent over https, logging, DNS,
 * interceptors, okhttp's own retry, the sign parameter, and the client's name (none for the
 * default client). The Builder takes both spellings its callers use (setPath / path ...).
 */
public class HttpClientConfig {
    public String path;
    public int connectTimeout = 15;
    public int readTimeout = 15;
    public int writeTimeout = 15;
    public int callTimeout;
    public boolean secure;
    public boolean debug;
    public Dns dns;
    /**
     * Starts as an empty array, and setInterceptors turns null into one too, so a caller that only
     * sets it through the Builder never meets null.
     */
    public Interceptor[] interceptors = new Interceptor[0];
    public String name;
    /**
     * Okhttp's retry and parameter signing are on unless turned off; secure and debug start false,
     * and path, dns and name start null.
     */
    public boolean retryOnFailure = true;
    public boolean signParams = true;

    public static class Builder {
        private final HttpClientConfig config = new HttpClientConfig();

        public Builder(Context context) {
        }

        public Builder setPath(String path) {
            config.path = path;
            return this;
        }

        public Builder setConnectTimeout(int seconds) {
            config.connectTimeout = seconds;
            return this;
        }

        public Builder setReadTimeout(int seconds) {
            config.readTimeout = seconds;
            return this;
        }

        public Builder setWriteTimeout(int seconds) {
            config.writeTimeout = seconds;
            return this;
        }

        public Builder setCallTimeout(int seconds) {
            config.callTimeout = seconds;
            return this;
        }

        public Builder setSecure(boolean secure) {
            config.secure = secure;
            return this;
        }

        public Builder setDebug(boolean debug) {
            config.debug = debug;
            return this;
        }

        public Builder setDns(Dns dns) {
            config.dns = dns;
            return this;
        }

        public Builder setInterceptors(Interceptor[] interceptors) {
            // The array is kept as given, not copied, so later writes into the caller's array show
            // up in the config.
            config.interceptors = interceptors == null ? new Interceptor[0] : interceptors;
            return this;
        }

        public Builder setName(String name) {
            config.name = name;
            return this;
        }

        public Builder retryOnFailure(boolean retry) {
            config.retryOnFailure = retry;
            return this;
        }

        public Builder signParams(boolean sign) {
            config.signParams = sign;
            return this;
        }

        /**
         * Each short spelling only forwards to its set form, so both end in the same field.
         * Secure, debug and name have only the set form, and retry and signing only the short one.
         */
        public Builder path(String path) {
            return setPath(path);
        }

        public Builder connectTimeout(int seconds) {
            return setConnectTimeout(seconds);
        }

        public Builder readTimeout(int seconds) {
            return setReadTimeout(seconds);
        }

        public Builder writeTimeout(int seconds) {
            return setWriteTimeout(seconds);
        }

        public Builder callTimeout(int seconds) {
            return setCallTimeout(seconds);
        }

        public Builder dns(Dns dns) {
            return setDns(dns);
        }

        public Builder interceptors(Interceptor[] interceptors) {
            return setInterceptors(interceptors);
        }

        public HttpClientConfig build() {
            return config;
        }
    }
}
