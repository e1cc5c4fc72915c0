/*
 * Runnable behind reportPayResult that holds the result fields for PayResultRequest and runs it
 * against the game infoc hosts from index 0 under the "gameInfoc_pay" key shared with the other
 * pay reports. When ObraTixExceptionCode, HttpException or IOException escapes, it logs the trace
 * and caches the reporter's params for a later send.
 */
package com.obratix.android.api;

import com.obratix.android.utils.LogUtils;

import java.io.IOException;

import org.apache.http.HttpException;

public class PayResultTask
implements Runnable
{
  public final InfocReporter reporter;
  public final int res;
  public final String totalFee;
  public final String rechargeOrderNo;
  public final String outTradeNo;
  public final String subject;
  public final String gameMoney;
  public final int code;
  public final String message;
  public final String originMessage;
  public final String originCode;
  public final String paymentId;
  public final String productId;

  /**
   * Parameter order is message, originMessage, originCode, paymentId, productId, which
   * reportPayResult follows; OrderPayTask instead takes originCode before originMessage.
   */
  public PayResultTask(InfocReporter reporter, int res, String totalFee, String rechargeOrderNo, String outTradeNo, String subject, String gameMoney, int code, String message, String originMessage, String originCode, String paymentId, String productId)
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
    this.originMessage = originMessage;
    this.originCode = originCode;
    this.paymentId = paymentId;
    this.productId = productId;
  }

  @Override
  public void run()
  {
    PayResultRequest r = new PayResultRequest(this);
    try {
      r.requestFromIndex(0, this.reporter.infocManager.getGameInfocHosts(), "gameInfoc_pay", 0);
    } catch (ObraTixExceptionCode e) {
      LogUtils.printExceptionStackTrace(e);
      // The cached map is the reporter's shared one, holding payment_id and product_id if fetch
      // wrote them, plus keys from earlier reports.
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
