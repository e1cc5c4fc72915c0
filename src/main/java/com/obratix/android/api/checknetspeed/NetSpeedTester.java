/*
 * Measures how quickly each resolved address of a host answers an HTTP HEAD request, then reorders
 * the address records by that time on a fixed-size thread pool. testSpeeds probes the records one
 * after another, each with a fresh client from createHttpClient, and stores the elapsed time in
 * the record's requestime. It then sorts the array in place and calls the caller's Callable.
 * Because the sort reorders the array held in the map, the callback sees those records already
 * ordered fastest first.
 */
package com.obratix.android.api.checknetspeed;

import com.obratix.android.api.SdkConfig;
import com.obratix.android.utils.LogUtils;
import com.qiniu.android.dns.Record;

import java.net.URI;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class NetSpeedTester {
    /**
     * Sized at construction. Tasks from every testSpeeds call share this pool, and nothing here
     * shuts it down.
     */
    public final ExecutorService executor;

    public NetSpeedTester(int nThreads) {
        this.executor = Executors.newFixedThreadPool(nThreads);
    }

    /**
     * Times a HEAD request against every address resolved for the given host name,
     * sorts the records by that time and then invokes the callback.
     */
    public void testSpeeds(HashMap<String, Record[]> host, final Callable<HashMap<String,
            Record[]>> recordsCallback, final String recordsCallIfError) {
        this.executor.execute(new Runnable() {
            public void run() {
                try {
                    // recordsCallIfError is both the map key and the Host header value. A missing
                    // key yields null, and the resulting exception is caught and logged below, so
                    // the callback never runs.
                    Record[] records = host.get(recordsCallIfError);
                    for (int i = 0; i < records.length; i++) {
                        // A separate client per record gives each probe its own connection. The
                        // finally shuts its connection manager down even when continue skips
                        // ahead.
                        HttpClient httpclient = NetSpeedTester.createHttpClient();
                        try {
                        HttpHead httpget = new HttpHead();
                        // The request goes to an IP address, so the Host header carries the name
                        // for the server.
                        httpget.addHeader("host", recordsCallIfError);
                        String address = records[i].value.indexOf(':') >= 0 ? "[" + records[i].value + "]" : records[i].value;
                        httpget.setURI(new URI("http://" + address +
                                "/api/client/config"));

                        // The clock starts before execute, so the measured time includes
                        // connecting as well as the response.
                        long beginTime = SdkConfig.getCurrentTime();

                        // A thrown error, such as a 10-second timeout, escapes the loop, which
                        // skips sorting and the callback for every record.
                        HttpResponse httpresponse = httpclient.execute(httpget);

                        if (httpresponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                            // A non-200 reply gets this large sentinel, so it sorts after any
                            // record with a measured time.
                            records[i].requestime = 999999999L;
                            continue;
                        }

                        long endTime = SdkConfig.getCurrentTime();

                        records[i].requestime = (endTime - beginTime);
                        } finally {
                            httpclient.getConnectionManager().shutdown();
                        }
                    }

                    sortRecords(records);
                    // Reached only after every record has been timed or marked.
                    recordsCallback.call();
                } catch (Exception e) {
                    LogUtils.printExceptionStackTrace(e);
                }
            }

            public final void sortRecords(Record[] records) {
                Arrays.sort(records, new RequestTimeComparator());
            }
        });
    }

    public static HttpClient createHttpClient() {
        HttpParams params = new BasicHttpParams();
        // With redirects off, a 3xx reply counts as a non-200 failure instead of being followed.
        params.setParameter("http.protocol.handle-redirects", Boolean.valueOf(false));
        HttpConnectionParams.setStaleCheckingEnabled(params, true);
        // Connecting and reading are each capped at 10,000 ms.
        HttpConnectionParams.setConnectionTimeout(params, 10000);
        HttpConnectionParams.setSoTimeout(params, 10000);
        HttpConnectionParams.setSocketBufferSize(params, 8192);
        HttpConnectionParams.setTcpNoDelay(params, true);
        ConnManagerParams.setMaxTotalConnections(params, 50);
        ConnPerRouteBean connPerRoute = new ConnPerRouteBean();
        connPerRoute.setDefaultMaxPerRoute(4);
        ConnManagerParams.setMaxConnectionsPerRoute(params, connPerRoute);
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http",
                PlainSocketFactory.getSocketFactory(), 80));
        SSLSocketFactory instance = SSLSocketFactory.getSocketFactory();
        // Accepts a host name that matches the certificate under browser-style rules, wildcards
        // included.
        instance.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
        schemeRegistry.register(new Scheme("https", instance, 443));
        ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(params, schemeRegistry);
        return new DefaultHttpClient(cm, params);
    }

    public class RequestTimeComparator implements Comparator {
        @Override
        public int compare(Object ob1, Object ob2) {
            // Subtracting the times gives ascending order. For example, 5 - 120 = -115, so the 5
            // ms record sorts ahead of the 120 ms one.
            return (int) (((Record) ob1).requestime - ((Record) ob2).requestime);
        }
    }
}
