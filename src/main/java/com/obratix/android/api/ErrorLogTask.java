/*
 * Runnable for sendErrorLog that sends the log through ErrorLogRequest, trying the game infoc
 * hosts from index 0; a caught failure caches the reporter's params without printing a trace.
 */
package com.obratix.android.api;

import java.io.IOException;

import org.apache.http.HttpException;

public class ErrorLogTask
implements Runnable
{
  public final InfocReporter reporter;
  public final String errorLog;

  public ErrorLogTask(InfocReporter reporter, String errorLog)
  {
    this.reporter = reporter;
    this.errorLog = errorLog;
  }

  @Override
  public void run()
  {
    ErrorLogRequest r = new ErrorLogRequest(this);
    try {
      r.requestFromIndex(0, this.reporter.infocManager.getGameInfocHosts(), "gameInfoc_errorLog", 0);
    } catch (ObraTixExceptionCode e) {
      // logError writes the same two keys and caches them without a send attempt, so a failure
      // here leaves a comparable cache entry.
      this.reporter.cacheParams(this.reporter.context, this.reporter.params);
    } catch (HttpException e) {
      this.reporter.cacheParams(this.reporter.context, this.reporter.params);
    } catch (IOException e) {
      this.reporter.cacheParams(this.reporter.context, this.reporter.params);
    }
  }
}
