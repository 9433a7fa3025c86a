/*
 * Runtime retention keeps the annotation readable by reflection. value is a resource id: a layout
 * on a type, a view id on a field.
 */
package com.tortatix.veltavo.common.ui;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * On a class, the layout its views come from; on a field, the id of the view that fills it.
 * ViewMappingUtil reads both at run time.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.FIELD})
public @interface ViewMapping {
    int value();
}
