/*
 * Sends one activation event. fetch records the action name and code in the reporter's shared
 * params map, copies every entry of that map onto the given host URL as query parameters, and
 * issues a GET through HttpManager whose response body is ignored; fetch returns null when it
 * completes.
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

public class ActivateRequest extends BaseApiRequest<Void>
{
  public final ActivateTask task;

  public ActivateRequest(ActivateTask task)
  {
    this.task = task;
  }

  @Override
  public Void fetch(String url) throws ObraTixExceptionCode, HttpException, IOException, HTTPFobiddenException {
    Uri.Builder b = Uri.parse(url).buildUpon();

    this.task.reporter.params.put("actionname", "activate");
    // A null or empty code is stored as "", so the code key is present in the query on every send.
    this.task.reporter.params.put("code", TextUtils.isEmpty(this.task.code) ? "" : this.task.code);
    InfocReporter.appendParams(this.task.reporter.params, b);
    String newUrl = b.build().toString() + "&";
    HttpGet get = HttpDNSConfig.queryCacheGet(newUrl);
    get.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
    HttpManager.executeForString(this.task.reporter.context, get);
    return null;
  }
}
