/*
 * Part of the back-end stand-in (stubs/server): the CDN's files, no copy of any real service. A file posted to
 * stub/file (form params name and data, the bytes in Base64) is kept, and then served at files/<name>; a name
 * it doesn't hold is not found.
 */
package backend;

import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

public class FilesHandler implements Handler {

    private final Map<String, byte[]> files = new HashMap<>();

    @Override
    public synchronized MockResponse answer(Call call) {
        if (call.path.equals("stub/file")) {
            files.put(call.param("name"), Base64.getDecoder().decode(call.param("data")));
            return Call.json("{\"code\":0}");
        }
        if (call.path.startsWith("files/")) {
            byte[] file = files.get(call.path.substring("files/".length()));
            return file == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(new Buffer().write(file));
        }
        return null;
    }
}
