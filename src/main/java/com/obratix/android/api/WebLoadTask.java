/*
 * Runnable behind reportWebLoad that keeps the page type, URL, event code and info for
 * WebLoadRequest and runs it against the game infoc hosts from index 0 under the
 * "gameInfoc_webload" key; a caught failure logs the trace and caches the reporter's params.
 */
package com.obratix.android.api;

import com.obratix.android.utils.LogUtils;

import java.io.IOException;

import org.apache.http.HttpException;

public class WebLoadTask
implements Runnable
{
  public final InfocReporter reporter;
  public final String webType;
  public final String webUrl;
  public final int code;
  public final String message;

  /**
   * eventCode and eventInfo are stored as code and message, the fields WebLoadRequest reads and
   * sends under the code and message keys.
   */
  public WebLoadTask(InfocReporter reporter, String webType, String webUrl, int eventCode, String eventInfo)
  {
    this.reporter = reporter;
    this.webType = webType;
    this.webUrl = webUrl;
    this.code = eventCode;
    this.message = eventInfo;
  }

  @Override
  public void run()
  {
    WebLoadRequest r = new WebLoadRequest(this);
    try {
      r.requestFromIndex(0, this.reporter.infocManager.getGameInfocHosts(), "gameInfoc_webload", 0);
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
