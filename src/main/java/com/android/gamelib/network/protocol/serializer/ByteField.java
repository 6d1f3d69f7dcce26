package com.android.gamelib.network.protocol.serializer;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field that goes on the wire; fields are written in index order, superclass fields first.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ByteField {
    /**
     * Only relative order within one class counts; gaps are allowed, and superclass fields always
     * come first.
     */
    int index();

    String description() default "";
}
