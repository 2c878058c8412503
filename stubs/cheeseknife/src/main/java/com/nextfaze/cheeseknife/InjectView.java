/*
 * Stand-in written for this project for the CheeseKnife view binder, which no registry serves:
 * binds views found by id or by id name at run time.
 */
package com.nextfaze.cheeseknife;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The older name of {@link Bind}: value is the id.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface InjectView {
    int value() default 0;

    String name() default "";
}
