/*
 * Router-provided service with one request that takes product, client and server ids and answers
 * through a ResultCallback.
 */
package com.calvalio.base.service;

import com.base.router.facade.template.IProvider;
import com.calvalio.base.interfaces.ResultCallback;

public interface IFreeService extends IProvider{
    void getFree(String productId, String clientId, String serverId, ResultCallback callback);
}
