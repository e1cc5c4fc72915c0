/*
 * Runs HttpConnectionUtil.asyncConnect against BackEnd and against a MockWebServer. Each callback
 * outcome is added to one list, and Idle.until polls until the expected count arrives. Every
 * request is awaited before the next one is sent, so list positions match request order.
 */
package com.evrimex.integrate.network;

import static org.junit.Assert.assertEquals;

import backend.BackEnd;

import com.evrimex.integrate.Idle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class HttpConnectionUtilTest {

    /**
     * JUnit builds a new instance for each test method, so each test starts with an empty list.
     */
    private final List<String> results = new ArrayList<>();

    private final HttpConnectionUtil.HttpConnectionCallback callback = new HttpConnectionUtil.HttpConnectionCallback() {
        @Override
        public void onComplete(String result, Object tag) {
            results.add(result);
        }

        @Override
        public void onFault() {
            // A failure is recorded as the word fault, so it can share the list with response
            // bodies.
            results.add("fault");
        }
    };

    @Before
    public void startBackEnd() {
        BackEnd.start();
    }

    @Test
    public void reachesTheStandInOverHttpAndHttpsAndFaultsOnAnUnknownHost() {
        HttpConnectionUtil.asyncConnect("http://sdk1.sdkvendor.example/sdk.ip.php", new HashMap<String, String>(),
                HttpConnectionUtil.HttpMethod.GET, null, callback);
        Idle.until(() -> results.size() == 1);
        // Posts to the base from HttpUrl with an empty parameter map, to show the POST path
        // reaches the same endpoint as the GET.
        HttpConnectionUtil.asyncConnect(HttpUrl.getInstance().getUrl() + "sdk.ip.php", new HashMap<String, Object>(),
                HttpConnectionUtil.HttpMethod.POST, null, callback);
        Idle.until(() -> results.size() == 2);
        // The https request goes to a host BackEnd does not list, so it has to end in onFault
        // rather than onComplete.
        HttpConnectionUtil.asyncConnect("https://unlisted.host.example/x", new HashMap<String, Object>(),
                HttpConnectionUtil.HttpMethod.POST, null, callback);
        Idle.until(() -> results.size() == 3);
        assertEquals("{\"status\":1,\"ip\":\"127.0.0.1\"}", results.get(0));
        // The POST gets back the same body as the first GET.
        assertEquals(results.get(0), results.get(1));
        assertEquals("fault", results.get(2));
    }

    @Test
    public void aGetSendsItsParametersInTheQuery() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("ok"));
        server.start();
        Map<String, String> params = new HashMap<>();
        params.put("uid", "7");
        HttpConnectionUtil.asyncConnect(server.url("/sdk.ip.php").toString(), params, HttpConnectionUtil.HttpMethod.GET, null, callback);
        Idle.until(() -> results.size() == 1);
        // takeRequest is called after the callback has fired, so the request has surely arrived.
        // The server is shut down before the assert, so a failing assert does not leave it
        // running.
        String request = server.takeRequest().getRequestLine();
        server.shutdown();
        // The single parameter uid=7 goes into the query string after the path.
        assertEquals("GET /sdk.ip.php?uid=7 HTTP/1.1", request);
    }
}
