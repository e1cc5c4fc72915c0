/*
 * Pairs with AntiIndulgenceRequest: run builds that request around this task, whose code and
 * message fields the request reads, and hands it the game infoc hosts to try from index 0.
 */
package com.obratix.android.api;

import com.obratix.android.utils.LogUtils;

import java.io.IOException;

import org.apache.http.HttpException;

/**
 * Runnable for reportAntiIndulgence, sent under "gameInfoc_anti_indulgence". A
 * ObraTixExceptionCode, HttpException or IOException logs the trace and caches the reporter's
 * params.
 */
public class AntiIndulgenceTask
implements Runnable
{
  public final InfocReporter reporter;
  public final String code;
  public final String message;

  public AntiIndulgenceTask(InfocReporter reporter, String code, String message)
  {
    this.reporter = reporter;
    this.code = code;
    this.message = message;
  }

  @Override
  public void run()
  {
    AntiIndulgenceRequest r = new AntiIndulgenceRequest(this);
    try {
      // This runs on the reporter's single executor thread, so a slow host delays the reports
      // queued after it, not the caller of reportAntiIndulgence.
      r.requestFromIndex(0, this.reporter.infocManager.getGameInfocHosts(), "gameInfoc_anti_indulgence", 0);
    } catch (ObraTixExceptionCode e) {
      LogUtils.printExceptionStackTrace(e);
      // The reporter's params map is cached as it stands, after fetch may already have written
      // code, message and actionname into it.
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
