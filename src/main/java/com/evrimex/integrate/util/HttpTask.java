/*
 * Runs one HTTP request off the main thread and passes the response body to a callback on the main
 * thread. doInBackground sends either a GET with encoded query parameters or a form-encoded POST,
 * both with a 3000 ms read timeout, and turns a request exception into null. onPostExecute routes
 * a null or empty body to onFault and anything else to onComplete. As with any AsyncTask, each
 * instance can be executed once.
 */
package com.evrimex.integrate.util;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.github.kevinsawicki.http.HttpRequest;
import com.evrimex.integrate.network.HttpConnectionUtil.HttpConnectionCallback;
import com.evrimex.integrate.network.HttpConnectionUtil.HttpMethod;

import java.util.Map;

public class HttpTask extends AsyncTask<Void, Void, String> {

    private String mUrl;

    private Map<String, Object> mParams;

    private HttpMethod mMethod;

    public static final int READ_TIMEOUT = 3000;

    private HttpConnectionCallback mCallBack;

    public HttpTask(String url, HttpMethod method, Map<String, Object> params,HttpConnectionCallback callback) {

        mUrl = url;
        mMethod = method;
        mParams = params;
        mCallBack = callback;
    }


    @Override
    protected String doInBackground(Void... params) {

      try {
        // Methods other than GET and POST fall through to the final null, which the callback
        // receives as a fault.
        if(mMethod == HttpMethod.GET) {
            // The third argument true makes the library URL-encode the parameter map into the
            // query string.
            return HttpRequest.get(mUrl, mParams, true).readTimeout(READ_TIMEOUT).body();
        } else if(mMethod == HttpMethod.POST) {
            HttpRequest request =  HttpRequest.post(mUrl).readTimeout(READ_TIMEOUT).contentType("application/x-www-form-urlencoded");
            return request.acceptEncoding("UTF-8").form(mParams).body();
        }
      } catch (HttpRequest.HttpRequestException e) {
          return null;
      }

        return null;
    }

    @Override
    protected void onPostExecute(String s) {

        if(mCallBack == null) {
            return;
        }

        // A successful request whose body is empty still goes to onFault, not onComplete.
        if(!TextUtils.isEmpty(s)) {
            mCallBack.onComplete(s,null);
        } else {
            mCallBack.onFault();
        }
    }

}
