/*
 * Dagger scope annotation: a component annotated with it keeps one instance of each binding that
 * carries the same scope.
 */
package org.tordevel.iqkit.ui.injection;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

/**
 * Runtime retention keeps the annotation readable through reflection.
 */
@Scope
@Retention(RetentionPolicy.RUNTIME)
public @interface ActivityScope {
    String value() default "";
}
