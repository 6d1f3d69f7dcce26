package com.fentenix.pay.mobile.iapppaysecservice.utils;

import com.fentenix.android.res.R;

/** View ids by name from the SDK's R (aapt's copy of the app's R): the ids ResourceLookup finds. */
public final class ResourceIds {
    public static int getId(String name) {
        try {
            // Reads the static field by reflection. Any failure, such as an unknown name, gives 0
            // instead of throwing.
            return R.id.class.getField(name).getInt(null);
        } catch (Exception e) {
            return 0;
        }
    }
}
