/* Part of the back-end stand-in (stubs/server): the endpoints of one area. */
package backend;

import okhttp3.mockwebserver.MockResponse;

public interface Handler {

    /** The answer to a call of this area, or null when the call is another area's. */
    MockResponse answer(Call call) throws Exception;
}
