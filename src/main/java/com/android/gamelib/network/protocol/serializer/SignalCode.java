package com.android.gamelib.network.protocol.serializer;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The message code a message class travels under (requests 1xxxxx, responses 2xxxxx).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface SignalCode {
    /**
     * encode copies this into the header; decode maps it back to the class through
     * MessageClassRegistry.
     */
    int messageCode();

    boolean encrypt() default true;
}
