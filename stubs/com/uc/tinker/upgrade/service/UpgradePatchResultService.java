// Stand-in for the maker's patch result service (not taken from any registry): patching does nothing, so no result
// ever arrives; the service has nothing to bind.
package com.uc.tinker.upgrade.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class UpgradePatchResultService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
