/*
 * Runtime-retained method annotation with one required int value, so the annotated method can be
 * found and matched by reflection.
 */
package com.gartenix.moreschool.utils.permission.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(value = ElementType.METHOD)
@Retention(value = RetentionPolicy.RUNTIME)
public @interface OnMPermissionGranted {
    int value();
}
