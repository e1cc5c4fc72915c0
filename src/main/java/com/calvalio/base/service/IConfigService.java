/*
 * Router-provided config service. doGetConfig and doGetCDN each come in a form without arguments
 * and a callback form, and doGetRouteConfig returns its String directly.
 */
package com.calvalio.base.service;

import com.base.router.facade.template.IProvider;
import com.calvalio.base.interfaces.ResultCallback;

public interface IConfigService extends IProvider {

    void doGetConfig();

    void doGetCDN();

    String doGetRouteConfig(boolean initRoute);

    void doGetConfig(final ResultCallback resultCallback);

    void doGetCDN(final ResultCallback resultCallbackS, final ResultCallback resultCallbackF);
}
