/*
 * Sends a registration report: fetch writes res, code, message and actionname "reg" into the
 * reporter's shared params map, appends every entry to the host URL as query parameters and issues
 * a GET whose response is ignored.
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

public class RegisterRequest extends BaseApiRequest<Void>
{
  public final RegisterTask task;

  public RegisterRequest(RegisterTask task)
  {
    this.task = task;
  }

  @Override
  public Void fetch(String url) throws ObraTixExceptionCode, HttpException, IOException, HTTPFobiddenException {
    Uri.Builder b = Uri.parse(url).buildUpon();
    this.task.reporter.params.put("res", this.task.res + "");
    this.task.reporter.params.put("code", this.task.code + "");
    // res and code are ints sent as decimal text; a null or empty message becomes "".
    this.task.reporter.params.put("message", !TextUtils.isEmpty(this.task.message) ? this.task.message : "");

    this.task.reporter.params.put("actionname", "reg");
    InfocReporter.appendParams(this.task.reporter.params, b);

    // The URL ends with one extra "&", e.g. "...?res=0" becomes "...?res=0&".
    String newUrl = b.build().toString() + "&";

    HttpGet get = HttpDNSConfig.queryCacheGet(newUrl);
    get.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
    HttpManager.executeForString(this.task.reporter.context, get);
    return null;
  }
}
