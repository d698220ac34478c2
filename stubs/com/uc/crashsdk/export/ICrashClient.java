// Stand-in for the maker's crash SDK (not served by any registry): the app's hooks into the SDK.
package com.uc.crashsdk.export;

import java.io.File;

public interface ICrashClient {
    void onLogGenerated(File file, String logType);

    void onClientProcessLogGenerated(String processName, File file, String logType);

    File onBeforeUploadLog(File zipFile);

    void onCrashRestarting(boolean crashed);

    void onAddCrashStats(String processName, int key, int count);

    String onGetCallbackInfo(String category, boolean syncCallback);
}
