/*
 * Sends an error log: fetch writes the log text and action name into the reporter's shared params
 * map, appends every entry to the host URL as query parameters and sends a GET whose response is
 * ignored.
 */
package com.obratix.android.api;

import android.net.Uri;

import com.obratix.android.api.asynchttp.HTTPFobiddenException;
import com.obratix.android.api.asynchttp.HttpDNSConfig;
import com.obratix.android.api.asynchttp.HttpManager;

import java.io.IOException;

import org.apache.http.HttpException;
import org.apache.http.client.methods.HttpGet;

public class ErrorLogRequest extends BaseApiRequest<Void>
{
  public final ErrorLogTask task;

  public ErrorLogRequest(ErrorLogTask task)
  {
    this.task = task;
  }

  @Override
  public Void fetch(String url) throws ObraTixExceptionCode, HttpException, IOException, HTTPFobiddenException {
    Uri.Builder b = Uri.parse(url).buildUpon();
    // The log text is put as given with no empty check, and travels in the URL query like every
    // other parameter.
    this.task.reporter.params.put("error_log", this.task.errorLog);
    this.task.reporter.params.put("actionname", "error_log");
    InfocReporter.appendParams(this.task.reporter.params, b);
    String newUrl = b.build().toString() + "&";
    HttpGet get = HttpDNSConfig.queryCacheGet(newUrl);
    get.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
    HttpManager.executeForString(this.task.reporter.context, get);
    return null;
  }
}
