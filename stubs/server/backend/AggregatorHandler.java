/*
 * Part of the back-end stand-in (stubs/server): the aggregator's endpoints (com.evrimex.integrate), no copy
 * of any real service. Each answer is worked out from the request and this stand-in's own state.
 */
package backend;

import org.json.JSONObject;

import okhttp3.mockwebserver.MockResponse;

public class AggregatorHandler implements Handler {

    /** The aggregator's own host (network.HttpUrl) and the IP-lookup host. */
    static final String HOST = "sdk1.sdkvendor.example";

    @Override
    public synchronized MockResponse answer(Call call) throws Exception {
        if (!HOST.equals(call.host)) {
            return null;
        }
        switch (call.path) {
            case "sdk.ip.php":
                return Call.json(new JSONObject().put("status", 1).put("ip", "127.0.0.1").toString());
            default:
                return null;
        }
    }
}
