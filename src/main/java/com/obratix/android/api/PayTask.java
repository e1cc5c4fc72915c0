/*
 * Runnable behind reportPay that holds the fields PayRequest reads and sends them to the game
 * infoc hosts from index 0 under the "gameInfoc_pay" key. When one of the three caught exception
 * types escapes, it logs the trace and caches the reporter's params.
 */
package com.obratix.android.api;

import com.obratix.android.utils.LogUtils;

import java.io.IOException;

import org.apache.http.HttpException;

public class PayTask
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
  public final String externalUid;

  /**
   * externalUid comes last, after message; reportPay passes its externalUid argument into that
   * slot.
   */
  public PayTask(InfocReporter reporter, int res, String totalFee, String rechargeOrderNo, String outTradeNo, String subject, String gameMoney, int code, String message, String externalUid)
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
    this.externalUid = externalUid;
  }

  @Override
  public void run()
  {
    PayRequest r = new PayRequest(this);
    try {
      r.requestFromIndex(0, this.reporter.infocManager.getGameInfocHosts(), "gameInfoc_pay", 0);
    } catch (ObraTixExceptionCode e) {
      LogUtils.printExceptionStackTrace(e);
      // The cached map may hold the pay keys fetch wrote before failing, including external_uid.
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
