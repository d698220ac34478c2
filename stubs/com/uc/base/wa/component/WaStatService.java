// Stand-in for the maker's statistics (WA) SDK (not served by any registry): the service the statistics run in. a() flushes the
// counters and stops the service.
package com.uc.base.wa.component;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class WaStatService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        a();
        return START_NOT_STICKY;
    }

    /** Flushes the counters and stops the service. */
    protected void a() {
        ComponentRegistry.getInstance().flush();
        stopSelf();
    }
}
