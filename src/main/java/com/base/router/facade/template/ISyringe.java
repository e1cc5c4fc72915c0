package com.base.router.facade.template;

/**
 * The injector of a class, named "<class>$$Router$$Autowired", that Router.inject runs.
 */
public interface ISyringe {
    void inject(Object target);
}
