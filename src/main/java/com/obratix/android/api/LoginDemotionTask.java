package com.obratix.android.api;

import com.obratix.android.utils.LogUtils;

import java.io.IOException;

import org.apache.http.HttpException;

/**
 * Runnable for reportLoginDemotion, sent under "gameInfoc_login" like the other login reports,
 * with additional demotion text. A ObraTixExceptionCode, HttpException or IOException logs the
 * trace and caches the reporter's params for a later send.
 */
public class LoginDemotionTask
        implements Runnable {
    public final InfocReporter reporter;
    public final int res;
    public final int code;
    public final String message;
    public final String method;
    public final String demotion;

    public LoginDemotionTask(InfocReporter reporter, int res, int code, String message, String method, String demotion) {
        this.reporter = reporter;
        this.res = res;
        this.code = code;
        this.message = message;
        this.method = method;
        this.demotion = demotion;
    }

    @Override
    public void run() {
        LoginDemotionRequest r = new LoginDemotionRequest(this);
        try {
            r.requestFromIndex(0, this.reporter.infocManager.getGameInfocHosts(), "gameInfoc_login", 0);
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
