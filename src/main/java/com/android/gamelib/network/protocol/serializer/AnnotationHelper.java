/*
 * Static reflection lookups that find the SignalCode annotation on a class and the ByteField
 * annotation on a field. Each lookup scans the element's annotations and returns the first one of
 * the wanted type, or null if there is none.
 */
package com.android.gamelib.network.protocol.serializer;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;

public class AnnotationHelper
{

    /**
     * A class without SignalCode yields 0, so a caller cannot tell a missing annotation from one
     * that declares message code 0.
     */
    public static int getMessageCode(Class<?> clazz)
    {
        SignalCode sc = findSignalCode(clazz);
        if (sc != null)
        {
            return sc.messageCode();
        }
        else
        {
            return 0;
        }
    }

    public static SignalCode getSignalCode(Object cmd)
    {
        // Calling this with a null cmd throws NullPointerException from getClass().
        return findSignalCode(cmd.getClass());
    }

    public static SignalCode findSignalCode(Class<?> clazz)
    {
        SignalCode result = null;

        Annotation[] annotations = clazz.getAnnotations();
        for (Annotation annotation : annotations)
        {
            if (annotation.annotationType().equals(SignalCode.class))
            {
                result = (SignalCode) annotation;
                break;
            }
        }
        return result;
    }



    public static ByteField getByteField(Field field)
    {
        ByteField result = null;
        // Untagged fields give null, so callers must check for it before reading index().
        Annotation[] annotations = field.getAnnotations();
        for (Annotation annotation : annotations)
        {
            if (annotation.annotationType().equals(ByteField.class))
            {
                result = (ByteField) annotation;
                break;
            }
        }
        return result;
    }
}
