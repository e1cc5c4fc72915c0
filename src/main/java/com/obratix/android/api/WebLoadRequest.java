/*
 * Sends a web page load event: fetch writes the web type, web URL, event code, event message and
 * actionname "webload" into the reporter's shared params map, appends every entry to the host URL
 * as query parameters and sends a GET whose response is ignored.
 */
package com.obratix.android.api;

import android.net.Uri;
import android.text.TextUtils;

import com.obratix.android.api.asynchttp.HTTPFobiddenException;
import com.obratix.android.api.asynchttp.HttpDNSConfig;
import com.obratix.android.api.asynchttp.HttpManager;

import java.io.IOException;

import org.apache.http.HttpException;
import org.apache.http.client.methods.HttpGet;

public class WebLoadRequest extends BaseApiRequest<Void>
{
  public final WebLoadTask task;

  public WebLoadRequest(WebLoadTask task)
  {
    this.task = task;
  }

  @Override
  public Void fetch(String url) throws ObraTixExceptionCode, HttpException, IOException, HTTPFobiddenException {
    Uri.Builder b = Uri.parse(url).buildUpon();

    // Null or empty type, URL and message become "", and the int code is sent as decimal text;
    // web_url is itself a URL, which Uri.Builder encodes as a query value.
    this.task.reporter.params.put("web_type", TextUtils.isEmpty(this.task.webType) ? "" : this.task.webType);
    this.task.reporter.params.put("web_url", TextUtils.isEmpty(this.task.webUrl) ? "" : this.task.webUrl);
    this.task.reporter.params.put("code", this.task.code + "");
    this.task.reporter.params.put("message", TextUtils.isEmpty(this.task.message) ? "" : this.task.message);
    this.task.reporter.params.put("actionname", "webload");
    InfocReporter.appendParams(this.task.reporter.params, b);
    String newUrl = b.build().toString() + "&";

    HttpGet get = HttpDNSConfig.queryCacheGet(newUrl);
    get.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
    HttpManager.executeForString(this.task.reporter.context, get);
    return null;
  }
}
