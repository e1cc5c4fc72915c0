package unnamed;

import android.content.Context;

/**
 * The same client settings as {@link HttpClientConfig}, under the name the facade builds them with.
 */
public class RequestConfig extends HttpClientConfig {
    public static class Builder extends HttpClientConfig.Builder {
        public Builder(Context context) {
            super(context);
        }
    }
}
