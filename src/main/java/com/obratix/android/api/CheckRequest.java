/*
 * Sends a check event: fetch writes res, local_check, server_check, method, content and the action
 * name into the reporter's shared params map, appends every entry to the host URL as query
 * parameters and sends a GET whose response is ignored.
 */
package com.obratix.android.api;

import android.net.Uri;

import com.obratix.android.api.asynchttp.HTTPFobiddenException;
import com.obratix.android.api.asynchttp.HttpDNSConfig;
import com.obratix.android.api.asynchttp.HttpManager;

import java.io.IOException;

import org.apache.http.HttpException;
import org.apache.http.client.methods.HttpGet;

public class CheckRequest extends BaseApiRequest<Void>
{
  public final CheckTask task;

  public CheckRequest(CheckTask task)
  {
    this.task = task;
  }

  @Override
  public Void fetch(String url) throws ObraTixExceptionCode, HttpException, IOException, HTTPFobiddenException {
    Uri.Builder b = Uri.parse(url).buildUpon();
    // Each value is joined with "", so a null field is sent as the text "null" rather than an
    // empty value; e.g. a null content yields content=null.
    this.task.reporter.params.put("res", this.task.res + "");
    this.task.reporter.params.put("local_check", "" + this.task.localCheck);
    this.task.reporter.params.put("server_check", "" + this.task.serverCheck);
    this.task.reporter.params.put("method", "" + this.task.method);
    this.task.reporter.params.put("content", "" + this.task.content);
    this.task.reporter.params.put("actionname", "check");
    InfocReporter.appendParams(this.task.reporter.params, b);
    String newUrl = b.build().toString() + "&";

    HttpGet get = HttpDNSConfig.queryCacheGet(newUrl);
    get.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
    HttpManager.executeForString(this.task.reporter.context, get);
    return null;
  }
}
