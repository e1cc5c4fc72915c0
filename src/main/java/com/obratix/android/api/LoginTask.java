/*
 * Runnable behind reportLogin that sends a LoginRequest, trying the game infoc hosts from index 0
 * under the "gameInfoc_login" key; a caught ObraTixExceptionCode, HttpException or IOException is
 * logged and the reporter's params are cached.
 */
package com.obratix.android.api;

import com.obratix.android.utils.LogUtils;

import java.io.IOException;

import org.apache.http.HttpException;

public class LoginTask
implements Runnable
{
  public final InfocReporter reporter;
  /**
   * res and code are ints; LoginRequest turns them into decimal strings.
   */
  public final int res;
  public final int code;
  public final String message;

  public LoginTask(InfocReporter reporter, int res, int code, String message)
  {
    this.reporter = reporter;
    this.res = res;
    this.code = code;
    this.message = message;
  }

  @Override
  public void run()
  {
    LoginRequest r = new LoginRequest(this);
    try {
      r.requestFromIndex(0, this.reporter.infocManager.getGameInfocHosts(), "gameInfoc_login", 0);
    } catch (ObraTixExceptionCode e) {
      LogUtils.printExceptionStackTrace(e);
      // Caching the shared map keeps res, code and message if fetch wrote them before the failure.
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
