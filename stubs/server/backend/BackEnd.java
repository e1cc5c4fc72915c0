/*
 * Stand-in for the SDK's back end, which can't be had here: no copy of any real service. Two okhttp
 * MockWebServers on 127.0.0.1:80 (http) and :443 (https, HTTP/1.1, the certificate stubs/server/cert.sh makes)
 * share one dispatcher that routes each request by host and path to the handler of its area. The JVM reaches
 * it through the hosts file stubs/server/hosts (-Djdk.net.hosts.file), so no request leaves this machine.
 * A new area adds one handler file and one line to HANDLERS.
 */
package backend;

import java.io.FileInputStream;
import java.security.KeyStore;
import java.util.Collections;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import okhttp3.Protocol;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public final class BackEnd {

    /** The accounts every handler of a login area works on. */
    static final LoginHandler LOGIN = new LoginHandler();

    /** The handlers, one an area; the first that answers a request wins. */
    static final Handler[] HANDLERS = {
            // First: it answers only the old SDK's own hosts, and one it takes down answers nothing there.
            new OldSdkHandler(),
            new BaseLayerHandler(),
            // Before AccountStartHandler, which answers any other page of the portal.
            new RealNameHandler(LOGIN),
            new AccountStartHandler(),
            new FilesHandler(),
            new AggregatorHandler(),
            new CloudStorageHandler(),
            // Before the login handlers: it marks a paid game's logins.
            new PayHandler(),
            new AccountSecurityHandler(LOGIN),
            LOGIN,
            new WebHandler(),
            new LoginWaysHandler(),
            new RedPacketHandler(),
    };

    private BackEnd() {
    }

    /**
     * Starts both servers once per JVM: each Robolectric sandbox loads this class anew, so a system
     * property, not a field, says whether they run.
     */
    public static synchronized void start() {
        if (System.getProperty("backend.started") != null) {
            return;
        }
        try {
            Dispatcher dispatcher = new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    Call call = new Call(request);
                    try {
                        for (Handler handler : HANDLERS) {
                            MockResponse response = handler.answer(call);
                            if (response != null) {
                                return response;
                            }
                        }
                        return new MockResponse().setResponseCode(404).setBody("no handler: " + call.host + "/" + call.path);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return new MockResponse().setResponseCode(500).setBody(String.valueOf(e));
                    }
                }
            };
            listen(80, dispatcher, null);

            String store = System.getProperty("javax.net.ssl.trustStore");
            char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (FileInputStream in = new FileInputStream(store)) {
                keyStore.load(in, password);
            }
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(keyStore, password);
            SSLContext tls = SSLContext.getInstance("TLS", org.conscrypt.Conscrypt.newProvider());
            tls.init(keys.getKeyManagers(), null, null);
            listen(443, dispatcher, tls);
            System.setProperty("backend.started", "true");
        } catch (Exception e) {
            throw new IllegalStateException("back-end stand-in did not start", e);
        }
    }

    /** Another run on this machine may hold the port for a while: wait for it, up to five minutes. */
    private static void listen(int port, Dispatcher dispatcher, SSLContext tls) throws Exception {
        for (int i = 0; ; i++) {
            MockWebServer server = new MockWebServer();
            server.setDispatcher(dispatcher);
            server.setProtocols(Collections.singletonList(Protocol.HTTP_1_1));
            if (tls != null) {
                server.setProtocolNegotiationEnabled(false);
                server.useHttps(tls.getSocketFactory(), false);
            }
            try {
                server.start(port);
                return;
            } catch (java.net.BindException e) {
                if (i == 300) {
                    throw e;
                }
                if (i == 0) {
                    System.out.println("[back end] port " + port + " is busy, waiting");
                }
                Thread.sleep(1000);
            }
        }
    }
}
