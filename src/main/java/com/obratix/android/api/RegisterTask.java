/*
 * Runnable behind reportRegister that sends a RegisterRequest to the game infoc hosts from index 0
 * under the "gameInfoc_reg" key; on a caught ObraTixExceptionCode, HttpException or IOException it
 * logs the trace and caches the reporter's params.
 */
package com.obratix.android.api;

import com.obratix.android.utils.LogUtils;

import java.io.IOException;

import org.apache.http.HttpException;

public class RegisterTask
implements Runnable
{
  public final InfocReporter reporter;
  public final int res;
  public final int code;
  public final String message;

  public RegisterTask(InfocReporter reporter, int res, int code, String message)
  {
    this.reporter = reporter;
    this.res = res;
    this.code = code;
    this.message = message;
  }

  @Override
  public void run()
  {
    RegisterRequest r = new RegisterRequest(this);
    try {
      r.requestFromIndex(0, this.reporter.infocManager.getGameInfocHosts(), "gameInfoc_reg", 0);
    } catch (ObraTixExceptionCode e) {
      LogUtils.printExceptionStackTrace(e);
      // Since fetch writes into the reporter's map, the cached entry includes res, code and
      // message if fetch got that far.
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
