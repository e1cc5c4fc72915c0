/*
 * Part of the back-end stand-in (stubs/server): the CDN's files, no copy of any real service. A file posted to
 * stub/file (form params name and data, the bytes in Base64) is kept, and then served at files/<name>; a name
 * it doesn't hold is read from the files the build made (stubs/server/cdn.sh, beside the certificate), else not found.
 */
package backend;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

public class FilesHandler implements Handler {

    private final Map<String, byte[]> files = new HashMap<>();

    @Override
    public synchronized MockResponse answer(Call call) throws IOException {
        if (call.path.equals("stub/file")) {
            files.put(call.param("name"), Base64.getDecoder().decode(call.param("data")));
            return Call.json("{\"code\":0}");
        }
        if (call.path.startsWith("files/")) {
            String name = call.path.substring("files/".length());
            byte[] file = files.get(name);
            File built = new File(new File(System.getProperty("javax.net.ssl.trustStore")).getParentFile(), "cdn/" + name);
            if (file == null && built.isFile()) {
                file = Files.readAllBytes(built.toPath());
            }
            return file == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(new Buffer().write(file));
        }
        return null;
    }
}
