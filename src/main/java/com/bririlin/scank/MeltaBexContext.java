package com.bririlin.scank;

/**
 * The process-wide MeltaBex context (get()); its implementation hands out the scan module.
 */
public abstract class MeltaBexContext {
    private static volatile MeltaBexContext instance;

    public static MeltaBexContext get() {
        if (instance == null) {
            synchronized (MeltaBexContext.class) {
                if (instance == null) {
                    instance = new MeltaBexContextImpl();
                }
            }
        }
        return instance;
    }
}
