package com.base.router.facade.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Marks a screen or service with its route path; the router finds it through RouteTable.
 */
@Target(ElementType.TYPE)
public @interface Route {
    String path();
}
