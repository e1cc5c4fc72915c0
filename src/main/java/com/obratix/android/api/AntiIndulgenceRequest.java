/*
 * Sends an anti-indulgence event: fetch writes code, message and the action name into the
 * reporter's shared params map, appends all of its entries to the host URL as query parameters,
 * and sends a GET whose response is ignored.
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

public class AntiIndulgenceRequest extends BaseApiRequest<Void>
{
  public final AntiIndulgenceTask task;

  public AntiIndulgenceRequest(AntiIndulgenceTask task)
  {
    this.task = task;
  }

  @Override
  public Void fetch(String url) throws ObraTixExceptionCode, HttpException, IOException, HTTPFobiddenException {
    Uri.Builder b = Uri.parse(url).buildUpon();
    // Null or empty code and message become "", so both keys appear in the query on every send.
    this.task.reporter.params.put("code", TextUtils.isEmpty(this.task.code) ? "" : this.task.code);
    this.task.reporter.params.put("message", TextUtils.isEmpty(this.task.message) ? "" : this.task.message);
    this.task.reporter.params.put("actionname", "anti");
    InfocReporter.appendParams(this.task.reporter.params, b);
    // One "&" is appended after the last parameter, e.g. a built URL ending in "?a=1" becomes
    // "?a=1&".
    String newUrl = b.build().toString() + "&";

    HttpGet get = HttpDNSConfig.queryCacheGet(newUrl);
    get.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
    HttpManager.executeForString(this.task.reporter.context, get);
    return null;
  }
}
