/*
 * Holds one DeviceIdentity under the single map key 1. register stores a ready instance;
 * setAdapterClass stores a class that getInstance builds through its public no-argument
 * constructor on first use and then caches.
 */
package app.adapter;

import com.taobao.mrt.utils.MRTLogger;

import app.identity.DeviceIdentity;

import java.util.HashMap;
import java.util.Map;

/**
 * Adapter绑定
 */

public class AdapterBinder {

    private static Map<Integer, Class> adapterClasses = new HashMap<>();
    private static Map<Integer, Object> adapterInstances = new HashMap<>();

    /**
     * Has no effect on an instance that is already cached, because getInstance returns the cached
     * object first.
     */
    public static void setAdapterClass(Class<? extends DeviceIdentity> adapterClass) {
        adapterClasses.put(1, adapterClass);
    }

    public static DeviceIdentity getInstance() {
        Object object = adapterInstances.get(1);
        if (object == null) {
            Class cls = adapterClasses.get(1);
            if (cls != null) {
                try {
                    // If construction throws, the error is logged and null is returned. Nothing is
                    // cached, so the next call tries again.
                    object = cls.getConstructor().newInstance();
                    adapterInstances.put(1, object);
                } catch (Exception e) {
                    MRTLogger.logError("AdapterBinder", "getInstance", e);
                    object = null;
                }
            }
        }
        return (DeviceIdentity) object;
    }

    public static void register(DeviceIdentity object) {
        adapterInstances.put(1, object);
        adapterClasses.put(1, object.getClass());
    }
}
