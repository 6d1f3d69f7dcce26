/*
 * Finds the app's resources by type and name at runtime through getIdentifier, so callers need no
 * compiled R class. The string lookups also load the resource's value.
 */
package com.fentenix.fastpay.res;

import android.content.Context;

/** The app's resources by type and name. */
public final class ResourceUtil {
    public static int getLayout(Context context, String name) {
        return find(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return find(context, name, "id");
    }

    public static String getString(Context context, String name) {
        return context.getString(find(context, name, "string"));
    }

    public static String[] getStringArray(Context context, String name) {
        return context.getResources().getStringArray(find(context, name, "array"));
    }

    private static int find(Context context, String name, String type) {
        // getIdentifier returns 0 when the name is not found; getString and getStringArray then
        // throw Resources.NotFoundException.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
