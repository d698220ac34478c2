package storage;

import android.content.Context;

import java.io.File;

/**
 * Storage location helper used by the mini-program image handler.
 */
public final class Logger2 {

    private Logger2() {
    }

    /** The app's private files directory; mini-program files are kept below it. */
    public static File getAppDir(Context context) {
        return context.getFilesDir();
    }
}
