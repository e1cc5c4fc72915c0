/* Part of the back-end stand-in (stubs/server): one request as the handlers read it. */
package backend;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public final class Call {

    /** Lower-case host name without port, as the Host header gives it. */
    public final String host;
    /** The path without its leading slash and query, e.g. "api/login". */
    public final String path;
    public final String method;
    public final String body;
    /** The body as sent, for a multipart one. */
    public final byte[] bytes;
    /** Query and form parameters together. */
    public final Map<String, String> params = new LinkedHashMap<>();

    Call(RecordedRequest request) {
        String hostHeader = request.getHeader("Host") == null ? "localhost" : request.getHeader("Host");
        host = hostHeader.replaceFirst(":\\d+$", "").toLowerCase();
        HttpUrl url = HttpUrl.parse("http://localhost" + request.getPath());
        path = url.encodedPath().substring(1);
        method = request.getMethod();
        bytes = request.getBody().readByteArray();
        body = new String(bytes, StandardCharsets.UTF_8);
        for (String name : url.queryParameterNames()) {
            params.put(name, url.queryParameter(name));
        }
        String type = request.getHeader("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            for (String pair : body.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
                }
            }
        }
    }

    public String param(String name) {
        return params.get(name);
    }

    /** A 200 answer carrying the given JSON text. */
    public static MockResponse json(String json) {
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(json);
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }
}
