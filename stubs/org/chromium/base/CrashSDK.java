// Stand-in for the web engine's crash-report bridge (the maker's forked browser core, not served by any
// registry): header values go to the crash SDK stand-in (com.uc.crashsdk.export.CrashApi) once it is set
// up; the crash descriptor handed to a child process is only recorded, as no native crash handler runs here.
package org.chromium.base;

import android.os.ParcelFileDescriptor;

import com.uc.crashsdk.export.CrashApi;

public class CrashSDK {
    private static volatile ParcelFileDescriptor sCrashFd;

    /** Adds a header line to later crash logs; dropped while the crash SDK is not set up. */
    public static void a(String key, String value) {
        CrashApi api = CrashApi.getInstance();
        if (api != null && key != null && value != null) {
            api.addHeaderInfo(key, value);
        }
    }

    /** A child process is given the browser's crash descriptor: it is kept for c(). */
    public static void a(ParcelFileDescriptor crashFd) {
        sCrashFd = crashFd;
    }

    /** The crash descriptor this process knows, or null when none was handed over. */
    public static ParcelFileDescriptor c() {
        return sCrashFd;
    }
}
