package com.android.gamelib.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class CommonUtil {

    /**
     * The game's folder on external storage, named after its package, e.g.
     * "/sdcard/com.norroro.pocketfairy"; created when missing.
     */
    public static String getExternalRootFolder(Context context) {
        File root = new File(Environment.getExternalStorageDirectory(), context.getPackageName());
        // The result of mkdirs is not checked, so the path is returned whether or not the folder
        // now exists.
        if (!root.isDirectory()) {
            root.mkdirs();
        }
        return root.getAbsolutePath();
    }
}
