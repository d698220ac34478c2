// Stand-in for the app-layer bridge runtime (not served by any registry): a plain stand-in that lets the project's code run.
package com.uc.application.pelvedor.bridge;

public class PLWBridgeRegistry {
    public PLWBridgeRegistry() {}
    public static void register(String a0, Class a1) { }
    public static void registerBridges(String a0) { }
    public static void registerClass(String a0, String a1, Class a2) { }
    public static void unregisterBridges(String a0) { }
}
