/*
 * Runnable behind reportOrderPay that carries the order fields for OrderPayRequest and runs it
 * against the game infoc hosts from index 0 under the "gameInfoc_pay" key. When
 * ObraTixExceptionCode, HttpException or IOException escapes, it logs the trace and caches the
 * reporter's shared params, which by then may hold the payment keys fetch wrote.
 */
package com.obratix.android.api;

import com.obratix.android.utils.LogUtils;

import java.io.IOException;

import org.apache.http.HttpException;

public class OrderPayTask
implements Runnable
{
  public final InfocReporter reporter;
  public final int res;
  public final String totalFee;
  public final String rechargeOrderNo;
  public final String outTradeNo;
  public final String subject;
  public final String gameMoney;
  /**
   * code and res are ints and are sent as their decimal text.
   */
  public final int code;
  public final String message;
  public final String payMethod;
  public final String originCode;
  public final String originMessage;
  public final String orderSign;
  public final String productId;

  /**
   * Parameter order differs from reportOrderPay's: originCode precedes originMessage and orderSign
   * comes after them, so callers must follow this order.
   */
  public OrderPayTask(InfocReporter reporter, int res, String totalFee, String rechargeOrderNo, String outTradeNo, String subject, String gameMoney, int code, String message, String payMethod, String originCode, String originMessage, String orderSign, String productId)
  {
    this.reporter = reporter;
    this.res = res;
    this.totalFee = totalFee;
    this.rechargeOrderNo = rechargeOrderNo;
    this.outTradeNo = outTradeNo;
    this.subject = subject;
    this.gameMoney = gameMoney;
    this.code = code;
    this.message = message;
    this.payMethod = payMethod;
    this.originCode = originCode;
    this.originMessage = originMessage;
    this.orderSign = orderSign;
    this.productId = productId;
  }

  @Override
  public void run()
  {
    OrderPayRequest r = new OrderPayRequest(this);
    try {
      // Shares the "gameInfoc_pay" key with PayTask and PayResultTask.
      r.requestFromIndex(0, this.reporter.infocManager.getGameInfocHosts(), "gameInfoc_pay", 0);
    } catch (ObraTixExceptionCode e) {
      LogUtils.printExceptionStackTrace(e);
      this.reporter.cacheParams(this.reporter.context, this.reporter.params);
    } catch (HttpException e) {
      LogUtils.printExceptionStackTrace(e);
      this.reporter.cacheParams(this.reporter.context, this.reporter.params);
    } catch (IOException e) {
      LogUtils.printExceptionStackTrace(e);
      this.reporter.cacheParams(this.reporter.context, this.reporter.params);
    }
  }
}
