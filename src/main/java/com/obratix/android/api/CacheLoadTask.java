/*
 * Runnable that sends a previously cached params map with its own Context; if the send fails with
 * one of the caught exceptions, the same map is written back into the cache without logging.
 */
package com.obratix.android.api;

import android.content.Context;

import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpException;

public class CacheLoadTask
implements Runnable
{
  public final InfocReporter reporter;
  public final Map params;
  public final Context context;

  public CacheLoadTask(InfocReporter reporter, Map params, Context context)
  {
    this.reporter = reporter;
    this.params = params;
    this.context = context;
  }

  @Override
  public void run()
  {
    CacheLoadRequest r = new CacheLoadRequest(this);
    try {
      r.requestFromIndex(0, this.reporter.infocManager.getGameInfocHosts(), "gameInfoc_load", 0);
    } catch (ObraTixExceptionCode e) {
      // cacheParams appends this map as the newest entry of the cached list, trimming the oldest
      // ones if the serialized list no longer fits.
      this.reporter.cacheParams(this.context, this.params);
    } catch (HttpException e) {
      this.reporter.cacheParams(this.context, this.params);
    } catch (IOException e) {
      this.reporter.cacheParams(this.context, this.params);
    }
  }
}
