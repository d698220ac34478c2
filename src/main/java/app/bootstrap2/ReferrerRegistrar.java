/*
 * When registerReceivers is called, it initialises NetworkUtil under a lock on its class and
 * registers the install-referrer and battery broadcast receivers.
 */
package app.bootstrap2;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import app.context2.AppContextHolder;
import app.keyboard.AppContext;
import com.alrivik.feature.clouddrive.backup.receiver.SysBatteryMgmt;
import com.alrivik.visible.PlayReferrerReceiver;
import com.ucweb.common.util.network.NetworkUtil;

public class ReferrerRegistrar {
    private PlayReferrerReceiver referrerReceiver = null;
    public void registerReceivers() {
        Context context = AppContextHolder.getContext();
        synchronized (NetworkUtil.class) {
            NetworkUtil.init(context);
        }
        // 注册渠道广播
        if (Build.VERSION.SDK_INT >= 26) {
            // The referrer receiver is created once and reused on later calls, while a new battery
            // receiver object is made on each call. API 26 and later limit implicit broadcasts to
            // receivers registered at runtime, hence the version check.
            if (referrerReceiver == null) {
                referrerReceiver = new PlayReferrerReceiver();
            }
            IntentFilter filter = new IntentFilter("com.android.vending.INSTALL_REFERRER");
            AppContext.get().registerReceiver(referrerReceiver, filter);
        }
        new SysBatteryMgmt(AppContext.get()).registerReceiver();
    }
}
