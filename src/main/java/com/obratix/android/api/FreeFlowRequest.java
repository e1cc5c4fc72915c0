/*
 * Sends a free-flow event: fetch writes the code, message and source URL, the FreeFlowInfo fields
 * when present, and the action name into the reporter's shared params map, then appends every
 * entry to the host URL as query parameters and issues a GET whose response is ignored.
 */
package com.obratix.android.api;

import android.net.Uri;

import com.obratix.android.api.asynchttp.HTTPFobiddenException;
import com.obratix.android.api.asynchttp.HttpDNSConfig;
import com.obratix.android.api.asynchttp.HttpManager;

import java.io.IOException;

import org.apache.http.HttpException;
import org.apache.http.client.methods.HttpGet;

public class FreeFlowRequest extends BaseApiRequest<Void>
{
  public final FreeFlowTask task;

  public FreeFlowRequest(FreeFlowTask task)
  {
    this.task = task;
  }

  @Override
  public Void fetch(String url) throws ObraTixExceptionCode, HttpException, IOException, HTTPFobiddenException {
    Uri.Builder b = Uri.parse(url).buildUpon();
    this.task.reporter.params.put("code", this.task.code + "");
    this.task.reporter.params.put("message", this.task.message);
    this.task.reporter.params.put("source_url", this.task.sourceUrl);

    // With a null flow only target_url is added, set to the source URL; flag, ip, pip and product
    // are not written, so values left by an earlier free-flow report from this reporter stay in
    // the map.
    if (this.task.flow != null) {
      this.task.reporter.params.put("flag", this.task.flow.getFlag() + "");
      this.task.reporter.params.put("ip", this.task.flow.getIp());
      this.task.reporter.params.put("pip", this.task.flow.getPip());
      this.task.reporter.params.put("target_url", this.task.flow.getTargetUrl());
      this.task.reporter.params.put("product", this.task.flow.getProduct() + "");
    } else {
      this.task.reporter.params.put("target_url", this.task.sourceUrl);
    }
    this.task.reporter.params.put("actionname", "free_flow");

    InfocReporter.appendParams(this.task.reporter.params, b);
    String newUrl = b.build().toString() + "&";

    HttpGet get = HttpDNSConfig.queryCacheGet(newUrl);
    get.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
    HttpManager.executeForString(this.task.reporter.context, get);
    return null;
  }
}
