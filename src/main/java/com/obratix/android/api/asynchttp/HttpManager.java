package com.obratix.android.api.asynchttp;

import android.content.Context;

import com.obratix.android.api.ObraTixExceptionCode;
import com.obratix.android.api.SdkConfig;
import com.obratix.android.api.checknetspeed.NetSpeedTester;

import java.io.IOException;

import org.apache.http.HttpException;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The old SDK's HTTP calls. Every answer is a JSON object whose "code" is 0 on success.
 */
public class HttpManager {

    /**
     * NetSpeedTester's client (schemes registered so that the platform's socket factories serve
     * them) with the given timeouts.
     */
    public static HttpClient createClient(int connectTimeout, int soTimeout) {
        HttpClient client = NetSpeedTester.createHttpClient();
        HttpConnectionParams.setConnectionTimeout(client.getParams(), connectTimeout);
        HttpConnectionParams.setSoTimeout(client.getParams(), soTimeout);
        return client;
    }

    /**
     * The answer's text. 403 throws HTTPFobiddenException, another status HttpException, a body
     * that is no JSON object IOException (all three make the caller try the next host), and a
     * nonzero code ObraTixExceptionCode.
     */
    public static String executeForString(Context context, HttpGet get)
            throws ObraTixExceptionCode, HttpException, IOException {
        HttpClient client = createClient(SdkConfig.connectTimeout, SdkConfig.soTimeout);
        try {
            HttpResponse response = client.execute(get);
            int status = response.getStatusLine().getStatusCode();
            String body = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), "UTF-8");
            if (status == HttpStatus.SC_FORBIDDEN) {
                throw new HTTPFobiddenException("403 " + get.getURI());
            }
            if (status != HttpStatus.SC_OK) {
                throw new HttpException(status + " " + get.getURI());
            }
            JSONObject answer;
            try {
                answer = new JSONObject(body);
            } catch (JSONException e) {
                throw new IOException("no JSON from " + get.getURI());
            }
            if (answer.optInt("code") != 0) {
                throw new ObraTixExceptionCode(answer);
            }
            return body;
        } finally {
            client.getConnectionManager().shutdown();
        }
    }
}
