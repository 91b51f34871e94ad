/*
 * Declares a class-level annotation carrying one int value, retained at run time for reflective
 * lookup.
 */
package com.gartenix.moreschool.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RefreshView {

    int value();
}
