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
 * Calls the method, which takes no argument or the View, when the view is clicked. The view is
 * found as for {@link Bind}, named after the method without "on" and "Click"/"Press"(+"ed").
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OnClick {
    int value() default 0;

    String name() default "";
}
