/*
 * Sends an order payment report: fetch writes the order fields, result codes, payment method,
 * signature, product id and actionname "pay" into the reporter's shared params map, appends every
 * entry to the host URL as query parameters and issues a GET whose response is ignored.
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

public class OrderPayRequest extends BaseApiRequest<Void>
{
  public final OrderPayTask task;

  public OrderPayRequest(OrderPayTask task)
  {
    this.task = task;
  }

  @Override
  public Void fetch(String url)
    throws ObraTixExceptionCode, HttpException, IOException, HTTPFobiddenException
  {
    Uri.Builder b = Uri.parse(url).buildUpon();
    this.task.reporter.params.put("res", this.task.res + "");
    // String fields joined with "" turn null into the text "null", e.g. a null totalFee is sent as
    // total_fee=null, while out_trade_no and subject are put as given.
    this.task.reporter.params.put("total_fee", this.task.totalFee + "");
    this.task.reporter.params.put("recharge_order_no", this.task.rechargeOrderNo + "");
    this.task.reporter.params.put("out_trade_no", this.task.outTradeNo);
    this.task.reporter.params.put("subject", this.task.subject);
    this.task.reporter.params.put("game_money", this.task.gameMoney + "");
    this.task.reporter.params.put("code", this.task.code + "");
    // These four fields use TextUtils.isEmpty instead, so null or empty values are sent as "".
    this.task.reporter.params.put("message", TextUtils.isEmpty(this.task.message) ? "" : this.task.message);
    this.task.reporter.params.put("pay_method", TextUtils.isEmpty(this.task.payMethod) ? "" : this.task.payMethod);
    this.task.reporter.params.put("originCode", TextUtils.isEmpty(this.task.originCode) ? "" : this.task.originCode);
    this.task.reporter.params.put("originMessage", TextUtils.isEmpty(this.task.originMessage) ? "" : this.task.originMessage);

    // order_sign and product_id are stored without any check.
    this.task.reporter.params.put("order_sign", this.task.orderSign);

    this.task.reporter.params.put("actionname", "pay");

    this.task.reporter.params.put("product_id", this.task.productId);
    InfocReporter.appendParams(this.task.reporter.params, b);

    String newUrl = b.build().toString() + "&";

    HttpGet get = HttpDNSConfig.queryCacheGet(newUrl);
    get.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
    HttpManager.executeForString(this.task.reporter.context, get);
    return null;
  }
}
