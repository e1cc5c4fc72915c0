package com.obratix.android.api;

import com.obratix.android.model.FreeFlowInfo;
import com.obratix.android.utils.LogUtils;

import java.io.IOException;

import org.apache.http.HttpException;

/**
 * Runnable for a free_flow report. Hosts are tried starting at index 0. A ObraTixExceptionCode,
 * HttpException or IOException queues the reporter's shared params, including the fields
 * FreeFlowRequest wrote, for a later send.
 */
public class FreeFlowTask
implements Runnable
{
  public final InfocReporter reporter;
  public final int code;
  public final String message;
  public final String sourceUrl;
  public final FreeFlowInfo flow;

  public FreeFlowTask(InfocReporter reporter, int code, String message, String sourceUrl, FreeFlowInfo flow)
  {
    this.reporter = reporter;
    this.code = code;
    this.message = message;
    this.sourceUrl = sourceUrl;
    this.flow = flow;
  }

  @Override
  public void run()
  {
    FreeFlowRequest r = new FreeFlowRequest(this);
    try {
      r.requestFromIndex(0, this.reporter.infocManager.getGameInfocHosts(), "gameInfoc_freeFlow", 0);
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
