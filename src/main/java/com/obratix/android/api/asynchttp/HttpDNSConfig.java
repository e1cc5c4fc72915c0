/*
 * Rewrites plain-http requests to a measured IP address of their host, keeping the name in a Host
 * header. queryCacheGet looks up fastestAddress; on a miss it starts testSpeed for the host and
 * sends this request to the name. testSpeed resolves the host on a new thread, wraps each address
 * in a Record and lets NetSpeedTester time them; its callback stores the address at index 0 when
 * its time is below the cutoff. Both collections are shared across threads, so they are concurrent
 * ones.
 */
package com.obratix.android.api.asynchttp;

import android.net.Uri;

import com.obratix.android.api.checknetspeed.NetSpeedTester;
import com.obratix.android.utils.LogUtils;
import com.qiniu.android.dns.Record;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.client.methods.HttpGet;

/**
 * Requests to an http host go to the fastest of the host's addresses once NetSpeedTester has
 * timed them; until then, and for https, to the host name.
 */
public class HttpDNSConfig {
    public static final Map<String, String> fastestAddress = new ConcurrentHashMap<>();
    /**
     * Hosts already sent for testing; a host that fails is not tested again.
     */
    public static final Set<String> tested = ConcurrentHashMap.newKeySet();
    public static NetSpeedTester tester = new NetSpeedTester(2);

    public static HttpGet queryCacheGet(String url) {
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        // https URLs and URLs without a host go out unchanged.
        if (!"http".equals(uri.getScheme()) || host == null) {
            return new HttpGet(url);
        }
        String address = fastestAddress.get(host);
        if (address == null) {
            testSpeed(host);
            return new HttpGet(url);
        }
        // IPv6 addresses contain ':' and need brackets in a URL authority, e.g. ::1 becomes [::1].
        String authority = address.indexOf(':') >= 0 ? "[" + address + "]" : address;
        HttpGet get = new HttpGet(uri.buildUpon()
                .encodedAuthority(uri.getPort() > 0 ? authority + ":" + uri.getPort() : authority).build().toString());
        // The server still sees the original host name.
        get.addHeader("Host", host);
        return get;
    }

    /**
     * Resolves the host once and times its addresses in the background.
     */
    public static void testSpeed(final String host) {
        // add returns false for a repeat, so each host is tested at most once.
        if (!tested.add(host)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    InetAddress[] addresses = InetAddress.getAllByName(host);
                    Record[] records = new Record[addresses.length];
                    for (int i = 0; i < addresses.length; i++) {
                        records[i] = new Record(addresses[i].getHostAddress(), Record.TYPE_A, Record.TTL_MIN_SECONDS,
                                System.currentTimeMillis() / 1000, Record.Source.System);
                    }
                    final HashMap<String, Record[]> hosts = new HashMap<>();
                    hosts.put(host, records);
                    tester.testSpeeds(hosts, new Callable<HashMap<String, Record[]>>() {
                        @Override
                        public HashMap<String, Record[]> call() {
                            Record fastest = hosts.get(host)[0];
                            // Otherwise nothing is stored and requests to this host keep using its
                            // name.
                            if (fastest.requestime < 999999999L) {
                                fastestAddress.put(host, fastest.value);
                            }
                            return hosts;
                        }
                    }, host);
                } catch (Exception e) {
                    LogUtils.printExceptionStackTrace(e);
                }
            }
        }).start();
    }
}
