package com.fentenix.pay.mobile.iapppaysecservice.utils;

import android.content.res.Configuration;
import android.content.res.Resources;

/**
 * isLargeScreen is read once, when the class loads, from the system configuration. Later
 * configuration changes are not seen.
 */
public final class ScreenInfo {
    /** A large or extra-large screen: the one-button dialog is drawn wider there. */
    public static boolean isLargeScreen = (Resources.getSystem().getConfiguration().screenLayout
            & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
}
