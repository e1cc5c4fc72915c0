/*
 * Runnable that sends an activation report on the reporter's executor by running an
 * ActivateRequest against the game infoc host list, and on one of the three caught failures saves
 * the reporter's params for a later send.
 */
package com.obratix.android.api;

import com.obratix.android.utils.LogUtils;

import java.io.IOException;

import org.apache.http.HttpException;

public class ActivateTask
implements Runnable
{
  public final InfocReporter reporter;
  public final String code;

  public ActivateTask(InfocReporter reporter, String code)
  {
    this.reporter = reporter;
    this.code = code;
  }

  @Override
  public void run()
  {
    ActivateRequest r = new ActivateRequest(this);
    try {
      r.requestFromIndex(0, this.reporter.infocManager.getGameInfocHosts(), "gameInfoc_activate", 0);
    } catch (ObraTixExceptionCode e) {
      LogUtils.printExceptionStackTrace(e);
      // The cached map is the reporter's own map, which already holds the actionname and code that
      // fetch wrote if fetch ran before the failure.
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
