/*
 * Runnable that sends one check report through a CheckRequest on the reporter's executor, trying
 * the game infoc hosts from index 0 and, when ObraTixExceptionCode, HttpException or IOException
 * escapes, logging the trace and caching the reporter's params.
 */
package com.obratix.android.api;

import com.obratix.android.utils.LogUtils;

import java.io.IOException;

import org.apache.http.HttpException;

public class CheckTask
implements Runnable
{
  public final InfocReporter reporter;
  public final String res;
  public final String localCheck;
  public final String serverCheck;
  public final String method;
  public final String content;

  public CheckTask(InfocReporter reporter, String res, String localCheck, String serverCheck, String method, String content)
  {
    this.reporter = reporter;
    this.res = res;
    this.localCheck = localCheck;
    this.serverCheck = serverCheck;
    this.method = method;
    this.content = content;
  }

  @Override
  public void run()
  {
    CheckRequest r = new CheckRequest(this);
    try {
      r.requestFromIndex(0, this.reporter.infocManager.getGameInfocHosts(), "gameInfoc_check", 0);
    } catch (ObraTixExceptionCode e) {
      LogUtils.printExceptionStackTrace(e);
      // The cached map is the reporter's shared one, so it carries the check keys fetch wrote
      // before the failure and any keys that earlier reports from this reporter left there.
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
