/*
 * Sends a pay report: fetch writes res, fee, order numbers, subject, game money, code, message,
 * external uid and actionname "pay" into the reporter's shared params map, appends every entry to
 * the host URL as query parameters and sends a GET whose response is ignored.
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

public class PayRequest extends BaseApiRequest<Void>
{
  public final PayTask task;

  public PayRequest(PayTask task)
  {
    this.task = task;
  }

  @Override
  public Void fetch(String url) throws ObraTixExceptionCode, HttpException, IOException, HTTPFobiddenException {
    Uri.Builder b = Uri.parse(url).buildUpon();
    this.task.reporter.params.put("res", this.task.res + "");
    // Concatenation turns a null totalFee, rechargeOrderNo or gameMoney into the text "null";
    // out_trade_no, subject and external_uid are put as given.
    this.task.reporter.params.put("total_fee", "" + this.task.totalFee);
    this.task.reporter.params.put("recharge_order_no", "" + this.task.rechargeOrderNo);
    this.task.reporter.params.put("out_trade_no", this.task.outTradeNo);
    this.task.reporter.params.put("subject", this.task.subject);
    this.task.reporter.params.put("game_money", this.task.gameMoney + "");
    this.task.reporter.params.put("code", this.task.code + "");
    // Only message has an empty check and is sent as "" when null or empty.
    this.task.reporter.params.put("message", !TextUtils.isEmpty(this.task.message) ? this.task.message : "");

    this.task.reporter.params.put("external_uid", this.task.externalUid);
    this.task.reporter.params.put("actionname", "pay");
    InfocReporter.appendParams(this.task.reporter.params, b);

    String newUrl = b.build().toString() + "&";

    HttpGet get = HttpDNSConfig.queryCacheGet(newUrl);
    get.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
    HttpManager.executeForString(this.task.reporter.context, get);
    return null;
  }
}
