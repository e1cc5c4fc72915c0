/*
 * Sends a role creation event: fetch writes the action name, role id and code into the reporter's
 * shared params map, appends every entry to the host URL as query parameters and issues a GET
 * whose response is ignored.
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

public class CreateRoleRequest extends BaseApiRequest<Void>
{
  public final CreateRoleTask task;

  public CreateRoleRequest(CreateRoleTask task)
  {
    this.task = task;
  }

  @Override
  public Void fetch(String url) throws ObraTixExceptionCode, HttpException, IOException, HTTPFobiddenException {
    Uri.Builder b = Uri.parse(url).buildUpon();
    this.task.reporter.params.put("actionname", "create_role");
    // role_id is stored exactly as given, while a null or empty code is replaced by "" on the next
    // line.
    this.task.reporter.params.put("role_id", this.task.roleId);
    this.task.reporter.params.put("code", TextUtils.isEmpty(this.task.code) ? "" : this.task.code);
    InfocReporter.appendParams(this.task.reporter.params, b);
    String newUrl = b.build().toString() + "&";
    HttpGet get = HttpDNSConfig.queryCacheGet(newUrl);
    get.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
    HttpManager.executeForString(this.task.reporter.context, get);
    return null;
  }
}
