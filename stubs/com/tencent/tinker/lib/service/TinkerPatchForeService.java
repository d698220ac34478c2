// Stand-in for Tinker's foreground helper service (com.tencent.tinker.lib.service, not served by any registry): a
// bindable service that does no work.
package com.tencent.tinker.lib.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class TinkerPatchForeService extends Service {
    private final IBinder binder = new Binder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
