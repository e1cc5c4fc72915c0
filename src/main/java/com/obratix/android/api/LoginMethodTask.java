/*
 * Runnable behind reportLoginMethod: it runs a LoginMethodRequest against the game infoc hosts
 * from index 0 under the same "gameInfoc_login" key as the plain login report, and when one of the
 * three caught exceptions escapes it logs the trace and caches the reporter's params.
 */
package com.obratix.android.api;

import com.obratix.android.utils.LogUtils;

import java.io.IOException;

import org.apache.http.HttpException;

public class LoginMethodTask
implements Runnable
{
  public final InfocReporter reporter;
  public final int res;
  public final int code;
  public final String message;
  public final String method;

  public LoginMethodTask(InfocReporter reporter, int res, int code, String message, String method)
  {
    this.reporter = reporter;
    this.res = res;
    this.code = code;
    this.message = message;
    this.method = method;
  }

  @Override
  public void run()
  {
    LoginMethodRequest r = new LoginMethodRequest(this);
    try {
      r.requestFromIndex(0, this.reporter.infocManager.getGameInfocHosts(), "gameInfoc_login", 0);
    } catch (ObraTixExceptionCode e) {
      LogUtils.printExceptionStackTrace(e);
      // The cached map holds login_method and the other login keys if fetch wrote them before the
      // failure.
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
