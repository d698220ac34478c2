package app.connectivity;

import android.content.IntentFilter;

import ad.params.AdContextHolder;

import com.belnotec.adversdk.strategy.impl.receiver.StrategyReceiver;

/**
 * Registers the connectivity-change receiver at most once per process; the flag is set before the
 * attempt, so a failed registration is never retried.
 */
public class ConnectivityReceiverRegistrar {
    private static volatile boolean registered;

    public static synchronized void registerConnectivityReceiver() {
        if (!registered) {
            registered = true;
            try {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
                AdContextHolder.getInstance().getContext().registerReceiver(new StrategyReceiver(), intentFilter);
            } catch (Throwable th) {
                th.getMessage();
            }
        }
    }
}
