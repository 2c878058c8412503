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
 * A missing view leaves the field null (or the method unbound) instead of throwing.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface Optional {
}
