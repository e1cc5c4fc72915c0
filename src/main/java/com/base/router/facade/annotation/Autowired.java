package com.base.router.facade.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Marks a field that the class's $$Router$$Autowired injector fills, from the extra of this name.
 */
@Target(ElementType.FIELD)
public @interface Autowired {
    String name() default "";
}
