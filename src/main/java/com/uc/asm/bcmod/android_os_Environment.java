package com.uc.asm.bcmod;

import app.context2.AppContextHolder;

import java.io.File;

public class android_os_Environment {

    /**
     * Returns the app-specific external files directory, which may be null when storage is
     * unavailable.
     */
    public static File getSafeExternalDirectory() {
        return AppContextHolder.getContext().getExternalFilesDir(null);
    }
}
