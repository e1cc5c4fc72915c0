package com.base.router.facade.service;

import com.base.router.facade.template.IProvider;

/**
 * The service that injectors ask Router.navigation(Class) for.
 */
public interface SerializationService extends IProvider {
}
