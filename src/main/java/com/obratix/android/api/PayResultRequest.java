/*
 * Sends a payment result report: fetch writes the order fields, codes, messages, payment id,
 * product id and actionname "pay" into the reporter's shared params map and appends every entry to
 * the host URL as query parameters before sending a GET whose response is ignored.
 */
package com.obratix.android.api;

import android.net.Uri;
import android.text.TextUtils;

import com.obratix.android.api.asynchttp.HttpManager;

import java.io.IOException;

import org.apache.http.HttpException;
import org.apache.http.client.methods.HttpGet;

public class PayResultRequest extends BaseApiRequest<Void>
{
  public final PayResultTask task;

  public PayResultRequest(PayResultTask task)
  {
    this.task = task;
  }

  @Override
  public Void fetch(String url) throws ObraTixExceptionCode, HttpException, IOException {
    Uri.Builder b = Uri.parse(url).buildUpon();
    this.task.reporter.params.put("res", this.task.res + "");
    this.task.reporter.params.put("total_fee", this.task.totalFee + "");
    this.task.reporter.params.put("recharge_order_no", this.task.rechargeOrderNo + "");
    this.task.reporter.params.put("out_trade_no", this.task.outTradeNo);
    this.task.reporter.params.put("subject", this.task.subject);
    this.task.reporter.params.put("game_money", this.task.gameMoney + "");
    this.task.reporter.params.put("code", this.task.code + "");
    // message, originMessage and originCode become "" when null or empty, while payment_id and
    // product_id below are stored as given.
    this.task.reporter.params.put("message", TextUtils.isEmpty(this.task.message) ? "" : this.task.message);
    this.task.reporter.params.put("originMessage", TextUtils.isEmpty(this.task.originMessage) ? "" : this.task.originMessage);
    this.task.reporter.params.put("originCode", TextUtils.isEmpty(this.task.originCode) ? "" : this.task.originCode);
    this.task.reporter.params.put("actionname", "pay");

    this.task.reporter.params.put("payment_id", this.task.paymentId);
    this.task.reporter.params.put("product_id", this.task.productId);

    InfocReporter.appendParams(this.task.reporter.params, b);
    // Unlike most requests here, the URL gets no trailing "&" and the GET is built directly with
    // new HttpGet rather than through HttpDNSConfig.queryCacheGet; this fetch also does not
    // declare HTTPFobiddenException.
    String newUrl = b.build().toString();

    HttpGet get = new HttpGet(newUrl);
    get.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
    HttpManager.executeForString(this.task.reporter.context, get);
    return null;
  }
}
