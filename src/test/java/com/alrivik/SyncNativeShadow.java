package com.alrivik;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test host: stands in for the network library's native sync side, which is not on this host (its init runs once the
 * network engine has started). Init gives a handle; no native client is ever made (handle 0), so a sync client
 * keeps its work waiting and nothing syncs. Registered for every test and job run in robolectric.properties
 * (com.uc.base.sync is instrumented there).
 */
@Implements(className = "com.uc.base.sync.USyncJni")
public class SyncNativeShadow {

    @Implementation
    protected static long nativeInit() {
        return 1L;
    }

    @Implementation
    protected static long nativeGetOrCreateClient(long host, com.uc.base.sync.SyncHandler callback,
                                                  com.uc.base.sync.SyncServerProvider provider, String uri) {
        return 0L;
    }

    @Implementation
    protected static long nativeGetOrCreatePrototypeClient(long host, com.uc.base.sync.SyncHandler callback,
                                                           com.uc.base.sync.SyncServerProvider provider,
                                                           String server, String client, String group) {
        return 0L;
    }

    @Implementation
    protected static void nativeLogout(long handle) {
    }
}
