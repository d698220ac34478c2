// Stand-in for Tinker's patch service (com.tencent.tinker.lib.service, not served by any registry): patching does
// nothing; a request to run a patch is logged and dropped.
package com.tencent.tinker.lib.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.tencent.tinker.loader.shareutil.ShareTinkerLog;

public class TinkerPatchService extends Service {
    private static final String TAG = "TinkerPatchService";

    /** Runs a patch file: patching is not done by this stand-in. */
    public static void b(Context context, String patchFilePath, boolean useEmergencyMode) {
        ShareTinkerLog.v(TAG, "patching is not done here, ignoring %s", patchFilePath);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
