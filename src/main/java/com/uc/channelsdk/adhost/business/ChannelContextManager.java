/*
 * Provides one process-wide instance that owns a single EventHelper, which all ad-host statistics
 * are sent through.
 */
package com.uc.channelsdk.adhost.business;

import com.uc.channelsdk.base.business.AbsSDKContextManager;
import com.uc.channelsdk.base.business.stat.EventHelper;
import com.uc.channelsdk.base.export.SDKConfig;

/**
 * lazily initialized singleton
 */
public class ChannelContextManager extends AbsSDKContextManager<SDKConfig> {

    private EventHelper eventHelper = new EventHelper();

    public static ChannelContextManager getInstance() {
        return Holder.instance;
    }

    public static EventHelper getEventHelper() {
        return getInstance().eventHelper;
    }

    /**
     * The JVM creates the instance on first use of getInstance, and class initialization makes
     * that creation thread-safe.
     */
    private static final class Holder {
        private static ChannelContextManager instance = new ChannelContextManager();
    }

}
