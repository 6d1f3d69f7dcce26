package com.fentenix.pay.mobile.iapppaysecservice.res2jar;

import android.content.Context;

/** Looks the app's resources up by name; init hands in the context first. */
public final class ResourceLookup {
    private static Context context;

    public static void init(Context c) {
        // Keeps the application context, so the static field holds no activity alive. Every lookup
        // needs init first.
        context = c.getApplicationContext();
    }

    public static int getId(String name) {
        return find(name, "id");
    }

    public static String getString(String name) {
        return context.getString(find(name, "string"));
    }

    private static int find(String name, String type) {
        // getIdentifier gives 0 when no resource has that name and type. getString then throws for
        // that 0.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
