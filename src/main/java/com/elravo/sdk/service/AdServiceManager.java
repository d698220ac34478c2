package com.elravo.sdk.service;

import com.elravo.sdk.business.engine.AdContext;

/**
 * Process-wide entry to the ad engine's context: the SDK's services read config, common params and
 * the app context through it. The context is created on first use.
 */
public class AdServiceManager {

    private static volatile AdContext sAdContext;

    private AdServiceManager() {
    }

    public static AdContext getAdContext() {
        AdContext context = sAdContext;
        if (context == null) {
            synchronized (AdServiceManager.class) {
                context = sAdContext;
                if (context == null) {
                    context = new AdContext();
                    sAdContext = context;
                }
            }
        }
        return context;
    }
}
