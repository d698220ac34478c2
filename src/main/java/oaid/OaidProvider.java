/*
 * Lazily provides a single process-wide OaidProvider through the holder idiom, and each provider
 * holds an OAID device implementation. DefaultOaidDevice is the only implementation created.
 */
package oaid;

import android.os.Build;

import deviceid.OaidDeviceApi;

public class OaidProvider {
    /**
     * volatile makes an instance assigned in getDevice visible to other threads.
     */
    private volatile OaidDeviceApi instance;

    private OaidProvider() {
        DefaultOaidDevice device;
        synchronized (OaidProvider.class) {
            // the brand is read but not used to pick an implementation
            String brand = Build.BRAND;
            device = new DefaultOaidDevice();
        }
        instance = device;
    }

    /**
     * The holder class is loaded on first call, so the provider is built once and thread-safely by
     * class initialization.
     */
    public static OaidProvider getInstance() {
        return OaidProvider.InstanceHolder.INSTANCE;
    }

    public OaidDeviceApi getDevice() {
        // This fallback only runs if instance is null. The constructor always assigns it, so the
        // branch is normally skipped.
        if (instance == null) {
            DefaultOaidDevice device;
            synchronized (OaidProvider.class) {
                String brand = Build.BRAND;
                device = new DefaultOaidDevice();
            }
            instance = device;
        }
        return instance;
    }

    private static final class InstanceHolder {
        private static final OaidProvider INSTANCE = new OaidProvider();
    }

}
