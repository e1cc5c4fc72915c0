/*
 * Runnable that sends one role creation report via CreateRoleRequest against the game infoc hosts
 * starting at index 0; on the three caught exception types it logs the trace and caches the
 * reporter's params for a later send.
 */
package com.obratix.android.api;

import com.obratix.android.utils.LogUtils;

import java.io.IOException;

import org.apache.http.HttpException;

public class CreateRoleTask
implements Runnable
{
  public final InfocReporter reporter;
  public final String roleId;
  public final String code;

  public CreateRoleTask(InfocReporter reporter, String roleId, String code)
  {
    this.reporter = reporter;
    this.roleId = roleId;
    this.code = code;
  }

  @Override
  public void run()
  {
    CreateRoleRequest r = new CreateRoleRequest(this);
    try {
      r.requestFromIndex(0, this.reporter.infocManager.getGameInfocHosts(), "gameInfoc_create_role", 0);
    } catch (ObraTixExceptionCode e) {
      LogUtils.printExceptionStackTrace(e);
      // The cached map holds the uid chosen when the reporter was built, plus role_id and code if
      // fetch wrote them.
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
