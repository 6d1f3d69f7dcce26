package com.android.gamelib.util;

import io.sigpipe.jbsdiff.Patch;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Applies a bsdiff patch through jbsdiff.
 */
public class PatchUtil {
    private static PatchUtil instance;

    /**
     * The instance is made lazily; synchronized so concurrent callers share one instance.
     */
    public static synchronized PatchUtil getInstance() {
        if (instance == null) {
            instance = new PatchUtil();
        }
        return instance;
    }

    /**
     * Writes oldPath patched with patchPath to newPath; 0 when it was written, -1 otherwise.
     */
    public int patch(String oldPath, String newPath, String patchPath) {
        // newPath is opened before the inputs are read, so a -1 result can leave an empty or
        // partial file there.
        try (OutputStream out = new FileOutputStream(newPath)) {
            Patch.patch(Files.readAllBytes(Paths.get(oldPath)), Files.readAllBytes(Paths.get(patchPath)), out);
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }
}
