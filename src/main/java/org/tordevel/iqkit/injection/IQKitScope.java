/*
 * Scope annotation: a component carrying it keeps a single instance of each binding marked with
 * it, and the annotation stays visible at runtime.
 */
package org.tordevel.iqkit.injection;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

@Scope
@Retention(RetentionPolicy.RUNTIME)
public @interface IQKitScope {
    String value() default "";
}
