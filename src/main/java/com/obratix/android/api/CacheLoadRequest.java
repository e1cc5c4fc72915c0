/*
 * Resends one cached parameter map: fetch appends the task's own map, not the reporter's, to the
 * host URL as query parameters and issues a GET with the response ignored.
 */
package com.obratix.android.api;

import android.net.Uri;

import com.obratix.android.api.asynchttp.HTTPFobiddenException;
import com.obratix.android.api.asynchttp.HttpDNSConfig;
import com.obratix.android.api.asynchttp.HttpManager;

import java.io.IOException;

import org.apache.http.HttpException;
import org.apache.http.client.methods.HttpGet;

public class CacheLoadRequest extends BaseApiRequest<Void>
{
  public final CacheLoadTask task;

  public CacheLoadRequest(CacheLoadTask task)
  {
    this.task = task;
  }

  @Override
  public Void fetch(String url) throws ObraTixExceptionCode, HttpException, IOException, HTTPFobiddenException {
    Uri.Builder b = Uri.parse(url).buildUpon();
    InfocReporter.appendParams(this.task.params, b);
    // Unlike the other requests, no "&" is appended after the last parameter and no keys are
    // added, so the map is sent as it was cached.
    String newUrl = b.build().toString();
    HttpGet get = HttpDNSConfig.queryCacheGet(newUrl);
    get.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
    HttpManager.executeForString(this.task.context, get);
    return null;
  }
}
